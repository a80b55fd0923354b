package com.dorbevex.client;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dorbevex.client.activity.PreloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

    @Test
    public void preloaderShowsItsStatusLabelAndProgressBar() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the lookups.
        PreloaderActivity activity = Robolectric.buildActivity(PreloaderActivity.class).setup().get();

        TextView status = activity.findViewById(R.id.status_label);
        // The progress bar is searched for under the label's parent, so this holds only while both
        // share that layout.
        View fragmentView = (View) status.getParent();
        assertEquals(activity.getString(R.string.conn_to_hn), status.getText().toString());
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.progressBar).getVisibility());
    }
}
