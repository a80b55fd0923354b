/*
 * Handles the boot-completed broadcast: records the boot time and, unless the start_on_boot
 * preference is off, asks VpnConnectorService to connect.
 */
package com.dorbevex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorbevex.client.service.VpnConnectorService;
import com.dorbevex.client.utils.HLog;

public class BootReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d(LOG_TAG, "onReceive");
        // Broadcasts with no action are ignored, and so is any action other than boot completed.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            HLog.d(LOG_TAG, "onReceive: " + action);
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                onBootCompleted(context);
            }
        }
    }

    private void startVpn(Context context){
        VpnConnectorService.connect(context);
        HLog.d(LOG_TAG, "startVpn");
    }

    private void onBootCompleted(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The boot time is stored in the separate "settings" file before the start_on_boot check,
        // so it is recorded even when the VPN is not started.
        preferences.edit().putLong("boot_time", System.currentTimeMillis()).apply();
        // A preference that was never set defaults to true, so a fresh install starts the VPN on
        // boot.
        boolean startOnBoot = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("start_on_boot", true);
        if (startOnBoot) {
            startVpn(context);
        }
    }
}
