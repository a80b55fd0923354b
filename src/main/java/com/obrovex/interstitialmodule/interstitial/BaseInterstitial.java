/*
 * Base for one interstitial ad, bound to a platform name and an AdsEvent. Each lifecycle callback
 * first reports an analytics event and then, if a listener was given, passes itself to that
 * OnInterstitialListener. The analytics event uses the platform as category, a fixed action
 * string, and the event's string form as label. Subclasses supply show, isLoaded and isProcessed.
 */
package com.obrovex.interstitialmodule.interstitial;

import com.obrovex.interstitialmodule.GAListenerInstance;

public abstract class BaseInterstitial implements IInterstitialAds {
    private final String platform;
    private final AdsEvent type;
    private OnInterstitialListener listener;

    public BaseInterstitial(String platform, AdsEvent type, OnInterstitialListener listener) {
        this.platform = platform;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onOpened() {
        sendEvent("AdOpened");
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    @Override
    public void onClosed() {
        sendEvent("AdClosed");
        if (listener != null) {
            listener.onClosed(this);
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
    public void onFailed() {
        sendEvent("AdFailedToLoad");
        if (listener != null) {
            listener.onFailed(this);
        }
    }

    @Override
    public void onClick() {
        sendEvent("AdLeftApplication");
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public AdsEvent getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Example: platform "admob" with type START gives "admob_AdOnStart".
        return this.platform + "_" + this.getType();
    }

    private void sendEvent(String action) {
        sendEvent(platform, action, getType().toString());
    }

    /**
     * Protected so that subclasses can send their own analytics events through the same shared
     * static listener.
     */
    protected void sendEvent(String category, String action, String label) {
        GAListenerInstance.sendEvent(category, action, label);
    }
}
