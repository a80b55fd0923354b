/*
 * Gson-mapped settings entry that ties one event name to a list of candidate platforms and picks
 * one of them at random, weighted by each platform's probability. Equality compares the event name
 * alone, so EventList can find an entry by building a temporary Event and calling indexOf.
 */
package com.obrovex.interstitialmodule.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Event {
    @SerializedName("event")
    public String event;

    @SerializedName("platforms")
    List<Platform> platforms;

    public Event() {
    }

    public Event(String event) {
        this.event = event;
    }

    // Weighted random pick: platforms ordered by id, cumulative probability compared to a random value
    public String getPlatform() {
        double random = new Random(System.currentTimeMillis()).nextDouble(),
                currentRandom = 0;

        // The list is sorted in place, so its stored order changes after the first call; the
        // comparator orders by ascending id.
        Collections.sort(platforms, new Comparator<Platform>() {
            @Override
            public int compare(Platform lhs, Platform rhs) {
                return lhs.id - rhs.id;
            }
        });

        // Example: ids 1 and 2 with probabilities 0.3 and 0.5 and random 0.6 give running sums 0.3
        // then 0.8, so the id-2 name is returned; with random 0.9 neither sum exceeds it and the
        // empty string is returned.
        for (Platform platform : platforms) {
            currentRandom = currentRandom + platform.probability;

            if (currentRandom > random) {
                return platform.name;
            }
        }

        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Event) {
            return ((Event) o).event.equals(this.event);
        }
        return super.equals(o);
    }

    public static class EventList extends ArrayList<Event> {
        public Event getEvent(String name) {
            int index = indexOf(new Event(name));

            if (index != -1)
                return get(index);

            return null;
        }
    }
}
