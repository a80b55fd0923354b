/*
 * Collects static helpers that Android screens call from many places: network and account checks,
 * mapping server error codes to localized text, app version lookup, opening links in a browser or
 * the Play Store, device description strings and a random chance test. The only state shared
 * between calls is the three Play Store format constants, which getMarketUri, getMarketAppUri and
 * openMarket fill with a package name. Most helpers take a Context and read system services or
 * package data through it. Several of them catch failures and return an empty string, an empty
 * list, a fallback value or a toast instead of throwing.
 */
package com.dorbevex.client.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Toast;

import com.obrovex.vpn.api.response.ResponseError;
import com.dorbevex.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {

    /**
     * Format templates with one %s for the package id. The referrer variant takes a second %s for
     * the referrer, and the market: scheme form targets the store app instead of the web page.
     */
    public static final String GOOGLE_PLAY_URI = "https://play.google.com/store/apps/details?id=%s";
    public static final String GOOGLE_PLAY_URI_WITH_REFERRER = "https://play.google.com/store/apps/details?id=%s&referrer=%s";
    public static final String GOOGLE_PLAY_APP_URI = "market://details?id=%s";

    /**
     * True when an active network exists and is connected or still connecting, so a connection in
     * progress already counts as online. No active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Matches the whole string against the platform email pattern, which is stricter than the '@'
     * test in validEmail below.
     */
    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Turns a server error into text for the user. Null gives the generic unknown-error string,
     * each listed code maps to its own string resource, and any other code returns the message the
     * server sent, unchanged.
     */
    public static String getErrorMessage(Context context, ResponseError responseError) {
        String message="";
        if (responseError==null) {
            message = context.getString(R.string.error_unknown);
        } else {
            switch (responseError.code) {
                case ResponseError.ERROR_INVALID_INPUT:
                    message = context.getString(R.string.error_invalid_input);
                    break;
                case ResponseError.ERROR_WRONG_EMAIL_OR_PASSWORD:
                    message = context.getString(R.string.error_wrong_email_or_password);
                    break;
                case ResponseError.ERROR_OLD_USER_NOT_FOUND:
                    message = context.getString(R.string.error_old_user_not_found);
                    break;
                case ResponseError.ERROR_YOU_HAVE_ALREADY_REGISTERED:
                    message = context.getString(R.string.error_you_have_already_registered);
                    break;
                case ResponseError.ERROR_YOU_CANNOT_USE_THIS_EMAIL:
                    message = context.getString(R.string.error_you_cannot_use_this_email);
                    break;
                case ResponseError.ERROR_LOCATION_NOT_FOUND:
                    message = context.getString(R.string.error_location_not_found);
                    break;
                case ResponseError.ERROR_BONUS_NOT_FOUND:
                    message = context.getString(R.string.error_bonus_not_found);
                    break;
                case ResponseError.ERROR_BONUS_NOT_AVAILABLE:
                    message = context.getString(R.string.error_bonus_not_available);
                    break;
                case ResponseError.ERROR_USER_MUST_BE_AN_OWNER:
                    message = context.getString(R.string.error_user_must_be_an_owner);
                    break;
                case ResponseError.ERROR_USER_NOT_FOUND:
                    message = context.getString(R.string.error_user_not_found);
                    break;
                case ResponseError.ERROR_WRONG_USERNAME_OR_PASSWORD:
                    message = context.getString(R.string.error_wrong_username_or_password);
                    break;
                case ResponseError.ERROR_SERVER_NOT_FOUND:
                    message = context.getString(R.string.error_server_not_found);
                    break;
                case ResponseError.ERROR_TOO_MANY_DEVICES_BOUND:
                    message = context.getString(R.string.error_too_many_devices_bound);
                    break;
                case ResponseError.ERROR_PURCHASE_NOT_FOUND:
                    message = context.getString(R.string.error_purchase_not_found);
                    break;
                case ResponseError.ERROR_PURCHASE_ALREADY_EXISTS:
                    message = context.getString(R.string.error_purchase_already_exists);
                    break;
                case ResponseError.ERROR_EMAIL_NOT_FOUND:
                    message = context.getString(R.string.error_email_not_found);
                    break;
                case ResponseError.ERROR_CANNOT_SEND_EMAIL:
                    message = context.getString(R.string.error_cannot_send_email);
                    break;
                case ResponseError.ERROR_BONUS_ALREADY_OBTAINED:
                    message = context.getString(R.string.error_bonus_already_obtained);
                    break;
                case ResponseError.ERROR_DAILY_BONUS_ALREADY_OBTAINED:
                    message = context.getString(R.string.error_daily_bonus_already_obtained);
                    break;
                case ResponseError.ERROR_REFERRAL_OWNER_NOT_FOUND:
                    message = context.getString(R.string.error_referral_owner_not_found);
                    break;
                case ResponseError.ERROR_WRONG_USER_STATUS:
                    message = context.getString(R.string.error_wrong_user_status);
                    break;
                case ResponseError.ERROR_DAILY_BONUS_IS_UNAVAILABLE:
                    message = context.getString(R.string.error_daily_bonus_is_unavailable);
                    break;
                case ResponseError.ERROR_PROMO_NOT_FOUND:
                    message = context.getString(R.string.error_promo_not_found);
                    break;
                case ResponseError.ERROR_PROMO_ALREADY_OBTAINED:
                    message = context.getString(R.string.error_promo_already_obtained);
                    break;
                case ResponseError.ERROR_PROMO_NOT_AVAILABLE:
                    message = context.getString(R.string.error_promo_not_available);
                    break;
                case ResponseError.ERROR_PROMO_LIMIT_IS_OVER:
                    message = context.getString(R.string.error_promo_limit_is_over);
                    break;
                case ResponseError.ERROR_INSUFFICIENT_BALANCE:
                    message = context.getString(R.string.error_insufficient_balance);
                    break;
                case ResponseError.ERROR_NO_SUITABLE_SERVER_FOUND:
                    message = context.getString(R.string.error_no_suitable_server_found);
                    break;
                case ResponseError.ERROR_EMAIL_ALREADY_EXISTS:
                    message = context.getString(R.string.error_email_already_exists);
                    break;
                case ResponseError.ERROR_USER_CANNOT_BE_VERIFIED:
                    message = context.getString(R.string.error_user_cannot_be_verified);
                    break;
                case ResponseError.ERROR_EMAIL_NOT_ALLOWED:
                    message = context.getString(R.string.error_email_not_allowed);
                    break;
                case ResponseError.ERROR_USER_ALREADY_EXISTS:
                    message = context.getString(R.string.error_user_already_exists);
                    break;
                case ResponseError.ERROR_LOCATION_NOT_AVAILABLE:
                    message = context.getString(R.string.error_location_not_available);
                    break;
                // Codes without a local string fall through to the server-supplied text, so a code
                // not listed here still produces a message.
                default:
                    message= responseError.message;
                    break;
            }
        }
        return message;
    }

    /**
     * Returns the name of the first account of type "com.google", or an empty string when there
     * are none or the lookup throws SecurityException.
     */
    public static String getGoogleEmail(Context context) {
        HLog.d("Utils","getGoogleEmail");
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            if (accounts.length > 0) {
                return accounts[0].name;
            }
        } catch (SecurityException ex) {
            HLog.d("Utils",ex.getMessage());
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Does the same lookup as getGoogleEmail but returns every matching account name in the order
     * AccountManager gives them. Any exception yields a new empty list, so callers never receive
     * null.
     */
    public static List<String> getAllGoogleEmail(Context context) {
        try {
            List<String> emailList = new ArrayList<>();
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            if (accounts.length == 0) {
                return emailList;
            }
            for (Account account : accounts) {
                emailList.add(account.name);
            }
            return emailList;
        } catch (SecurityException ex) {
            return new ArrayList<>();
        } catch (Exception ex) { // any other exception just to be safe
            return new ArrayList<>();
        }

    }

    /**
     * Loose check that only requires a non-empty string containing '@'. "a@" passes here but would
     * fail isEmailValid, and null or "" give false without throwing.
     */
    public static boolean validEmail(String email) {
        return !TextUtils.isEmpty(email) && email.contains("@");
    }

    /**
     * Converts density-independent pixels with the display metrics, then the cast truncates toward
     * zero. At density 1.5, 10dp gives 15.0 and returns 15, while 3dp gives 4.5 and returns 4.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    public static String getLocalIpAddress() {
        return "";
    }

    /**
     * Reads versionName of this app's own package. If the lookup throws, the empty-string default
     * is returned.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads this app's versionCode. A failed lookup returns the Integer.MAX_VALUE start value, the
     * highest possible code, rather than zero.
     */
    public static int getVersionCode(Context context) {
        int versionCode = Integer.MAX_VALUE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Opens this app's own store page through openMarket.
     */
    public static void goOnGooglePlay(Context context) {
        Utils.openMarket(context, context.getPackageName());
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW. When none is installed, a long toast
     * with the no-browser message is shown instead of the exception propagating.
     */
    public static void openSite(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(context, context.getResources().getString(R.string.error_not_found_web_browser), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the market: scheme first so the store app can handle it. If nothing does, the same
     * intent is retried with the web page form, and a short toast appears only if that fails as
     * well.
     */
    public static void openMarket(Context context, String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getMarketAppUri(packageName)));
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // Reusing the intent keeps its ACTION_VIEW action and swaps only the data URI.
            intent.setData(Uri.parse(getMarketUri(packageName)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, "Can not open link", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getMarketUri(String packageName) {
        return String.format(GOOGLE_PLAY_URI, packageName);
    }

    /**
     * Fills the package name and then the referrer into the template in that order, inserting both
     * strings exactly as passed.
     */
    public static String getMarketUri(String packageName, String referrer) {
        return String.format(GOOGLE_PLAY_URI_WITH_REFERRER, packageName,referrer);
    }

    public static String getMarketAppUri(String packageName) {
        return String.format(GOOGLE_PLAY_APP_URI, packageName);
    }

    /**
     * Scans every installed application for one exact package name and returns at the first match.
     * When the app is absent, it walks the whole list before returning false.
     */
    public static boolean hasTwitterClient(Context context) {
        final List<ApplicationInfo> packages = context.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.twitter.android")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string for this device.
     */
    public static String deviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a label of the form "Android SDK: " followed by SDK_INT, then RELEASE in parentheses.
     */
    public static String androidVersion() {
        String androidOS = Build.VERSION.RELEASE;
        int androidAPI = Build.VERSION.SDK_INT;
        return "Android SDK: " + androidAPI + " (" + androidOS + ")";
    }

    /**
     * Joins manufacturer and model with one space, both taken as is from Build.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return  manufacturer + " " +model;
    }

    /**
     * Returns true with the given probability, because nextDouble lies in [0, 1). For 0.3, a draw
     * of 0.25 wins and 0.31 loses; a probability of 0 or below never wins, and 1 or above always
     * wins. Each call creates a new Random and logs the draw.
     */
    public static boolean win(double probability) {
        double random = new Random().nextDouble();
        HLog.d("UTILS","random: " + random + ", probability: " + probability);
        return random < probability;
    }
}
