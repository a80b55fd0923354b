/*
 * Base activity for the app's screens: it reacts to two app-wide broadcasts, one forcing logout
 * and one reporting an unsupported app version, and it drives the update-version dialog and its
 * callbacks. The logout receiver is registered from onCreate to onDestroy, while the version
 * receiver is registered only between onResume and onPause, so only a visible activity shows the
 * not-supported dialog. checkVersion compares a server version with the installed one and, if
 * auto-update is on and a day has passed, shows the update dialog. The dialog's callbacks open the
 * store, download the package or close the activity, and analytics events are forwarded to the
 * application object.
 */
package com.dorbevex.client.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.obrovex.interstitialmodule.GAEventListener;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.fragment.UpdateVersionDialog;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.Utils;

public class BaseActivity extends AppCompatActivity implements UpdateVersionDialog.UpdateVersionDialogListener,GAEventListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Acts only on the not-supported-version action; any other action reaching this receiver is
     * ignored.
     */
    private BroadcastReceiver notSupportVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HLog.d(TAG,"notSupportVersionReceiver");
            if (intent.getAction().equals(SupernetApplication.NOT_SUPPORT_VERSION_ERROR_BROADCAST)) {
                showNotSupportVersionDialog();
            }
        }
    };

    /**
     * Logs out through the application object even while this activity is in the background, since
     * this receiver stays registered until onDestroy.
     */
    private BroadcastReceiver unauthorizationErrorBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HLog.d(TAG,"unauthorizationErrorBroadcastReceiver");
            if (intent.getAction().equals(SupernetApplication.UNAUTHORIZATION_ERROR_BROADCAST)) {
                SupernetApplication.logout(BaseActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate and before subclasses call setContentView.
        setTheme(R.style.MainTheme);

        IntentFilter intentFilter = new IntentFilter(SupernetApplication.UNAUTHORIZATION_ERROR_BROADCAST);
        // Paired with onDestroy; if the pair stops being symmetric, unregisterReceiver throws
        // IllegalArgumentException.
        registerReceiver(unauthorizationErrorBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unauthorizationErrorBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(SupernetApplication.NOT_SUPPORT_VERSION_ERROR_BROADCAST);
        // Paired with onPause, so a broadcast sent while this screen is hidden never reaches it.
        registerReceiver(notSupportVersionReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notSupportVersionReceiver);
    }

    protected void logout() {

    }

    protected void showNotSupportVersionDialog() {

        // Both dialog methods use the tag "update_dialog", so only one update dialog of either
        // state exists at a time, and a finishing activity shows none.
        if (getFragmentManager().findFragmentByTag("update_dialog") == null && !isFinishing()) {
            UpdateVersionDialog dialog = UpdateVersionDialog.newInstance(UpdateVersionDialog.STATE_NOT_SUPPORT);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "update_dialog");
            // Runs the show transaction at once, so findFragmentByTag already sees the dialog if a
            // second broadcast arrives immediately, and no duplicate is added.
            getFragmentManager().executePendingTransactions();
        }
    }

    protected void showUpdateVersionDialog() {
        if (getFragmentManager().findFragmentByTag("update_dialog") == null && !isFinishing()) {
            UpdateVersionDialog dialog = UpdateVersionDialog.newInstance(UpdateVersionDialog.STATE_UPDATE);
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "update_dialog");
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * "57" becomes 57 and goes to the int overload; a non-numeric string such as "1.2" is dropped
     * silently.
     */
    protected void checkVersion(String current_version) {
        try {
            int version = Integer.parseInt(current_version);
            checkVersion(version);
        } catch (NumberFormatException e) {
            // non-numeric version strings are ignored
        }
    }

    protected void checkVersion(int versionCode) {
        // Only a strictly greater remote version code can trigger the dialog; an equal or lower
        // one does nothing.
        if (versionCode > Utils.getVersionCode(this)) {
            if (needUpdateDialog()) {
                tryShowUpdateProgramDialog();
            }
        }
    }

    private boolean needUpdateDialog() {
        // Defaults to true when the user has never set the auto_update preference.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_update", true);
    }

    private void tryShowUpdateProgramDialog() {
        // The default of 0 makes the dialog due on the very first check.
        long lastCheck = getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, MODE_PRIVATE).getLong(LAST_SHOW_UPDATE_DIALOG_ARG, 0);
        // show the update dialog at most once a day
        if (86400000L + lastCheck < System.currentTimeMillis()) {
            // The time is stored before showing, so the day counts as used even when
            // showUpdateVersionDialog skips because a dialog already exists or the activity is
            // finishing.
            getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN,MODE_PRIVATE).
                    edit().putLong(LAST_SHOW_UPDATE_DIALOG_ARG,System.currentTimeMillis()).apply();
            showUpdateVersionDialog();
        }
    }

    @Override
    public void onGoPlay() {
        Utils.openMarket(this, getPackageName());
    }

    private static final String APK_URI = "https://downloads.example/common/apk/%s/";
    private static final String LAST_SHOW_UPDATE_DIALOG_ARG = "last_show_update_dialog_time";

    @Override
    public void onDownload() {
        // The package name fills the %s in the template to form the download address.
        String uri = String.format(APK_URI, getPackageName());
        try {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri))
                    .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "supernet.apk")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            manager.enqueue(request);
            Toast.makeText(this, getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Utils.openSite(this, uri);
        }
    }

    @Override
    public void onCancel(int mode) {
        // Cancelling the not-supported dialog closes this activity; cancelling the plain update
        // dialog leaves it open.
        if (mode == UpdateVersionDialog.STATE_NOT_SUPPORT) {
            finish();
        }
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        SupernetApplication.getInstance().sendEvent(category,action,label);
    }
}
