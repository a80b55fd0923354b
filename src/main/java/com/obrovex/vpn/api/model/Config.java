/*
 * Server-provided app params and locations plus a local last_sync stamp, stored as JSON under the
 * "config" preference key. reset gives empty lists and a zero stamp. syncServer stamps the current
 * time, which DataManager compares against its config sync delay.
 */
package com.obrovex.vpn.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrovex.vpn.api.Constants;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Config {

    @SerializedName("app_configs")
    private List<Param> app_configs;

    @SerializedName("locations")
    private List<Location> locations;


    /**
     * Has no SerializedName, but Gson still writes it under its field name, so the stamp survives
     * save and load.
     */
    private long last_sync = 0;


    /**
     * Gson builds instances through this no-arg constructor, so keys absent from the stored JSON
     * keep the empty defaults.
     */
    public Config() {
        reset();
    }

    public void reset() {
        last_sync = 0;
        app_configs = new ArrayList<Param>();
        locations = new ArrayList<Location>();
    }

    public List<Param> getAppConfigs() {
        return app_configs;
    }

    public List<Location> getLocations() {
        return locations;
    }


    public static void save(Context ctx, Config config) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                Constants.PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // apply writes asynchronously and returns no result, unlike Account.save.
        prefs.edit().putString("config", gson.toJson(config)).apply();
    }

    @Override
    public String toString() {
        return "Config{" +
                "app_configs=" + app_configs +
                ", locations=" + locations +
                ", last_sync=" + last_sync +
                '}';
    }

    /**
     * Missing or empty stored text, or JSON that parses to null, yields a fresh config with
     * last_sync 0.
     */
    public static Config load(Context ctx) {
        Config result = new Config();
        SharedPreferences prefs = ctx.getSharedPreferences(
                Constants.PREF_NAME,
                Context.MODE_PRIVATE);
        String savedState = prefs.getString("config", "");
        if (!TextUtils.isEmpty(savedState)) {
            Gson gson = new Gson();
            Config temp = gson.fromJson(savedState, Config.class);
            if (temp != null)
                result = temp;
        }
        return result;
    }

    public void syncServer() {
        last_sync = System.currentTimeMillis();
    }

    public long lastSync() {
        return last_sync;
    }
}
