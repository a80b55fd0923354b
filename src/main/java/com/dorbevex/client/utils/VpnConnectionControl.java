/*
 * Declares a pair of no-argument hooks that an implementer provides for connect and disconnect
 * actions.
 */
package com.dorbevex.client.utils;

public interface VpnConnectionControl {
    void onConnect();
    void onDisconnect();
}
