/*
 * Notified by BaseInterstitial of interstitial lifecycle events, with the interstitial itself.
 */
package com.zenleren.vpn.ads.interstitial;

public interface OnInterstitialListener {
    void onOpened(BaseInterstitial ads);
    void onClosed(BaseInterstitial ads);
    void onLoaded(BaseInterstitial ads);
    void onFailed(BaseInterstitial ads);
}
