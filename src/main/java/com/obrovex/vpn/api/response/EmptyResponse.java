/*
 * Base for the reply types here: Gson fills status and message, and the caller checks hasError
 * before reading further.
 */
package com.obrovex.vpn.api.response;

import com.google.gson.annotations.SerializedName;

public class EmptyResponse {
    private static final String STATUS_OK = "OK";
    private static final String STATUS_ERROR = "error";

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    /**
     * Any status other than "error", including "OK", counts as success.
     */
    public boolean hasError() {
        return status.equals(STATUS_ERROR);
    }

    public String getErrorMessage() {
        return message;
    }
}
