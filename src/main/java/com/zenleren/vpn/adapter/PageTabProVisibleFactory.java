/*
 * Adds the premium tab as a fifth page at position 4 on top of the parent's four tabs. Every other
 * position is passed to the parent factory, so the first four tabs stay the same.
 */
package com.zenleren.vpn.adapter;

import android.app.Fragment;

import com.zenleren.vpn.R;

public class PageTabProVisibleFactory extends PageTabProInvisibleFactory {

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 4 ? getProFragment() : super.getItem(position);
	}

	@Override
	public int getPageTabCustomIconId(int position) {
		return position == 4 ? R.drawable.tab_icon_getpro : super
				.getPageTabCustomIconId(position);
	}

	@Override
	public String getPageTabCustomTitle(int position) {
		return position == 4 ? "PREMIUM" : super
				.getPageTabCustomTitle(position);
	}

}
