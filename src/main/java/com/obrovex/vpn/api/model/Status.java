/*
 * Wraps a State enum that Gson maps from the JSON strings "0", "1" and "2" through SerializedName,
 * so "1" becomes STATUS_VALID; getStatus gives back the matching int.
 */
package com.obrovex.vpn.api.model;

import com.google.gson.annotations.SerializedName;

public class Status {

    private static final int STATUS_IN_PROGRESS = 0;
    private static final int STATUS_VALID = 1;
    private static final int STATUS_INVALID = 2;

    public State status;

    public enum State {
        @SerializedName("0")
        STATUS_IN_PROGRESS(0),
        @SerializedName("1")
        STATUS_VALID(1),
        @SerializedName("2")
        STATUS_INVALID(2);

        private final int status;

        State(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
