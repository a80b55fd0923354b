/*
 * Tracks two one-time invite-friend prompts, one after the first start and one after the first ad,
 * as booleans in the app's shared preferences file. Each needShow check defaults to true until its
 * matching setShown call stores false, and from then on it stays false for that preference file.
 */
package com.dorbevex.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.client.SupernetApplication;

public class InviteFriendHelper {
    /**
     * These keys live in the same preferences file AdsHelper uses, so they must not collide with
     * its keys.
     */
    protected static final String ARGUMENT_NEED_SHOW_AFTER_START = "invite_after_start";
    protected static final String ARGUMENT_NEED_SHOW_AFTER_ADS = "invite_after_ads";

    public static boolean needShowAfterStart(Context context) {
        return getPrefs(context).getBoolean(ARGUMENT_NEED_SHOW_AFTER_START, true);
    }

    public static void setShownAfterFirstStart(Context context) {
        getPrefs(context).edit().putBoolean(ARGUMENT_NEED_SHOW_AFTER_START, false).apply();
    }

    public static boolean needShowAfterAds(Context context) {
        return getPrefs(context).getBoolean(ARGUMENT_NEED_SHOW_AFTER_ADS, true);
    }

    public static void setShownAfterFirstAds(Context context) {
        getPrefs(context).edit().putBoolean(ARGUMENT_NEED_SHOW_AFTER_ADS, false).apply();
    }

    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
    }
}
