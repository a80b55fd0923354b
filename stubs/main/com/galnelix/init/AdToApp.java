// Stand-in for the AdToApp SDK (an ad service, not rebuilt): once initialised its interstitial is
// available and, when shown, starts and closes through the listener set last.
package com.galnelix.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galnelix.interstitialads.InterstitialListener;

public class AdToApp {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static InterstitialListener listener;

    public static void initializeSDK(Activity activity, String key, int adTypes) {
        initialized = true;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static boolean isAvailableAd(String adType) {
        return initialized;
    }

    public static void showInterstitialAd(final String adType) {
        final InterstitialListener shown = listener;
        if (shown == null) {
            return;
        }
        shown.onInterstitialStarted(adType, "adtoapp");
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialClosed(adType, "adtoapp");
            }
        });
    }
}
