/*
 * Server profile holding a balance, bonuses, purchases, devices and status codes, stored as JSON
 * under the "profile" preference key together with a local last_sync stamp. reset sets blank
 * strings, empty collections, a new balance and status -1. The constructor applies reset, and Gson
 * keeps those defaults for absent keys. DataManager reads and changes the profile through getters
 * such as getBalance and obtainBonus, then stores it with save.
 */
package com.obrovex.vpn.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obrovex.vpn.api.Constants;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    /**
     * Values for registration_status; reset uses -1, which is neither of them.
     */
    public static final int STATUS_GUEST = 0;
    public static final int STATUS_REGISTERED = 1;


    /**
     * Values for paid_status; isPro accepts paid or trial, while isPaid accepts only paid.
     */
    public static final int PAID_STATUS_FREE = 0;
    public static final int PAID_STATUS_PAID = 1;
    public static final int PAID_STATUS_TRIAL = 2;

    private static final String ARG_SELF = "profile";

    @SerializedName("balance")
    private Balance balance;

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("ref_id")
    private String ref_id;

    @SerializedName("refers_to")
    private String refers_to;

    @SerializedName("is_ads_disabled")
    private boolean is_ads_disabled;

    @SerializedName("has_legacy_premium")
    private boolean has_legacy_premium;

    @SerializedName("devices")
    private List<Device> devices;

    @SerializedName("referrals")
    private List<Referral> referrals;

    @SerializedName("bonuses")
    private Bonus.Bonuses bonuses;

    @SerializedName("purchases")
    private PurchaseInfo.PurchaseList purchases;

    @SerializedName("registration_status")
    private int registration_status;

    @SerializedName("paid_status")
    private int paid_status;


    /**
     * Not annotated, but Gson still stores it by field name; 0 means never synced.
     */
    private long last_sync = 0;


    public Profile() {
        reset();
    }

    public List<Device> getDevices() {
        return devices;
    }

    public String getEmail() {
        return email;
    }

    public Balance getBalance() {
        return balance;
    }

    public Bonus.Bonuses getBonuses() {
        return bonuses;
    }

    /**
     * Delegates to Bonuses.getAllBonuses, which also sets isComplete on every entry.
     */
    public List<Bonus> getAllBonuses() {
        return this.bonuses.getAllBonuses();
    }

    public List<Bonus> getAvailableBonus() {
        return this.bonuses.available;
    }

    public List<Bonus> getCompleteBonus() {
        return this.bonuses.complete;
    }

    public void setBonuses(Bonus.Bonuses bonuses) {
        this.bonuses = bonuses;
    }


    /**
     * Skips writing when the context or profile is null; apply writes asynchronously.
     */
    public static void save(Context ctx, Profile profile) {
        if (ctx != null && profile != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(
                    Constants.PREF_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            prefs.edit().putString(ARG_SELF, gson.toJson(profile)).apply();
        }

    }

    public String getId() {
        return id;
    }

    /**
     * Needs a non-null context. Missing or empty text, or JSON that parses to null, gives a reset
     * profile.
     */
    public static Profile load(Context ctx) {
        Profile result = new Profile();
        SharedPreferences prefs = ctx.getSharedPreferences(
                Constants.PREF_NAME,
                Context.MODE_PRIVATE);
        String savedState = prefs.getString(ARG_SELF, "");
        if (!TextUtils.isEmpty(savedState)) {
            Gson gson = new Gson();
            Profile temp = gson.fromJson(savedState, Profile.class);
            if (temp != null)
                result = temp;
        }
        return result;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public boolean isPro() {
        return paid_status == PAID_STATUS_PAID || paid_status == PAID_STATUS_TRIAL;
    }

    public boolean isPaid() {
        return paid_status == PAID_STATUS_PAID;
    }

    /**
     * The logged value is the stamp that DataManager compares against its profile sync delay.
     */
    public void syncServer() {
        last_sync = System.currentTimeMillis();
        Log.d("SupernetApplication", "last_sync: " + last_sync);
    }

    /**
     * Packs both codes into one number. Registered and paid gives 1 + 10 = 11, guest and trial
     * gives 0 + 20 = 20, and a reset profile gives -1 - 10 = -11.
     */
    public int getStatus() {
        return registration_status + paid_status * 10;
    }

    public boolean isRegisterUser() {
        return registration_status == STATUS_REGISTERED;
    }

    public PurchaseInfo.PurchaseList getPurchases() {
        return purchases;
    }

    /**
     * remove uses Bonus.equals, so it drops the first available entry with the same id even when
     * that entry is another instance. The given object is appended to complete either way.
     */
    public void obtainBonus(Bonus bonus) {
        getAvailableBonus().remove(bonus);
        getCompleteBonus().add(bonus);
    }

    public int getPaidStatus() {
        return paid_status;
    }

    public void setPaidStatus(int paidStatus) {
        this.paid_status = paidStatus;
    }

    /**
     * Collects inapp_id from each purchase in iteration order.
     */
    public List<String> getInapps() {
        List<String> result = new ArrayList<>();
        for (PurchaseInfo purchaseInfo : purchases) {
            result.add(purchaseInfo.inapp_id);
        }
        return result;
    }

    public int getRegistrationStatus() {
        return registration_status;
    }

    public String getRefId() {
        return ref_id;
    }

    public String getRefersTo() {
        return refers_to;
    }

    public boolean isAdsDisabled() {
        return is_ads_disabled;
    }


    public boolean hasLegacyPremium() {
        return has_legacy_premium;
    }

    public long lastSync() {
        return last_sync;
    }

    /**
     * Called by the constructor and by DataManager.clearData. Afterwards isPro, isPaid and
     * isRegisterUser are false and lastSync is 0.
     */
    public void reset() {
        email = "";
        last_sync = 0;
        registration_status = -1;
        paid_status = -1;
        ref_id = "";
        refers_to = "";
        id = "";
        devices = new ArrayList<Device>();
        bonuses = new Bonus.Bonuses();
        purchases = new PurchaseInfo.PurchaseList();
        balance = new Balance();
        referrals = new ArrayList<Referral>();
        is_ads_disabled = false;
        has_legacy_premium = false;
    }
}
