/*
 * Common base for banners: keeps the platform name, the application's analytics tracker and an
 * optional listener. It turns each ad lifecycle callback into an analytics event, then a listener
 * notification. Subclasses call these hooks and supply hide and reload.
 */
package com.zenleren.vpn.ads.banner;

import com.zenleren.vpn.HideninjaApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public abstract class BaseBanner implements IBannerAds {
    private String platform;
    private Tracker tracker;
    private OnBannerListener listener;

    public BaseBanner(String platform, OnBannerListener listener) {
        this.platform = platform;
        tracker = HideninjaApplication.getTracker();
        this.listener = listener;
    }

    /**
     * Category is the platform, action the status and label always banner, so an AdMob load sends
     * admob / AdLoaded / banner; the screen name is set on the tracker before each send.
     */
    private void sendEvent(String status) {
        Map<String, String> map = new HitBuilders.EventBuilder()
                .setCategory(platform)
                .setAction(status)
                .setLabel("banner")
                .build();
        tracker.setScreenName("MainScreen");
        tracker.send(map);
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void onClick() {
        // Clicks are only tracked, since OnBannerListener has no click callback.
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
        return platform;
    }

    @Override
    public void visible() {
        // Showing starts with a reload, so subclasses that call super.visible() request a fresh ad
        // each time they are shown.
        reload();
    }
}
