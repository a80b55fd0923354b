/*
 * Shared string constants naming ad platforms; InterstitialManager implements this interface to
 * inherit them.
 */
package com.obrovex.interstitialmodule;

public interface Platforms {
        String ADMOB_PLATFORM = "admob";
        String ADD_TO_APP_PLATFORM = "adtoapp";
        String APPNEXT_PLATFORM = "appnext";
}
