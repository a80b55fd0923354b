/*
 * Wires the AdToApp SDK into the AdsPlatform lifecycle. The constructor initialises the SDK with
 * the given key, and activity pause, resume and destroy are forwarded to it. Each interstitial
 * request yields a new AdToAppInterstitial sharing the platform's listener.
 */
package com.obrovex.interstitialmodule.interstitial.addtoapp;

import android.app.Activity;

import com.galnelix.init.AdToApp;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.AdsPlatform;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;

public class AdToAppPlatform extends AdsPlatform {

    public AdToAppPlatform(Activity activity, String key) {
        AdToApp.initializeSDK(activity, key, 4);
    }

    @Override
    public void onPauseActivity(Activity activity) {
        AdToApp.onPause(activity);
    }

    @Override
    public void onResumeActivity(Activity activity) {
        AdToApp.onResume(activity);
    }

    @Override
    public void onDestroyActivity(Activity activity) {
        AdToApp.onDestroy(activity);
    }

    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {
        // Each call builds a new instance, and its constructor installs that instance's own SDK
        // listener.
        return new AdToAppInterstitial(type, listener);
    }


}
