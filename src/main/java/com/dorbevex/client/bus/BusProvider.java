/*
 * Holds one process-wide Otto event bus, returned by instance, so every poster and subscriber
 * shares the same bus.
 */
package com.dorbevex.client.bus;

import com.squareup.otto.Bus;

public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus instance() {
        return BUS;
    }

    private BusProvider() {
    }
}
