/*
 * Receives push messages, picks a handler by the numeric "type" field, and either posts a
 * notification or stores a new config. The "data" field carries JSON that Gson turns into
 * SimpleMessage, Config or GuideMessage. A notification opens PreloaderActivity on a chosen tab
 * and carries a label. For guide messages that label is sent here as a "create" analytics event,
 * and NotificationDismissedReceiver reports it as "dismiss" when the notification is swiped away.
 */
package com.dorbevex.client.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.obrovex.vpn.api.model.Config;
import com.obrovex.vpn.api.model.Profile;
import com.dorbevex.client.Constants;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.Tabs;
import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.gcm.model.GuideMessage;
import com.dorbevex.client.gcm.model.SimpleMessage;
import com.dorbevex.client.receiver.NotificationDismissedReceiver;
import com.dorbevex.client.utils.HLog;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "GCM_Service";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("data");
        HLog.d(TAG, "From: " + from);
        HLog.d(TAG, "Message: " + message);
        // Any failure while handling is logged and reported to Crashlytics instead of escaping the
        // service, for example malformed JSON, or a missing data string that makes Gson return
        // null.
        try {
            handleMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void handleMessage(Bundle data) throws Exception {
        String typeStr = data.getString("type");
        // A missing or non-numeric type leaves -1, which matches no branch below, so the message
        // is dropped with no effect.
        int type = -1;
        try {
            type = Integer.parseInt(typeStr);
        } catch (NumberFormatException ignore) {
            ignore.printStackTrace();
        }
        String object = data.getString("data");
        // 0: simple message, 1: config update, 2: guide message
        if (type == 0) {
            SimpleMessage message = new Gson().fromJson(object, SimpleMessage.class);
            sendNotification(message.title, message.text, Tabs.PROTECT.id);
        } else if (type == 1) {
            Config config = new Gson().fromJson(object, Config.class);
            // The config is saved to storage first, then handed to the live data manager.
            Config.save(this, config);
            SupernetApplication.api().dataManager().setConfig(config, true);
        } else if (type == 2) {
            GuideMessage message = new Gson().fromJson(object, GuideMessage.class);
            // Non-personal guides are shown to everyone; personal ones only when the stored
            // profile is a registered user.
            if (!message.personal || isRegisteredDevice(this)) {
                sendNotification(this, message);
            }
        }
    }


    public static void sendNotification(Context context, GuideMessage message) {
        // Logs the "create" event under the same label that the dismiss receiver later reports for
        // this notification.
        SupernetApplication.getInstance().sendEvent(Constants.NOTIFICATIONS, "create", message.label);
        sendNotification(context, message.title, message.text, message.label, getTabId(message.screen_id));
    }

    /**
     * Maps a guide's screen_id to a tab id: 1 gives PREMIUM, 2 gives ADS_DISABLE, 3 gives
     * LOCATION, and anything else gives PROTECT, including 0 when the JSON omits the field.
     */
    private static int getTabId(int screen) {
        int id;
        switch (screen) {
            case 1:
                id = Tabs.PREMIUM.id;
                break;
            case 2:
                id = Tabs.ADS_DISABLE.id;
                break;
            case 3:
                id = Tabs.LOCATION.id;
                break;
            default:
                id = Tabs.PROTECT.id;
                break;
        }
        return id;
    }

    /**
     * Simple messages carry no label, so an empty one goes into both the open intent and the
     * dismiss event.
     */
    private void sendNotification(String title, String text, int tab) {
        sendNotification(this, title, text, "", tab);

    }

    private static void sendNotification(Context context, String title, String text, String label, int tab) {
        Intent intent = new Intent(context, PreloaderActivity.class);
        intent.setAction("open_tab");
        intent.putExtra("tab", tab);
        intent.putExtra("label", label);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the tab
        // and label extras of the previous pending intent; FLAG_ONE_SHOT lets it be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        // FLAG_UPDATE_CURRENT replaces the label extra, so a dismissal reports the label of the
        // latest notification.
        PendingIntent dismissPI = PendingIntent.getBroadcast(context, 2, NotificationDismissedReceiver.dismissIntent(context, label), PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notify)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDeleteIntent(dismissPI)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means a new push replaces any notification still shown instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private static boolean isRegisteredDevice(Context context) {
        Profile profile = Profile.load(context);
        return profile.isRegisterUser();
    }

}
