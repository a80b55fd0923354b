// Stand-in for Crashlytics (a crash-reporting service, not rebuilt): logs what it would report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
