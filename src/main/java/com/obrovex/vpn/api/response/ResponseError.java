/*
 * Models the error body the server sends with an HTTP 400: status, message, a numeric code and
 * details. The from method takes a Retrofit failure and parses its body into this class only when
 * an HTTP reply exists with status 400; any other status, a failure with no reply, or a parse
 * exception yields null. The ERROR_ constants list the known code values; 16 has no constant.
 */
package com.obrovex.vpn.api.response;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;

public class ResponseError<T> {
    public static final int ERROR_INVALID_INPUT = 1;
    public static final int ERROR_WRONG_EMAIL_OR_PASSWORD = 2;
    public static final int ERROR_OLD_USER_NOT_FOUND = 3;
    public static final int ERROR_YOU_HAVE_ALREADY_REGISTERED = 4;
    public static final int ERROR_YOU_CANNOT_USE_THIS_EMAIL = 5;
    public static final int ERROR_LOCATION_NOT_FOUND = 6;
    public static final int ERROR_BONUS_NOT_FOUND = 7;
    public static final int ERROR_BONUS_NOT_AVAILABLE = 8;
    public static final int ERROR_USER_MUST_BE_AN_OWNER = 9;
    public static final int ERROR_USER_NOT_FOUND = 10;
    public static final int ERROR_WRONG_USERNAME_OR_PASSWORD = 11;
    public static final int ERROR_SERVER_NOT_FOUND = 12;
    public static final int ERROR_TOO_MANY_DEVICES_BOUND = 13;
    public static final int ERROR_PURCHASE_NOT_FOUND = 14;
    public static final int ERROR_PURCHASE_ALREADY_EXISTS = 15;
    public static final int ERROR_EMAIL_NOT_FOUND = 17;
    public static final int ERROR_CANNOT_SEND_EMAIL = 18;
    public static final int ERROR_BONUS_ALREADY_OBTAINED = 19;
    public static final int ERROR_DAILY_BONUS_ALREADY_OBTAINED = 20;
    public static final int ERROR_REFERRAL_OWNER_NOT_FOUND = 21;
    public static final int ERROR_WRONG_USER_STATUS = 22;
    public static final int ERROR_DAILY_BONUS_IS_UNAVAILABLE = 23;
    public static final int ERROR_PROMO_NOT_FOUND = 24;
    public static final int ERROR_PROMO_ALREADY_OBTAINED = 25;
    public static final int ERROR_PROMO_NOT_AVAILABLE = 26;
    public static final int ERROR_PROMO_LIMIT_IS_OVER = 27;
    public static final int ERROR_INSUFFICIENT_BALANCE = 28;
    public static final int ERROR_NO_SUITABLE_SERVER_FOUND = 29;
    public static final int ERROR_EMAIL_ALREADY_EXISTS = 30;
    public static final int ERROR_USER_CANNOT_BE_VERIFIED = 31;
    public static final int ERROR_EMAIL_NOT_ALLOWED = 32;
    public static final int ERROR_USER_ALREADY_EXISTS = 33;
    public static final int ERROR_LOCATION_NOT_AVAILABLE = 34;
    public static final int ERROR_TOO_MANY_OWNERS = 35;

    public static final String BONUS_NOT_AVAILABLE_ERROR = "bonus not available";

    public String status;
    public String message;
    public int code;
    public T details;


    public T getDetails() {
        return details;
    }

    /**
     * Because ResponseError.class carries no type argument, details is not converted to any
     * specific model class here.
     */
    public static ResponseError from(RetrofitError error) {
        ResponseError result = null;
        try {
            retrofit.client.Response response = error.getResponse();
            // getResponse is null for failures that never got an HTTP reply, such as network
            // errors.
            if (response != null) {
                int statusResponse = response.getStatus();
                // Only 400 replies are parsed; e.g. a 401 or 500 returns null even when a body is
                // present.
                if (statusResponse == HttpURLConnection.HTTP_BAD_REQUEST) {
                    result = (ResponseError) error.getBodyAs(ResponseError.class);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
