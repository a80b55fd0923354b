/*
 * Feeds a list of free-app promotions, grouped under section headers, to a list view. Each
 * FreeAppItem is either a section, built from a name only, or an app with a description, icon,
 * link and tracking label. getView picks a layout by getItemViewType and reuses recycled views
 * through a ViewHolder kept in the view tag. Tapping an app's install button opens its link and
 * sends a click event to the analytics tracker. setFreeApps replaces the list and refreshes the
 * view, and until it is called the adapter reports no rows.
 */
package com.zenleren.vpn.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.MainActivity;
import com.zenleren.vpn.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;

import java.util.List;

public class FreeAppsAdapter extends BaseAdapter {
	public static class FreeAppItem {
		/**
		 * True only for items made with the one-argument constructor; it decides which of the two
		 * row types is used.
		 */
		public boolean isSection;
		public String name;
		public String description;
		private String uri;
		public String label;
		public int iconResource;

		public FreeAppItem(String name) {
			this.name = name;
			this.isSection = true;
		}

		public FreeAppItem(String name, String description, String uri, String label, int iconResource) {
			this.name = name;
			this.description = description;
			this.uri = uri;
			this.label = label;
			this.iconResource = iconResource;
			this.isSection = false;
		}

		public String getUri() {
			return uri;
		}
	}

	/**
	 * Looks up every view id that either row layout might contain; ids missing from a layout stay
	 * null, so each row type only touches its own fields.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView textView;
		TextView descriptionView;
		ImageView iconView;
		Button installButton;

		public ViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.textView1);
			nameView = (TextView) view.findViewById(R.id.protected_app_name);
			descriptionView = (TextView) view.findViewById(R.id.protected_app_traffic);
			iconView = (ImageView) view.findViewById(R.id.protected_app_icon);
			installButton = (Button) view.findViewById(R.id.installButton);
		}
	}

	private static final int TYPE_APP = 0;
	private static final int TYPE_SECTION = 1;
	private static final Logger logger = LoggerFactory.getLogger(FreeAppsAdapter.class);

	private final MainActivity context;
	private List<FreeAppItem> items = null;

	public FreeAppsAdapter(MainActivity context) {
		this.context = context;
	}

	/**
	 * A recycled view is taken to be an app row because the list only passes back views of the
	 * same view type.
	 */
	private View getAppItem(View view, final FreeAppItem item) {
		ViewHolder holder;

		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = context.getLayoutInflater().inflate(R.layout.protected_app_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		holder.nameView.setText(item.name);
		holder.descriptionView.setText(item.description);
		holder.iconView.setImageResource(item.iconResource);
		// The listener is replaced on every bind, so a recycled row opens the link of the item it
		// now shows, not the one it was first built for.
		holder.installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideninjaApplication.dontShowInterstitialStop();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUri()));
				context.startActivity(intent);

				Tracker tracker = HideninjaApplication.getTracker();
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("cpipromo")
						.setAction("click")
						.setLabel(item.label)
						.build());
			}
		});

		return view;
	}

	private View getSectionView(View view, FreeAppItem item) {
		ViewHolder holder;

		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = context.getLayoutInflater().inflate(R.layout.item_section_apps, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		holder.textView.setText(item.name);

		return view;
	}

	@Override
	public int getCount() {
		// Zero before setFreeApps is called, so the list shows no rows instead of failing on a
		// null list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isSection ? TYPE_SECTION : TYPE_APP;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		FreeAppItem item = items.get(position);
		switch (type) {
			case TYPE_APP:
				view = getAppItem(view, item);
				break;
			case TYPE_SECTION:
				view = getSectionView(view, item);
				break;
			default:
				break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants so that recycled views are pooled per type.
		return 2;
	}

	/**
	 * Only a reference to the list is kept, so later changes to it need another
	 * notifyDataSetChanged.
	 */
	public void setFreeApps(List<FreeAppItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
