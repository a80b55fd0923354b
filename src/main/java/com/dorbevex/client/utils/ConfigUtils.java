/*
 * Reads string values from the application's remote config and turns them into typed settings. Two
 * integer switches count as on only when their value parses to 0, and a UI config object is parsed
 * from JSON with Gson.
 */
package com.dorbevex.client.utils;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.model.UIConfig;

public class ConfigUtils {

    public static final String INTERSTITIAL_SETTINGS = "interstitial";
    public static final String UI_CONFIG = "ui_config";

    private ConfigUtils() {
    }

    public static boolean needHideUnregisterForm() {
        boolean result = false;
        String value = SupernetApplication.getConfig("unregistered_users");
        // An empty or missing value leaves the result false, and a non-numeric value is mapped to
        // -1 so it also yields false. For example, "0" gives true, while "1" or "abc" give false.
        if (!TextUtils.isEmpty(value)) {
            int val;
            try {
                val = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                val = -1;
            }
            if (val == 0) {
                result = true;
            }
        }
        return result;
    }


    public static UIConfig popupConfig() {
        String json = SupernetApplication.getConfig(UI_CONFIG);
        UIConfig config;
        if (TextUtils.isEmpty(json)) {
            config = new UIConfig();
        } else {
            config = new UIConfig();
            try {
                Gson gson = new Gson();
                // If parsing throws JsonSyntaxException, the default UIConfig assigned above is
                // returned instead and the error is sent to Crashlytics.
                config = gson.fromJson(json, UIConfig.class);
            } catch (JsonSyntaxException e) {
                Crashlytics.logException(e);
            }
        }
        return config;
    }

    public static boolean unremovableNotification() {
        boolean result = false;
        String value = SupernetApplication.getConfig("removable_notification");
        if (!TextUtils.isEmpty(value)) {
            int val;
            try {
                val = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                val = -1;
            }
            if (val == 0) {
                result = true;
            }
        }
        return result;
    }
}
