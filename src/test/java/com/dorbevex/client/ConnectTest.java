package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevex.client.fragment.MainFragment;
import com.dorbevex.client.receiver.BootReceiver;
import com.dorbevex.client.service.VpnConnectorService;
import com.google.gson.Gson;
import com.obrovex.vpn.api.model.Location;

import de.blinkt.openvpn.api.ExternalOpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();
    private final ExternalOpenVPNService vpn = phone.service(ExternalOpenVPNService.class);
    private MainActivity main;

    private Backend.User user() {
        return backend.user(SupernetApplication.api().dataManager().getUserName());
    }

    /**
     * the current location changes only if the id is in the config
     */
    private void openMainAt(int locationId) {
        main = phone.openMain();
        for (Location location : SupernetApplication.api().dataManager().getConfig().getLocations()) {
            if (location.getId() == locationId) {
                SupernetApplication.getInstance().setCurrentLocation(location);
            }
        }
    }

    private void tap() {
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
    }

    private int powerIcon() {
        // compares drawables by the resource they were created from
        return shadowOf(((ImageView) main.findViewById(R.id.power_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * states in broadcast order, so the last one is the latest
     */
    private List<String> states() {
        List<String> states = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (VpnConnectorService.BROADCAST_ACTION.equals(intent.getAction())) {
                states.add(intent.getStringExtra(VpnConnectorService.PARAM_STATE));
            }
        }
        return states;
    }

    private Notification panel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the status panel is notification 2
        return shadowOf(manager).getNotification(2);
    }

    private String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void connectThenDisconnectThroughTheService() throws Exception {
        openMainAt(1);
        tap();

        String config = vpn.getConfig();
        // the config is built from location 1's credentials and the user's VPN login
        assertTrue(config, config.contains("proto udp") && config.contains("remote 198.51.100.10 1194"));
        assertTrue(config.contains(user().vpnUsername + "\n" + user().vpnPassword));
        assertTrue(states().containsAll(List.of("GET_CREDENTIALS", "CONNECTING", "CONNECTED")));
        assertEquals(R.drawable.btn_secure, powerIcon());
        assertEquals(app.getString(R.string.app_name) + " is ON", shadowOf(panel()).getContentTitle());
        TextView title = main.findViewById(R.id.titleText);
        // the title is hidden while connected and shown while disconnecting
        assertEquals(View.INVISIBLE, title.getVisibility());

        tap();
        assertEquals(R.drawable.btn_unsecure, powerIcon());
        assertEquals(app.getString(R.string.diconnecting_state), title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(app.getString(R.string.app_name) + " is OFF", shadowOf(panel()).getContentTitle());
    }

    @Test
    public void panelNotificationActionsDisconnectAndConnect() throws Exception {
        openMainAt(2);
        tap();
        // the panel's first action disconnects when on and connects when off
        panel().actions[0].actionIntent.send();
        phone.settle();
        assertEquals("DISCONNECTED", states().get(states().size() - 1));
        assertEquals(R.drawable.btn_unsecure, powerIcon());

        panel().actions[0].actionIntent.send();
        phone.settle();
        // connecting from the panel reopens the main screen
        MainActivity reopened = phone.current();
        assertEquals("CONNECTED", reopened.getStateConnection());
    }

    @Test
    public void connectingStateShowsItsIconAndText() {
        openMainAt(1);
        tap();
        // the engine's WAIT state must show the connecting icon and text
        vpn.report("WAIT", "");
        phone.settle(0);
        assertEquals(R.drawable.btn_connecting, powerIcon());
        assertEquals(app.getString(R.string.connecting), ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        TextView description = main.findViewById(R.id.timerDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(app.getString(R.string.its_may_take_several_seconds), description.getText().toString());
    }

    @Test
    public void commandOfTheOpeningIntentIsNotRepeatedWhenTheScreenIsRecreated() {
        phone.openMain();
        // recreating a screen opened with the CONNECT tab must fetch credentials only once
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", Tabs.CONNECT.id)).setup().recreate();
        phone.settle();
        assertEquals(1, states().stream().filter("GET_CREDENTIALS"::equals).count());
    }

    @Test
    public void vpnPermissionIsAskedFirst() {
        openMainAt(1);
        Intent permission = new Intent("android.net.vpn.PREPARE");
        // a pending consent intent must stop the connect until RESULT_OK comes back
        ShadowVpnService.setPrepareResult(permission);
        tap();
        assertNull(vpn.getConfig());
        assertEquals(permission, phone.outside.get(0));

        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(permission, MainActivity.RESULT_OK, null);
        phone.settle();
        assertTrue(vpn.getConfig() != null);
    }

    @Test
    public void refusedCredentialsShowWhatTheyMean() {
        openMainAt(1);
        // a paid user on location 4 gets server-not-found; unpaid on location 3 gets
        // not-available; zero balance gets INSUFFICIENT_BALANCE
        user().paid_status = 1;
        SupernetApplication.api().updateProfile(null);
        phone.settle();
        openMainAt(4);
        tap();
        assertEquals(app.getString(R.string.server_not_found), ShadowToast.getTextOfLatestToast());

        openMainAt(3);
        user().paid_status = 0;
        tap();
        assertEquals(app.getString(R.string.location_no_available_error), ShadowToast.getTextOfLatestToast());

        openMainAt(1);
        user().balance.current = 0;
        tap();
        assertEquals("INSUFFICIENT_BALANCE", states().get(states().size() - 1));
        assertEquals(R.drawable.btn_unsecure, powerIcon());
    }

    @Test
    public void unknownLocationIsResetAndConfigReloaded() {
        main = phone.openMain();
        SupernetApplication.getInstance().setCurrentLocation(new Gson().fromJson(
                "{\"id\":99,\"name\":\"Atlantis\",\"country\":{\"code\":\"at\"}}", Location.class));
        tap();
        assertTrue(states().contains("LOCATION_NOT_FOUND"));
        assertTrue(SupernetApplication.getInstance().isRandomLocationSelected());
        assertEquals(app.getString(R.string.random_location), ((TextView) main.findViewById(R.id.locationCountry)).getText().toString());
    }

    @Test
    public void unreachableBackendShowsDialogWithRetry() throws IOException {
        String closed;
        // the port was free and is closed again, so nothing listens there
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        backend.setConfig("backend_ip", closed);
        openMainAt(1);
        SupernetApplication.api().updateEndPoint(closed);
        main.findViewById(R.id.connection_button).performClick();
        phone.settle(8000);
        assertEquals(app.getString(R.string.error_block_service), dialogMessage());

        // the endpoint is restored before retrying, so the retry connects
        SupernetApplication.api().updateEndPoint(backend.url());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertEquals("CONNECTED", main.getStateConnection());
    }

    @Test
    public void engineFailuresShowTheirDialogs() {
        openMainAt(1);
        tap();
        // AUTH_FAILED offers a change-location button; the FATAL reports below map by their
        // message text
        vpn.report("AUTH_FAILED", "");
        phone.settle(0);
        assertEquals(app.getString(R.string.error_vpn_server_auth_failed), dialogMessage());
        assertEquals(app.getString(R.string.change_location), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        vpn.report("FATAL", "All connections have been connect-retry-max disabled");
        phone.settle(0);
        assertEquals(app.getString(R.string.error_cant_connect_to_vpn_server), dialogMessage());
        assertEquals(app.getString(R.string.app_name) + " is OFF", shadowOf(panel()).getContentTitle());

        vpn.report("FATAL", "Cannot open TUN");
        phone.settle(0);
        assertEquals(app.getString(R.string.open_vpn_error), dialogMessage());
    }

    @Test
    public void tapWhileOfflineShowsNoInternetDialog() {
        openMainAt(1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // no active network counts as offline: the tap shows a dialog and builds no config
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap();
        assertEquals(app.getString(R.string.error_connection_no_internet), dialogMessage());
        assertNull(vpn.getConfig());
    }

    @Test
    public void lostNetworkReconnectsWhenItComesBack() {
        openMainAt(1);
        tap();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // kept so the same network can come back; coming back must fetch credentials a second time
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle(0);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        assertEquals(2, states().stream().filter("GET_CREDENTIALS"::equals).count());
        assertEquals("CONNECTED", main.getStateConnection());
    }

    @Test
    public void bootConnectsUnlessStartOnBootIsOff() {
        main = phone.openMain();
        // commit() writes before the receiver reads the setting
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("start_on_boot", false).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        phone.settle();
        assertNull(vpn.getConfig());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("start_on_boot", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        phone.settle();
        assertEquals("CONNECTED", main.getStateConnection());
    }

    @Test
    public void refreshReloadsProfileThenConfig() {
        main = phone.openMain();
        MainFragment fragment = (MainFragment) main.getFragmentManager().findFragmentById(R.id.container);
        user().balance.current = 1234;
        // one refresh must bring both the new balance and the new config value
        backend.setConfig("timer_value", "600");
        fragment.onRefresh();
        assertTrue(((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());
        phone.settle();
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(1234, SupernetApplication.api().dataManager().getProfile().getBalance().current);
        assertEquals("600", SupernetApplication.getConfig("timer_value"));
    }
}
