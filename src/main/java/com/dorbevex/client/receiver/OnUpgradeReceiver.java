/*
 * Writes to the upgrade_pref file whether the installed version code is 660 or higher, and
 * isUpdatedToNewModel reads that flag back, returning false until this receiver has run.
 */
package com.dorbevex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.Utils;

public class OnUpgradeReceiver extends BroadcastReceiver {
    private static final String TAG = OnUpgradeReceiver.class.getSimpleName();
    public static final String UPDATED_TO_NEW_MODEL_ARG = "is_upgrate";
    public static final String SHARED_NAME= "upgrade_pref";

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d(TAG, "onReceive");
        int currentVersion = Utils.getVersionCode(context);
        HLog.d(TAG, "Version: " + Utils.getVersion(context));
        // The stored previous version defaults to the current code when absent and is only logged.
        int oldVersion = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).getInt(SupernetApplication.CURRENT_VERSION_ARG, currentVersion);
        HLog.d(TAG, "oldVersion: " + oldVersion);
        SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // Recomputed on every run: version code 700 stores true and 650 stores false, even if an
        // earlier run stored true.
        prefs.edit().putBoolean(UPDATED_TO_NEW_MODEL_ARG, currentVersion >= 660).commit();
    }

    public static boolean isUpdatedToNewModel(Context context){
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).getBoolean(UPDATED_TO_NEW_MODEL_ARG, false);
    }
}
