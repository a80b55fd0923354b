/*
 * Holds a user name, a password and a registration flag, stored as JSON in shared preferences
 * under the key "account". Loading returns a blank account when nothing is stored.
 */
package com.obrovex.vpn.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrovex.vpn.api.Constants;

public class Account {
    private static final String ARG_SELF = "account";

    public String userName;
    public String password;
    public boolean isRegister;

    public Account() {
        userName = "";
        password = "";
        isRegister = false;
    }

    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Uses commit, so the write is synchronous and the return value tells whether it succeeded. A
     * null context or account gives false without writing.
     */
    public static boolean save(Context ctx, Account account) {
        boolean result = false;
        if (ctx != null && account != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(
                    Constants.PREF_NAME, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            result = prefs.edit().putString(ARG_SELF, gson.toJson(account)).commit();
        }
        return result;
    }

    /**
     * Unlike save, this needs a non-null context. Missing or empty text, or JSON that parses to
     * null, yields a default account with blank fields.
     */
    public static Account load(Context ctx) {
        Account result = new Account();
        SharedPreferences prefs = ctx.getSharedPreferences(
                Constants.PREF_NAME,
                Context.MODE_PRIVATE);
        String savedState = prefs.getString(ARG_SELF, "");
        if (!TextUtils.isEmpty(savedState)) {
            Gson gson = new Gson();
            Account temp = gson.fromJson(savedState, Account.class);
            if (temp != null)
                result = temp;
        }
        return result;
    }

    /**
     * True when either credential is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userName) || TextUtils.isEmpty(password);
    }

}
