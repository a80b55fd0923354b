/*
 * Coordinates interstitial ads for one activity. It keeps platform adapters by name, chooses a
 * platform for each AdsEvent from JSON settings, shows a blocking progress dialog while the ad is
 * pending, and runs caller callbacks once an ad closes or fails. Every registered adapter gets the
 * same internal listener. That listener shows an ad as soon as it loads and dismisses the dialog
 * on open, click, close or failure. Settings and platforms must be in place before
 * showInterstitial; otherwise no platform is chosen, nothing is shown and the caller's callback
 * never runs.
 */
package com.obrovex.interstitialmodule.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obrovex.interstitialmodule.GAEventListener;
import com.obrovex.interstitialmodule.GAListenerInstance;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.entity.Interstitial;
import com.obrovex.interstitialmodule.entity.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterstitialManager implements Platforms {
    private static final String LOG_TAG = InterstitialManager.class.getSimpleName();
    Activity activity;

    ProgressDialog progressDialog = null;

    /**
     * Callbacks from every showInterstitial call since the last close or failure; the next close
     * or failure of any ad runs them all and then clears the list.
     */
    private List<OnInterstitialClosedListener> onInterstitialClosedListeners = new ArrayList<>();

    /**
     * Starts empty, so hasEvents stays false until valid settings are parsed.
     */
    private Interstitial interstitialSetting = new Interstitial();

    /**
     * Keyed by the name given to addPlatform, and adding the same name again replaces the earlier
     * adapter. Lookups use platform names from the settings JSON, so the keys must match those
     * names.
     */
    private HashMap<String, IAdsPlatform> platformHashMap = new HashMap<>();

    private OnInterstitialListener adListener;

    public InterstitialManager(Activity mainActivity, GAEventListener gaEventListener) {
        activity = mainActivity;
        // The analytics listener is static and process-wide, so a second manager replaces the
        // first one's listener.
        GAListenerInstance.setListener(gaEventListener);

        adListener = new OnInterstitialListener() {
            @Override
            public void onFailed(BaseInterstitial ad) {
                Log.d(LOG_TAG, "OnFailed: " + ad.toString());
                // A failure ends the wait the same way a close does: queued callbacks run, the
                // list is emptied and the dialog is dismissed.
                for (OnInterstitialClosedListener l : onInterstitialClosedListeners) {
                    l.onClosed();
                }
                onInterstitialClosedListeners.clear();
                dismissProgressDialog();
            }

            @Override
            public void onOpened(BaseInterstitial ad) {
                Log.d(LOG_TAG, "onOpened: " + ad.toString());
                dismissProgressDialog();
            }

            @Override
            public void onClosed(BaseInterstitial ad) {
                Log.d(LOG_TAG, "onClosed: " + ad.toString());
                for (OnInterstitialClosedListener l : onInterstitialClosedListeners) {
                    l.onClosed();
                }
                onInterstitialClosedListeners.clear();
                dismissProgressDialog();
            }

            @Override
            public void onLoaded(BaseInterstitial ad) {
                // Any ad that reports loading is shown at once, so an ad that was not loaded when
                // requested still appears after it loads.
                ad.show();
                Log.d(LOG_TAG, "onLoaded: " + ad.toString());
            }

            @Override
            public void onClick(BaseInterstitial ad) {
                Log.d(LOG_TAG, "onClick: " + ad.toString());
                dismissProgressDialog();
            }
        };
    }

    /**
     * Forwards the lifecycle call, with the stored activity, to every registered adapter.
     */
    public void onPauseActivity() {
        for (IAdsPlatform platform : platformHashMap.values()) {
            platform.onPauseActivity(activity);
        }
    }

    public void onResumeActivity() {
        for (IAdsPlatform platform : platformHashMap.values()) {
            platform.onResumeActivity(activity);
        }
    }

    public void onDestroyActivity() {
        for (IAdsPlatform platform : platformHashMap.values()) {
            platform.onDestroyActivity(activity);
        }
    }


    private void dismissProgressDialog() {
        Log.d(LOG_TAG, "dismiss progress dialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void addPlatform(String platformName, IAdsPlatform platform) {
        // The shared listener is set before the adapter is stored, so every adapter reports back
        // to this manager.
        platform.setListener(adListener);
        this.platformHashMap.put(platformName, platform);
    }

    private void showInterstitial(AdsEvent event, String platformName, OnInterstitialClosedListener onInterstitialClosedListener) {
        Log.d(LOG_TAG, "show interstitial. Event: " + event.toString() + " ,platform: " + platformName);
        // An empty name means no platform was chosen; then no dialog appears and the callback is
        // neither queued nor run.
        if (!TextUtils.isEmpty(platformName)) {
            // The dialog is not cancelable, so it stays up until a listener callback dismisses it.
            showProgressDialog();
            if (onInterstitialClosedListener != null) {
                onInterstitialClosedListeners.add(onInterstitialClosedListener);
            }

            BaseInterstitial baseInterstitial = createInterstitial(event, platformName);

            // An ad that is not yet loaded is left for onLoaded to show; a null ad, from an
            // unregistered name, is not shown here.
            if (baseInterstitial != null && baseInterstitial.isLoaded()) {
                baseInterstitial.show();
            }
        }
    }

    private BaseInterstitial createInterstitial(AdsEvent ev, String name) {
        BaseInterstitial ads = null;

        // Returns null when no adapter was added under this name.
        IAdsPlatform platform = platformHashMap.get(name);

        if (platform != null) ads = platform.getInterstitialAds(ev);

        return ads;
    }

    private void showProgressDialog() {
        // The dialog is built once and reused for later requests.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please, wait");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        Log.d(LOG_TAG, "progressDialog.show();");
        progressDialog.show();
    }

    public void showInterstitial(AdsEvent event, OnInterstitialClosedListener onInterstitialClosedListener) {
        String platform = "";
        // Example: if settings map AdOnStart to one platform with probability 1.0, START always
        // resolves to that name, because nextDouble is below 1; an event missing from settings
        // resolves to the empty string.
        if (interstitialSetting.hasEvents()) {
            platform = interstitialSetting.getPlatform(event);
        }
        showInterstitial(event, platform, onInterstitialClosedListener);
    }

    private void setInterstitialSetting(Interstitial interstitial) {
        // A null value is ignored, so existing settings are never replaced by nothing.
        if (interstitial != null) {
            this.interstitialSetting = interstitial;
        }
    }

    /**
     * An empty string, a parse error, or JSON without an interstitial section leaves the previous
     * settings in place; exceptions are caught and dropped.
     */
    public void setInterstitialSetting(String json) {
        Interstitial interstitialSetting = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Settings settings = gson.fromJson(json, Settings.class);
                interstitialSetting = settings.interstitial;
            }
        } catch (Exception e) {
        }

        if (interstitialSetting != null) {
            setInterstitialSetting(interstitialSetting);
        }
    }

    /**
     * Caller callback that runs once on the next ad close or failure and is then discarded.
     */
    public interface OnInterstitialClosedListener {
        void onClosed();
    }
}
