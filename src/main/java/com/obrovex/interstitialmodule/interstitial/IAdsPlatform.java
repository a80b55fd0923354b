/*
 * Contract for an ad platform adapter: it receives the manager's listener, builds an interstitial
 * for an event, and follows activity lifecycle calls.
 */
package com.obrovex.interstitialmodule.interstitial;

import android.app.Activity;

public interface IAdsPlatform {
    void setListener(OnInterstitialListener listener);

    BaseInterstitial getInterstitialAds(AdsEvent place);

    void onPauseActivity(Activity activity);

    void onResumeActivity(Activity activity);

    void onDestroyActivity(Activity activity);
}
