/*
 * Wraps a Retrofit REST interface around an OkHttp client that keeps cookies in a persistent
 * store, adds a client-version header and a custom user agent, and lets the base URL change at
 * runtime. Authorized calls read the user name and password from DataManager and send them as a
 * Basic authorization header. On success, returned profile or config data is written back into
 * DataManager, and the response URL and status go to an optional event listener. Most calls
 * reissue themselves when the error matches UnAccessiblePointException. Connect and read timeouts
 * step through a fixed ladder whose position is static state. Instances are made through the
 * nested Builder.
 */
package com.obrovex.vpn.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.dorbevex.client.utils.Utils;
import com.obrovex.vpn.api.cookie.PersistentCookieStore;
import com.obrovex.vpn.api.exception.UnAccessiblePointException;
import com.obrovex.vpn.api.model.PurchaseData;
import com.obrovex.vpn.api.response.BalanceResponse;
import com.obrovex.vpn.api.response.ConfigResponse;
import com.obrovex.vpn.api.response.EmptyResponse;
import com.obrovex.vpn.api.response.LocationResponse;
import com.obrovex.vpn.api.response.LoginResponse;
import com.obrovex.vpn.api.response.PurchaseResponse;
import com.obrovex.vpn.api.response.SearchResponse;
import com.obrovex.vpn.api.response.StatusResponse;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ApiFacade {
    /**
     * Both flags are static and are overwritten by every constructor call, so the most recently
     * built facade decides them for the whole process.
     */
    public static boolean DEBUG=false;
    public static boolean WITH_LOG=false;

    /**
     * Timeout ladder in seconds. Connect and read timeouts are always set together to the entry at
     * currentTimeoutPos.
     */
    private static final int[] timeOuts = new int[]{2, 3, 5, 10};
    /**
     * The index is static and shared by every instance, while each instance has its own client.
     * Moving it from one facade changes the index another facade sees without touching that
     * facade's client.
     */
    private static AtomicInteger currentTimeoutPos = new AtomicInteger();
    private final DataManager dataManager;
    private final OverrideEndpoint endpoint;
    private final OkHttpClient client;
    private final Api api;
    private final CookieManager cookieManager;
    /**
     * Stays true until updateConfig receives a config response with a non-null body.
     */
    boolean needUpdate = true;
    private GAEventListener gaEventListener;
    /**
     * Guards the check-and-step in upTimeOut and the set in setTimeout. resetTimeOut runs without
     * it.
     */
    private Object lock = new Object();
    /**
     * Written by logout(boolean) and read through isNeedLoginForm. Nothing else in this class acts
     * on it.
     */
    boolean needLoginForm=false;

    /**
     * builder.context must be set. It feeds DataManager, the cookie store and the user agent, and
     * it is read again inside the interceptor on every request. The client must exist before
     * resetTimeOut and the cookie handler touch it.
     */
    public ApiFacade(Builder builder) {
        DEBUG=builder.isDebug;
        WITH_LOG=builder.withLogs;

        dataManager = new DataManager(builder.context, builder.domain, builder.configKeyPrefix);
        endpoint = new OverrideEndpoint(builder.end_point);
        client = new OkHttpClient();
        gaEventListener=builder.eventListener;
        RestAdapter.LogLevel level;
        if (builder.withLogs) {
            level = RestAdapter.LogLevel.FULL;
        } else {
            level = RestAdapter.LogLevel.NONE;
        }
        // Starts at index 0, which gives 2-second connect and read timeouts. Because the index is
        // static, this also rewinds the index seen by any other instance.
        resetTimeOut();
        client.setRetryOnConnectionFailure(true);
        // ACCEPT_ALL with a persistent store keeps server cookies across restarts. Login success
        // and logout clear the store.
        cookieManager = new CookieManager(
                new PersistentCookieStore(builder.context),
                CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
        // Registered as a network interceptor, so the header is set on the request that actually
        // goes over the wire.
        client.networkInterceptors().add(new UserAgentInterceptor(getUserAgent(builder.context)));
        api = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setErrorHandler(builder.getErrorHandler())
                .setClient(new OkClient(client))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The version code is read for each request. A version code of 57 gives
                        // the header value "1-57".
                        request.addHeader("ClientVersion", "1-" + Utils.getVersionCode(builder.context));
                    }
                })
                .setLogLevel(level).build().create(Api.class);

    }

    /**
     * Joins a fixed prefix, the app version name, the Android text from getAndroidVersion and the
     * package name, separated by spaces.
     */
    private String getUserAgent(Context context) {
        return "Supernet Android " + Utils.getVersion(context) + " " + getAndroidVersion() + " " + context.getPackageName();
    }

    /**
     * For SDK level 23 with release "6.0", this returns "Android SDK: 23 (6.0)".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    /**
     * Retrofit reads the endpoint URL per request, so calls made after this go to the new URL.
     */
    public void updateEndPoint(String newUrl) {
        endpoint.setUrl(newUrl);
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * The login overloads form a chain. Each one fills in what it lacks: stored user name and
     * password, then stored device id and name. This overload also passes an empty refid and no
     * accounts.
     */
    public void login(Callback<LoginResponse> callback) {
        login("", Collections.EMPTY_LIST, callback);
    }

    /**
     * Same chain, but with credentials generated by DataManager instead of stored ones.
     */
    public void autoLogin(Callback<LoginResponse> callback){
        login(dataManager.autoGenerationLogin(),dataManager.autoGenerationPassword(), "", Collections.EMPTY_LIST, callback);
    }

    public void login(String refid, List<String> accounts, Callback<LoginResponse> callback) {
        login(dataManager.getUserName(), dataManager.getPassword(), refid, accounts, callback);
    }

    public void login(final String email, final String password, final String refid, final List<String> accounts, final Callback<LoginResponse> callback) {
        login(email, password, dataManager.getDeviceId(), dataManager.getDeviceName(), refid, accounts, callback);
    }

    /**
     * Every other login overload ends here. On a non-null body, cookies are cleared before the new
     * credentials and profile are stored. A success whose body or inner response is null goes to
     * the caller as a failure.
     */
    public void login(final String email, final String password, final String device_id, final String device_name, final String refid, final List<String> accounts, final Callback<LoginResponse> callback) {
        api.login(email, password, device_id, device_name, Constants.TYPE_ANDROID, refid, accounts, new Callback<LoginResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // The same request is reissued with identical arguments.
                if (UnAccessiblePointException.equals(error)) {
                    login(email, password, device_id, device_name, refid, accounts, callback);
                }
                if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void success(LoginResponse loginResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (loginResponse != null && loginResponse.getResponse() != null) {
                    cookieManager.getCookieStore().removeAll();
                    dataManager.setUserName(email);
                    dataManager.setPassword(password);
                    dataManager.setProfile(loginResponse.getResponse(), true);
                    if (callback != null) {
                        callback.success(loginResponse, response);
                    }
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }

            }
        });
    }

    /**
     * The HTTP status code as text, used as the event action.
     */
    private String getStatus(Response response) {
        return String.valueOf(response.getStatus());
    }

    private String getStatus(RetrofitError error) {
        String status = error.getKind().name();
        if (error.getResponse() != null) {
            status += "_" + error.getResponse().getStatus();
        }
        return status;
    }

    /**
     * The full request URL serves as the event category.
     */
    private String getCategory(Response response) {
        return response.getUrl();
    }

    // a success without details is a failure for the caller
    private static RetrofitError emptyAnswer(Response response) {
        // The URL is kept in the error so the caller can tell which call came back without a body.
        return RetrofitError.unexpectedError(response.getUrl(), new IllegalStateException("empty answer"));
    }

    /**
     * Passes a null callback, so the fetched config only lands in DataManager and needUpdate.
     */
    private void updateConfigIfNeed() {
        if (dataManager.needSyncConfig()) {
            updateConfig(null);
        }
    }

    /**
     * Steps one rung up under the lock. From index 1 it moves to index 2, sets 5 seconds and
     * returns true. At index 3 (10 seconds) it leaves the lock, resets to index 0 (2 seconds) and
     * returns false, which tells the caller the ladder ran out.
     */
    public boolean upTimeOut() {
        synchronized (lock) {
            if (currentTimeoutPos.get() < (timeOuts.length - 1)) {
                currentTimeoutPos.addAndGet(1);
                client.setConnectTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
                client.setReadTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
                return true;
            }
        }
        resetTimeOut();
        return false;
    }

    /**
     * A position outside 0..3 is ignored and leaves the timeouts as they were.
     */
    private void setTimeout(int pos) {
        if (pos >= 0 && pos < timeOuts.length) {
            synchronized (lock) {
                currentTimeoutPos.set(pos);
                client.setConnectTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
                client.setReadTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Runs outside the lock, including when upTimeOut falls through.
     */
    private void resetTimeOut() {
        currentTimeoutPos.set(0);
        client.setConnectTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
        client.setReadTimeout(timeOuts[currentTimeoutPos.get()], TimeUnit.SECONDS);
    }

    /**
     * Events are dropped when no listener was given to the Builder.
     */
    private void sendEvent(String category, String action, String label) {
        if (gaEventListener != null) {
            gaEventListener.sendEvent(category, action, label);
        }
    }

    /**
     * checkAuthState runs first so the header never carries empty credentials. This call has no
     * retry on UnAccessiblePointException and forwards the body even when it is null.
     */
    public void verify(final String email, final Callback<EmptyResponse> callback) {
        checkAuthState();
        api.user_verify(authorizationHeader(), email, new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(emptyResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * The callback may be null, as in updateConfigIfNeed. The config is stored and needUpdate
     * cleared only when the body and its inner response are non-null.
     */
    public void updateConfig(final Callback<ConfigResponse> callback) {
        config(new Callback<ConfigResponse>() {
            @Override
            public void success(ConfigResponse configResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (configResponse != null && configResponse.getResponse() != null) {
                    dataManager.setConfig(configResponse.getResponse(), true);
                    needUpdate = false;
                    if (callback != null) {
                        callback.success(configResponse, response);
                    }
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    updateConfig(callback);
                }
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Sends the currently stored user name as old_email, together with the new email and password
     * and the stored device data.
     */
    public void register(String email, String password, String refid, final Callback<LoginResponse> callback) {
        register(dataManager.getUserName(), email, password, dataManager.getDeviceId(), dataManager.getDeviceName(), refid, callback);
    }

    /**
     * Uses an empty refid.
     */
    public void register(String email, String password, final Callback<LoginResponse> callback) {
        register(email, password, "", callback);
    }

    /**
     * Unlike login, a retried failure here does not reach the caller's failure callback. On
     * success, DataManager stores the new credentials through registerAccount before the profile
     * is set.
     */
    public void register(final String old_email, final String email, final String password, final String device_id, final String device_name, final String refid, final Callback<LoginResponse> callback) {
        api.register(old_email, email, password, device_id, device_name, Constants.TYPE_ANDROID, refid, new Callback<LoginResponse>() {

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    register(old_email, email, password, device_id, device_name, refid, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void success(LoginResponse registerResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (registerResponse != null && registerResponse.getResponse() != null) {
                    dataManager.registerAccount(email, password);
                    dataManager.setProfile(registerResponse.getResponse(), true);
                    if (callback != null) {
                        callback.success(registerResponse, response);
                    }

                    // Runs after the caller's success. It now authorizes with the credentials just
                    // stored by registerAccount.
                    updateConfigIfNeed();
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }
            }
        });
    }

    /**
     * The caller's callback goes straight to Retrofit. There is no event, no retry and no
     * empty-body check.
     */
    public void updateReferrer(String refId, Callback<EmptyResponse> callback) {
        checkAuthState();
        api.update_referrer(authorizationHeader(), refId, callback);
    }

    /**
     * Only updateConfig calls this. The header is built after checkAuthState has filled any
     * missing credentials.
     */
    private void config(Callback<ConfigResponse> callback) {
        checkAuthState();
        api.config(authorizationHeader(), Constants.TYPE_ANDROID, callback);
    }

    /**
     * A success without a body is turned into a failure through emptyAnswer.
     */
    public void credentials(final int location_id, final Callback<LocationResponse> callback) {
        checkAuthState();
        api.credentials(authorizationHeader(), location_id, Constants.TYPE_ANDROID, new Callback<LocationResponse>() {
            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    credentials(location_id, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void success(LocationResponse locationResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (locationResponse != null && locationResponse.getResponse() != null) {
                    if (callback != null) {
                        callback.success(locationResponse, response);
                    }
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }
            }
        });
    }

    /**
     * When either the stored user name or the password is empty, both are replaced with values
     * from generateUserEmail. Both branches do the same thing. Every caller that builds an
     * authorization header after this gets non-empty credentials.
     */
    private void checkAuthState() {
        if (TextUtils.isEmpty(dataManager.getUserName()) || TextUtils.isEmpty(dataManager.getPassword())) {
            if (dataManager().isAuthorization()) {
                dataManager.setUserName(dataManager.generateUserEmail());
                dataManager.setPassword(dataManager.generateUserEmail());
            } else {
                dataManager.setUserName(dataManager.generateUserEmail());
                dataManager.setPassword(dataManager.generateUserEmail());
            }
        }
    }

    /**
     * The body is forwarded to the caller even when it is null. Only a matching
     * UnAccessiblePointException triggers a retry.
     */
    public void obtain_bonus(int bonus_id, final Callback<BalanceResponse> callback) {
        api.obtain_bonus(authorizationHeader(), bonus_id, new Callback<BalanceResponse>() {
            @Override
            public void success(BalanceResponse balanceResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(balanceResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    obtain_bonus(bonus_id, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Basic scheme: "user:password" is Base64-encoded with NO_WRAP so no line break ends up in the
     * header. For example, user "u" with password "p" gives "u:p", which encodes to "Basic dTpw".
     */
    private String encodeCredentialsForBasicAuthorization(String user_name, String password) {
        final String userAndPassword = user_name + ":" + password;
        return "Basic " + Base64.encodeToString(userAndPassword.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Refreshes the stored profile. A null body reaches the caller as an emptyAnswer failure.
     */
    public void updateProfile(final Callback<LoginResponse> callback) {
        checkAuthState();
        api.profile(authorizationHeader(), Constants.TYPE_ANDROID, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (loginResponse != null && loginResponse.getResponse() != null) {
                    dataManager.setProfile(loginResponse.getResponse(), true);
                    if (callback != null) {
                        callback.success(loginResponse, response);
                    }
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    updateProfile(callback);
                }
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Sends an empty string as the second argument. The body is forwarded without a null check.
     */
    public void obtainDailyBonus(final Callback<BalanceResponse> callback) {
        api.obtain_daily_bonus(authorizationHeader(), "", new Callback<BalanceResponse>() {
            @Override
            public void success(BalanceResponse balanceResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(balanceResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    obtainDailyBonus(callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Passed straight through, so there is no event and no retry.
     */
    public void obtainPromo(String code, Callback<BalanceResponse> callback) {
        api.obtain_promo(authorizationHeader(), code, callback);
    }

    /**
     * Clears DataManager state and every stored cookie. The next authorized call will have
     * checkAuthState fill in generated credentials.
     */
    public void logout(boolean needLoginForm) {
        this.needLoginForm=needLoginForm;
        dataManager.logout();
        cookieManager.getCookieStore().removeAll();
    }
    public void logout() {
        logout(false);
    }

    public boolean isNeedLoginForm() {
        return needLoginForm;
    }

    public DataManager dataManager() {
        return dataManager;
    }

    /**
     * Pins the shared timeout index to 2 (5 seconds) before registering. Nothing here resets it
     * afterwards, so later calls keep that timeout. The subscription flag is true only when
     * getItemType() equals "subs", and getItemType() must not return null.
     */
    public void checkPurchase(final PurchaseData purchase, final Callback<PurchaseResponse> callback) {
        checkAuthState();
        if (currentTimeoutPos.get() != 2) {
            setTimeout(2);
        }
        api.register_purchase(authorizationHeader(), purchase.getOrderId(), purchase.getPackageName(), purchase.getProductId(), purchase.getPurchaseToken(), purchase.getItemType().equals("subs"), new Callback<PurchaseResponse>() {

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    checkPurchase(purchase, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }

            @Override
            public void success(PurchaseResponse purchaseResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (purchaseResponse != null && purchaseResponse.getResponse() != null) {
                    if (callback != null) {
                        callback.success(purchaseResponse, response);
                    }
                } else if (callback != null) {
                    callback.failure(emptyAnswer(response));
                }
            }
        });
    }

    /**
     * Built at call time from whatever DataManager holds, so a retried call picks up any
     * credentials changed in between.
     */
    private String authorizationHeader() {
        return encodeCredentialsForBasicAuthorization(dataManager.getUserName(), dataManager.getPassword());
    }

    /**
     * Forwards the status body without a null check. It retries only on
     * UnAccessiblePointException.
     */
    public void purchaseStatus(final int purchase_id, final Callback<StatusResponse> callback) {
        checkAuthState();
        api.purchase_status(authorizationHeader(), purchase_id, new Callback<StatusResponse>() {
            @Override
            public void success(StatusResponse statusResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(statusResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    purchaseStatus(purchase_id, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Sends no authorization header. The callback goes straight to Retrofit.
     */
    public void purchaseSearch(List<String> order_ids, final Callback<SearchResponse> callback) {
        api.purchase_search(order_ids, callback);
    }

    /**
     * Needs no stored credentials, because only the email is sent.
     */
    public void recoverUser(String email, final Callback<EmptyResponse> callback) {
        api.user_recovery(email, new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(emptyResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    recoverUser(email, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Sends an empty string as the second argument. The body reaches the caller without a null
     * check.
     */
    public void sessionExtend(final Callback<BalanceResponse> callback) {
        api.session_extend(authorizationHeader(), "", new Callback<BalanceResponse>() {
            @Override
            public void success(BalanceResponse balanceResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(balanceResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    sessionExtend(callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Pairs the stored device id with the given registration id.
     */
    public void pushRegister(final String regId, final Callback<EmptyResponse> callback) {
        api.push_id_register(authorizationHeader(), dataManager.getDeviceId(), regId, new Callback<EmptyResponse>() {
            @Override
            public void success(EmptyResponse emptyResponse, Response response) {
                sendEvent(getCategory(response), getStatus(response), "");
                if (callback != null) {
                    callback.success(emptyResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (UnAccessiblePointException.equals(error)) {
                    pushRegister(regId, callback);
                } else if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Every setter is optional here. build() hands this object to the constructor, which needs
     * context to be set. A null endPoint goes into OverrideEndpoint as it is.
     */
    public static class Builder {
        private Context context;
        private String end_point;
        private String domain;
        private String configKeyPrefix;
        private boolean isDebug;
        private boolean withLogs;
        private ErrorHandler errorHandler;
        private GAEventListener eventListener;

        /**
         * Falls back to Retrofit's default handler when none was set.
         */
        public ErrorHandler getErrorHandler() {
            return errorHandler == null ? ErrorHandler.DEFAULT : errorHandler;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder endPoint(String end_point) {
            this.end_point = end_point;
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder configKeyPrefix(String prefix) {
            this.configKeyPrefix = prefix;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder withLogs(boolean withLogs) {
            this.withLogs = withLogs;
            return this;
        }

        public Builder errorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder eventListener(GAEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public ApiFacade build() {
            return new ApiFacade(this);
        }
    }

    /**
     * Reflects any URL set through updateEndPoint.
     */
    public String getEndpoint(){
        return endpoint.getUrl();
    }
}
