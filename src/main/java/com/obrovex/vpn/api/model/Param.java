package com.obrovex.vpn.api.model;

public class Param {
    private String key;
    private String value;

    /**
     * key and value have getters only; this class never assigns them
     */
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
