// Stand-in for the AdToApp SDK (an ad service, not rebuilt): its interstitial listener.
package com.galnelix.interstitialads;

public interface InterstitialListener {
    boolean onInterstitialFailedToShow(String adType);

    void onFirstInterstitialLoad(String adType, String provider);

    void onInterstitialClicked(String adType, String provider);

    void onInterstitialClosed(String adType, String provider);

    void onInterstitialStarted(String adType, String provider);

    void onRewardedCompleted(String provider, String currencyName, String currencyValue);
}
