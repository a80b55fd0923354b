/*
 * Server exception subtype. Its static equals checks whether a RetrofitError's cause is this
 * exception; it does not test object equality.
 */
package com.obrovex.vpn.api.exception;

import retrofit.RetrofitError;

public class NotAccessibleServerException extends ServerException {
    public NotAccessibleServerException(RetrofitError cause) {
        super(cause);
    }

    public static boolean equals(RetrofitError error) {
        return error.getCause() != null && error.getCause() instanceof NotAccessibleServerException;
    }
}
