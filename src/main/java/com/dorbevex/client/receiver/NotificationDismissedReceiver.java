/*
 * Reports notification dismissals as analytics events: dismissIntent builds the broadcast that
 * MyGcmListenerService sets as each notification's delete intent, carrying the notification label
 * under LABEL_ARG.
 */
package com.dorbevex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevex.client.Constants;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.utils.HLog;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_DELETED_ACTION = "com.dorbevex.client.receiver.NOTIFICATION_DELETED";
    private static final String LABEL_ARG = "label_arg";
    private static final String TAG = NotificationDismissedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The label is empty for simple messages and null if the extra is missing; either is still
        // sent as the event label.
        String label = intent.getStringExtra(LABEL_ARG);
        SupernetApplication.getInstance().sendEvent(Constants.NOTIFICATIONS, "dismiss", label);
        HLog.d(TAG, label + " dismiss");
    }

    public static Intent dismissIntent(Context context, String label) {
        Intent intent = new Intent(NOTIFICATION_DELETED_ACTION);
        intent.putExtra(LABEL_ARG, label);
        return intent;
    }
}
