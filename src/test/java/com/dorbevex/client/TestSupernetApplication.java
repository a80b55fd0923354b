package com.dorbevex.client;

import com.parse.ParseReset;

import stub.backend.Backend;

// The app's setting points it at the backend stand-in: end_point and backend_ip are written before onCreate.
public class TestSupernetApplication extends SupernetApplication {

    @Override
    public void onCreate() {
        Backend backend = Backend.instance();
        backend.reset();
        getSharedPreferences(SHARED_PREFERENCES_VPN, MODE_PRIVATE).edit()
                .putString("end_point", backend.url())
                .putString("backend_ip", backend.url())
                .commit();
        ParseReset.reset();
        super.onCreate();
    }
}
