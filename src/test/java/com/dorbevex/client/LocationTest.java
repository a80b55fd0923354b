package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.blinkt.openvpn.api.ExternalOpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();
    /**
     * This is the same service instance the app binds to, so its config shows what the app
     * connected with.
     */
    private final ExternalOpenVPNService vpn = phone.service(ExternalOpenVPNService.class);
    private MainActivity main;

    /**
     * Opens the location dialog and returns its entries in order. settle(0) shows the dialog
     * without moving the clock.
     */
    private List<String> openChooser() {
        main.findViewById(R.id.main_location_panel).performClick();
        phone.settle(0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    private void choose(String name) {
        List<String> names = openChooser();
        // Picks by label, so the name must be one of the entries.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(names.indexOf(name));
        phone.settle();
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.locationCountry)).getText().toString();
    }

    private ImageView flag() {
        return main.findViewById(R.id.locationFlag);
    }

    private void connect() {
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
    }

    @Test
    public void chosenLocationIsShownAndConnectedTo() {
        main = phone.openMain();
        choose("Netherlands");
        assertEquals("Netherlands", label());
        assertEquals(View.VISIBLE, flag().getVisibility());
        assertEquals(R.drawable.flag_nl, shadowOf(flag().getDrawable()).getCreatedFromResId());
        // Netherlands is stored as location id 2.
        assertEquals(2, app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).getInt("current_country", 0));

        connect();
        assertTrue(vpn.getConfig().contains("proto tcp\nremote 198.51.100.20 443"));
    }

    @Test
    public void randomLocationHasNoFlagAndConnectsToAFreeOne() {
        main = phone.openMain();
        choose("Germany");
        choose(app.getString(R.string.random_location));
        assertEquals(app.getString(R.string.random_location), label());
        assertEquals(View.GONE, flag().getVisibility());

        connect();
        // Random picks the address of one of the two free locations.
        assertTrue(vpn.getConfig().contains("198.51.100.10") || vpn.getConfig().contains("198.51.100.20"));
    }

    @Test
    public void premiumLocationsAreOfferedToProProfilesOnly() {
        main = phone.openMain();
        // A free profile sees random first, then the two free locations.
        assertEquals(List.of(app.getString(R.string.random_location), "Germany", "Netherlands"), openChooser());

        backend.user(SupernetApplication.api().dataManager().getUserName()).paid_status = 1;
        // Refreshes the profile from the backend so the paid status takes effect. A pro profile
        // then sees five entries, premium ones included.
        SupernetApplication.api().updateProfile(null);
        phone.settle();
        assertTrue(SupernetApplication.isPro());
        assertEquals(5, openChooser().size());
    }

    @Test
    public void storedPremiumLocationIsNotUsedByAFreeUser() {
        // Id 3 is a premium location. Stored for a free user, it is shown as random and its
        // address is not used.
        app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).edit().putInt("current_country", 3).commit();
        main = phone.openMain();
        assertEquals(app.getString(R.string.random_location), label());
        connect();
        assertTrue(!vpn.getConfig().contains("198.51.100.30"));
    }

    @Test
    public void choosingWhileConnectedReconnects() {
        main = phone.openMain();
        choose("Germany");
        connect();
        choose("Netherlands");
        assertTrue(vpn.getConfig().contains("198.51.100.20"));
        // Choosing while connected reconnects to the new location and ends connected.
        assertEquals("CONNECTED", main.getStateConnection());
    }

    @Test
    public void storedLocationGoneFromConfigFallsBackToRandom() {
        app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).edit().putInt("current_country", 2).commit();
        // Once the stored location is gone from the config, the app shows random instead.
        backend.removeLocation(2);
        main = phone.openMain();
        assertEquals(app.getString(R.string.random_location), label());
    }

    @Test
    public void noFreeLocationShowsNoLocation() {
        // With both free locations removed, a free user has nothing to pick from.
        backend.removeLocation(1);
        backend.removeLocation(2);
        main = phone.openMain();
        assertEquals(app.getString(R.string.no_location), label());
        assertEquals(View.GONE, flag().getVisibility());
    }
}
