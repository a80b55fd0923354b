/*
 * Server exception subtype. Its static equals reports whether a RetrofitError's cause is one of
 * these.
 */
package com.obrovex.vpn.api.exception;

import retrofit.RetrofitError;

public class ServerErrorException extends ServerException {
    public ServerErrorException(RetrofitError cause) {
        super(cause);
    }

    public static boolean equals(RetrofitError error) {
        return error.getCause() != null && error.getCause() instanceof ServerErrorException;
    }
}
