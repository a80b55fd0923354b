// Stand-in for the AppNext SDK (an ad service, not rebuilt): a cached interstitial that, when shown,
// closes through the callback set last.
package com.appnext.appnextinterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OnAdClosed onAdClosed;

    public static void cacheInterstitial(Context context, String placementId, int type) {
    }

    public static void setOnAdErrorCallback(OnAdError callback) {
    }

    public static void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public static void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public static void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public static void showInterstitial(Context context, String placementId, int type) {
        final OnAdClosed closed = onAdClosed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed != null) {
                    closed.onAdClosed();
                }
            }
        });
    }
}
