package com.obrovex.vpn.api.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a cookie store kept in SharedPreferences: the cookies outlive the process
public class PersistentCookieStore implements CookieStore {
    private static final String PREF_NAME = "cookie_store";
    private static final String COOKIES_ARG = "cookies";

    private final SharedPreferences preferences;
    /**
     * the in-memory store does the URI matching; this class only adds saving and loading
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    /**
     * save() needs each cookie's start time to turn its relative max age into an absolute expiry
     */
    private final Map<HttpCookie, Long> created = new HashMap<>();

    private static class SavedCookie {
        String name;
        String value;
        String domain;
        String path;
        long expiresAt; // -1 for a session cookie
        boolean secure;
        int version;
    }

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // "[]" when nothing is saved yet, so the first run loads no cookies
        SavedCookie[] saved = new Gson().fromJson(preferences.getString(COOKIES_ARG, "[]"), SavedCookie[].class);
        for (SavedCookie item : saved) {
            HttpCookie cookie = new HttpCookie(item.name, item.value);
            cookie.setDomain(item.domain);
            cookie.setPath(item.path);
            // expiry in ms becomes whole seconds from now, e.g. 90,500 ms ahead gives 90; a past
            // expiry gives 0, and -1 stays a session cookie
            cookie.setMaxAge(item.expiresAt < 0 ? -1 : Math.max(0, (item.expiresAt - System.currentTimeMillis()) / 1000));
            cookie.setSecure(item.secure);
            cookie.setVersion(item.version);
            // the max age was just measured from now, so now is its start time
            created.put(cookie, System.currentTimeMillis());
            store.add(null, cookie);
        }
    }

    private void save() {
        List<SavedCookie> saved = new ArrayList<>();
        for (HttpCookie cookie : store.getCookies()) {
            SavedCookie item = new SavedCookie();
            item.name = cookie.getName();
            item.value = cookie.getValue();
            item.domain = cookie.getDomain();
            item.path = cookie.getPath();
            // reverse of the load: start time + maxAge*1000, e.g. 1,000,000 + 90*1000 = 1,090,000
            item.expiresAt = cookie.getMaxAge() < 0 ? -1 : created.get(cookie) + cookie.getMaxAge() * 1000;
            item.secure = cookie.getSecure();
            item.version = cookie.getVersion();
            saved.add(item);
        }
        // the whole list is rewritten after every change; apply() writes in the background
        preferences.edit().putString(COOKIES_ARG, new Gson().toJson(saved)).apply();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        created.put(cookie, System.currentTimeMillis());
        store.add(uri, cookie);
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = store.removeAll();
        save();
        return removed;
    }
}
