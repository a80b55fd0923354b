/*
 * Binds to ExternalOpenVPNService and runs the connect sequence. The sequence gets VPN permission,
 * requests credentials from the API, then starts the VPN with a config for the current location.
 * The public flags record the stage each attempt reached. The host activity is notified after
 * failures and on every service status update. onCreate must run first, because it stores the
 * activity that connect and every callback rely on, and onDestroy unbinds. The bound service also
 * supplies traffic stats, the last state and disconnect.
 */
package com.zenleren.vpn.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.zenleren.vpn.HideninjaApplication;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;
import com.obrovex.vpn.api.APIResponseHandler;
import com.obrovex.vpn.api.ApiCredentials;

import de.blinkt.openvpn.api.ExternalOpenVPNService;
import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;
import de.blinkt.openvpn.api.TrafficStatus;

public class VpnServiceConnector {
    private static final Logger logger = LoggerFactory.getLogger(VpnServiceConnector.class);

    public static final String NOPROCESS = "NOPROCESS";
    public static final String EXITING = "EXITING";
    public static final String CONNECTED = "CONNECTED";

    /**
     * This one code covers both the real permission dialog result and the result that connect
     * simulates when no dialog is needed.
     */
    public static final int VPN_PREPARE_REQUEST = 67548;

    private Activity activity;

    /**
     * The three flags are always set together for each outcome; the activity reads them in order
     * to find the first stage that did not complete.
     */
    public boolean prepared = false;
    public boolean credentialsRetrieved = false;
    public boolean startedProcess = false;

    private IOpenVPNAPIService openVPNAPIService;
    /**
     * Status callbacks arrive on a binder thread, so processNewVpnState hands the notification to
     * the main looper instead of calling the activity directly.
     */
    private IOpenVPNStatusCallback serviceCallback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) throws android.os.RemoteException {
            processNewVpnState(state);
        }
    };
    /**
     * Tied to the main looper whatever thread builds the connector, so listener callbacks always
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void processNewVpnState(String state) {
        logger.info("process new vpn state: {}", state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateConnectionState();
            }
        });
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            openVPNAPIService = IOpenVPNAPIService.Stub.asInterface(service);
            try {
                // The last state is handled right after registering, so the activity hears the
                // current state even if no later change arrives.
                openVPNAPIService.registerStatusCallback(serviceCallback);
                String state = openVPNAPIService.getLastState();
                processNewVpnState(state);
            } catch (Exception e) {
                Log.e("LOGGER", "register callback or process last state error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            openVPNAPIService = null;
        }
    };

    public void connect() {
        // prepare returns null when permission is already granted, and then the successful result
        // is passed straight to onActivityResult without showing a dialog.
        Intent intent = VpnService.prepare(activity);
        if (intent == null) {
            onActivityResult(VPN_PREPARE_REQUEST, Activity.RESULT_OK, null);
        } else {
            activity.startActivityForResult(intent, VPN_PREPARE_REQUEST);
        }
    }

    public void disconnect() {
        try {
            // If the service is not bound, the resulting exception is caught and only a warning is
            // logged.
            openVPNAPIService.disconnect();
        } catch (Exception e) {
            logger.warn("failed to disconnect");
        }
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // Starting the service as well as binding it keeps the service running after onDestroy
        // unbinds.
        activity.startService(new Intent(activity, ExternalOpenVPNService.class));

        activity.bindService(new Intent(activity, ExternalOpenVPNService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy() {
        activity.unbindService(serviceConnection);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (requestCode == VPN_PREPARE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                logger.info("vpn prepare ok");
                HideninjaApplication.api().requestCredentials(new APIResponseHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        ApiCredentials credentials = (ApiCredentials) data;
                        try {
                            // Waits up to 3000 ms, checking every 100 ms (30 checks), for
                            // onServiceConnected to provide the service, because the binding may
                            // still be pending.
                            long timeWait = 3000;
                            while(timeWait>0 && openVPNAPIService==null) {
                                Thread.sleep(100);
                                timeWait -= 100;
                            }
                            if (openVPNAPIService!=null) {
                                openVPNAPIService.startVPN(createVPNConfigForCurrentLocation(credentials));
                                prepared = true;
                                // All three flags being true means the start request was sent, so
                                // later status updates make the activity schedule no more retries.
                                credentialsRetrieved = true;
                                startedProcess = true;
                            } else {
                                logger.error("failed to wait vpn service");
                                prepared = true;
                                credentialsRetrieved = true;
                                // credentialsRetrieved true with startedProcess false makes the
                                // activity charge its start-process budget and try again.
                                startedProcess = false;
                                onUpdateConnectionState();
                            }
                        } catch (RemoteException | InterruptedException e) {
                            logger.error("start vpn exception", e);
                            prepared = true;
                            credentialsRetrieved = true;
                            startedProcess = false;
                            onUpdateConnectionState();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Leaving credentialsRetrieved false sends the retry to the credentials
                        // budget; the toast is shown on every failed credentials request.
                        prepared = true;
                        credentialsRetrieved = false;
                        startedProcess = false;
                        logger.error("request credentials error: {}", errorMessage!=null ? errorMessage : "unknown");
                        Toast.makeText(activity, "Can't connect to Hideninja VPN. Please check whether the Internet connection is working.", Toast.LENGTH_LONG).show();
                        onUpdateConnectionState();
                    }
                });

            } else {
                // A refused permission dialog clears all flags, so the activity counts it against
                // the prepare budget.
                prepared = false;
                credentialsRetrieved = false;
                startedProcess = false;
                onUpdateConnectionState();
            }
            // Any result carrying this request code is reported as handled, whatever the outcome.
            handled = true;
        }

        return handled;
    }

    /**
     * Returns null when the service is unbound or the remote call fails; the adapter then keeps
     * its previous list.
     */
    public TrafficStatus getTrafficStats() {
        TrafficStatus status = null;
        if (openVPNAPIService!=null) {
            try {
                status = openVPNAPIService.getTrafficStats();
            } catch (RemoteException e) {
            }
        }
        return status;
    }

    private String createVPNConfigForCurrentLocation(ApiCredentials credentials) {
        return VPNConfig.createVPNConfigFromTemplate(
                activity,
                HideninjaApplication.getInstance().getCurrentLocation(),
                credentials);
    }

    private void onUpdateConnectionState() {
        ((OnVpnStateListener) activity).onUpdateConnectionState();
    }

    public boolean isServicePresent() {
        return openVPNAPIService!=null;
    }

    public String getLastState() {
        String result = null;
        try {
            // A RemoteException from the remote call leaves the result null.
            result = openVPNAPIService.getLastState();
        } catch (RemoteException e) {
            // return null on failure
        }
        return result;
    }

    public interface OnVpnStateListener {
        void onUpdateConnectionState();
    }
}
