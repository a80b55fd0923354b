/*
 * One interstitial ad, with its platform name, event type, a show call, and its load and
 * processing state.
 */
package com.obrovex.interstitialmodule.interstitial;

import com.obrovex.interstitialmodule.IAdListener;

public interface IInterstitialAds extends IAdListener {

    String getPlatform();

    AdsEvent getType();

    void show();

    boolean isLoaded();

    boolean isProcessed();
}
