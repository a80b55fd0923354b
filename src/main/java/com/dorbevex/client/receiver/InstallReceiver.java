/*
 * Stores the install referrer extra in the VPN SharedPreferences and passes the same intent on to
 * the analytics CampaignTrackingReceiver. getReferrer reads the value back, or returns null if
 * none was stored.
 */
package com.dorbevex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.utils.HLog;

public class InstallReceiver extends BroadcastReceiver {
    public static final String REFERRER_PARAM = "referrer";

    public static String getReferrer(Context context){
        SharedPreferences pref = context.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
        return pref.getString(REFERRER_PARAM, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = intent.getStringExtra(REFERRER_PARAM);

        // A missing or empty referrer is neither stored nor forwarded, and a later non-empty one
        // overwrites the earlier value.
        if(!TextUtils.isEmpty(referrerString)){
            HLog.d("referrer", referrerString);
            SharedPreferences pref = context.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
            pref.edit().putString(REFERRER_PARAM, referrerString).apply();
            (new CampaignTrackingReceiver()).onReceive(context, intent);
        }
    }
}
