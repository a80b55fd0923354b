package com.zenleren.vpn.ads.interstitial;

import com.zenleren.vpn.ads.IAdListener;

/**
 * Both checks matter: show() is only called on an ad that is loaded and not yet shown.
 */
public interface IInterstitialAds extends IAdListener {

    // check Ads is loaded and not posted to show
    boolean isLoaded();

    // check Ads is show is called
    boolean isProcessed();

    // show Ads
    void show();

    // platform name
    String getPlatform();

    // display event type
    AdsEvent getType();
}
