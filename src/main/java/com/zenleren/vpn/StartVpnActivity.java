/*
 * Shows an empty screen that tries to start the VPN five seconds after creation, and retries when
 * the connector reports that a stage failed. The connector's three flags show which stage failed,
 * and each stage has its own retry budget.
 */
package com.zenleren.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenleren.vpn.helpers.VpnServiceConnector;

public class StartVpnActivity extends Activity implements VpnServiceConnector.OnVpnStateListener {

    private VpnServiceConnector vpnServiceConnector;

    /**
     * Each counter starts at 3 and drops by one for each failure at its stage. A retry is
     * scheduled only while the counter stays above zero: 3→2 retries, 2→1 retries, and 1→0 stops.
     */
    int prepareRetryCounter = 3;
    int getCredentialsCounter = 3;
    int startProcessCounter = 3;

    public StartVpnActivity() {
        vpnServiceConnector = new VpnServiceConnector();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_empty);
        vpnServiceConnector.onCreate(this);

        delayedConnectToVpn(5000);
    }

    @Override
    public void onUpdateConnectionState() {
        // The stages are checked in order, so a failure is charged only to the earliest unfinished
        // one. Status updates that arrive while prepared is still false also use up the prepare
        // budget.
        if (!vpnServiceConnector.prepared) {
            prepareRetryCounter--;
            if (prepareRetryCounter>0) delayedConnectToVpn(5000);
        } else if (!vpnServiceConnector.credentialsRetrieved) {
            getCredentialsCounter--;
            if (getCredentialsCounter>0) delayedConnectToVpn(5000);
        } else if (!vpnServiceConnector.startedProcess) {
            startProcessCounter--;
            if(startProcessCounter>0) delayedConnectToVpn(5000);
        }
    }


    public void delayedConnectToVpn(final long timeout) {
        // The Handler is tied to the calling thread's looper, so connect runs back on that thread
        // after the sleep finishes on the worker thread. An interrupt just ends the wait early.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vpnServiceConnector.connect();
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        vpnServiceConnector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        vpnServiceConnector.onDestroy();
        super.onDestroy();
    }

}
