/*
 * Runs an Android service that drives a VPN connection through an external OpenVPN service, which
 * it starts and binds in onCreate. Connect requests arrive as intents (built by the static
 * connect/reconnect/disconnect helpers) or through the local binder. They pass through
 * VpnService.prepare, then loadCredentials (location choice and an async credentials call), then
 * startVPN, which hands a generated config to the bound OpenVPN API. Status strings from OpenVPN
 * arrive in serviceCallback and are recorded in lastState. Both these and locally generated states
 * go through onUpdateConnectionState, which stores, broadcasts and turns them into panel
 * notifications by their getLevel class. Network changes reported to changeConnect record a
 * pending reconnect in shared preferences and replay it when connectivity returns.
 */
package com.dorbevex.client.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.obrovex.vpn.api.exception.NotAccessibleServerException;
import com.obrovex.vpn.api.exception.NotSupportVersionException;
import com.obrovex.vpn.api.exception.ServerErrorException;
import com.obrovex.vpn.api.exception.UnAccessiblePointException;
import com.obrovex.vpn.api.model.Credential;
import com.obrovex.vpn.api.model.Location;
import com.obrovex.vpn.api.response.LocationResponse;
import com.obrovex.vpn.api.response.ResponseError;
import com.dorbevex.client.BuildConfig;
import com.dorbevex.client.Constants;
import com.dorbevex.client.MainActivity;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.receiver.ConnectivityReceiver;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.NotificationHelper;
import com.dorbevex.client.utils.VPNConfig;

import de.blinkt.openvpn.api.ExternalOpenVPNService;
import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ConnectChangeListener so that the ConnectivityReceiver registered in onCreate can
 * report network changes to changeConnect.
 */
public class VpnConnectorService extends Service implements ConnectivityReceiver.ConnectChangeListener {

