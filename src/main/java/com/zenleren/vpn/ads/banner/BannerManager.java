package com.zenleren.vpn.ads.banner;

import android.view.View;

import com.appbrain.AppBrainBanner;
import com.zenleren.vpn.Config;
import com.zenleren.vpn.ads.Constants;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rotates banners in priority order: on a failure, every banner is hidden and the next platform's
 * banner is shown, wrapping to the first.
 */
public class BannerManager implements Constants {
    List<String> platforms_priority = new ArrayList<>();
    Map<String, BaseBanner> adsBanners = new HashMap<>();
    BaseBanner currentBanner = null;

    OnBannerListener listener = new OnBannerListener() {
        @Override
        public void onClosed(BaseBanner baseBanner) {
            // ignore
        }

        @Override
        public void onFailed(BaseBanner baseBanner) {
            // Only failures drive rotation; the other events are ignored.
            showNextBanner(baseBanner);
        }

        @Override
        public void onLoaded(BaseBanner baseBanner) {
            // ignore
        }

        @Override
        public void onOpened(BaseBanner baseBanner) {
            // ignore
        }
    };

    /**
     * Banners keyed by platform; adding a second banner for the same platform replaces the first.
     * Each starts hidden until chosen.
     */
    private void addBanner(BaseBanner ads) {
        adsBanners.put(ads.getPlatform(), ads);
        ads.hide();
    }

    /**
     * Hides every banner first so at most one stays visible. With null, all stay hidden and
     * currentBanner keeps its old value.
     */
    private void changeBanner(BaseBanner ads) {
        for (Map.Entry<String, BaseBanner> banner : adsBanners.entrySet())
            banner.getValue().hide();
        if (ads != null) {
            currentBanner = ads;
            currentBanner.visible();
        }
    }

    /**
     * If the first listed platform has no registered banner, nothing is shown.
     */
    private void showFirstBanner() {
        if (platforms_priority.size() > 0)
            changeBanner(adsBanners.get(platforms_priority.get(0)));
    }

    /**
     * Matches each priority entry; a platform listed twice triggers several switches, and the last
     * one wins.
     */
    private void showNextBanner(BaseBanner baseBanner) {
        for (int i = 0; i < platforms_priority.size(); i++) {
            if (platforms_priority.get(i).equals(baseBanner.getPlatform())) {
                // Wraps past the end: with ["admob","obrovex"], a failure of obrovex goes back to
                // admob.
                int index = (i + 1) < platforms_priority.size() ? (i + 1) : 0;
                String platform = platforms_priority.get(index);
                BaseBanner ads = adsBanners.get(platform);
                changeBanner(ads);
            }
        }
    }

    public void addAdMobBanner(AdView view) {
        AdMobBanner banner = new AdMobBanner(view, listener);
        addBanner(banner);
    }

    public void addAppBrainBanner(AppBrainBanner view) {
        ABrainBanner banner = new ABrainBanner(view, listener);
        addBanner(banner);
    }

    public void addObrovexBanner(View view) {
        ObrovexBanner banner = new ObrovexBanner(view, listener);
        addBanner(banner);
    }

    public void setPlatformPriority(String platforms) {
        // Debug builds ignore the remote list and show only the obrovex banner.
        if (Config.DEBUG)
            platforms = OBROVEX_PLATFORM;
        // Entries are trimmed, so "admob, appbrain" works. A null string throws on split.
        String[] platform_array = platforms.split(SEPARATOR);
        List<String> platform_list = new ArrayList<>();
        for (int i = 0; i < platform_array.length; i++) {
            platform_list.add(platform_array[i].trim());
        }
        setPlatformPriority(platform_list);
    }

    public void setPlatformPriority(List<String> platforms) {
        platforms_priority.clear();
        platforms_priority.addAll(platforms);
        // obrovex is always appended as a last resort; ObrovexBanner only toggles a local view and
        // never reports a load failure, so rotation stops there.
        if (!platforms_priority.contains(OBROVEX_PLATFORM))
            platforms_priority.add(OBROVEX_PLATFORM);
    }

    /**
     * Call only after setPlatformPriority and at least one add*Banner call; otherwise this throws
     * IllegalStateException.
     */
    public void showBanner() {
        if (platforms_priority.size() == 0)
            throw new IllegalStateException("Не добавлен список платформ!");
        if (adsBanners.size() == 0)
            throw new IllegalStateException("Не добавлен ни один баннер!");
        // First
        showFirstBanner();
    }
}
