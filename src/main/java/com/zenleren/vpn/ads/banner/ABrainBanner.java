/*
 * Wraps an AppBrain banner view as a BaseBanner tagged with the AppBrain platform name; showing
 * requests a fresh ad and then makes the view visible.
 */
package com.zenleren.vpn.ads.banner;

import android.view.View;

import com.appbrain.AppBrainBanner;
import com.zenleren.vpn.ads.Constants;

public class ABrainBanner extends BaseBanner implements Constants {
    private AppBrainBanner appBrainBanner;

    public ABrainBanner(AppBrainBanner appBrainBanner, OnBannerListener listener) {
        super(APPBRAIN_PLATFORM, listener);
        this.appBrainBanner = appBrainBanner;
    }

    @Override
    public void hide() {
        appBrainBanner.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        // Asks the AppBrain view for a new ad; this class wires no SDK callbacks to the BaseBanner
        // hooks.
        appBrainBanner.requestAd();
    }

    @Override
    public void visible() {
        super.visible();
        appBrainBanner.setVisibility(View.VISIBLE);
    }
}
