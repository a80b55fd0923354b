/*
 * Builds and posts status-bar notifications through NotificationCompat and NotificationManager.
 * One family posts tappable auto-cancel messages under NOTIFICATION_ID. The service variants open
 * MainActivity as a launcher intent, and the activity variants reuse the package's launch intent
 * with clear-top and single-top flags. A second family keeps a single panel notification under id
 * 2 that shows the VPN state with an action button. Each call replaces it until
 * removePanelNotification cancels it.
 */
package com.dorbevex.client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dorbevex.client.MainActivity;
import com.dorbevex.client.R;
import com.dorbevex.client.Tabs;
import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.service.VpnConnectorService;

public class NotificationHelper {

    private static final String LOG_TAG = NotificationHelper.class.getSimpleName();

    /**
     * Every message posted without an explicit id shares this one, so each new message replaces
     * the previous. removeNotification cancels only this id, not the panel notification or custom
     * ids.
     */
    public static final int NOTIFICATION_ID = 1638;

    private NotificationHelper() {
    }

    public static void showNotificationFromService(final Context context, String title, String bodyText) {
        // The explicit component plus the MAIN action and LAUNCHER category make a tap open
        // MainActivity as if it were started from the launcher.
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.setAction(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        showNotification(context, title, bodyText, startIntent, NOTIFICATION_ID);
    }

    public static void showNotificationFromService(Context context, int iconId, String title, String bodyText) {
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.setAction(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        showNotification(context, iconId, title, bodyText, startIntent, NOTIFICATION_ID);
    }

    public static void showNotificationFromActivity(final Context context, String title, String bodyText) {
        Intent startIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity forward and
        // delivers the intent to it, instead of stacking a new copy.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showNotification(context, title, bodyText, startIntent, NOTIFICATION_ID);
    }

    /**
     * Works like the three-argument variant but posts under the caller's id, so it neither
     * replaces nor is cleared by removeNotification.
     */
    public static void showNotificationFromActivity(final Context context,
                                                    String title, String bodyText,
                                                    final int notificationId) {
        Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showNotification(context, title, bodyText, startIntent, notificationId);
    }

    private static void showNotification(final Context context,
                                         String title, String bodyText,
                                         Intent startIntent,
                                         final int notificationId) {
        showNotification(context, R.drawable.icon_notify, title, bodyText, startIntent, notificationId);
    }

    /**
     * Every public message variant ends here; the small icon is icon_notify unless a caller passes
     * iconId.
     */
    private static void showNotification(final Context context, final int iconId,
                                         String title, String bodyText,
                                         Intent startIntent,
                                         final int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(bodyText);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call whose intent matches an
        // existing pending intent updates that intent's extras rather than creating a new one.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, startIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is posted and no error is
        // raised.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    public static void removeNotification(final Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public static void showPanelNotification(final Context context, boolean connected) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent actionPending;
        // When connected, the action button sends COMMAND_DISCONNECT to VpnConnectorService. When
        // not connected, it opens PreloaderActivity with the CONNECT tab id.
        if (connected) {
            Intent actionIntent = new Intent(context.getApplicationContext(), VpnConnectorService.class);
            actionIntent.putExtra(VpnConnectorService.ARG_COMMAND, VpnConnectorService.COMMAND_DISCONNECT);
            // Request code 4 is shared with the connecting notification's action, and
            // FLAG_UPDATE_CURRENT means whichever call runs last defines that pending intent's
            // extras.
            actionPending = PendingIntent.getService(context, 4, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent actionIntent = new Intent(context, PreloaderActivity.class);
            actionIntent.setAction("open_tab");
            actionIntent.putExtra("tab", Tabs.CONNECT.id);
            actionPending = PendingIntent.getActivity(context, 4, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int actionIcon = connected ? R.drawable.vpn_notify_key_off : R.drawable.vpn_notify_key_on;
        String actionText = connected ? context.getString(R.string.notif_tap_to_turn_off) : context.getString(R.string.notif_tap_to_secury);
        String dataText = connected ? context.getString(R.string.notif_you_are_secured_now) : context.getString(R.string.notif_data_is_not_secured);

        // The leading space separates the app name from the state, giving "<app name> is ON" or
        // "<app name> is OFF" as the title.
        String title = connected ? " is ON" : " is OFF";
        int iconRes = connected ? R.drawable.vpn_notify_on : R.drawable.vpn_notify_off;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);


        // Only the disconnected notification can be swiped away, and even then not when the remote
        // config's removable_notification value is 0. The connected one is always ongoing.
        boolean removable = !connected && !ConfigUtils.unremovableNotification();

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(iconRes)
                        .setLargeIcon(icon)
                        .setContentTitle(context.getString(R.string.app_name) + title)
                        .setContentText(dataText)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setOngoing(!removable)
                        .addAction(actionIcon, actionText, actionPending);

        Intent intent = new Intent(context, PreloaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 2 and notification id 2 are separate namespaces. Because both panel methods
        // notify with id 2, this call replaces the connecting notification and vice versa.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        nm.notify(2, builder.build());
    }

    /**
     * Shown while a connection is being set up. It is ongoing and carries the same disconnect
     * action as the connected state.
     */
    public static void showPanelConnectingNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent actionIntent = new Intent(context.getApplicationContext(), VpnConnectorService.class);
        actionIntent.putExtra(VpnConnectorService.ARG_COMMAND, VpnConnectorService.COMMAND_DISCONNECT);
        PendingIntent actionPending = PendingIntent.getService(context, 4, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        int iconCon = R.drawable.vpn_notify_key_off;
        String dataCon = context.getString(R.string.notif_tap_to_turn_off);
        String titleCon = context.getString(R.string.connecting);

        int iconId = R.drawable.vpn_notify_connecting;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(iconId)
                        .setLargeIcon(icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(titleCon)
                        .setOngoing(true)
                        .addAction(iconCon, dataCon, actionPending);

        Intent notificationIntent = new Intent(context, PreloaderActivity.class);
        notificationIntent.setAction("open_tab");
        notificationIntent.putExtra("tab", Tabs.PROTECT.id);
        // Tapping this notification sends PreloaderActivity the open_tab action with the PROTECT
        // tab id, whereas the disconnected panel's action button uses the CONNECT tab.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        nm.notify(2, builder.build());
    }

    /**
     * Cancels only panel id 2; messages under NOTIFICATION_ID or custom ids stay.
     */
    public static void removePanelNotification(final Context context) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(2);
    }
}
