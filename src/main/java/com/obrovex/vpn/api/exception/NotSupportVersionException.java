/*
 * Server exception subtype carrying a RetrofitError, with no behavior of its own.
 */
package com.obrovex.vpn.api.exception;

import retrofit.RetrofitError;

public class NotSupportVersionException extends ServerException {
    public NotSupportVersionException(RetrofitError cause) {
        super(cause);
    }

}
