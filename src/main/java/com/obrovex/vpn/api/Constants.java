/*
 * String and integer constants, one being the client type sent with API calls.
 */
package com.obrovex.vpn.api;

public class Constants {
    public static final String PREF_NAME = "supernet.shared";
    public static final int TYPE_ANDROID = 1;
}
