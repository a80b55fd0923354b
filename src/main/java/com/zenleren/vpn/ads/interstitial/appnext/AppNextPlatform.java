/*
 * Builds Appnext interstitials for each ad event. getInterstitialAds picks the placement ID,
 * getAppNext creates a new Appnext for it, and getAds wraps that object in an AppNextInterstitial
 * that reports to the shared listener. Creating the Appnext can run out of memory. When that
 * happens the error is logged to Crashlytics and the caller gets null instead of an interstitial,
 * so callers must handle a null result.
 */
package com.zenleren.vpn.ads.interstitial.appnext;

import android.content.Context;

import com.appnext.appnextsdk.Appnext;
import com.crashlytics.android.Crashlytics;
import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.IAdsPlatform;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;

public class AppNextPlatform implements IAdsPlatform {

    /**
     * Each event has its own placement ID, and these strings are passed to setAppID exactly as
     * written.
     */
    private static String UID_START = "APPNEXT_START_PLACEMENT_ID";
    private static String UID_BACK = "APPNEXT_BACK_PLACEMENT_ID";
    private static String UID_CONNECT = "APPNEXT_CONNECT_PLACEMENT_ID";
    private static String UID_SLIDE = "APPNEXT_SLIDE_PLACEMENT_ID";
    private static String UID_STOP = "APPNEXT_STOP_PLACEMENT_ID";

    private Context context;
    private OnInterstitialListener interstitialListener;

    /**
     * Each getAppNext call overwrites this field, so it only ever holds the most recent instance.
     */
    private Appnext appnext;

    public AppNextPlatform(Context context, OnInterstitialListener interstitialListener) {
        this.context = context;
        this.interstitialListener = interstitialListener;
    }

    private BaseInterstitial getAds(String unitId, final AdsEvent type) {
        Appnext appnext = getAppNext(unitId);
        // A null from getAppNext passes straight through as a null interstitial.
        return appnext != null ? AppNextInterstitial.newInstance(appnext, type, interstitialListener) : null;
    }

    private Appnext getAppNext(String appID) {
        Appnext appNext = null;
        try {
            appnext = new Appnext(context); // one per request: its placement and callbacks are its own
            appnext.setAppID(appID);
            // appNext is set only after setAppID returns, so an OutOfMemoryError in either step
            // leaves the return value null.
            appNext = appnext;
        } catch (OutOfMemoryError ex) {
            // Only OutOfMemoryError is caught here; any other exception propagates to the caller.
            Crashlytics.logException(ex);
        }

        return appNext;
    }


    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {
        // A null type throws NullPointerException at the switch, and any unlisted event falls
        // through to return null.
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
