package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.obrovex.vpn.api.ApiFacade;
import com.obrovex.vpn.api.DataManager;
import com.obrovex.vpn.api.model.Account;
import com.obrovex.vpn.api.model.Config;
import com.obrovex.vpn.api.model.Profile;
import com.obrovex.vpn.api.model.PurchaseData;
import com.obrovex.vpn.api.model.Status;
import com.obrovex.vpn.api.response.BalanceResponse;
import com.obrovex.vpn.api.response.ConfigResponse;
import com.obrovex.vpn.api.response.DailyBonusResponseError;
import com.obrovex.vpn.api.response.EmptyResponse;
import com.obrovex.vpn.api.response.LocationResponse;
import com.obrovex.vpn.api.response.LoginResponse;
import com.obrovex.vpn.api.response.PurchaseResponse;
import com.obrovex.vpn.api.response.ResponseError;
import com.obrovex.vpn.api.response.SearchResponse;
import com.obrovex.vpn.api.response.StatusResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();
    private final ApiFacade api = SupernetApplication.api();
    private final DataManager data = api.dataManager();

    /**
     * records whichever of success or failure came last
     */
    static class Result<T> implements Callback<T> {
        T value;
        RetrofitError error;

        @Override
        public void success(T value, Response response) {
            this.value = value;
        }

        @Override
        public void failure(RetrofitError error) {
            this.error = error;
        }

        /**
         * meaningful only after a failure
         */
        int code() {
            return ResponseError.from(error).code;
        }
    }

    /**
     * results are read only after settling, since the callbacks arrive later
     */
    private <T> Result<T> done(Result<T> result) {
        phone.settle(0);
        return result;
    }

    private Backend.User user() {
        return backend.user(data.getUserName());
    }

    private void login() {
        done(resultOf((Callback<LoginResponse> r) -> api.login(r)));
    }

    @Test
    public void loginProfileAndConfigLandInTheDataManagerWithTheAppsHeaders() {
        List<Object> told = new ArrayList<>();
        data.addObserver((observable, object) -> told.add(object));
        Result<LoginResponse> login = new Result<>();
        api.login(login);
        done(login);
        assertEquals(data.getUserName(), login.value.getResponse().getEmail());
        assertEquals(data.getUserName(), data.getProfile().getEmail());
        // every request carries the client's version and User-Agent headers
        assertEquals("1-675", backend.lastHeaders.getFirst("ClientVersion"));
        assertTrue(backend.lastHeaders.getFirst("User-Agent").startsWith("Supernet Android 6.6.11 Android SDK: 35"));

        Result<LoginResponse> profile = new Result<>();
        api.updateProfile(profile);
        done(profile);
        assertTrue(backend.lastHeaders.getFirst("Authorization").startsWith("Basic "));
        Result<ConfigResponse> config = new Result<>();
        api.updateConfig(config);
        done(config);
        // the session cookie from login is sent back and also saved under "cookie_store"/"cookies"
        assertTrue(backend.lastHeaders.getFirst("Cookie").startsWith("session="));
        assertTrue(app.getSharedPreferences("cookie_store", 0).getString("cookies", "").contains("session"));
        assertEquals(4, data.getConfig().getLocations().size());
        // observers hear the profile first and the config last
        assertTrue(told.get(0) instanceof Profile && told.get(told.size() - 1) instanceof Config);

        Result<LoginResponse> autoLogin = new Result<>();
        api.autoLogin(autoLogin);
        assertEquals(data.getUserName(), done(autoLogin).value.getResponse().getEmail());
    }

    @Test
    public void registerVerifyAndRecover() {
        login();
        // verifying an email that is not the user's gives 31
        assertEquals(31, done(resultOf((Callback<EmptyResponse> r) -> api.verify("a@b.c", r))).code());

        Result<LoginResponse> register = new Result<>();
        api.register("me@example.com", "pass", register);
        done(register);
        assertTrue(data.isRegisterUser());
        assertEquals("me@example.com", Account.load(app).userName);
        assertTrue(Account.load(app).isRegister);
        assertNull(done(resultOf((Callback<EmptyResponse> r) -> api.verify("me@example.com", r))).error);
        // a second registration after a successful one gives 4
        assertEquals(4, done(resultOf((Callback<LoginResponse> r) -> api.register("other@example.com", "p", r))).code());

        backend.addUser("taken@example.com", "x");
        // the current name is made a known, unregistered backend user, so registering reaches the
        // taken-email check and gets 30
        data.setUserName("guest@backend.example");
        backend.addUser("guest@backend.example", data.getPassword());
        assertEquals(30, done(resultOf((Callback<LoginResponse> r) -> api.register("taken@example.com", "p", r))).code());

        assertNull(done(resultOf((Callback<EmptyResponse> r) -> api.recoverUser("me@example.com", r))).error);
        assertEquals(17, done(resultOf((Callback<EmptyResponse> r) -> api.recoverUser("nobody@example.com", r))).code());
    }

    @Test
    public void credentialsReferrerAndPushRegister() {
        login();
        Result<LocationResponse> credentials = done(resultOf(r -> api.credentials(1, r)));
        assertTrue(credentials.value.getResponse().isValid());
        assertEquals("198.51.100.10", credentials.value.getResponse().getIp());
        // an unknown location id gives 6
        assertEquals(6, done(resultOf((Callback<LocationResponse> r) -> api.credentials(99, r))).code());

        assertEquals(21, done(resultOf((Callback<EmptyResponse> r) -> api.updateReferrer("nobody", r))).code());
        assertNull(done(resultOf((Callback<EmptyResponse> r) -> api.pushRegister("token-1", r))).error);
        assertEquals("token-1", user().pushIds.get(data.getDeviceId()));
    }

    @Test
    public void balanceCalls() {
        login();
        // balance steps: 100 + 600 bonus = 700; daily bonus + 600 = 1300; WELCOME + 1800 = 3100;
        // session extend + 500 = 3600
        user().balance.current = 100;
        Result<BalanceResponse> bonus = done(resultOf(r -> api.obtain_bonus(1, r)));
        assertEquals(700, bonus.value.getResponse().balance.current);
        // bonus 1 again gives 19; bonus 2 gives 8, bonus 9 gives 7
        assertEquals(19, done(resultOf((Callback<BalanceResponse> r) -> api.obtain_bonus(1, r))).code());
        assertEquals(8, done(resultOf((Callback<BalanceResponse> r) -> api.obtain_bonus(2, r))).code());
        assertEquals(7, done(resultOf((Callback<BalanceResponse> r) -> api.obtain_bonus(9, r))).code());

        assertEquals(1300, done(resultOf((Callback<BalanceResponse> r) -> api.obtainDailyBonus(r))).value.getResponse().balance.current);
        Result<BalanceResponse> again = done(resultOf(r -> api.obtainDailyBonus(r)));
        assertEquals(20, again.code());
        // a repeated daily bonus gives 20 with more than 86,000 seconds, about a day, left
        assertTrue(((DailyBonusResponseError) again.error.getBodyAs(DailyBonusResponseError.class)).getDetails().seconds_left > 86000);

        assertEquals(3100, done(resultOf((Callback<BalanceResponse> r) -> api.obtainPromo("WELCOME", r))).value.getResponse().balance.current);
        // a used promo gives 25, an unknown one 24, an expired one 26, a sold-out one 27
        assertEquals(25, done(resultOf((Callback<BalanceResponse> r) -> api.obtainPromo("WELCOME", r))).code());
        assertEquals(24, done(resultOf((Callback<BalanceResponse> r) -> api.obtainPromo("NOPE", r))).code());
        assertEquals(26, done(resultOf((Callback<BalanceResponse> r) -> api.obtainPromo("EXPIRED", r))).code());
        assertEquals(27, done(resultOf((Callback<BalanceResponse> r) -> api.obtainPromo("SOLDOUT", r))).code());

        Result<BalanceResponse> extend = done(resultOf(r -> api.sessionExtend(r)));
        assertEquals(3600, extend.value.getResponse().balance.current);
        data.setBalance(extend.value.getResponse().balance);
        assertEquals(3600, data.getProfile().getBalance().current);
    }

    @Test
    public void purchasesStayUnpaidUntilTheStoreSaysValid() {
        login();
        PurchaseData purchase = new PurchaseData("subs", "GPA.1", app.getPackageName(), "monthly", "token");
        Result<PurchaseResponse> registered = done(resultOf(r -> api.checkPurchase(purchase, r)));
        int id = registered.value.getResponse().purchase_id;
        assertEquals(Status.State.STATUS_IN_PROGRESS, registered.value.getResponse().status);
        // the same purchase twice gives 15; an unknown purchase id gives 14
        assertEquals(15, done(resultOf((Callback<PurchaseResponse> r) -> api.checkPurchase(purchase, r))).code());
        assertEquals(14, done(resultOf((Callback<StatusResponse> r) -> api.purchaseStatus(id + 1, r))).code());
        assertTrue(done(resultOf((Callback<SearchResponse> r) -> api.purchaseSearch(List.of("GPA.1"), r))).value.getResponse().is_exist);

        api.updateProfile(null);
        phone.settle(0);
        // an in-progress purchase must not make the user pro
        assertFalse(SupernetApplication.isPro());

        backend.markPurchaseValid("GPA.1");
        // only after the store marks it valid does the next profile update make the user pro
        assertEquals(Status.State.STATUS_VALID, done(resultOf((Callback<StatusResponse> r) -> api.purchaseStatus(id, r))).value.getResponse().status);
        api.updateProfile(null);
        phone.settle(0);
        assertTrue(SupernetApplication.isPro());
    }

    @Test
    public void logoutAndClearAccountEmptyWhatTheyShould() {
        login();
        api.updateConfig(null);
        phone.settle(0);
        api.logout();
        assertEquals("", Account.load(app).userName);
        assertEquals(0, data.getConfig().getLocations().size());
        assertEquals("", data.getProfile().getEmail());
        // logout must also empty the saved cookie list to "[]"
        assertTrue(data.needShowPreLoader());
        assertEquals("[]", app.getSharedPreferences("cookie_store", 0).getString("cookies", ""));

        data.setUserName("someone");
        data.clearAccount();
        assertEquals("", Account.load(app).userName);
        // clearAccount falls back to the generated login
        assertEquals(data.autoGenerationLogin(), data.getUserName());
    }

    @Test
    public void dataManagerRules() {
        login();
        assertTrue(data.needShowPreLoader());
        api.updateConfig(null);
        phone.settle(0);
        assertFalse(data.needShowPreLoader());
        assertEquals("675", data.getConfig("current_version"));

        data.getProfile().getBalance().current = 1000;
        // timer value follows the balance up to 1800: 1000 gives 1000, 5000 gives 1800
        assertEquals(1000, data.getTimerValue());
        data.getProfile().getBalance().current = 5000;
        assertEquals(1800, data.getTimerValue());
        assertTrue(data.enableTimer());

        data.setConfig(new Gson().fromJson("{\"app_configs\":[],\"locations\":[]}", Config.class));
        assertEquals(1800, data.getTimerValue());
        // with an empty config the value stays 1800 but the timer is off
        assertFalse(data.enableTimer());

        // 5000 - 4000 = 1000, then 1000 - 4000 stops at 0
        data.downgradeBalance(4000);
        assertEquals(1000, data.getProfile().getBalance().current);
        data.downgradeBalance(4000);
        assertEquals(0, data.getProfile().getBalance().current);
    }

    @Test
    public void successWithoutDetailsReachesTheCallerAsAFailure() {
        login();
        // one empty answer: an HTTP success with no details must reach the caller as a failure
        backend.emptyAnswers = 1;
        Result<LoginResponse> profile = done(resultOf(r -> api.updateProfile(r)));
        assertNull(profile.value);
        assertTrue(profile.error != null);
    }

    interface Call<T> {
        void run(Callback<T> callback);
    }

    /**
     * the call runs at once; read the result only after settling
     */
    private static <T> Result<T> resultOf(Call<T> call) {
        Result<T> result = new Result<>();
        call.run(result);
        return result;
    }
}
