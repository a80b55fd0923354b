/*
 * Base checked exception wrapping a RetrofitError, with a message built from the URL and the error
 * text.
 */
package com.obrovex.vpn.api.exception;

import retrofit.RetrofitError;

public class ServerException extends Exception {
    RetrofitError retrofitError;

    public ServerException(RetrofitError cause) {
        // The exception's cause is the error's underlying cause, while the RetrofitError itself is
        // kept in retrofitError.
        super(cause.getCause());
        this.retrofitError = cause;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }

    @Override
    public String getMessage() {
        return retrofitError.getUrl() + "\n" + retrofitError.getMessage();
    }
}
