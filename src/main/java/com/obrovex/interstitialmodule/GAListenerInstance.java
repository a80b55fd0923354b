/*
 * Holds one process-wide analytics listener in a static field and forwards sendEvent calls to it.
 * Until setListener is called, events are dropped and only a warning is logged.
 */
package com.obrovex.interstitialmodule;

import android.util.Log;

public class GAListenerInstance {
    private static final String TAG = GAListenerInstance.class.getSimpleName();
    /**
     * Static, so the last setListener call replaces the listener for every sender.
     */
    private static GAEventListener listener;

    public static void sendEvent(String category, String action, String label) {
        if (listener != null) {
            listener.sendEvent(category, action, label);
        } else {
            Log.w(TAG, "NO SEND EVENTS! First set GAEventListener");
        }
    }

    public static void setListener(GAEventListener listener) {
        GAListenerInstance.listener = listener;
    }
}
