/*
 * Reports analytics for every fragment that extends it. Each time the fragment resumes, it sends a
 * screen-view hit through the application's shared tracker under screenName(). Subclasses send
 * their own events through the application with sendEvent or sendBtnClickEvent.
 */
package com.dorbevex.client.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorbevex.client.Constants;
import com.dorbevex.client.SupernetApplication;

public class BaseFragment extends Fragment {

    protected String screenName() {
        // Defaults to the concrete class's simple name, so a FirstSessionFragment reports
        // "FirstSessionFragment"; subclasses can override this to report a different name.
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker tracker = SupernetApplication.getTracker();
        tracker.setScreenName(screenName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void sendEvent(String category, String action, String label) {
        SupernetApplication.getInstance().sendEvent(category, action, label);
    }

    protected void sendBtnClickEvent(String action) {
        // Button clicks are all filed under the one Constants.BUTTONS category with an empty
        // label, so only the action tells them apart.
        sendEvent(Constants.BUTTONS, action, "");
    }
}
