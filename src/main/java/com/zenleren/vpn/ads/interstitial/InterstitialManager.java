/*
 * Chooses which platform's interstitial to show for an app event. Settings parsed from JSON map
 * events to platform names, the factory supplies that platform, and the ad is shown only if
 * already loaded. The manager's own listener logs each lifecycle callback and shows any ad that
 * reports a load to it. Settings start as a default Interstitial and are replaced only by non-null
 * input.
 */
package com.zenleren.vpn.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.zenleren.vpn.ads.Constants;
import com.zenleren.vpn.ads.interstitial.entity.Interstitial;
import com.zenleren.vpn.ads.interstitial.entity.Settings;
import com.zenleren.vpn.helpers.HLog;
import com.google.gson.Gson;

public class InterstitialManager implements Constants {

    private static final String LOG_TAG = InterstitialManager.class.getSimpleName();

    private AdsPlatformFactory factory;
    private Interstitial interstitialSetting = new Interstitial();

    /**
     * Passed to each platform the factory creates; because onLoaded calls show, an ad that reports
     * a later load to this listener is displayed at that point.
     */
    private OnInterstitialListener adListener = new OnInterstitialListener() {
        @Override
        public void onClosed(BaseInterstitial ads) {
            HLog.d(LOG_TAG, "onClosed: " + ads.toString());
        }

        @Override
        public void onFailed(BaseInterstitial ads) {
            HLog.d(LOG_TAG, "OnFailed: " + ads.toString());
        }

        @Override
        public void onLoaded(BaseInterstitial ads) {
            ads.show();
            HLog.d(LOG_TAG, "onLoaded: " + ads.toString());
        }

        @Override
        public void onOpened(BaseInterstitial ads) {
            HLog.d(LOG_TAG, "onOpened: " + ads.toString());
        }
    };


    public InterstitialManager(Activity activity) {
        factory = new AdsPlatformFactory(activity, adListener);
    }

    /**
     * Returns null when the factory does not know the platform name; otherwise returns whatever
     * that platform supplies for the event.
     */
    public BaseInterstitial createInterstitial(AdsEvent event, String platform) {
        IAdsPlatform adsPlatform = factory.getPlatform(platform);
        if (adsPlatform != null)
            return adsPlatform.getInterstitialAds(event);
        else
            return null;
    }

    /**
     * Установить настройки интерстишиал
     *
     * @param settings Interstitial object
     */
    public void setInterstitialSetting(Interstitial settings) {
        if (settings != null)
            interstitialSetting = settings;
    }

    /**
     * Установить настройки интерстишиал
     *
     * @param json строка формата json с настройками показа интерстишиал
     */
    public void setInterstitialSetting(String json) {
        Interstitial setting = null;
        try {
            // Empty or null JSON is skipped, and a parse error only goes to Crashlytics; in those
            // cases, or when the parsed interstitial is null, the current settings stay.
            if (!TextUtils.isEmpty(json))
                setting = new Gson().fromJson(json, Settings.class).interstitial;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (setting != null)
            setInterstitialSetting(setting);
    }

    /**
     * Показать интерстишиал
     */
    public void showInterstitial(AdsEvent event) {
        HLog.d(LOG_TAG, "show: " + event.toString());
        String platform = "";
        // Without configured events the platform stays empty, and the overload below then shows
        // nothing.
        if (interstitialSetting.hasEvents())
            platform = interstitialSetting.getPlatform(event);
        showInterstitial(event, platform);
    }

    /**
     * Показать интерстишиал
     *
     * @param event    AdsEvent
     * @param platform AdMob, AppBrain...
     */
    public void showInterstitial(AdsEvent event, String platform) {
        HLog.d(LOG_TAG, "show interstitial. Event: " + event.toString() + " ,platform: " + platform);
        // Nothing is shown for an empty or unknown platform name, and an ad that is not yet loaded
        // is not shown here.
        if (!TextUtils.isEmpty(platform)) {
            BaseInterstitial interstitial = createInterstitial(event, platform);
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }
}
