/*
 * Adds a generic details payload to EmptyResponse's status and message; getResponse returns it, or
 * null when the JSON has none.
 */
package com.obrovex.vpn.api.response;

import com.google.gson.annotations.SerializedName;

public abstract class Response<T>
        extends EmptyResponse {
    @SerializedName("details")
    private T details;

    public T getResponse() {
        return details;
    }
}
