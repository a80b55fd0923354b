/*
 * Holds the event list parsed from settings and resolves an AdsEvent to a platform name by looking
 * up the event's string form; an unknown event yields an empty name.
 */
package com.obrovex.interstitialmodule.entity;

import com.google.gson.annotations.SerializedName;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;

public class Interstitial {
    @SerializedName("events")
    private Event.EventList events = new Event.EventList();

    public String getPlatform(AdsEvent ev) {
        Event event;

        if ((event = events.getEvent(ev.toString())) == null) return "";

        return event.getPlatform();
    }

    public boolean hasEvents() {
        return events != null && events.size() > 0;
    }
}
