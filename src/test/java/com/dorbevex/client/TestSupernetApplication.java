package com.dorbevex.client;

import android.provider.Settings;

import com.parse.ParseReset;

import stub.backend.Backend;

// The app's setting points it at the backend stand-in: end_point and backend_ip are written before onCreate.
// The phone has its own ANDROID_ID, as a real one does.
public class TestSupernetApplication extends SupernetApplication {

    @Override
    public void onCreate() {
        // The backend is reset on every app start, which happens once a test, so no state carries
        // over between tests.
        Backend backend = Backend.instance();
        backend.reset();
        // commit writes synchronously, so the values are stored before super.onCreate runs.
        getSharedPreferences(SHARED_PREFERENCES_VPN, MODE_PRIVATE).edit()
                .putString("end_point", storedEndPoint(backend))
                .putString("backend_ip", backend.url())
                .commit();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // This must come before super.onCreate, which starts Parse again in the same process.
        ParseReset.reset();
        super.onCreate();
    }

    // the end_point the phone holds when the app starts
    protected String storedEndPoint(Backend backend) {
        return backend.url();
    }
}
