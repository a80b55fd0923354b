/*
 * Adapts the AppNext InterstitialManager to BaseInterstitial for one placement. Its callbacks are
 * registered through static setters, so init runs in the constructor and again just before each
 * show, mapping error, load, click and close onto the base hooks. isLoaded always reports true, so
 * show never waits for a cache step. isProcessed turns true after an error or a close.
 */
package com.obrovex.interstitialmodule.interstitial.appnext;

import android.content.Context;

import com.appnext.appnextinterstitial.InterstitialManager;
import com.appnext.appnextinterstitial.OnAdClicked;
import com.appnext.appnextinterstitial.OnAdClosed;
import com.appnext.appnextinterstitial.OnAdError;
import com.appnext.appnextinterstitial.OnAdLoaded;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;
import com.obrovex.interstitialmodule.interstitial.OnInterstitialListener;

public class AppNextInterstitial extends BaseInterstitial implements Platforms {
    /**
     * Kept only to be passed back into init; every SDK call in this class goes through static
     * methods.
     */
    private InterstitialManager interstitialManager;
    private boolean isClosed;
    private boolean isFailed;
    private Context context;
    private String placementId;

    public AppNextInterstitial(InterstitialManager interstitialManager, AdsEvent type, Context context, String placementId, OnInterstitialListener listener) {
        super(APPNEXT_PLATFORM, type, listener);
        this.context = context;
        this.placementId = placementId;
        init(interstitialManager);
    }

    private void init(InterstitialManager interstitialManager) {
        this.interstitialManager = interstitialManager;
        InterstitialManager.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                // The flag is set before the hook, so code reacting to onFailed already sees
                // isProcessed as true. The close callback follows the same order.
                isFailed = true;
                onFailed();
            }
        });
        InterstitialManager.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                onLoaded();
            }
        });
        InterstitialManager.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                onClick();
            }
        });
        InterstitialManager.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                isClosed = true;
                onClosed();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // No readiness query is made, so the isLoaded guard in show always passes.
        return true;
    }

    @Override
    public boolean isProcessed() {
        return isClosed || isFailed;
    }

    @Override
    public void show() {
        if (isLoaded()) {
            init(interstitialManager); // the SDK's callbacks are static: the ad shown takes them
            // Displays the ad using the stored context and the same placement ID that the platform
            // used when caching.
            InterstitialManager.showInterstitial(context, placementId, 0);
        }
    }

    public static BaseInterstitial newInstance(InterstitialManager interstitialManager, AdsEvent type, Context context, String placementId, OnInterstitialListener interstitialListener) {
        return new AppNextInterstitial(interstitialManager, type, context, placementId, interstitialListener);
    }
}
