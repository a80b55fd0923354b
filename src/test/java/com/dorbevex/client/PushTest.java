package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.gcm.MyGcmListenerService;
import com.dorbevex.client.gcm.MyInstanceIDListenerService;
import com.dorbevex.client.gcm.QuickstartPreferences;
import com.dorbevex.client.receiver.OnUpgradeReceiver;
import com.obrovex.vpn.api.model.Profile;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();

    /**
     * Delivered the way a push arrives: a start intent to the listener service, which Phone runs
     * without moving the clock.
     */
    private void push(String type, String data) {
        app.startService(new Intent(app, MyGcmListenerService.class).putExtra("from", "sender").putExtra("type", type).putExtra("data", data));
        phone.settle(0);
    }

    private Notification notification() {
        // Reads the notification posted with id 0. A later push in the same test replaces it
        // there.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static Intent opened(Notification notification) {
        // The intent the notification opens when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void simpleMessageOpensTheAppOnTheProtectTab() throws Exception {
        // Type 0 is a plain message with a title and a text.
        push("0", "{\"title\":\"Hello\",\"text\":\"Stay safe\"}");
        assertEquals("Hello", shadowOf(notification()).getContentTitle());
        assertEquals("Stay safe", shadowOf(notification()).getContentText());
        assertEquals(PreloaderActivity.class.getName(), opened(notification()).getComponent().getClassName());
        assertEquals(Tabs.PROTECT.id, opened(notification()).getIntExtra("tab", 0));

        // Dismissing sends deleteIntent, which must log a notifications/dismiss event. &ec and &ea
        // hold the hit's category and action.
        notification().deleteIntent.send();
        phone.settle(0);
        boolean dismissed = false;
        for (Map<String, String> hit : SupernetApplication.getTracker().getHits()) {
            dismissed |= "notifications".equals(hit.get("&ec")) && "dismiss".equals(hit.get("&ea"));
        }
        assertTrue(dismissed);
    }

    @Test
    public void configMessageReplacesConfigAndEndpoints() {
        // Type 1 replaces config values and stores backend_ip in the VPN preferences.
        push("1", "{\"app_configs\":[{\"key\":\"backend_ip\",\"value\":\"127.0.0.1:1\"},{\"key\":\"timer_value\",\"value\":\"42\"}],\"locations\":[]}");
        assertEquals("42", SupernetApplication.getConfig("timer_value"));
        assertEquals("127.0.0.1:1", app.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, 0).getString("backend_ip", ""));
    }

    @Test
    public void guideMessageOpensItsScreenPersonalOnesOnlyOnARegisteredDevice() {
        // Screen 1 opens the premium tab and passes the label on.
        push("2", "{\"title\":\"Go premium\",\"text\":\"t\",\"screen_id\":1,\"label\":\"guide\",\"personal\":false}");
        assertEquals(Tabs.PREMIUM.id, opened(notification()).getIntExtra("tab", 0));
        assertEquals("guide", opened(notification()).getStringExtra("label"));

        String personal = "{\"title\":\"For you\",\"text\":\"t\",\"screen_id\":3,\"label\":\"mine\",\"personal\":true}";
        // A personal message is ignored while the profile is not registered, so the earlier
        // notification stays.
        push("2", personal);
        assertEquals("Go premium", shadowOf(notification()).getContentTitle());

        // registration_status 1 counts as registered, and screen 3 opens the location tab.
        Profile.save(app, new Gson().fromJson("{\"registration_status\":1}", Profile.class));
        push("2", personal);
        assertEquals("For you", shadowOf(notification()).getContentTitle());
        assertEquals(Tabs.LOCATION.id, opened(notification()).getIntExtra("tab", 0));
    }

    @Test
    public void brokenMessageDoesNothing() {
        // Malformed JSON and an unknown type both post nothing.
        push("0", "{broken");
        push("x", "{\"title\":\"Hello\"}");
        assertNull(notification());
    }

    @Test
    public void tokenIsRegisteredOnceAndAgainAfterRefresh() {
        phone.openMain();
        String email = SupernetApplication.api().dataManager().getUserName();
        String deviceId = SupernetApplication.api().dataManager().getDeviceId();
        // openMain registers a non-empty push token for this device on the backend and marks it as
        // sent.
        String token = backend.user(email).pushIds.get(deviceId);
        assertTrue(token != null && !token.isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        boolean completed = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            completed |= QuickstartPreferences.REGISTRATION_COMPLETE.equals(intent.getAction());
        }
        assertTrue(completed);

        // With the sent flag set, a later launch does not register again, even though the backend
        // has forgotten the token.
        backend.user(email).pushIds.clear();
        phone.launch();
        phone.settle();

        assertTrue(backend.user(email).pushIds.isEmpty());

        // A token refresh registers again, with the same token.
        app.startService(new Intent(app, MyInstanceIDListenerService.class));
        phone.settle();
        assertEquals(token, backend.user(email).pushIds.get(deviceId));
    }

    @Test
    public void upgradeSetsItsFlag() {
        // The flag stays false until the package-replaced broadcast arrives.
        assertFalse(OnUpgradeReceiver.isUpdatedToNewModel(app));
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        phone.settle(0);
        assertTrue(OnUpgradeReceiver.isUpdatedToNewModel(app));
    }
}
