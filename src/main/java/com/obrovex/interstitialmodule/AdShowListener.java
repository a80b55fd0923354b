/*
 * Callback contract that receives the ad event an ad should be shown for.
 */
package com.obrovex.interstitialmodule;

import com.obrovex.interstitialmodule.interstitial.AdsEvent;

public interface AdShowListener {
    void show(AdsEvent ev);
}
