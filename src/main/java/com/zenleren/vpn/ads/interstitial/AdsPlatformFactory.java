/*
 * Creates interstitial platform objects on demand and caches one per platform name, all sharing
 * the same activity and listener.
 */
package com.zenleren.vpn.ads.interstitial;

import android.app.Activity;

import com.zenleren.vpn.ads.Constants;
import com.zenleren.vpn.ads.interstitial.admob.AdMobPlatform;
import com.zenleren.vpn.ads.interstitial.appbrain.AppBrainPlatform;
import com.zenleren.vpn.ads.interstitial.appnext.AppNextPlatform;
import com.zenleren.vpn.ads.interstitial.mopub.MoPubPlatform;

import java.util.HashMap;

public class AdsPlatformFactory implements Constants {
    /**
     * Keyed by the platform name constants; once created, an entry is reused for the factory's
     * lifetime.
     */
    private HashMap<String, IAdsPlatform> platformHashMap = new HashMap<>();
    private OnInterstitialListener listener;
    private Activity activity;

    public AdsPlatformFactory(Activity activity, OnInterstitialListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    public IAdsPlatform getPlatform(String name) {
        IAdsPlatform platform = platformHashMap.get(name);
        // Only the four known names create an entry; any other name leaves the map unchanged and
        // null is returned, and an uncached null name throws NullPointerException.
        if (platform == null) {
            // AdMob gets the application context, while the other platforms get the activity
            // itself.
            if (name.equals(ADMOB_PLATFORM))
                platformHashMap.put(ADMOB_PLATFORM, new AdMobPlatform(activity.getApplicationContext(), listener));
            else if (name.equals(MOPUB_PLATFORM))
                platformHashMap.put(MOPUB_PLATFORM, new MoPubPlatform(activity, listener));
            else if (name.equals(APPBRAIN_PLATFORM))
                platformHashMap.put(APPBRAIN_PLATFORM, new AppBrainPlatform(activity, listener));
            else if (name.equals(APPNEXT_PLATFORM))
                platformHashMap.put(APPNEXT_PLATFORM, new AppNextPlatform(activity, listener));
        }
        return platformHashMap.get(name);
    }

}
