/*
 * Lifecycle callbacks for open, close, load, failure and click, which both the banner and
 * interstitial interfaces extend.
 */
package com.zenleren.vpn.ads;

public interface IAdListener {
    void onOpened();
    void onClosed();
    void onLoaded();
    void onFailed();
    void onClick();
}
