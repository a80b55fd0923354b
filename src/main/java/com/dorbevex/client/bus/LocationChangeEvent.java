/*
 * Event object that carries a new Location in a public field for subscribers to read.
 */
package com.dorbevex.client.bus;

import com.obrovex.vpn.api.model.Location;

public class LocationChangeEvent {

    public Location newLocation;

    public LocationChangeEvent(Location newLocation) {
        this.newLocation = newLocation;
    }
}
