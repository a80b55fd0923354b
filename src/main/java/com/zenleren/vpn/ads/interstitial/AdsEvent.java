/*
 * Names the app moments at which an ad may be shown, and converts them to and from the string keys
 * used for settings lookups and analytics labels.
 */
package com.zenleren.vpn.ads.interstitial;

public enum AdsEvent {
    UNKNOWN,
    START,
    SLIDE,
    CONNECT,
    BACK,
    STOP,
    BANNER
    ;

    /**
     * Maps a string key to its event; unknown keys give UNKNOWN, and a null name throws
     * NullPointerException from the string switch.
     */
    public static AdsEvent from(String name) {
        AdsEvent res;
        switch (name) {
            case "AdOnStart":
                res = START;
                break;
            case "AdOnSlide":
                res = SLIDE;
                break;
            case "AdOnConnect":
                res = CONNECT;
                break;
            case "AdOnBack":
                res = BACK;
                break;
            case "AdOnStop":
                res = STOP;
                break;
            case "AdBanner":
                res = BANNER;
                break;
            default:
                res = UNKNOWN;
        }
        return res;
    }

    public String toString() {
        // UNKNOWN keeps the empty string, so from(toString()) returns the same constant for every
        // value, e.g. CONNECT gives AdOnConnect, which gives CONNECT.
        String res = "";
        switch (this) {
            case START:
                res = "AdOnStart";
                break;
            case SLIDE:
                res = "AdOnSlide";
                break;
            case CONNECT:
                res = "AdOnConnect";
                break;
            case BACK:
                res = "AdOnBack";
                break;
            case STOP:
                res = "AdOnStop";
                break;
            case BANNER:
                res = "AdBanner";
                break;
        }
        return res;
    }
}
