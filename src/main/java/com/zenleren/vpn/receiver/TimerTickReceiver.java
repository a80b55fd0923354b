/*
 * Relays timer broadcasts to a single listener. Tick broadcasts pass on the remaining
 * milliseconds, and finish broadcasts pass on nothing. Any broadcast that arrives while no
 * listener is set is dropped.
 */
package com.zenleren.vpn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenleren.vpn.service.TimerConnectionService;

public class TimerTickReceiver extends BroadcastReceiver {

    private TimerConnectionService.TimerConnectionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && listener != null) {
            String action = intent.getAction();
            if (action.equals(TimerConnectionService.ON_TICK_BROADCAST_ACTION)) {
                // A tick broadcast without the extra is reported as 0 ms remaining.
                listener.onTick(intent.getLongExtra(TimerConnectionService.ON_TICK_DATA, 0L));
            } else if (action.equals(TimerConnectionService.ON_FINISH_BROADCAST_ACTION)) {
                listener.onFinish();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setListener(TimerConnectionService.TimerConnectionListener listener) {
        this.listener = listener;
    }
}
