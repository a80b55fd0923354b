/*
 * Declares the VPN backend's HTTP endpoints as a Retrofit 1 interface. Each method returns void
 * and delivers its parsed response, or an error, to the trailing Callback asynchronously.
 * Authenticated calls pass the session token as the Authorization header. GET calls send
 * parameters as query strings, while the POST calls send either a raw body or form-encoded fields.
 */
package com.obrovex.vpn.api;

import com.obrovex.vpn.api.response.BalanceResponse;
import com.obrovex.vpn.api.response.ConfigResponse;
import com.obrovex.vpn.api.response.EmptyResponse;
import com.obrovex.vpn.api.response.LocationResponse;
import com.obrovex.vpn.api.response.LoginResponse;
import com.obrovex.vpn.api.response.PurchaseResponse;
import com.obrovex.vpn.api.response.SearchResponse;
import com.obrovex.vpn.api.response.StatusResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Paths are relative to the endpoint the RestAdapter is built with. device_type is sent as a plain
 * integer on the config, credentials, profile, register and login calls.
 */
public interface Api {

//---------------------------------------------[GET]---------------------------------------------

    @GET("/api/v1/app/config")
    void config(@Header("Authorization") String token, @Query("device_type") int device_type, Callback<ConfigResponse> callback);

    @GET("/api/v1/purchase/status")
    void purchase_status(@Header("Authorization") String token, @Query("purchase_id") int purchase_id, Callback<StatusResponse> callback);

    /**
     * Fetches server credentials for the given location_id, parsed as a LocationResponse.
     */
    @GET("/api/v1/servers/credentials")
    void credentials(@Header("Authorization") String token, @Query("location_id") int location_id
            , @Query("device_type") int device_type, Callback<LocationResponse> callback);

    @GET("/api/v1/user/profile")
    void profile(@Header("Authorization") String token, @Query("device_type") int device_type, Callback<LoginResponse> callback);

    /**
     * Unlike the other purchase calls, this lookup sends no Authorization header, only the list of
     * Google order IDs.
     */
    @GET("/api/v1/purchase/search/google")
    void purchase_search(@Query("order_ids") List<String> order_ids, Callback<SearchResponse> callback);

//---------------------------------------------[POST]---------------------------------------------


    @POST("/api/v1/daily-bonus/obtain")
    void obtain_daily_bonus(@Header("Authorization") String token, @Body String dailyRating, Callback<BalanceResponse> callback);

    @POST("/api/v1/servers/session/extend")
    void session_extend(@Header("Authorization") String token, @Body String session, Callback<BalanceResponse> callback);

//---------------------------------------------[FORM AND POST]-----------------------------------

    @FormUrlEncoded
    @POST("/api/v1/user/register")
    void register(@Field("old_email") String old_email, @Field("email") String email, @Field("password") String password, @Field("device_id") String android_id,
                  @Field("device_name") String device_name, @Field("device_type") int device_type, @Field("ref") String ref, Callback<LoginResponse> callback);

    /**
     * Login sends no token, and it shares the LoginResponse type with register and profile.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/login")
    void login(@Field("email") String email, @Field("password") String password, @Field("device_id") String android_id,
               @Field("device_name") String device_name, @Field("device_type") int device_type, @Field("install_source") String install_source
            , @Field("accounts") List<String> accounts, Callback<LoginResponse> callback);

    /**
     * Recovery sends no token, only the email field.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/recovery")
    void user_recovery(@Field("email") String email, Callback<EmptyResponse> callback);

    @FormUrlEncoded
    @POST("/api/v1/user/referrer")
    void update_referrer(@Header("Authorization") String token, @Field("ref_id") String ref_id, Callback<EmptyResponse> callback);

    @FormUrlEncoded
    @POST("/api/v1/user/verify")
    void user_verify(@Header("Authorization") String token, @Field("email") String email, Callback<EmptyResponse> callback);

    @FormUrlEncoded
    @POST("/api/v1/promo/obtain")
    void obtain_promo(@Header("Authorization") String token, @Field("code") String code, Callback<BalanceResponse> callback);

    /**
     * The purchase token travels in a form field named token, which is separate from the
     * Authorization header token.
     */
    @FormUrlEncoded
    @POST("/api/v1/purchase/register/google")
    void register_purchase(@Header("Authorization") String token, @Field("order_id") String order_id, @Field("package_name") String package_name
            , @Field("product_id") String product_id
            , @Field("token") String purchase_token, @Field("is_subscription") boolean is_subscription, Callback<PurchaseResponse> callback);

    /**
     * Four calls return a BalanceResponse: the daily bonus, session extension, promo code and this
     * bonus_id grant.
     */
    @FormUrlEncoded
    @POST("/api/v1/bonus/obtain")
    void obtain_bonus(@Header("Authorization") String token, @Field("bonus_id") int bonus_id, Callback<BalanceResponse> callback);

    /**
     * The device_id field also appears in register and login, where the parameter is named
     * android_id.
     */
    @FormUrlEncoded
    @POST("/api/v1/device/push-id/register")
    void push_id_register(@Header("Authorization") String token, @Field("device_id") String device_id, @Field("push_id") String push_id, Callback<EmptyResponse> callback);

}
