// Stand-in for the AppBrain SDK (an ad service, not rebuilt).
package com.appbrain;

import android.content.Context;

public class AppBrain {

    /**
     * Empty here, while the AppBrain SDK initializes itself.
     */
    public static void init(Context context) {
    }
}
