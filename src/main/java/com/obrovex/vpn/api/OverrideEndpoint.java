/*
 * A Retrofit endpoint whose URL can be replaced at runtime with setUrl. getUrl returns whatever
 * was set last, and the name is always "default".
 */
package com.obrovex.vpn.api;

import retrofit.Endpoint;

public class OverrideEndpoint implements Endpoint {
    private String url;

    public OverrideEndpoint(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return "default";
    }
}
