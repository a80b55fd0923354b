/*
 * Maps numeric tab ids to constants and back; fromValue returns UNKNOWN for any id without a
 * constant, such as 10 or 0.
 */
package com.dorbevex.client;

public enum Tabs {
    UNKNOWN(-1),
    PROTECT(1),
    SHARE(2),
    LOCATION(3),
    ADS_ENABLE(4),
    PROFILE(5),
    ADS_DISABLE(6),
    PREMIUM(7),
    SIGN_IN(8),
    SIGN_UP(9),
    ABOUT(11),
    SETTINGS(12),
    PROMO_CODE(13),
    FORGOT(14),
    CONTINUE(15),
    LOGOUT(16),
    TERMS(17),
    CONNECT(18);

    /**
     * Value that fromValue maps back to this constant; the numbering skips 10.
     */
    public final int id;

    Tabs(int id) {
        this.id = id;
    }

    /**
     * Explicit switch rather than a loop over values(). -1 is not listed, so it reaches default
     * and still yields UNKNOWN.
     */
    public static Tabs fromValue(int id) {
        switch (id) {
            case 1:
                return PROTECT;
            case 2:
                return SHARE;
            case 3:
                return LOCATION;
            case 4:
                return ADS_ENABLE;
            case 5:
                return PROFILE;
            case 6:
                return ADS_DISABLE;
            case 7:
                return PREMIUM;
            case 8:
                return SIGN_IN;
            case 9:
                return SIGN_UP;
            case 11:
                return ABOUT;
            case 12:
                return SETTINGS;
            case 13:
                return PROMO_CODE;
            case 14:
                return FORGOT;
            case 15:
                return CONTINUE;
            case 16:
                return LOGOUT;
            case 17:
                return TERMS;
            case 18:
                return CONNECT;
            default:
                return UNKNOWN;
        }
    }
}
