/*
 * Server exception subtype with no behavior beyond its base.
 */
package com.obrovex.vpn.api.exception;

import retrofit.RetrofitError;

public class UnauthorizedException extends ServerException {
    public UnauthorizedException(RetrofitError cause) {
        super(cause);
    }
}
