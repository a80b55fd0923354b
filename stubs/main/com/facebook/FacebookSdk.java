// Stand-in for the Facebook SDK (a sign-in and analytics service, not rebuilt).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Empty here, while the Facebook SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
