package com.obrovex.vpn.api;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    private String domain;

    public UserAgentInterceptor(String domain) {
        this.domain = domain;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request userAgentRequest = chain.request()
                .newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", domain).build();
        return chain.proceed(userAgentRequest);
    }

}
