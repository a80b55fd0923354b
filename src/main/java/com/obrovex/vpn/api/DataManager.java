/*
 * Keeps the account, profile and config in memory, saves each change to shared preferences through
 * the model classes' save methods, and tells registered observers about it. The constructor loads
 * all three from storage. Setters stamp a sync time when data comes from the server, then save,
 * then notify. Config params are flattened into a key/value map in which keys carrying this
 * manager's prefix override plain keys. Sync checks compare the stored stamps against fixed
 * delays, and empty credentials fall back to a device-based address.
 */
package com.obrovex.vpn.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obrovex.vpn.api.model.Account;
import com.obrovex.vpn.api.model.Balance;
import com.obrovex.vpn.api.model.Bonus;
import com.obrovex.vpn.api.model.Config;
import com.obrovex.vpn.api.model.Param;
import com.obrovex.vpn.api.model.Profile;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class DataManager extends Observable {

    private static final String LOG_TAG = "DataManager";

    /**
     * These are compared with currentTimeMillis, so they are milliseconds: profile data goes stale
     * after five minutes and config data after one hour.
     */
    private static final long PROFILE_SYNC_DELAY = 300000;
    private static final long CONFIG_SYNC_DELAY = 3600000;
    private Context context;
    private String domain;
    private Account account;
    private Profile profile;
    private Config config;

    /**
     * Marks per-client config keys written as "prefix:name"; entries with a matching prefix
     * override unprefixed ones in configs.
     */
    private String configKeyPrefix;
    /**
     * Flattened view of the config's app params, rebuilt by fillConfigMap on every config change;
     * it is never null.
     */
    private Map<String, String> configs = new HashMap<>();

    public DataManager(Context context, String domain, String configKeyPrefix) {
        this.context = context;
        this.domain = domain;
        this.configKeyPrefix = configKeyPrefix;
        // Config is loaded and flattened first so that configs() and getConfig(String) work as
        // soon as construction ends.
        this.config = Config.load(context);
        fillConfigMap(this.config);
        this.account = Account.load(context);
        this.profile = Profile.load(context);
    }

    public String getUserName() {
        // An empty stored name falls back to a generated address; the fallback is not written into
        // the account.
        return !TextUtils.isEmpty(account.userName) ? account.userName : autoGenerationLogin();
    }

    public void setUserName(String userName) {
        account.userName = userName;
        Account.save(context, account);
    }

    public String getPassword() {
        return !TextUtils.isEmpty(account.password) ? account.password : autoGenerationPassword();
    }

    public void setPassword(String password) {
        account.password = password;
        Account.save(context, account);
    }


    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        setConfig(config, false);

    }

    public String autoGenerationLogin() {
        return generateUserEmail();
    }

    /**
     * The stamp is set before saving so that the stored copy carries the new last_sync, which
     * needSyncConfig and needShowPreLoader read.
     */
    public void setConfig(Config config, boolean fromServer) {
        if (fromServer)
            config.syncServer();
        if (ApiFacade.WITH_LOG)
            Log.d(LOG_TAG, "set config: " + config.toString());
        this.config = config;
        Config.save(context, config);
        fillConfigMap(config);
        notifyObservers(config);
    }

    /**
     * Example with prefix "p": entries "timer_value"=600, "p:timer_value"=900 and
     * "q:timer_value"=300 give timer_value=900, and the "q" entry is dropped. For keys with more
     * than one colon, only the second part becomes the key.
     */
    private void fillConfigMap(Config config) {
        configs.clear();
        Map<String, String> personalConfigMap = new HashMap<String, String>();
        for (Param configParam : config.getAppConfigs()) {
            String[] splitted = configParam.getKey().split(":");
            if (splitted.length > 1 && splitted[0].equals(configKeyPrefix)) {
                personalConfigMap.put(splitted[1], configParam.getValue());
            } else if (splitted.length == 1) {
                configs.put(splitted[0], configParam.getValue());
            }
        }

        // Prefixed entries are copied in after all plain ones, so they win whatever order the
        // params arrived in.
        for (Map.Entry<String, String> configEntry : personalConfigMap.entrySet()) {
            configs.put(configEntry.getKey(), configEntry.getValue());
        }
    }


    /**
     * Returns the live map, not a copy; each setConfig clears and refills it.
     */
    public Map<String, String> configs() {
        return configs;
    }


    protected String generateUserEmail() {
        String androidId;
        if (ApiFacade.DEBUG) {
            // In debug builds each call yields a new time-based name, so repeated calls differ.
            androidId = "TEST_" + System.currentTimeMillis();
        } else {
            androidId = getDeviceId();
        }

        // The result is "<id>@<domain>"; for example, device id abc123 with domain d gives
        // abc123@d.
        return String.format("%s@" + domain, androidId);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public void registerAccount(String email, String password) {
        account.userName = email;
        account.password = password;
        account.isRegister = true;
        Account.save(context, account);
    }

    /**
     * Besides clearing the credentials, it replaces config and profile with fresh ones whose
     * last_sync is 0. Afterwards needShowPreLoader and both sync checks return true, and observers
     * are notified twice.
     */
    protected void logout() {
        account.userName = "";
        account.password = "";
        account.isRegister = false;
        Account.save(context, account);
        setConfig(new Config());
        setProfile(new Profile());
    }

    /**
     * Reads registration status from the server profile, not from the local account's isRegister
     * flag.
     */
    public boolean isRegisterUser() {
        return profile.isRegisterUser();
    }

    public void setProfile(Profile profile) {
        setProfile(profile, false);
    }

    public void setProfile(Profile profile, boolean fromServer) {
        if (fromServer)
            profile.syncServer();
        this.profile = profile;
        Profile.save(context, profile);
        notifyObservers(profile);
    }

    /**
     * java.util.Observable delivers nothing unless the changed flag is set, so every notification
     * sets it first.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }


    public Profile getProfile() {
        return profile;
    }

    public void setBalance(Balance balance) {
        profile.setBalance(balance);
        notifyObservers(profile.getBalance());
        Profile.save(context, profile);
    }

    public void obtainBonus(Bonus bonus) {
        profile.obtainBonus(bonus);
        // Moves the bonus from available to complete in memory through Profile.obtainBonus, then
        // announces the whole profile.
        notifyObservers(profile);
    }


    /**
     * A missing key gives "" rather than null, so callers can parse or compare without null
     * checks.
     */
    public String getConfig(String config) {
        String result = "";
        Map<String, String> configs = configs();
        if (configs != null) {
            result = configs.get(config);
            if (result == null)
                result = "";
        }
        return result;
    }

    /**
     * Caps the remaining balance by the timer_value config, which defaults to 1800 when missing or
     * not an integer. Balance 500 with "1800" gives 500; balance 5000 with "" gives 1800.
     */
    public long getTimerValue() {
        long balance = getProfile().getBalance().current;
        String timer_value = getConfig("timer_value");
        int configBalance = 1800;
        try {
            configBalance = Integer.parseInt(timer_value);
        } catch (NumberFormatException e) {
        }
        return balance < configBalance ? balance : configBalance;
    }

    /**
     * Here a missing or unparsable timer_value defaults to 0, so the timer is enabled only when a
     * positive value is configured.
     */
    public boolean enableTimer() {
        int configBalance = 0;
        String timer_value = getConfig("timer_value");
        try {
            configBalance = Integer.parseInt(timer_value);
        } catch (NumberFormatException e) {
        }
        return configBalance > 0;
    }

    /**
     * A zero stamp means the data has never been synced from the server, for example after logout.
     */
    public boolean needShowPreLoader() {
        return profile.lastSync() <= 0 || config.lastSync() <= 0;
    }

    /**
     * Debug builds always sync; otherwise this is true once more than five minutes have passed
     * since the last profile sync.
     */
    public boolean needSyncProfile() {
        return ApiFacade.DEBUG || profile.lastSync() + PROFILE_SYNC_DELAY < System.currentTimeMillis();
    }

    public boolean needSyncConfig() {
        return ApiFacade.DEBUG || config.lastSync() + CONFIG_SYNC_DELAY < System.currentTimeMillis();
    }

    public boolean isAuthorization() {
        return !TextUtils.isEmpty(profile.getEmail());
    }

    /**
     * Returns the same generated address as autoGenerationLogin, so in release builds the fallback
     * password equals the fallback user name.
     */
    public String autoGenerationPassword() {
        return generateUserEmail();
    }

    /**
     * Clamps at zero: current 100 minus diff 150 leaves 0. Observers receive the balance object,
     * and nothing is saved here.
     */
    public void downgradeBalance(long diff) {
        profile.getBalance().current -= diff;
        if (profile.getBalance().current < 0) {
            profile.getBalance().current = 0;
        }
        notifyObservers(profile.getBalance());
    }

    /**
     * Resets both objects in memory only; no save or notification follows.
     */
    public void clearData() {
        profile.reset();
        config.reset();
    }

    /**
     * Stores a blank account and leaves profile and config untouched.
     */
    public void clearAccount() {
        account = new Account();
        Account.save(context, account);
    }
}
