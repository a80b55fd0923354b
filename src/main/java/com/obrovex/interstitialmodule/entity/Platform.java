/*
 * One weighted candidate: a platform name, its ordering id and its selection probability.
 */
package com.obrovex.interstitialmodule.entity;

import com.google.gson.annotations.SerializedName;

public class Platform {
    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public int id;

    @SerializedName("probability")
    public double probability;
}
