/*
 * Adapts the AppBrain interstitial call to the base interstitial type. The constructor builds
 * AdOptions with a listener that forwards click, dismiss and present events to the base hooks.
 * There is no load step here, so a failure is only known when show is refused. isProcessed becomes
 * true after a dismissal or a refused show.
 */
package com.zenleren.vpn.ads.interstitial.appbrain;

import android.content.Context;

import com.appbrain.AdOptions;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialListener;
import com.zenleren.vpn.ads.Constants;
import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;

public class AppBrainInterstitial extends BaseInterstitial implements Constants {
    private final Context context;
    AdOptions options;
    private boolean isClosed;
    private boolean isFailed;

    public AppBrainInterstitial(Context context, AdsEvent type, OnInterstitialListener listener) {
        super(APPBRAIN_PLATFORM, type, listener);
        this.context = context;
        this.options = new AdOptions();

        options.setListener(new InterstitialListener() {

            @Override
            public void onClick() {
                AppBrainInterstitial.this.onClick();

            }

            @Override
            public void onDismissed(boolean completed) {
                // A dismissal counts as closed whether completed is true or false.
                AppBrainInterstitial.this.onClosed();
                isClosed = true;
            }

            @Override
            public void onPresented() {
                AppBrainInterstitial.this.onOpened();
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // This always returns true, whatever the SDK state. AppBrainPlatform reports onLoaded
        // separately, after a delay.
        return true;
    }

    @Override
    public boolean isProcessed() {
        return isClosed || isFailed;
    }

    @Override
    public void show() {

        // A false result from showInterstitial marks a failure. onFailed runs before isFailed is
        // set, so handlers it calls still see isProcessed as false.
        if (!AppBrain.getAds().showInterstitial(context, options)) {
            AppBrainInterstitial.this.onFailed();
            isFailed = true;
        }

    }
}
