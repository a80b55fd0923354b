/*
 * Adapts an AdMob AdView to the BaseBanner contract: the SDK's callbacks are forwarded to the
 * shared tracking and listener hooks, and each reload builds a new ad request. Construction only
 * wires the callbacks, so no ad is requested until reload or visible runs.
 */
package com.zenleren.vpn.ads.banner;

import android.view.View;

import com.zenleren.vpn.Config;
import com.zenleren.vpn.ads.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends BaseBanner implements Constants {
    private AdView banner;

    public AdMobBanner(AdView banner, OnBannerListener listener) {
        super(ADMOB_PLATFORM, listener);
        this.banner = banner;
        // Registered once per banner; onAdLeftApplication counts as a click, which BaseBanner only
        // tracks and does not pass to the listener.
        this.banner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                onFailed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                onClick();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                onOpened();
            }
        });
    }

    private AdRequest getAdRequest() {
        // In debug builds the listed device IDs are registered as test devices so those devices
        // receive test ads; other builds send a plain request.
        if (Config.DEBUG) {
            return new AdRequest.Builder()
                    .addTestDevice("5E7B25EB6F0BFB0877526C634654F81B")
                    .addTestDevice("8271D26E40973E21B899A624F2075FA2")
                    .addTestDevice("8FAC10975940267502468AA3B7DFA6E0")
                    .addTestDevice("95A880F4ADFE58A156F80FB5A2EC20FC")
                    .build();
        }
        return new AdRequest.Builder().build();
    }

    @Override
    public void hide() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        banner.loadAd(getAdRequest());
    }

    @Override
    public void visible() {
        // Through BaseBanner.visible this loads a new ad first, then shows the view.
        super.visible();
        banner.setVisibility(View.VISIBLE);
    }
}
