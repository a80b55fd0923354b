// Stand-in for the AppNext SDK (an ad service, not rebuilt): install tracking does nothing.
package com.appnext.appnextsdk;

import android.content.Context;

public class AppnextTrack {

    public static void track(Context context) {
    }
}
