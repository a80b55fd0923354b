/*
 * Common base for interstitials: holds the platform name, the event the ad is for, the application
 * tracker and an optional listener. It turns each lifecycle callback into an analytics event, then
 * a listener notification. Subclasses supply isLoaded, isProcessed and show, and call these hooks
 * from their SDK callbacks.
 */
package com.zenleren.vpn.ads.interstitial;

import com.zenleren.vpn.HideninjaApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public abstract class BaseInterstitial implements IInterstitialAds {
    private String platform;
    private Tracker tracker;
    private AdsEvent type;
    private OnInterstitialListener listener;

    public BaseInterstitial(String platform, AdsEvent type, OnInterstitialListener listener) {
        this.platform = platform;
        this.type = type;
        tracker = HideninjaApplication.getTracker();
        this.listener = listener;
    }

    /**
     * Labels each event with the event key, so an AdMob ad for CONNECT that loads sends admob /
     * AdLoaded / AdOnConnect.
     */
    private void sendEvent(String status) {
        Map<String, String> map = new HitBuilders.EventBuilder()
                .setCategory(platform)
                .setAction(status)
                .setLabel(getType().toString())
                .build();
        tracker.setScreenName("MainScreen");
        tracker.send(map);
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public AdsEvent getType() {
        return type;
    }

    @Override
    public void onClick() {
        // Clicks are only tracked, since OnInterstitialListener has no click callback.
        sendEvent("AdLeftApplication");
    }

    @Override
    public void onClosed() {
        sendEvent("AdClosed");
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    @Override
    public void onFailed() {
        sendEvent("AdFailedToLoad");
        if (listener != null) {
            listener.onFailed(this);
        }
    }

    @Override
    public void onLoaded() {
        sendEvent("AdLoaded");
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    @Override
    public void onOpened() {
        sendEvent("AdOpened");
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    @Override
    public String toString() {
        // Uses AdsEvent's key form, e.g. admob_AdOnStart, which InterstitialManager writes to its
        // log.
        return platform + "_" + getType();
    }
}
