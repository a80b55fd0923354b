/*
 * Holds a country code. The country counts as valid only when the code is neither null nor an
 * empty string.
 */
package com.obrovex.vpn.api.model;

import android.text.TextUtils;

public class Country {
    private String code;

    public String getCode() {
        return code;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }
}
