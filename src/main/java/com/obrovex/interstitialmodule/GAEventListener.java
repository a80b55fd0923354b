/*
 * Receives analytics events as category, action and label strings.
 */
package com.obrovex.interstitialmodule;

public interface GAEventListener {
    void sendEvent(String category, String action, String label);
}
