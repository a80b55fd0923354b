/*
 * Gives the preview pager exactly three pages, each a new FirstSessionFragment built from its
 * position 0, 1 or 2; the state adapter may destroy pages and recreate them through getItem as the
 * user swipes.
 */
package com.dorbevex.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorbevex.client.fragment.FirstSessionFragment;

public class FirstSessionFragmentAdapter extends FragmentStatePagerAdapter {


    public FirstSessionFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FirstSessionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match the last-page check, pos == 2, in PreviewActivity.onClick.
        return 3;
    }
}
