package com.zenleren.vpn.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenleren.vpn.MainActivity;
import com.zenleren.vpn.R;

/**
 * Static helpers that post and clear the app's single notification. Every call uses the same id,
 * so a new notification replaces the one already shown.
 */
public class HideninjaNotificationManager {
    /**
     * Shared by every show and remove call; changing it in only one place would leave
     * notifications that removeNotification cannot cancel.
     */
    private static final int NOTIFICATION_ID = 1638;

    private HideninjaNotificationManager() {}

    /**
     * Removes the current Hideninja {@link android.app.Notification} if one is active.
     *
     * @param context the context to get the {@link android.app.NotificationManager} from
     */
    public static void removeNotification(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Shows an auto-cancelling notification that opens the given intent when tapped.
     *
     * @param context the context to be used for getting the {@link android.app.NotificationManager}
     * and the intent, and to resolve project resources.
     * @param messageTitle the title of the notification.
     * @param messageBody the text of the notification.
     * @param messageIntent the activity intent started when the notification is tapped.
     */
    private static void showNotification(Context context, String messageTitle,
                                         String messageBody, Intent messageIntent) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent
        // updates the existing PendingIntent's extras rather than adding another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // Set on the built notification so it is dismissed as soon as the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        final NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Shows a notification that brings the app's launch activity back to the front when tapped.
     *
     * @param context the context to be used for getting the {@link android.app.NotificationManager}
     * and the intent, and to resolve project resources.
     * @param title message to be displayed.
     * @param body message to be displayed.
     */
    public static void showNotificationFromActivity(Context context, String title, String body) {
        // The package must declare a launcher activity, because this returns null otherwise and
        // the next line would throw.
        Intent messageIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Brings an existing instance of the launch activity to the front and finishes anything
        // above it, instead of stacking a new copy.
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showNotification(context, title, body, messageIntent);
    }

    /**
     * Shows a notification that launches {@link MainActivity} when tapped.
     *
     * @param context the context to be used for getting the {@link android.app.NotificationManager}
     * and the intent, and to resolve project resources.
     * @param title the message to be displayed as part of the notification.
     * @param body the message to be displayed as part of the notification.
     */
    public static void showNotificationFromService(Context context, String title, String body) {
        Intent messageIntent = new Intent(context, MainActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes this intent match the one the launcher uses to
        // start MainActivity.
        messageIntent.setAction(Intent.ACTION_MAIN);
        messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        showNotification(context, title, body, messageIntent);
    }
}
