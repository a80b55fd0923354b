// Stand-in for OpenVPN for Android's ExternalOpenVPNService (the VPN engine, a device-level program, is
// not rebuilt): startVPN keeps the config it was given and reports the usual states up to CONNECTED to the
// registered callbacks; disconnect reports NOPROCESS; report(...) lets a test make it report any state.
package de.blinkt.openvpn.api;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ExternalOpenVPNService extends Service {
    private static final String[] CONNECT_STATES = {"CONNECTING", "WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "CONNECTED"};

    private final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String config;

    private final IOpenVPNAPIService.Stub binder = new IOpenVPNAPIService.Stub() {
        @Override
        public void startVPN(String inlineConfig) {
            config = inlineConfig;
            for (final String state : CONNECT_STATES) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(state, "");
                    }
                });
            }
        }

        @Override
        public void disconnect() {
            handler.removeCallbacksAndMessages(null);
            report("NOPROCESS", "No process running.");
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback callback) {
            callbacks.add(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public String getConfig() {
        return config;
    }

    public void report(String state, String message) {
        for (IOpenVPNStatusCallback callback : callbacks) {
            try {
                callback.newStatus("", state, message, "");
            } catch (RemoteException ignored) {
            }
        }
    }
}
