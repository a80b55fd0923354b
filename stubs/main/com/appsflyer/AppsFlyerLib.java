// Stand-in for the AppsFlyer SDK (an analytics service, not rebuilt): keeps its key, sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static String key;

    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
    }

    public static void sendTracking(Context context) {
    }
}
