/*
 * Shared string constants: the ad platform names, used as factory keys and analytics categories,
 * plus a separator and a settings key.
 */
package com.zenleren.vpn.ads;

public interface Constants {
    String ADMOB_PLATFORM       = "admob";
    String APPBRAIN_PLATFORM    = "appbrain";
    String APPNEXT_PLATFORM     = "appnext";
    String OBROVEX_PLATFORM     = "obrovex";
    String MOPUB_PLATFORM       = "mopub";
    String SEPARATOR            = ",";
    String ADS_SETTINGS         = "ads_settings";

}
