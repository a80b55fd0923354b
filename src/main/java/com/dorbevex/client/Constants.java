/*
 * Shared string constants: a site address plus keys naming the VPN, popup, app, button and
 * notification groups, matched elsewhere by exact value.
 */
package com.dorbevex.client;

public class Constants {
    public static final String SITE = "http://product-site.example/";

    public static final String VPN = "vpn";
    public static final String INVITE_FRIEND_POPUP = "popup_invite_dialog";
    public static final String LEGACY_PREMIUM_POPUP = "popup_legacy_premium_dialog";
    public static final String APPS = "apps";

    public static final String BUTTONS = "buttons";
    public static final String NOTIFICATIONS = "notifications";
}
