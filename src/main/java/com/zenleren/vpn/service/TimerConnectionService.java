/*
 * Counts down the VPN session in one-second steps. Each second it saves the remaining time to
 * shared preferences and broadcasts a tick; when time runs out it broadcasts finish, disconnects
 * the VPN and shows a notification. The start intent's action chooses what happens: reset starts a
 * full countdown from config, reconnect resumes from the saved time, and stop cancels. The timer
 * is static, so one running countdown is shared across service instances. onDestroy saves the last
 * remaining time, cancels the timer and broadcasts finish.
 */
package com.zenleren.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.helpers.HLog;
import com.zenleren.vpn.helpers.HideninjaNotificationManager;

public class TimerConnectionService extends Service {

    public interface TimerConnectionListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private static final String LOG_TAG = TimerConnectionService.class.getSimpleName();

    public static final String ON_START_TIMER_ACTION = "com.zenleren.vpn.start_timer";
    public static final String ON_RESET_TIMER_ACTION = "com.zenleren.vpn.reset_timer";
    public static final String ON_RECONNECT_TIMER_ACTION = "com.zenleren.vpn.reconnect";
    private static final String ON_STOP_TIMER_ACTION = "com.zenleren.vpn.stop";
    public static final String ON_TICK_BROADCAST_ACTION = "com.zenleren.vpn.TIMER_ON_TICK";
    public static final String ON_FINISH_BROADCAST_ACTION = "com.zenleren.vpn.TIMER_ON_FINISH";
    public static final String ON_TICK_DATA = "com.zenleren.vpn.ON_TICK_STATUS";

    /**
     * Static so that resetTimer can cancel a countdown started by an earlier instance of the
     * service.
     */
    private static CountDownTimer mTimer;
    private long mRemainingTime = 0;

    /**
     * 60 * 1000 * 60 = 3,600,000 ms, one hour; used when the configured value is not an integer.
     */
    private static final long DEFAULT_TIMER_VALUE = 60 * 1000 * 60;

    public TimerConnectionService() {
    }

    /**
     * Remaining time from the last tick, or 0 before the first tick and after finish; saved in
     * onDestroy.
     */
    private long millisUntilFinished = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // If this instance never ticked, 0 is saved, so the next reconnect starts a full
        // countdown.
        saveCompleteTime(millisUntilFinished);
        resetTimer();
        sendBroadcast(new Intent(ON_FINISH_BROADCAST_ACTION));
        HLog.d("TimerConnectionService.onDestroy", "call");
        super.onDestroy();

    }

    /**
     * A saved value of 0 means no countdown or a finished one, which triggers a fresh start. For
     * example, a saved 1,500,000 ms resumes with 25 minutes left.
     */
    private void reconnectTimer() {
        SharedPreferences sharedPreferences = getSharedPreferences("HIDENINJA_SHARED_PREFERENCES_VPN", MODE_PRIVATE);
        millisUntilFinished = sharedPreferences.getLong("remaining_time", 0);

        if (millisUntilFinished == 0) {
            restartTimer();
        } else {
            HLog.d(LOG_TAG, "millisUntilFinished time: " + millisUntilFinished);
            resetTimer();
            runTimer(millisUntilFinished);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        HLog.d(LOG_TAG, "onstart command");

        if (intent != null && intent.getAction() != null) {
            HLog.d(LOG_TAG, intent.getAction());
            if (intent.getAction().equals(ON_RESET_TIMER_ACTION)) {
                restartTimer();
            } else if (intent.getAction().equals(ON_START_TIMER_ACTION)) {
                // starting does nothing by itself
            } else if (intent.getAction().equals(ON_RECONNECT_TIMER_ACTION)) {
                reconnectTimer();
            } else if (intent.getAction().equals(ON_STOP_TIMER_ACTION)) {
                resetTimer();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing when no timer is stored.
     */
    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void restartTimer() {

        // The config value is in seconds: "1800" gives 1,800,000 ms. A missing or non-numeric
        // value makes parseInt throw NumberFormatException, which selects the default.
        String timer_value = HideninjaApplication.getConfig("timer_value");
        try {
            mRemainingTime = Integer.parseInt(timer_value) * 1000;
        } catch (NumberFormatException e) {
            mRemainingTime = DEFAULT_TIMER_VALUE;
        }


        HLog.d(LOG_TAG, "remaining time: " + mRemainingTime);

        // Cancelling first keeps a single countdown running.
        resetTimer();

        runTimer(mRemainingTime);
    }

    private void runTimer(long millisInFuture) {
        mTimer = new CountDownTimer(millisInFuture, 1000) {


            @Override
            public void onFinish() {
                // Zeroing both the field and the saved value makes a later reconnect start fresh
                // instead of resuming.
                TimerConnectionService.this.millisUntilFinished = 0;
                saveCompleteTime(0);
                VpnConnectorService.disconnect(TimerConnectionService.this);
                Log.d("TimerConnectionService.vpn - disconnect", "");
                sendBroadcast(new Intent(ON_FINISH_BROADCAST_ACTION));
                showNotification();
                Log.d("TimerConnectionService.Timer.onFinish", "");
            }

            @Override
            public void onTick(long millisUntilFinished) {

                Log.d("TimerConnectionService.Timer.onTick", String.valueOf(millisUntilFinished / 1000));
                TimerConnectionService.this.millisUntilFinished = millisUntilFinished;

                // Saving on every tick lets reconnectTimer resume even if the service is recreated
                // without onDestroy saving.
                saveCompleteTime(millisUntilFinished);

                Intent localIntent = new Intent(ON_TICK_BROADCAST_ACTION)
                        .putExtra(ON_TICK_DATA, millisUntilFinished);

                // Broadcasts the Intent
                TimerConnectionService.this.sendBroadcast(localIntent);
            }
        }.start();
    }

    /**
     * apply() writes in the background; reconnectTimer reads the same file and key.
     */
    private void saveCompleteTime(long millisUntilFinished) {
        final SharedPreferences sharedPreferences = getSharedPreferences("HIDENINJA_SHARED_PREFERENCES_VPN", MODE_PRIVATE);
        sharedPreferences.edit().putLong("remaining_time", millisUntilFinished).apply();
    }


    private void showNotification() {
        String title = "Hideninja is disconnected";
        String message = "Tap here to open Hideninja and connect";
        HideninjaNotificationManager.showNotificationFromService(this, title, message);
    }


}
