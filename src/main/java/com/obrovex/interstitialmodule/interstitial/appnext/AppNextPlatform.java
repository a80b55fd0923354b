/*
 * Supplies AppNext interstitials for each AdsEvent. addUid maps event types to placement IDs. Each
 * request caches an interstitial for the mapped placement and wraps the single shared
 * InterstitialManager in a new AppNextInterstitial. A missing or empty ID, or a failed cache,
 * yields null.
 */
package com.obrovex.interstitialmodule.interstitial.appnext;

import android.content.Context;
import android.text.TextUtils;

import com.appnext.appnextinterstitial.InterstitialManager;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.AdsPlatform;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;

import java.util.HashMap;

public class AppNextPlatform extends AdsPlatform {


    private HashMap<AdsEvent, String> uids = new HashMap<>();
    private Context context;
    /**
     * Created lazily on the first request and reused by every later one.
     */
    private InterstitialManager appnext;

    public AppNextPlatform(Context context) {
        this.context = context;
    }

    public AppNextPlatform addUid(AdsEvent type, String uid) {
        uids.put(type, uid);
        return this;
    }

    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {
        String uid = uids.get(type);
        return TextUtils.isEmpty(uid) ? null : getAds(uid, type);
    }

    private BaseInterstitial getAds(String unitId, AdsEvent type) {
        InterstitialManager appNext = getAppNext(unitId);
        return appNext != null ? AppNextInterstitial.newInstance(appNext, type, context, unitId, listener) : null;
    }

    private InterstitialManager getAppNext(String appID) {
        // The local variable stays null until caching returns. An OutOfMemoryError during caching
        // therefore yields null, even if the shared manager was already created.
        InterstitialManager appnext = null;
        try {
            if (this.appnext == null) {
                this.appnext = new InterstitialManager();
            }
            InterstitialManager.cacheInterstitial(context, appID, 0);
            appnext = this.appnext;
        } catch (OutOfMemoryError e) {
            // caching failed; no manager is handed out
        }
        return appnext;
    }

}
