// Stand-in for the AppNext SDK (an ad service, not rebuilt): an interstitial callback.
package com.appnext.appnextinterstitial;

public interface OnAdError {
    void adError(String error);
}
