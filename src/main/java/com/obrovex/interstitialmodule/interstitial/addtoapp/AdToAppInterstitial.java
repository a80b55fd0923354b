package com.obrovex.interstitialmodule.interstitial.addtoapp;

import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;
import com.obrovex.interstitialmodule.interstitial.OnInterstitialListener;

public class AdToAppInterstitial extends BaseInterstitial implements Platforms {

    private boolean isClosed;

    public AdToAppInterstitial(AdsEvent type, OnInterstitialListener listener) {
        super("adtoapp", type, listener);
        init();
    }

    private void init() {
        AdToApp.setInterstitialListener(new InterstitialListener() {
            @Override
            public boolean onInterstitialFailedToShow(String str) {
                onClosed();
                isClosed = true;
                return false;
            }

            @Override
            public void onFirstInterstitialLoad(String str, final String str2) {
                onLoaded();
            }

            @Override
            public void onInterstitialClicked(String str, final String str2) {
                onClick();
            }

            @Override
            public void onInterstitialClosed(String str, final String str2) {
                onClosed();
                isClosed = true;
            }

            @Override
            public void onInterstitialStarted(String str, final String str2) {
                onOpened();
            }

            @Override
            public void onRewardedCompleted(String str, final String str2, String str3) {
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
