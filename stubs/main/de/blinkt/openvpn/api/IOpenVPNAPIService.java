// Stand-in for OpenVPN for Android's external API (the VPN engine, a device-level program):
// the service interface, hand-written in the shape of its AIDL interface; asInterface takes a local binder.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {

    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static IOpenVPNAPIService asInterface(IBinder binder) {
            return binder instanceof IOpenVPNAPIService ? (IOpenVPNAPIService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
