package com.zenleren.vpn.ads.interstitial;

public interface IAdsPlatform {
    /**
     * Возвращает подходящий интерстишиал для заданной платформы к событию
     */
    BaseInterstitial getInterstitialAds(AdsEvent event);
}
