/*
 * Launch screen that decides whether to run a preloader step before continuing. If the data
 * manager asks for it, a PreloaderFragment is placed in the container, a "start" event is sent,
 * and when the fragment calls initComplete a "finish" event is sent before moving on; otherwise it
 * moves on at once. Moving on opens the preview tour on first run, or the main activity otherwise,
 * passing this intent's extras along and finishing this activity.
 */
package com.dorbevex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorbevex.client.Constants;
import com.dorbevex.client.MainActivity;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.fragment.PreloaderFragment;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.NotificationHelper;

public class PreloaderActivity extends BaseActivity implements PreloaderFragment.Listener {

    private static final String TAG = "H_N" + PreloaderActivity.class.getSimpleName();

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HLog.d(TAG, "onCreate: " + getIntent().getFlags());

        setContentView(R.layout.activity_preloader);
        ButterKnife.bind(this);


        if (SupernetApplication.api().dataManager().needShowPreLoader()) {
            // Only on a fresh start: after recreation the fragment manager restores the fragment
            // itself, so adding it again would duplicate it.
            if (savedInstanceState == null) {

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PreloaderFragment.newInstance())
                        .commit();

                progressBar.setVisibility(View.GONE);
                sendEvent("start");
                NotificationHelper.removePanelNotification(this);
            }
        } else {
            goNextActivity();
        }
    }

    private void goNextActivity() {
        HLog.d(TAG,"goNextActivity");
        if (PreviewActivity.needShow(this)) {
            PreviewActivity.start(this, getIntent());
            // startMain also calls finish, so in both branches this preloader leaves the back
            // stack.
            finish();
        } else {
            startMain();
        }
    }

    private void startMain() {
        HLog.d(TAG,"start main");
        Intent intent = new Intent(PreloaderActivity.this, MainActivity.class);
        // Extras from the launching intent are copied so the main activity receives them.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void sendEvent(String param) {
        SupernetApplication.getInstance().sendEvent(Constants.APPS,"initialized",param);
    }

    @Override
    public void initComplete() {
        sendEvent("finish");
        goNextActivity();
    }
}
