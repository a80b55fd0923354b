/*
 * Reports each ad lifecycle callback to analytics as one event. The event's action names the
 * callback, and its category and label come from the constructor. setLabel can change the label,
 * and only later events carry the new value. Before each event is sent, the tracker's screen name
 * is set.
 */
package com.zenleren.vpn.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class AdListenerWithGA extends AdListener {

    private Tracker tracker;

    private String category;

    private String label;

    public AdListenerWithGA(Tracker tracker, String category, String label) {
        this.category = category;
        this.label = label;
        this.tracker = tracker;
    }


    /**
     * Builds the event map and sends it through the shared tracker.
     */
    private void sendEvent(String category, String action, String label) {
        Map<String,String> event = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();

        // The screen name is set on the tracker itself, so later hits sent through the same
        // tracker by other code also carry "MainScreen".
        tracker.setScreenName("MainScreen");
        tracker.send(event);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        sendEvent(category, "AdClosed", label);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The error code goes only to the superclass, so every load failure is reported with the
        // same action and label.
        sendEvent(category, "AdFailedToLoad", label);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        sendEvent(category, "AdLeftApplication", label);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        sendEvent(category, "AdLoaded", label);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        sendEvent(category, "AdOpened", label);
    }

    /**
     * Affects only events sent after this call; events already sent keep the old label.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
