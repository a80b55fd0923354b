/*
 * Banner contract: lifecycle callbacks plus hide, reload, show and platform name.
 */
package com.zenleren.vpn.ads.banner;

import com.zenleren.vpn.ads.IAdListener;

public interface IBannerAds extends IAdListener {
    void hide();
    void reload();
    void visible();
    String getPlatform();
}
