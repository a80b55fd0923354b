// Stand-in for the AppsFlyer SDK (an analytics service, not rebuilt): sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    public static void setAppsFlyerKey(String appsFlyerKey) {
    }

    public static void sendTracking(Context context) {
    }
}
