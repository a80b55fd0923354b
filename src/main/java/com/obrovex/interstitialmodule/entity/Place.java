/*
 * Gson-mapped entry that ties a place name to candidate platforms and picks one at random,
 * weighted by probability, in the same way Event does for events. Equality compares only the place
 * field, which PlaceList.getPlace relies on to find an entry through indexOf with a temporary
 * Place.
 */
package com.obrovex.interstitialmodule.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Place {
    @SerializedName("place")
    public String place;

    @SerializedName("platforms")
    List<Platform> platforms;

    public Place(String place) {
        this.place = place;
    }

    // Weighted random pick: platforms ordered by id, cumulative probability compared to a random value
    public String getPlatform() {
        double random = new Random(System.currentTimeMillis()).nextDouble(),
                currentRandom = 0;

        // Sorting happens in place on every call, by ascending id.
        Collections.sort(platforms, new Comparator<Platform>() {
            @Override
            public int compare(Platform lhs, Platform rhs) {
                return lhs.id - rhs.id;
            }
        });

        // If the probabilities sum to less than 1, for example 0.4 and 0.4, a random value of 0.85
        // exceeds both running sums (0.4, 0.8) and the empty string is returned.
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
        if (o instanceof Place) {
            return ((Place) o).place.equals(this.place);
        }
        return super.equals(o);
    }

    public static class PlaceList extends ArrayList<Place> {
        public Place getPlace(String name) {
            int index = indexOf(new Place(name));

            if (index != -1)
                return get(index);

            return null;
        }
    }
}
