/*
 * Callbacks the manager receives from each interstitial, each carrying the ad instance that fired
 * it.
 */
package com.obrovex.interstitialmodule.interstitial;

public interface OnInterstitialListener {
    void onFailed(BaseInterstitial ad);

    void onOpened(BaseInterstitial ad);

    void onClosed(BaseInterstitial ad);

    void onLoaded(BaseInterstitial ad);

    void onClick(BaseInterstitial ad);
}
