/*
 * Builds AdMob interstitials on demand for each ad event. getInterstitialAds picks the ad unit ID
 * for the event, and createAdMob makes a new InterstitialAd with that ID and starts loading it at
 * once. The result is wrapped in an AdMobInterstitial that reports to the listener given to the
 * constructor. Every call makes a fresh ad object, so nothing is reused between events. In debug
 * builds the request also lists a fixed set of test devices.
 */
package com.zenleren.vpn.ads.interstitial.admob;

import android.content.Context;

import com.zenleren.vpn.Config;
import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.IAdsPlatform;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobPlatform implements IAdsPlatform {

    /**
     * Each event has its own ad unit ID, and these strings are passed to setAdUnitId exactly as
     * written.
     */
    private static String UID_START = "ADMOB_START_AD_UNIT_ID";
    private static String UID_BACK = "ADMOB_BACK_AD_UNIT_ID";
    private static String UID_CONNECT = "ADMOB_CONNECT_AD_UNIT_ID";
    private static String UID_SLIDE = "ADMOB_SLIDE_AD_UNIT_ID";
    private static String UID_STOP = "ADMOB_STOP_AD_UNIT_ID";

    private Context context;
    private OnInterstitialListener interstitialListener;

    public AdMobPlatform(Context context, OnInterstitialListener interstitialListener) {
        this.context = context;
        this.interstitialListener = interstitialListener;
    }

    /**
     * Loading starts here, before AdMobInterstitial has set its AdListener on the returned ad.
     */
    private InterstitialAd createAdMob(String adUnitID) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitID);

        AdRequest interstitialAdRequest = getAdRequest();
        interstitialAd.loadAd(interstitialAdRequest);

        return interstitialAd;
    }

    private AdRequest getAdRequest() {
        // Config.DEBUG chooses between a request that names test devices and a plain request. The
        // device strings are used as given.
        return Config.DEBUG ? new AdRequest.Builder()
                .addTestDevice("5E7B25EB6F0BFB0877526C634654F81B")
                .addTestDevice("8271D26E40973E21B899A624F2075FA2")
                .addTestDevice("8FAC10975940267502468AA3B7DFA6E0")
                .addTestDevice("95A880F4ADFE58A156F80FB5A2EC20FC")
                .build()
                : new AdRequest.Builder()
                .build();
    }


    /**
     * type is passed through unchanged, because the caller's switch has already paired it with the
     * matching unit ID.
     */
    private BaseInterstitial getAds(String unitId, final AdsEvent type) {
        return AdMobInterstitial.newInstance(createAdMob(unitId), type, interstitialListener);
    }

    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {
        // Each of the five listed events maps to its own unit ID. A null type throws
        // NullPointerException at the switch, and any other value falls through to return null.
        switch (type) {
            case START:
                return getAds(UID_START, AdsEvent.START);
            case SLIDE:
                return getAds(UID_SLIDE, AdsEvent.SLIDE);
            case CONNECT:
                return getAds(UID_CONNECT, AdsEvent.CONNECT);
            case BACK:
                return getAds(UID_BACK, AdsEvent.BACK);
            case STOP:
                return getAds(UID_STOP, AdsEvent.STOP);
        }
        return null;
    }
}
