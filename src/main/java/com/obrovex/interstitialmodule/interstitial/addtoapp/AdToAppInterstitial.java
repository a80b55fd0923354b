/*
 * Adapts the static AdToApp SDK to the BaseInterstitial contract. The constructor registers an
 * SDK-wide interstitial listener, which turns SDK events into the base hooks onLoaded, onOpened,
 * onClick and onClosed. Loading state is read straight from the SDK, and show asks it to display
 * an "interstitial" ad without checking availability first.
 */
package com.obrovex.interstitialmodule.interstitial.addtoapp;

import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;
import com.obrovex.interstitialmodule.interstitial.OnInterstitialListener;

public class AdToAppInterstitial extends BaseInterstitial implements Platforms {

    /**
     * Set true by every terminal callback: closed, failed to show, or rewarded completion. It is
     * never reset, so once an instance reports processed it stays processed.
     */
    private boolean isClosed;

    public AdToAppInterstitial(AdsEvent type, OnInterstitialListener listener) {
        super(ADD_TO_APP_PLATFORM, type, listener);
        init();
    }

    private void init() {
        // The listener goes to a static setter, so it is bound to the SDK rather than to this
        // object. It is installed only here, and show does not install it again.
        AdToApp.setInterstitialListener(new InterstitialListener() {
            @Override
            public boolean onInterstitialFailedToShow(String adType) {
                // A failure to show is reported through onClosed. isProcessed therefore turns true
                // just as it does after a normal dismissal.
                onClosed();
                isClosed = true;
                return false;
            }

            @Override
            public void onFirstInterstitialLoad(String adType, String provider) {
                onLoaded();
            }

            @Override
            public void onInterstitialClicked(String adType, String provider) {
                onClick();
            }

            @Override
            public void onInterstitialClosed(String adType, String provider) {
                // The flag is set after onClosed, so code running inside onClosed still sees
                // isProcessed as false.
                onClosed();
                isClosed = true;
            }

            @Override
            public void onInterstitialStarted(String adType, String provider) {
                onOpened();
            }

            @Override
            public void onRewardedCompleted(String provider, String currencyName, String currencyValue) {
                onClosed();
                isClosed = true;
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return AdToApp.isAvailableAd("interstitial");
    }

    @Override
    public boolean isProcessed() {
        return isClosed;
    }

    @Override
    public void show() {
        AdToApp.showInterstitialAd("interstitial");
    }
}
