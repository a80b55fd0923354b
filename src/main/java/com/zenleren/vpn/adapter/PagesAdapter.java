/*
 * Drives the main pager and its tab strip from a PageTabFactory chosen by whether the premium tab
 * is shown. The page count, the pages and the tab icons and titles all come from the current
 * factory, and the fragment getters pass the factory's fragments on to callers.
 * setProTabVisibility swaps the factory and refreshes the pager.
 */
package com.zenleren.vpn.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.R;
import com.zenleren.vpn.fragment.AppsFragment;
import com.zenleren.vpn.fragment.LocationsFragment;
import com.zenleren.vpn.fragment.MainFragment;
import com.zenleren.vpn.fragment.ShareFragment;

public class PagesAdapter extends FragmentStatePagerAdapter implements
		PagerSlidingTabStrip.TabCustomViewProvider {

	private Context context;
	private PageTabFactory factory;

	/**
	 * Overwritten in the constructor through setProTabVisibility, so this initial value has no
	 * effect.
	 */
	private boolean proTabVisible = true;

	public PagesAdapter(FragmentManager fm, Context context,
			boolean proTabVisible) {
		super(fm);
		this.context = context;
		// Builds the factory here, so factory is set before any other method can use it.
		setProTabVisibility(proTabVisible);
	}

	private void initFactory() {
		if (proTabVisible) {
			factory = new PageTabProVisibleFactory();
		} else {
			factory = new PageTabProInvisibleFactory();
		}
	}

	public AppsFragment getAppsFragment() {
		return factory.getAppsFragment();
	}

	@Override
	public int getCount() {
		return factory.getCount();
	}

	@Override
	public Fragment getItem(int position) {
		return factory.getItem(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages after
		// notifyDataSetChanged, so swapping the factory can add or drop the premium tab.
		return POSITION_NONE;
	}

	public LocationsFragment getLocationsFragment() {
		return factory.getLocationsFragment();
	}

	public MainFragment getMainFragment() {
		return factory.getMainFragment();
	}

	@Override
	public View getPageTabCustomView(int position) {
		int iconId = factory.getPageTabCustomIconId(position);
		String title = factory.getPageTabCustomTitle(position);
		View view = LayoutInflater.from(context).inflate(R.layout.main_tab,
				null);
		TextView tabLabel = (TextView)view.findViewById(R.id.main_tab_text);
		ImageView tabIcon = (ImageView)view.findViewById(R.id.main_tab_image);
		// Position 4 is the premium tab, which only the visible factory provides; it gets dark
		// text on a gold background.
		if (position == 4) {
			tabLabel.setText(title);
			tabLabel.setTextColor(context.getResources().getColor(R.color.dark_dark_gray));
			tabLabel.setBackgroundColor(context.getResources().getColor(R.color.gold));
		} else {
			tabLabel.setText(title);
			tabLabel.setTextColor(Color.WHITE);
			tabLabel.setBackgroundColor(Color.TRANSPARENT);
		}
		tabIcon.setImageResource(iconId);
		tabLabel.setTypeface(HideninjaApplication.getInstance().getFonts().getRobotoMedium());
		return view;
	}

	public ShareFragment getShareFragment() {
		return factory.getShareFragment();
	}

	public void setProTabVisibility(boolean value) {
		this.proTabVisible = value;
		initFactory();
		// Without this the pager would keep the old page count after the factory changes.
		notifyDataSetChanged();
	}

}
