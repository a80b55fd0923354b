/*
 * Wraps a Google Mobile Ads InterstitialAd as a BaseInterstitial. init attaches an AdListener that
 * maps SDK events onto the base hooks, and leaving the application counts as a click. isLoaded
 * defers to the ad, show displays it only when it is loaded, and isProcessed turns true after a
 * close or a load failure.
 */
package com.obrovex.interstitialmodule.interstitial.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;
import com.obrovex.interstitialmodule.interstitial.OnInterstitialListener;

public class AdMobInterstitial extends BaseInterstitial implements Platforms {

    private static final String LOG_TAG = AdMobInterstitial.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private boolean isClosed;
    /**
     * Set on load failure. Like isClosed, it is never cleared, so the instance cannot be reused
     * after either event.
     */
    private boolean isFailed;

    public AdMobInterstitial(InterstitialAd interstitialAd, AdsEvent type, OnInterstitialListener listener) {
        super(ADMOB_PLATFORM, type, listener);
        init(interstitialAd);
    }

    /**
     * Because this method is public, calling it again swaps in another ad with a fresh listener.
     * The closed and failed flags carry over from the previous ad.
     */
    public void init(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                onClosed();
                // The flag is set after onClosed, so code running inside onClosed still sees
                // isProcessed as false. The failure path does the opposite and sets its flag
                // before onFailed.
                isClosed = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                isFailed = true;
                onFailed();
            }

            @Override
            public void onAdLeftApplication() {
                onClick();
            }

            @Override
            public void onAdOpened() {
                onOpened();
            }

            @Override
            public void onAdLoaded() {
                onLoaded();
            }
        };
        interstitialAd.setAdListener(adListener);
    }

    public static BaseInterstitial newInstance(InterstitialAd interstitialAd, AdsEvent type, OnInterstitialListener listener) {
        return new AdMobInterstitial(interstitialAd, type, listener);
    }


    @Override
    public boolean isLoaded() {
        return interstitialAd.isLoaded();

    }

    @Override
    public boolean isProcessed() {
        return isClosed || isFailed;
    }

    @Override
    public void show() {
        // If the ad has not finished loading, show does nothing and fires no callback.
        if (isLoaded()) {
            interstitialAd.show();
            Log.d(LOG_TAG, "show: " + getType());
        }
    }
}
