/*
 * When the push token is refreshed, clears the stored sent flag and starts
 * RegistrationIntentService, which then sees the flag as false and sends the new token to the
 * server.
 */
package com.dorbevex.client.gcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private final static String TAG = "GCM_MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Written with commit so the flag is cleared before the service is started.
        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).commit();

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
