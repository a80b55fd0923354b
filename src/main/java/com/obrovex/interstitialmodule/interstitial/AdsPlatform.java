/*
 * Base for ad platform adapters. It stores the listener passed in by the manager and supplies
 * empty activity lifecycle hooks for subclasses to override.
 */
package com.obrovex.interstitialmodule.interstitial;

import android.app.Activity;

public abstract class AdsPlatform implements IAdsPlatform {
    protected OnInterstitialListener listener;

    @Override
    public void setListener(OnInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPauseActivity(Activity activity) {

    }

    @Override
    public void onResumeActivity(Activity activity) {

    }

    @Override
    public void onDestroyActivity(Activity activity) {

    }
}
