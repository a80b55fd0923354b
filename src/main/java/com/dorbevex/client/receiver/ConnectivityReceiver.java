/*
 * Tells a listener whether the device is online each time the system broadcasts a connectivity
 * change, using Utils.isOnline for the answer. register and unregister have to be paired on the
 * same context, because Android throws IllegalArgumentException when asked to unregister a
 * receiver it does not hold.
 */
package com.dorbevex.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dorbevex.client.utils.Utils;

public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectChangeListener {
        void changeConnect(boolean hasConnect);
    }

    private final ConnectChangeListener listener;

    public ConnectivityReceiver(ConnectChangeListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the online state is checked again from the context on
        // every broadcast.
        listener.changeConnect(Utils.isOnline(context));
    }
}
