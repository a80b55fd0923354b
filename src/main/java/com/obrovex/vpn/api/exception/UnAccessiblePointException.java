/*
 * Server exception subtype plus static helpers that classify a RetrofitError by the type of its
 * cause.
 */
package com.obrovex.vpn.api.exception;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit.RetrofitError;

public class UnAccessiblePointException extends ServerException {
    public UnAccessiblePointException(RetrofitError error) {
        super(error);
    }

    public static boolean equals(RetrofitError error) {
        return error.getCause() != null && error.getCause() instanceof UnAccessiblePointException;
    }

    /**
     * True for a SocketTimeoutException, an InterruptedIOException whose message contains
     * "timeout", a ConnectException, or a cause whose class is named exactly SocketException. A
     * null error or null cause gives false. Other SocketException subclasses do not match by name.
     */
    public static boolean isConnectionError(RetrofitError cause) {
        return cause != null && cause.getCause() != null &&
                (cause.getCause() instanceof SocketTimeoutException ||
                        (cause.getCause() instanceof InterruptedIOException
                                && cause.getCause().getMessage() != null
                                && cause.getCause().getMessage().contains("timeout")
                        ) ||
                        (cause.getCause() instanceof ConnectException) ||
                        (cause.getCause().getClass() != null && cause.getCause().getClass()
                                .getSimpleName().equals("SocketException"))
                );
    }
}
