/*
 * Wraps one Appnext object as a base interstitial. init registers callbacks for no-ads, load,
 * popup opened, clicked and closed, and each one forwards to the matching base hook. isLoaded asks
 * the Appnext object whether it is ready, and show displays it as a bubble only when it is.
 * isProcessed becomes true once the popup closes or no ad is available. The callbacks are set on
 * the Appnext object passed in, which ties that object to this wrapper's event type and listener.
 */
package com.zenleren.vpn.ads.interstitial.appnext;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.NoAdsInterface;
import com.appnext.appnextsdk.OnAdLoadInterface;
import com.appnext.appnextsdk.PopupClickedInterface;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.appnext.appnextsdk.PopupOpenedInterface;
import com.zenleren.vpn.ads.Constants;
import com.zenleren.vpn.ads.interstitial.AdsEvent;
import com.zenleren.vpn.ads.interstitial.BaseInterstitial;
import com.zenleren.vpn.ads.interstitial.OnInterstitialListener;

public class AppNextInterstitial extends BaseInterstitial implements Constants {

    private Appnext appnext;
    private boolean isClosed;
    private boolean isFailed;

    public AppNextInterstitial(Appnext appnext, AdsEvent type, OnInterstitialListener listener) {
        super(APPNEXT_PLATFORM, type, listener);
        init(appnext);
    }

    private void init(Appnext appnext) {
        this.appnext = appnext;
        // A no-ads result marks failure before onFailed is called, so handlers already see
        // isProcessed as true.
        this.appnext.setNoAdsInterface(new NoAdsInterface() {
            @Override
            public void noAds() {
                isFailed = true;
                onFailed();
            }
        });

        this.appnext.setAdLoadInterface(new OnAdLoadInterface() {
            @Override
            public void adLoaded() {
                onLoaded();
            }
        });
        this.appnext.setPopupOpenedInterface(new PopupOpenedInterface() {
            @Override
            public void popupOpened() {
                onOpened();
            }
        });
        this.appnext.setPopupClickedCallback(new PopupClickedInterface() {
            @Override
            public void popupClicked() {
                AppNextInterstitial.this.onClick();
            }
        });
        // isClosed is set before onClosed, in the same order as the no-ads case.
        this.appnext.setPopupClosedCallback(new PopupClosedInterface() {
            @Override
            public void popupClosed() {
                isClosed = true;
                onClosed();
            }
        });
    }

    public static BaseInterstitial newInstance(Appnext appnext, AdsEvent type, OnInterstitialListener interstitialListener) {
        return new AppNextInterstitial(appnext, type, interstitialListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes only from the Appnext object; this class keeps no loaded flag of its
        // own.
        return appnext.isReady();
    }

    @Override
    public boolean isProcessed() {
        return isClosed || isFailed;
    }

    @Override
    public void show() {
        // Calling show before the ad is ready is silently ignored, and no retry is scheduled.
        if (isLoaded()) {
            appnext.showBubble();
        }
    }

}
