/*
 * OkHttp interceptor that replaces each outgoing request's User-Agent header with a fixed string
 * before passing the request down the chain.
 */
package com.obrovex.vpn.api;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    private String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Removing before adding leaves exactly one User-Agent header instead of appending a
        // second one.
        Request userAgentRequest = chain.request()
                .newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent).build();
        return chain.proceed(userAgentRequest);
    }

}
