/*
 * Callback contract for connect and disconnect actions.
 */
package com.zenleren.vpn.helpers;

public interface VpnConnectionControl {

	public void onConnect();

	public void onDisconnect();

}