    /**
     * Of these names, disconnect reports DISCONNECTED.name(), which getLevel maps to
     * not-connected.
     */
    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }
    /**
     * Intent extra read by onStartCommand; a missing extra reads as 0, which matches no case and
     * falls through to the superclass.
     */
    public static final String ARG_COMMAND = "command";

    public static final int COMMAND_CONNECT = 1;
    /**
     * Handled exactly like COMMAND_CONNECT in onStartCommand, so it does not set isReconnected;
     * only the instance reconnect() does.
     */
    private static final int COMMAND_RECONNECT = 2;
    public static final int COMMAND_DISCONNECT = 3;
    /**
     * Sent to MainActivity by connect when VPN consent is still needed; in onStartCommand it does
     * nothing beyond the superclass call.
     */
    public static final int COMMAND_PREPARE = 4;
    /**
     * Broadcast action sent with PARAM_STATE on every call to onUpdateConnectionState.
     */
    public static final String BROADCAST_ACTION = "com.zenleren.vpn.service.broadcast_action";
    public static final String PARAM_STATE = "state";

    /**
     * Returned from onBind so in-process clients can call connect, getLastState, sendState and the
     * other public methods directly.
     */
    public class VpnBinder extends Binder {
        public VpnConnectorService getService() {
            return VpnConnectorService.this;
        }
    }

    /**
     * Static, so it outlives a single service instance in the process; connect sets it false and
     * disconnect sets it true. It is volatile because the status callback, the credentials
     * callback and the startVPN wait loop all read it.
     */
    private static volatile boolean isCanceledConnect = false;
    private static final String LOG_TAG = VpnConnectorService.class.getSimpleName();
    /**
     * Refreshed from SupernetApplication at the start of each loadCredentials.
     */
    private boolean isPro = false;
    private static final String NEED_RECONNECT_FLAG_ARG = "need_reconnect";

    /**
     * Set by reconnect(); the next not-connected state in onUpdateConnectionState is shown as
     * RECONNECTING and clears it, as do disconnect and a failed credentials call.
     */
    private boolean isReconnected = false;

    private VpnBinder binder = new VpnBinder();

    /**
     * Raw state from the OpenVPN callback, stored after the FATAL_TUN rewrite but before the
     * CONNECT_RETRY_MAX rewrite; starts as "", which getLevel maps to not-connected.
     */
    private String lastState  = "";
    /**
     * Last state passed through onUpdateConnectionState, including local states such as
     * GET_CREDENTIALS that OpenVPN never reports.
     */
    private String customLastState  = "";
    /**
     * Set from the credentials response; its text is appended to fatal crash logs and to the
     * retry-max analytics event.
     */
    private Credential currentCredentials;
    Handler handler;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; startVPN polls it, and
     * disconnect calls it inside a try so a null reference is caught.
     */
    private IOpenVPNAPIService openVPNAPIService;
    /**
     * Invoked by the OpenVPN service over binder IPC for every status change after
     * registerStatusCallback succeeds.
     */
    private IOpenVPNStatusCallback serviceCallback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) throws RemoteException {
            HLog.d(LOG_TAG, "New status: uuid: " + uuid + ", state: " + state + "\nmessage: " + message + ", level: " + level);
            // Renaming a TUN-related FATAL to FATAL_TUN keeps it out of the FATAL branch below, so
            // it is not crash-logged, while getLevel still counts it as not-connected.
            if(state.equals("FATAL") && message.contains("TUN")) {
                state = "FATAL_TUN";
            }
            lastState = state;
            if(state.equals("FATAL")) {
                HLog.d(LOG_TAG, message);
                // A retry-max fatal is reported as an analytics event and forwarded as
                // CONNECT_RETRY_MAX; any other fatal is sent to Crashlytics with the credentials
                // text attached.
                if(message.contains("All connections have been connect-retry-max")) {
                    sendConnectRetryMaxEvent();
                    state = "CONNECT_RETRY_MAX";
                } else {
                    String credentials = currentCredentials == null ? "" : currentCredentials.toString();
                    Crashlytics.logException(new Exception(message + credentials));
                }
            }
            // After a user cancel, any status not already classed as not-connected triggers
            // disconnect, including unrecognised strings that map to UNKNOWN_LEVEL, so late
            // progress from OpenVPN is torn down.
            if(isCanceled()) {
                if(VpnConnectorService.getLevel(state) != ConnectionStatus.LEVEL_NOTCONNECTED) {
                    disconnect();
                }
            }
            onUpdateConnectionState(state);
        }
    };

    /**
     * Builds the event label as the location name, followed by ", " and the credentials text when
     * valid credentials are held.
     */
    private void sendConnectRetryMaxEvent() {
        Location currentLocation = SupernetApplication.getInstance().getCurrentLocation();
        StringBuilder sb = new StringBuilder();
        sb.append(currentLocation.getName());
        if(currentCredentials != null && currentCredentials.isValid()) {
            sb.append(", ").append(currentCredentials.toString());
        }
        SupernetApplication.getInstance().sendEvent(Constants.VPN, "failed", sb.toString());
    }

    /**
     * Connection to ExternalOpenVPNService, bound with BIND_AUTO_CREATE in onCreate and released
     * in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            HLog.d(LOG_TAG, "onServiceConnected");
            openVPNAPIService = IOpenVPNAPIService.Stub.asInterface(binder);
            try {
                // The callback must be registered before any status reaches this service; if
                // registration throws, FAILED (a not-connected state) is reported.
                openVPNAPIService.registerStatusCallback(serviceCallback);
            } catch (Exception e) {
                Log.e("LOGGER", "register callback or process last state error", e);
                onUpdateConnectionState("FAILED");
            }

        }

        public void onServiceDisconnected(ComponentName componentName) {
            openVPNAPIService = null;
            HLog.d(LOG_TAG, "onServiceDisconnected");
            // An empty state maps to not-connected, so losing the OpenVPN service shows the
            // disconnected notification.
            onUpdateConnectionState("");
        }
    };
    public void reconnect() {
        isReconnected = true;
        connect();
    }
    /**
     * Single sink for all states. Example: after reconnect(), an incoming DISCONNECTED is
     * rewritten to RECONNECTING, which getLevel classes as connecting, so the connecting
     * notification shows and the flag clears; a second DISCONNECTED then passes through unchanged.
     */
    private void onUpdateConnectionState(String state) {
        HLog.d(LOG_TAG, "onUpdateConnectionState: " + state);
        if(isReconnected) {
            if(getLevel(state) == ConnectionStatus.LEVEL_NOTCONNECTED) {
                state = "RECONNECTING";
                isReconnected = false;
            }
        }
        customLastState = state;
        sendBroadcast(state);

        // The level of the possibly rewritten state chooses the outcome: connected sends an
        // analytics event and the connected notification, not-connected shows the disconnected
        // one, and anything else, including UNKNOWN_LEVEL, shows the connecting panel.
        final ConnectionStatus level = getLevel(state);
        if(level == ConnectionStatus.LEVEL_CONNECTED) {
            Location location = SupernetApplication.getInstance().getCurrentLocation();
            SupernetApplication.getInstance().sendEvent(Constants.VPN, "connected", location.getName());
            showConnectedNotification();
            // For non-pro users, the first connected state after startVPN clears manualVPNStarted.
            if(!isPro() && manualVPNStarted) {
                manualVPNStarted = false;
            }
        } else if(level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            showDisconnectedNotification();
            HLog.d(LOG_TAG, "status not connected: " + state);
        } else {
            showPanelConnectingNotification();
        }
    }

    private boolean isPro() {
        return isPro;
    }

    /**
     * Classifies a state by exact, case-sensitive lookup in four fixed lists, checked in order.
     * For example "AUTH" gives server-replied, "" gives not-connected and "auth" gives
     * UNKNOWN_LEVEL. A null status throws, because equals is called on it.
     */
    public static ConnectionStatus getLevel(String status) {
        String[] ConnectionStatusNoReply = {"CONNECTING", "WAIT", "RECONNECTING", "RESOLVE", "TCP_CONNECT"};
        String[] ConnectionStatusReply = { "GET_CREDENTIALS", "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES"};
        String[] ConnectionStatusConnected = {"CONNECTED"};
        String[] ConnectionStatusDisconnected = {"", "NONETWORK", "DISCONNECTED", "EXITING", "FAILED_CREDENTIALS",
                "NOPROCESS", "CANCEL", "FAILED", "CAN_NOT_ACCESSIBLE_SERVER_ERROR", "LOCATION_NOT_FOUND", "SERVER_NOT_FOUND",
                "LOCATION_NOT_AVAILABLE", "INSUFFICIENT_BALANCE", "NOT_SUPPORT_VERSION", "UNKNOWN_SERVER_ERROR",
                "EMPTY_BALANCE", "UNKNOWN_ERROR", "FATAL", "FATAL_TUN", "CONNECT_RETRY_MAX"};

        for(String s: ConnectionStatusNoReply) {
            if (status.equals(s)) {
                return ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
            }
        }


        for(String s:ConnectionStatusReply) {
            if(status.equals(s)) {
                return ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
            }
        }

        for(String s:ConnectionStatusConnected) {
            if(status.equals(s)) {
                return ConnectionStatus.LEVEL_CONNECTED;
            }
        }

        for(String s: ConnectionStatusDisconnected) {
            if(status.equals(s)) {
                return ConnectionStatus.LEVEL_NOTCONNECTED;
            }
        }

        return ConnectionStatus.UNKNOWN_LEVEL;
    }


    private boolean isCanceled() {
        return isCanceledConnect;
    }

    private void sendBroadcast(String state) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(PARAM_STATE, state);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The pending-reconnect flag is loaded before the receiver is registered so the first
     * changeConnect sees it. The OpenVPN service is both started (with APP_ID) and bound, so it
     * keeps running after this service unbinds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HLog.d(LOG_TAG, "onCreate");
        handler = new Handler(Looper.getMainLooper());
        needReconnectBeforeChangeConnect = isNeedReconnectBeforeChangeConnect();
        startService(new Intent(this, ExternalOpenVPNService.class).putExtra("APP_ID", BuildConfig.APPLICATION_ID));
        bindService(new Intent(this, ExternalOpenVPNService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        connectivityReceiver = new ConnectivityReceiver(this);
        connectivityReceiver.register(this);
    }
    /**
     * Connect requests return START_STICKY, so the system may recreate the service; a restart with
     * a null intent goes straight to the superclass. disconnect already calls stopSelf, hence
     * START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HLog.d(LOG_TAG, "onStartCommand");
        if(intent != null) {
            int command = intent.getIntExtra(ARG_COMMAND, 0);
            HLog.d(LOG_TAG, "COMMAND: " + command);
            switch (command) {
                case COMMAND_RECONNECT:
                case COMMAND_CONNECT:
                    connect();
                    return START_STICKY;
                case COMMAND_DISCONNECT:
                    disconnect();
                    return START_NOT_STICKY;
                case COMMAND_PREPARE:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    ConnectivityReceiver connectivityReceiver;

    @Override
    public void onDestroy() {
        HLog.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Releases the OpenVPN binding and the connectivity listener taken in onCreate.
        unbindService(serviceConnection);
        connectivityReceiver.unregister(this);
    }

    /**
     * Clears the cancel flag, then asks VpnService.prepare whether user consent is needed. A null
     * intent means consent is already granted, so credentials are loaded at once. Otherwise
     * MainActivity is started with COMMAND_PREPARE, and nothing in this method resumes the
     * connection afterwards.
     */
    public void connect() {
        try {
            isCanceledConnect = false;
            Intent intent = VpnService.prepare(this);
            if(intent == null) {
                loadCredentials();
            } else {
                Intent shortVPNIntent = new Intent(getBaseContext(), MainActivity.class);
                shortVPNIntent.putExtra(ARG_COMMAND, VpnConnectorService.COMMAND_PREPARE);
                shortVPNIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shortVPNIntent);
                HLog.d(LOG_TAG, "start vpn service");
            }
        } catch (Exception ex) {
            // Any exception is reported as "", which counts as not-connected, and is logged to
            // Crashlytics.
            onUpdateConnectionState("");
            Crashlytics.logException(ex);
        }
    }
    /**
     * The remote disconnect may fail or hit a null service; the finally block still marks the
     * cancel, clears the reconnect flag, broadcasts DISCONNECTED and stops this service.
     */
    public void disconnect() {
        try {
            HLog.d(LOG_TAG, "disconnect");
            openVPNAPIService.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isCanceledConnect = true;
            isReconnected = false;
            onUpdateConnectionState(State.DISCONNECTED.name());
            showDisconnectedNotification();
            stopSelf();
        }
    }

    public void toggle() {
    }


    /**
     * Broadcasts GET_CREDENTIALS, a server-replied level, before any network work so UI and
     * getLastState show progress, then checks for a cancel before choosing a location.
     */
    private void loadCredentials() {
        onUpdateConnectionState("GET_CREDENTIALS");
        isPro = SupernetApplication.isPro();

        if(isCanceled()) {
            onUpdateConnectionState("CANCEL");
            return;
        }
        Location location;
        if(SupernetApplication.getInstance().isRandomLocationSelected()) {
            location = SupernetApplication.getInstance().getRandomLocation();
        } else {
            location = SupernetApplication.getInstance().getCurrentLocation();
        }

        // An invalid location ends the attempt with LOCATION_NOT_FOUND without calling the API.
        if(!location.isValid()) {
            onUpdateConnectionState("LOCATION_NOT_FOUND");
            return;
        }

        // The result arrives asynchronously; on success the credentials are validated before
        // startVPN, which may sleep on whichever thread delivers this callback.
        SupernetApplication.api().credentials(location.getId(), new Callback<LocationResponse>() {
            @Override
            public void success(LocationResponse locationResponse, Response response) {
                currentCredentials = locationResponse.getResponse();
                if(currentCredentials.isValid()) {
                    startVPN(currentCredentials);
                } else {
                    onUpdateConnectionState("SERVER_NOT_FOUND");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                HLog.d(LOG_TAG, "onFailure: " + error);
                isReconnected = false;
                // Structured API error codes map to fixed states. An unrecognised code forwards
                // the server's message as the state, which getLevel classes as UNKNOWN_LEVEL and
                // so shows as connecting. Exception causes are then checked in order;
                // UnAccessiblePointException produces no state update, and anything else reports
                // UNKNOWN_ERROR and disconnects.
                ResponseError responseError = ResponseError.from(error);
                if(responseError != null) {
                    if(responseError.code == ResponseError.ERROR_NO_SUITABLE_SERVER_FOUND) {
                        onUpdateConnectionState("SERVER_NOT_FOUND");
                    } else if(responseError.code == ResponseError.ERROR_LOCATION_NOT_AVAILABLE) {
                        onUpdateConnectionState("LOCATION_NOT_AVAILABLE");
                    } else if(responseError.code == ResponseError.ERROR_INSUFFICIENT_BALANCE) {
                        onUpdateConnectionState("INSUFFICIENT_BALANCE");
                    } else if(responseError.code == ResponseError.ERROR_LOCATION_NOT_FOUND) {
                        onUpdateConnectionState("LOCATION_NOT_FOUND");
                    } else {
                        onUpdateConnectionState(responseError.message);
                    }
                } else if(NotAccessibleServerException.equals(error)) {
                    onUpdateConnectionState("CAN_NOT_ACCESSIBLE_SERVER_ERROR");
                } else if(error.getCause() != null && error.getCause() instanceof NotSupportVersionException) {
                    onUpdateConnectionState("NOT_SUPPORT_VERSION");
                } else if(ServerErrorException.equals(error)) {
                    onUpdateConnectionState("UNKNOWN_SERVER_ERROR");
                } else if(!UnAccessiblePointException.equals(error)) {
                    onUpdateConnectionState("UNKNOWN_ERROR");
                    disconnect();
                }
            }
        });
    }

    /**
     * Set true once startVPN hands the config to OpenVPN.
     */
    boolean manualVPNStarted = false;

    private void startVPN(Credential credentials) {
        HLog.d(LOG_TAG, "startVPN credentials");
        if(credentials == null) {
            onUpdateConnectionState("SERVER_NOT_FOUND");
            return;
        }
        try {
            // Wait up to 3 seconds for the OpenVPN service to be bound
            long wait = 3000;
            // Polls every 100 ms for up to 3000 ms, i.e. at most 30 sleeps, stopping early once
            // the service is bound or the connect is canceled; if it is still unbound, "" is
            // reported.
            while (wait > 0 && openVPNAPIService == null && !isCanceled()) {
                Thread.sleep(100);
                wait -= 100;
            }
            if(openVPNAPIService != null) {
                // The config text is built from a template filled with the received credentials.
                openVPNAPIService.startVPN(createVPNConfigForCurrentLocation(credentials));
                manualVPNStarted = true;
                HLog.d(LOG_TAG, "openVPNAPIService.startVPN");
            } else {
                onUpdateConnectionState("");
            }
        } catch (RemoteException | RuntimeException | InterruptedException e) {
            HLog.d(LOG_TAG, "exception: " + e.getMessage());
            onUpdateConnectionState("FAILED");
        }
    }

    private String createVPNConfigForCurrentLocation(Credential credentials) {
        return VPNConfig.createVPNConfigFromTemplate(this, credentials);
    }

    /**
     * Uses the application context and routes through onStartCommand; if the service is not
     * running, onCreate first starts binding OpenVPN.
     */
    public static void connect(Context context) {
        Intent service = new Intent(context.getApplicationContext(), VpnConnectorService.class);
        service.putExtra(ARG_COMMAND, COMMAND_CONNECT);
        context.startService(service);
    }

    public static void reconnect(Context context) {
        Intent service = new Intent(context.getApplicationContext(), VpnConnectorService.class);
        service.putExtra(ARG_COMMAND, COMMAND_RECONNECT);
        context.startService(service);
    }

    public static void disconnect(Context context) {
        Intent service = new Intent(context.getApplicationContext(), VpnConnectorService.class);
        service.putExtra(ARG_COMMAND, COMMAND_DISCONNECT);
        context.startService(service);
    }

    /**
     * While the local state is at a connecting level, such as GET_CREDENTIALS or RECONNECTING,
     * that state wins, because OpenVPN has not reported it; otherwise the raw OpenVPN state is
     * returned. Example: custom GET_CREDENTIALS with raw "" returns GET_CREDENTIALS; custom
     * SERVER_NOT_FOUND with raw "" returns "".
     */
    public String getLastState() {
        HLog.d(LOG_TAG, "customLastState = " + customLastState + ", lastState = " + lastState);
        if(getLevel(customLastState) == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                || getLevel(customLastState) == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED) {
            return customLastState;
        } else {
            return lastState;
        }
    }

    public ConnectionStatus getLastStatus() {
        return getLevel(getLastState());
    }

    /**
     * Re-emits the current state through onUpdateConnectionState, which repeats the broadcast, the
     * notification and, when connected, the analytics event, and may consume isReconnected.
     */
    public void sendState() {
        onUpdateConnectionState(getLastState());
    }


    private void showConnectedNotification() {
        if(needShowSecurityNotification()) {
            NotificationHelper.showPanelNotification(this, true);
        }
    }

    private void showDisconnectedNotification() {
        if(needShowSecurityNotification()) {
            NotificationHelper.showPanelNotification(this, false);
        }
    }
    private void showPanelConnectingNotification() {
        if(needShowSecurityNotification()) {
            NotificationHelper.showPanelConnectingNotification(this);
        }
    }

    private void showConnectingNotification() {
        if(needShowSecurityNotification()) {
            NotificationHelper.showPanelNotification(this, false);
        }
    }

    /**
     * Every panel notification is gated by the show_shield preference, which defaults to true.
     */
    private boolean needShowSecurityNotification() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_shield", true);
    }

    /**
     * Persisted so a pending reconnect survives recreation of the service.
     */
    private boolean isNeedReconnectBeforeChangeConnect() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NEED_RECONNECT_FLAG_ARG, false);
    }
    private boolean needReconnectBeforeChangeConnect;
    private void setNeedReconnectBeforeChangeConnect(boolean needReconnectBeforeChangeConnect) {
        this.needReconnectBeforeChangeConnect = needReconnectBeforeChangeConnect;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(NEED_RECONNECT_FLAG_ARG, needReconnectBeforeChangeConnect).apply();
    }
    /**
     * Losing the network while not fully disconnected (connecting, connected or unknown) records a
     * pending reconnect; when the network returns with the flag set, connect runs and the flag
     * clears. Example: connected, network lost, flag set true; network back, connect() runs, flag
     * set false. Losing the network while already disconnected changes nothing.
     */
    @Override
    public void changeConnect(boolean hasConnect) {
        ConnectionStatus status = getLevel(getLastState());
        HLog.d(LOG_TAG, "change connect, has connect: " + hasConnect + ", needReconnectBeforeChangeConnect: " + needReconnectBeforeChangeConnect + ", status: " + status.name());
        if(!hasConnect && status != ConnectionStatus.LEVEL_NOTCONNECTED) {
            setNeedReconnectBeforeChangeConnect(true);
        } else if(hasConnect && needReconnectBeforeChangeConnect) {
            connect();
            setNeedReconnectBeforeChangeConnect(false);
        }
        HLog.d(LOG_TAG, "change connect, has connect: " + hasConnect + ", needReconnectBeforeChangeConnect: " + needReconnectBeforeChangeConnect + ", status: " + status.name());
    }

}
