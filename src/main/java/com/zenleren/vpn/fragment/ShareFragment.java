/*
 * Shows the share screen and turns its button taps into actions. The Facebook and Twitter taps
 * read share text from the cached config map and send it to the installed app, or to the site's
 * web share page when no such app resolves. The Play tap opens a RateDialogFragment, and the
 * unlimited button asks MainActivity to switch to its pro screen. onCreateView binds the views
 * before setupUi reads gotoUnlimLabel, so setupUi depends on that order.
 */
package com.zenleren.vpn.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.MainActivity;
import com.zenleren.vpn.R;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareFragment extends Fragment {
	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String TWITTER_SHARE_URL = "https://twitter.com/share?url=";
	public static final String TWITTER_APP_PACKAGE = "com.twitter.android";
	/**
	 * The CONFIG_ keys are looked up in the map returned by the API cache; a missing key yields
	 * null, and the matching share then does nothing.
	 */
	public static final String CONFIG_TWITTER_SHARING_URL = "twitter_sharing_url";
	public static final String CONFIG_TWITTER_SHARING_MESSAGE = "twitter_sharing_message";
	public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
	public static final String FACEBOOK_SHARE_URL = "https://www.facebook.com/sharer/sharer.php?u=";
	public static final String CONFIG_FACEBOOK_SHARING_MESSAGE = "facebook_sharing_message";
	public static final String PLAY_SHARE_URL = "https://play.google.com/store/apps/details?id=";
	public static final String PLAY_APP_URI = "market://details?id=";
	@InjectView(R.id.social_goto_unlim)
	protected LinearLayout gotoUnlimButton;
	@InjectView(R.id.share_goto_unlim_label)
	protected TextView gotoUnlimLabel;
	private static final Logger logger = LoggerFactory.getLogger(ShareFragment.class);

	private void setupUi() {
		gotoUnlimLabel.setTypeface(HideninjaApplication.getInstance().getFonts()
				.getRobotoMedium());
	}

	@OnClick(R.id.social_act_facebook)
	public void facebookClick() {
		String shareUrl = (String) HideninjaApplication.api().getCache().getConfig().get(CONFIG_FACEBOOK_SHARING_MESSAGE);
		logger.debug("share facebook start, share url: {}", shareUrl);
		// A null message means the config has no entry, so the tap starts no activity.
		if (shareUrl != null) {
			Intent shareIntent;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(MIME_TEXT_PLAIN);
			intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
			intent.setPackage(FACEBOOK_APP_PACKAGE);
			// Asking the package manager whether any activity in that package accepts the send
			// intent decides the route. A null or empty list means the app is not installed, so
			// the web share page is opened instead.
			List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			if (resInfo == null || resInfo.isEmpty()) {
				shareIntent = new Intent();
				try {
					// The message is URL-encoded as UTF-8 so spaces or & stay inside one query
					// value; for example "a b&c" becomes "a+b%26c".
					shareIntent.setData(Uri.parse(FACEBOOK_SHARE_URL + URLEncoder.encode(shareUrl, "UTF-8")));
					shareIntent.setAction(Intent.ACTION_VIEW);
				}
				catch (UnsupportedEncodingException e) {
					shareIntent.setData(Uri.parse(shareUrl));
					shareIntent.setAction(Intent.ACTION_SEND);
				}
			}
			else {
				shareIntent = intent;
			}
			startActivity(shareIntent);
		}
	}

	/**
	 * Casts the host activity to MainActivity, so this handler works only when the fragment is
	 * attached to that activity.
	 */
	@OnClick(R.id.social_goto_unlim)
	protected void goPro() {
		((MainActivity)getActivity()).gotoPro();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not resolved
		// against any container.
		View view = inflater.inflate(R.layout.fragment_share, null);
		ButterKnife.inject(this, view);
		setupUi();
		return view;
	}

	@OnClick(R.id.social_act_play)
	public void playClick() {
		// A new dialog is created on every tap and shown under the tag rate_dialog.
		RateDialogFragment rateDialogFragment = new RateDialogFragment();
		rateDialogFragment.show(getFragmentManager(), "rate_dialog");
	}

	@OnClick(R.id.social_act_twitter)
	public void twitterClick() {
		String shareUrl = (String) HideninjaApplication.api().getCache().getConfig().get(CONFIG_TWITTER_SHARING_URL);
		String shareFormat = (String) HideninjaApplication.api().getCache().getConfig().get(CONFIG_TWITTER_SHARING_MESSAGE);
		logger.debug("share twitter start, share url: {}, share format: {}", shareUrl, shareFormat);
		if ((shareUrl != null) && (shareFormat != null)) {
			// The format receives the URL as its single argument; for example, the format "Try %s"
			// with URL "u" gives "Try u".
			String shareString = String.format(shareFormat, shareUrl);
			Intent shareIntent;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(MIME_TEXT_PLAIN);
			intent.putExtra(Intent.EXTRA_TEXT, shareString);
			intent.setPackage(TWITTER_APP_PACKAGE);
			List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			if (resInfo == null || resInfo.isEmpty()) {
				shareIntent = new Intent();
				try {
					// Unlike the Facebook path, the web fallback carries only the encoded URL, not
					// the formatted message.
					shareIntent.setData(Uri.parse(TWITTER_SHARE_URL + URLEncoder.encode(shareUrl, "UTF-8")));
					shareIntent.setAction(Intent.ACTION_VIEW);
				}
				catch (UnsupportedEncodingException e) {
					shareIntent.setData(Uri.parse(shareUrl));
					shareIntent.setAction(Intent.ACTION_SEND);
				}
			}
			else {
				shareIntent = intent;
			}
			startActivity(shareIntent);
		}
	}
}
