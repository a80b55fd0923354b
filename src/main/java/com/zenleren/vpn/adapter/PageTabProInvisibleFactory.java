/*
 * Lays out the four main tabs without the premium tab: share, free apps, home and locations, each
 * with its own icon and upper-case title. Positions outside 0 to 3 fall back to a placeholder
 * page, icon id 0 and the title DEFAULT.
 */
package com.zenleren.vpn.adapter;

import android.app.Fragment;

import com.zenleren.vpn.R;

public class PageTabProInvisibleFactory extends PageTabFactory {

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = getShareFragment();
			break;
		case 1:
			fragment = getAppsFragment();
			break;
		case 2:
			fragment = getMainFragment();
			break;
		case 3:
			fragment = getLocationsFragment();
			break;
		default:
			// The placeholder is numbered from one, so position 4 would show page 5.
			fragment = PlaceholderFragment.newInstance(position + 1);
			break;
		}
		return fragment;
	}

	@Override
	public int getPageTabCustomIconId(int position) {
		switch (position) {
		case 0:
			return R.drawable.tab_icon_share;
		case 1:
			return R.drawable.tab_icon_apps;
		case 2:
			return R.drawable.tab_icon_home;
		case 3:
			return R.drawable.tab_icon_location;
		}
		return 0;
	}

	@Override
	public String getPageTabCustomTitle(int position) {
		switch (position) {
		case 0:
			return "SHARE";
		case 1:
			return "FREE APPS";
		case 2:
			return "HOME";
		case 3:
			return "LOCATIONS";
		}
		return "DEFAULT";
	}

}
