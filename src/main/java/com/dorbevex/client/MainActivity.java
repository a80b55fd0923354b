package com.dorbevex.client;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;

import com.obrovex.interstitialmodule.AdShowListener;
import com.obrovex.interstitialmodule.Platforms;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.InterstitialManager;
import com.obrovex.interstitialmodule.interstitial.addtoapp.AdToAppPlatform;
import com.obrovex.interstitialmodule.interstitial.admob.AdMobPlatform;
import com.obrovex.interstitialmodule.interstitial.appnext.AppNextPlatform;
import com.obrovex.vpn.api.model.Location;
import com.dorbevex.client.activity.BaseActivity;
import com.dorbevex.client.fragment.MainFragment;
import com.dorbevex.client.gcm.RegistrationIntentService;
import com.dorbevex.client.service.VpnConnectorService;
import com.dorbevex.client.utils.AdsHelper;
import com.dorbevex.client.utils.ConfigUtils;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.VpnConnectionControl;

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * hosts MainFragment, sends its connect, disconnect and location requests to VpnConnectorService,
 * and shows interstitials on START, DISCONNECT and BACK
 */
public class MainActivity extends BaseActivity implements MainFragment.MainFragmentListener, AdShowListener, VpnConnectionControl {

    private static final String LOG_TAG = "H_N" + MainActivity.class.getSimpleName();
    private static final int VPN_PREPARE_REQUEST = 1;

    private VpnConnectorService vpnService;
    private InterstitialManager interstitialManager;

    /**
     * vpnService is null until the binding is up and again after the service drops; every reader
     * has to allow for that
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            vpnService = ((VpnConnectorService.VpnBinder) binder).getService();
            vpnService.sendState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // this runs before the START ad and on every creation, since show(), onResume, onPause and
        // onDestroy all use interstitialManager
        initInterstitial();
        // only on a first creation: after recreation the fragment manager restores the fragment
        // itself, and the START ad is not shown again
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MainFragment.newInstance())
                    .commit();
            show(AdsEvent.START);
        }

        bindService(new Intent(this, VpnConnectorService.class), serviceConnection, BIND_AUTO_CREATE);
        startService(new Intent(this, RegistrationIntentService.class));
        checkVersion(SupernetApplication.getConfig("current_version"));
        // a recreated activity still holds the same intent, so running the command only on a first
        // creation keeps it from firing twice
        if (savedInstanceState == null) {
            handleCommand(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() must return the newest intent, not the one the activity was started with
        setIntent(intent);
        handleCommand(intent);
    }

    // the preloader and the preview hand on the extras of the notifications' intents
    private void handleCommand(Intent intent) {
        // a missing "tab" extra gives UNKNOWN; a prepare command or the CONNECT tab both connect,
        // LOCATION opens the picker, anything else does nothing
        Tabs tab = Tabs.fromValue(intent.getIntExtra("tab", Tabs.UNKNOWN.id));
        HLog.d(LOG_TAG, "handleCommand: " + tab);
        if (intent.getIntExtra(VpnConnectorService.ARG_COMMAND, 0) == VpnConnectorService.COMMAND_PREPARE
                || tab == Tabs.CONNECT) {
            onConnect();
        } else if (tab == Tabs.LOCATION) {
            onChangeLocation();
        }
    }

    private void initInterstitial() {
        interstitialManager = new InterstitialManager(this, this);
        AdMobPlatform adMobPlatform = new AdMobPlatform(getApplicationContext());
        AppNextPlatform appNextPlatform = new AppNextPlatform(this);
        // every event uses the same AdMob unit and the same AppNext placement; AdToApp gets one
        // key for all events
        for (AdsEvent event : AdsEvent.values()) {
            adMobPlatform.addUid(event, getString(R.string.admob_interstitial_unit_id));
            appNextPlatform.addUid(event, getString(R.string.appnext_placement_id));
        }
        interstitialManager.addPlatform(Platforms.ADMOB_PLATFORM, adMobPlatform);
        interstitialManager.addPlatform(Platforms.APPNEXT_PLATFORM, appNextPlatform);
        interstitialManager.addPlatform(Platforms.ADD_TO_APP_PLATFORM, new AdToAppPlatform(this, getString(R.string.adtoapp_key)));
    }

    @Override
    public void show(AdsEvent event) {
        if (AdsHelper.canShowAds()) {
            // the setting is read from config on each show, so a config update applies to the next
            // ad without a restart
            interstitialManager.setInterstitialSetting(SupernetApplication.getConfig(ConfigUtils.INTERSTITIAL_SETTINGS));
            // null listener: nothing waits for this ad to close
            interstitialManager.showInterstitial(event, null);
        }
    }

    public String getStateConnection() {
        // "" while unbound, which getLevel callers treat as not connected
        return vpnService != null ? vpnService.getLastState() : "";
    }

    @Override
    public void onShieldTap() {
        // any level but connected, including the unbound "", counts as off, so a tap then connects
        if (VpnConnectorService.getLevel(getStateConnection()) != ConnectionStatus.LEVEL_CONNECTED) {
            onConnect();
        } else {
            onDisconnect();
        }
    }

    @Override
    public void onConnect() {
        // prepare returns an intent while the user's consent is still needed and null once it is
        // given; in the first case connecting waits for onActivityResult
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, VPN_PREPARE_REQUEST);
        } else {
            VpnConnectorService.connect(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a refused or cancelled consent leaves the VPN off with no message
        if (requestCode == VPN_PREPARE_REQUEST && resultCode == RESULT_OK) {
            VpnConnectorService.connect(this);
        }
    }

    @Override
    public void onDisconnect() {
        VpnConnectorService.disconnect(this);
        // the disconnect is requested before the ad, so the ad does not delay it
        show(AdsEvent.DISCONNECT);
    }

    @Override
    public void onChangeLocation() {
        final List<Location> locations = new ArrayList<>();
        // the first row, id -1, carries the random-location title
        locations.add(new Location(-1, AdsHelper.getRandomLocationTitle(this)));
        for (Location location : SupernetApplication.api().dataManager().getConfig().getLocations()) {
            // paid locations appear only for pro users
            if (location.isFree() || SupernetApplication.isPro()) {
                locations.add(location);
            }
        }
        // names[i] matches locations.get(i), so `which` in the click handler picks the same entry
        String[] names = new String[locations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = locations.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_location)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SupernetApplication.getInstance().setCurrentLocation(locations.get(which));
                        // a new location takes effect at once only while connected; otherwise it
                        // waits for the next connect
                        if (VpnConnectorService.getLevel(getStateConnection()) == ConnectionStatus.LEVEL_CONNECTED) {
                            VpnConnectorService.reconnect(MainActivity.this);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // the ad is requested before super, which may finish the activity
        show(AdsEvent.BACK);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialManager.onResumeActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        interstitialManager.onPauseActivity();
    }

    @Override
    protected void onDestroy() {
        interstitialManager.onDestroyActivity();
        // pairs with the bindService in onCreate, which runs on every creation
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
