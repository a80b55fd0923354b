/*
 * Lifecycle callbacks for one ad: opened, closed, loaded, failed and clicked.
 */
package com.obrovex.interstitialmodule;

public interface IAdListener {
    void onOpened();

    void onClosed();

    void onLoaded();

    void onFailed();

    void onClick();
}
