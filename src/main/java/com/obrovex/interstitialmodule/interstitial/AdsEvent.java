/*
 * Lists the moments an ad can be requested for, and maps each one to and from the string name used
 * as the event key in the settings JSON. from and toString are inverses for every value except
 * UNKNOWN: any unrecognised name maps to UNKNOWN, and UNKNOWN prints as an empty string.
 */
package com.obrovex.interstitialmodule.interstitial;

public enum AdsEvent {
    UNKNOWN, START, DISCONNECT, CONNECT, BACK, STOP, BANNER, POPUP, BUTTON;

    public static AdsEvent from(String name) {
        // Switching on a null string throws NullPointerException, so name must not be null.
        switch (name) {
            case "AdOnStart":
                return START;
            case "AdOnDisconnect":
                return DISCONNECT;
            case "AdOnConnect":
                return CONNECT;
            case "AdOnBack":
                return BACK;
            case "AdOnStop":
                return STOP;
            case "AdBanner":
                return BANNER;
            case "AdOnButton":
                return BUTTON;
            case "AdOnPopup":
                return POPUP;
            default:
                return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // Interstitial.getPlatform looks events up by these strings, so changing one changes which
        // settings entry matches.
        switch (this) {
            case START:
                return "AdOnStart";
            case DISCONNECT:
                return "AdOnDisconnect";
            case CONNECT:
                return "AdOnConnect";
            case BACK:
                return "AdOnBack";
            case STOP:
                return "AdOnStop";
            case BANNER:
                return "AdBanner";
            case BUTTON:
                return "AdOnButton";
            case POPUP:
                return "AdOnPopup";
            default:
                return "";
        }
    }
}
