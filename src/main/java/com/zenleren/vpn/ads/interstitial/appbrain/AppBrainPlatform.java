/*
 * Creates AppBrain interstitials for each ad event. Those wrappers have no load callback of their
 * own, so this class supplies one. Each new interstitial joins a FIFO queue, and a delayed Handler
 * message later polls the queue and calls onLoaded on the oldest entry. Exactly one message is
 * sent per creation, so each queued interstitial gets one onLoaded call, in creation order.
 */
package com.zenleren.vpn.ads.interstitial.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.IAdsPlatform;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;

import java.util.LinkedList;
import java.util.Queue;

public class AppBrainPlatform implements IAdsPlatform {

    private Context context;
    private OnInterstitialListener interstitialListener;
    /**
     * Holds interstitials that are still waiting for onLoaded. createInterstitial adds to it, and
     * each handler message removes one entry.
     */
    private Queue<AppBrainInterstitial> currentInterstitials;

    private Handler handler;

    public AppBrainPlatform(final Context context, OnInterstitialListener interstitialListener) {
        this.currentInterstitials = new LinkedList<>();

        this.context = context;
        this.interstitialListener = interstitialListener;

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message takes the head of the queue, not the interstitial whose creation
                // sent it. For example, two interstitials created 200 ms apart each get onLoaded
                // about one second after their own creation, oldest first. An empty queue is
                // skipped.
                final AppBrainInterstitial interstitial = currentInterstitials.poll();
                if (interstitial != null) {
                    interstitial.onLoaded();
                }
                return true;
            }
        };
        // Handler(Callback) binds to the Looper of the constructing thread. The platform must
        // therefore be built on a thread that has a Looper, and the callback runs on that thread.
        handler = new Handler(callback);
    }

    private AppBrainInterstitial createInterstitial(AdsEvent type) {
        final AppBrainInterstitial interstitial
                = new AppBrainInterstitial(context.getApplicationContext(), type, interstitialListener);

        currentInterstitials.add(interstitial);

        // Report the queued interstitial as loaded after a short delay
        handler.sendEmptyMessageDelayed(1, 1000);

        return interstitial;
    }

    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {

        // All five events share one creation path, and the event is stored in the wrapper. A value
        // outside these five returns null.
        switch (type) {
            case START:
            case SLIDE:
            case CONNECT:
            case BACK:
            case STOP:
                return createInterstitial(type);
        }
        return null;
    }
}
