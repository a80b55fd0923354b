/*
 * Loads one MoPub native ad at a time and reports the result to the OnAdLoadListener given at
 * construction. The ad unit id comes from the provider entry's native app id, and the nativeAd
 * field marks a request that is in progress until a network callback clears it.
 */
package com.galnelix.nativeads;

import android.app.Activity;

import com.galnelix.common.AdProviderDTO;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;

final public class MoPubNativeAdProvider extends NativeAdProvider implements MoPubNative.MoPubNativeNetworkListener {
    private String adUnitId;
    private MoPubNative nativeAd;

    /**
     * Checks through reflection whether the MoPub native classes are on the classpath.
     */
    static boolean isProviderInstalled() {
        boolean isFound = false;
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
            isFound = true;
        } catch (ClassNotFoundException ignored) {
        }
        return isFound;
    }

    protected MoPubNativeAdProvider(Activity activity, Integer adNumber, AdProviderDTO providerDTO, OnAdLoadListener onAdLoadListener) {
        super(activity, adNumber, providerDTO, onAdLoadListener);
        adUnitId = providerDTO.getProviderNativeAppId();
        // A missing or empty id is reported as a failure during construction, and loadAd then does
        // nothing.
        if (adUnitId == null || adUnitId.length() == 0) {
            onAdLoadListener.onLoadAdFailed("MoPub native load fail. AD_UNIT_ID is empty");
        }
    }

    @Override
    public void loadAd() {
        // A non-null nativeAd means a request is already running, so further calls are ignored
        // until a callback clears it.
        if (nativeAd == null) {
            if (adUnitId != null && adUnitId.length() > 0) {
                nativeAd = new MoPubNative(activity, adUnitId, this);
                nativeAd.makeRequest();
            }
        }
    }

    public void onNativeLoad(NativeResponse nativeResponse) {
        NativeAd ad = new MoPubNativeAd(activity, nativeResponse);
        onAdLoadListener.onLoadAdSuccess(ad);
        // Clearing the request lets the next loadAd start a new one.
        nativeAd = null;
    }

    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        String error = "No ad load";
        // Only the empty-response code maps to "No Fill"; every other code gives the generic
        // message.
        if (nativeErrorCode == NativeErrorCode.EMPTY_AD_RESPONSE) {
            error = "No Fill";
        }
        onAdLoadListener.onLoadAdFailed(error);
        nativeAd = null;
    }
}
