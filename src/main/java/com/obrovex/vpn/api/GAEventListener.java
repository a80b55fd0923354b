/*
 * Callback contract for reporting an analytics event as a category, action and label.
 */
package com.obrovex.vpn.api;

public interface GAEventListener {

	public void sendEvent(String category, String action, String label);
}
