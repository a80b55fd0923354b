/*
 * Builds AdMob interstitials for each AdsEvent. addUid maps event types to ad unit IDs in a fluent
 * chain. getInterstitialAds creates a new InterstitialAd for the mapped unit, starts loading it,
 * and wraps it in an AdMobInterstitial bound to the platform's listener.
 */
package com.obrovex.interstitialmodule.interstitial.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.AdsPlatform;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;

import java.util.HashMap;

public class AdMobPlatform extends AdsPlatform {

    private HashMap<AdsEvent, String> uids = new HashMap<>();
    private Context context;


    public AdMobPlatform(Context context) {
        this.context = context;
    }

    /**
     * A second call for the same type replaces the earlier unit ID.
     */
    public AdMobPlatform addUid(AdsEvent type, String uid) {
        uids.put(type, uid);
        return this;
    }

    @Override
    public BaseInterstitial getInterstitialAds(AdsEvent type) {
        String uid = uids.get(type);
        // Returns null when no ID was added for the type or the ID is empty, so callers must
        // handle a missing ad.
        return TextUtils.isEmpty(uid) ? null : getAds(uid, type);
    }

    private InterstitialAd createAdMob(String unitID) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitID);
        AdRequest interstitialAdRequest = getAdRequest();
        // Loading starts here, before AdMobInterstitial attaches its listener.
        interstitialAd.loadAd(interstitialAdRequest);
        return interstitialAd;
    }

    private BaseInterstitial getAds(String unitId, AdsEvent type) {
        return AdMobInterstitial.newInstance(createAdMob(unitId), type, listener);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


}
