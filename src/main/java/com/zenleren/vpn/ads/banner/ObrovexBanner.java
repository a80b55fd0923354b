/*
 * Shows a plain app view as a promo banner under the OBROVEX_PLATFORM name. No ad SDK is involved:
 * reload only makes the view visible, and a tap opens a store page and records a promo click.
 */
package com.zenleren.vpn.ads.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.ads.Constants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ObrovexBanner extends BaseBanner implements Constants {
    private View banner;

    public ObrovexBanner(View banner, OnBannerListener listener) {
        super(OBROVEX_PLATFORM, listener);
        this.banner = banner;
        this.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideninjaApplication.dontShowInterstitialStop();
                Intent intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dorbevex.client&referrer=utm_source%3Dfree%2520app%26utm_medium%3DHideninja"));
                // Uses the tapped view's context to launch an ACTION_VIEW intent for the fixed
                // store URI, which carries referral parameters.
                v.getContext().startActivity(intent);

                Tracker t = HideninjaApplication.getTracker();
                // Sent directly on the tracker rather than through the BaseBanner hooks, so it
                // uses its own bannerpromo category and click action.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("bannerpromo")
                        .setAction("click")
                        .setLabel("dorbevex").build());
            }
        });
    }

    @Override
    public void hide() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        banner.setVisibility(View.VISIBLE);
    }
}
