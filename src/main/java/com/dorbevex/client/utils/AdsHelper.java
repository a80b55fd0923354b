/*
 * Decides which ad, premium and invite-friend UI elements to show, using two flags on the current
 * profile plus one boolean kept in the app's shared preferences. Each check re-reads the profile
 * through the application's data manager, so nothing is cached here and results follow profile
 * changes. Most public checks reduce to canShowAds or to the negation of hasLegacyPremium.
 */
package com.dorbevex.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;

public class AdsHelper {
    protected static final String ARGUMENT_NEED_SHOW_LEGACY_PREMIUM_POPUP = "legacy_premium";

    public static boolean needShowPremiumLabel() {
        return hasLegacyPremium();
    }

    public static boolean canShowAds() {
        return !isAdsDisabled() && !hasLegacyPremium();
    }

    public static boolean canShowInviteFriendPopup() {
        return !hasLegacyPremium();
    }

    public static boolean needShowLegacyPremiumPopup(Context context) {
        // Defaults to true while the key is absent, so a legacy-premium user is due for the popup
        // until setLegacyPremiumPopupShown stores false.
        return hasLegacyPremium() && getPrefs(context).getBoolean(ARGUMENT_NEED_SHOW_LEGACY_PREMIUM_POPUP, true);
    }

    public static void setLegacyPremiumPopupShown(Context context) {
        getPrefs(context).edit().putBoolean(ARGUMENT_NEED_SHOW_LEGACY_PREMIUM_POPUP, false).apply();
    }

    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
    }


    public static boolean canShowInviteFriendMenuItem() {
        return !hasLegacyPremium();
    }

    public static boolean needShowAdsBeforeConnect() {
        return canShowAds();
    }

    public static boolean canShowAdsButton() {
        return canShowAds();
    }

    public static boolean needShowAdsDescription() {
        return needShowAdsBeforeConnect();
    }

    public static String getRandomLocationTitle(Context context) {
        // Uses the no-ads title whenever either flag suppresses ads, which is the same condition
        // that makes canShowAds false.
        return context.getString((isAdsDisabled() || hasLegacyPremium()) ? R.string.random_location_no_ads : R.string.random_location);
    }

    protected static boolean isAdsDisabled() {
        return SupernetApplication.api().dataManager().getProfile().isAdsDisabled();
    }

    protected static boolean hasLegacyPremium() {
        return SupernetApplication.api().dataManager().getProfile().hasLegacyPremium();
    }

}
