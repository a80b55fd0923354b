/*
 * Notified by BaseBanner of banner lifecycle events, with the banner itself.
 */
package com.zenleren.vpn.ads.banner;

public interface OnBannerListener {
    void onOpened(BaseBanner ads);
    void onClosed(BaseBanner ads);
    void onLoaded(BaseBanner ads);
    void onFailed(BaseBanner ads);
}
