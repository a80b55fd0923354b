/*
 * Wraps one Google Mobile Ads InterstitialAd so that the app's shared interstitial base type can
 * drive it. init installs an AdListener that forwards each SDK callback to the matching base-class
 * hook, and it records a close or a load failure in two flags. isLoaded asks the SDK directly, and
 * show only displays an ad that has finished loading. isProcessed lets callers tell a finished ad
 * from one that is still pending.
 */
package com.zenleren.vpn.ads.interstitial.admob;

import android.util.Log;

import com.zenleren.vpn.ads.Constants;
import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial extends BaseInterstitial implements Constants {


    private static final String LOG_TAG = AdMobInterstitial.class.getSimpleName();

    private InterstitialAd interstitialAd;
    private AdListener listenerWithGA;
    private boolean isClosed;
    private boolean isFailed;

    public AdMobInterstitial(InterstitialAd interstitialAd, AdsEvent type, OnInterstitialListener listener) {
        super(ADMOB_PLATFORM, type, listener);
        init(interstitialAd);
    }

    public static BaseInterstitial newInstance(InterstitialAd interstitialAd, AdsEvent type, OnInterstitialListener listener) {
        return new AdMobInterstitial(interstitialAd, type, listener);
    }

    public void init(InterstitialAd interstitialAd) {

        this.interstitialAd = interstitialAd;

        // The listener is kept in a field as well as being set on the ad. Each SDK callback maps
        // to one base hook, and leaving the application is reported as a click.
        listenerWithGA = new AdListener() {

            @Override
            public void onAdClosed() {
                AdMobInterstitial.this.onClosed();
                // isClosed is set after onClosed returns, so code run from inside onClosed still
                // sees isProcessed as false unless the load had failed.
                isClosed = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // isFailed is set before onFailed, the reverse of the close order, so handlers
                // called from onFailed already see isProcessed as true.
                isFailed = true;
                AdMobInterstitial.this.onFailed();
            }

            @Override
            public void onAdLeftApplication() {
                AdMobInterstitial.this.onClick();
            }

            @Override
            public void onAdLoaded() {
                AdMobInterstitial.this.onLoaded();
            }

            @Override
            public void onAdOpened() {
                AdMobInterstitial.this.onOpened();
            }
        };

        interstitialAd.setAdListener(listenerWithGA);
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public boolean isProcessed() {
        // Either ending counts. For example, a load failure with no close still returns true.
        return isClosed || isFailed;
    }

    @Override
    public void show() {
        // Calling show before the ad has loaded does nothing and logs nothing, and no later show
        // is queued.
        if (isLoaded()) {
            interstitialAd.show();
            Log.d(LOG_TAG, "show: " + getType());
        }
    }

}
