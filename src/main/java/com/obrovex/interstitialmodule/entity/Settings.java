/*
 * Root object of the settings JSON; only the interstitial section is mapped.
 */
package com.obrovex.interstitialmodule.entity;

import com.google.gson.annotations.SerializedName;

public class Settings {
    @SerializedName("interstitial")
    public Interstitial interstitial;
}
