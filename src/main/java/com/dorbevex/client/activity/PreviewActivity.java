/*
 * First-run tour: a three-page pager of FirstSessionFragment pages, where a click on a page
 * advances to the next and a click on the last page opens the main activity. Reaching the main
 * activity stores need_show_preview as false in the shared VPN preferences. needShow reads that
 * flag, which defaults to true, so the tour appears on every launch until it is completed once.
 */
package com.dorbevex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorbevex.client.MainActivity;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.adapter.FirstSessionFragmentAdapter;
import com.dorbevex.client.fragment.FirstSessionFragment;

public class PreviewActivity extends BaseActivity implements FirstSessionFragment.Listener {

    @Bind(R.id.pager)
    ViewPager viewPager;

    private static String NEEDSHOW_ARG = "need_show_preview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_root_container);
        ButterKnife.bind(this);

        viewPager.setAdapter(new FirstSessionFragmentAdapter(getSupportFragmentManager()));
    }

    private void startMain() {
        Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
        intent.putExtras(this.getIntent());
        startActivity(intent);
        // The flag is saved only when the tour is finished; leaving earlier keeps needShow true,
        // so the tour shows again on the next launch.
        savePref();
        finish();
    }

    private void savePref() {
        SharedPreferences pf = getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN,MODE_PRIVATE);
        pf.edit().putBoolean(NEEDSHOW_ARG,false).apply();
    }


    public static boolean needShow(Context context) {
        SharedPreferences pf = context.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN,MODE_PRIVATE);

        return pf.getBoolean(NEEDSHOW_ARG,true);
    }

    public static void start(Context context,Intent data) {
        Intent intent = new Intent(context,PreviewActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view, int pos) {
        // Position 2 is the last of the adapter's three pages; from pages 0 and 1 the click moves
        // to pos + 1.
        if (pos == 2) {
            startMain();
        } else {
            viewPager.setCurrentItem(++pos);
        }
    }
}
