/*
 * Shows the PRO upgrade screen and runs the purchase started from the buy dialog. The screen is a
 * pager of five feature slides over a background that fades between five images as the user
 * swipes. onBuy fetches the chosen product through billingService and launches its purchase intent
 * with BUY_REQUEST. onActivityResult then hands the returned data to
 * billingService.processPurchase. billingService is started in onCreate and stopped in onDestroy,
 * and currentProduct and progressDialog are shared between the purchase callbacks.
 */
package com.zenleren.vpn.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.MainActivity;
import com.zenleren.vpn.R;
import com.zenleren.vpn.fragment.dialog.BuyDialog;
import com.zenleren.vpn.helpers.FadeTransitionDrawable;
import com.zenleren.vpn.service.BillingService;
import com.obrovex.vpn.api.APIResponseHandler;
import com.obrovex.vpn.api.model.ProductResponse;

public class BuyItActivityNew extends Activity implements BuyDialog.OnBuyListener {

	/**
	 * One slide of the feature pager; its position argument indexes the shared screens array.
	 */
	public static class SomeFragment extends Fragment {

		/**
		 * The position goes into the arguments bundle rather than a field, so it is still there
		 * when the framework recreates the fragment.
		 */
		public static SomeFragment newInstance(int position) {
			SomeFragment fragment = new SomeFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_feature_page, null);
			// The position must lie within screens; the adapter's count is screens.length, so it
			// only asks for 0 to screens.length - 1.
			ScreenContent content = screens[getArguments().getInt("position")];
			ImageView iconView = (ImageView)view.findViewById(R.id.pro_screen_icon);
			TextView bottonTextView = (TextView)view.findViewById(R.id.pro_screen_botton_text);
			iconView.setImageResource(content.icon);
			bottonTextView.setText(content.bottomText);
			return view;
		}
	}

	/**
	 * Fixed content of one slide: a drawable resource id and its caption.
	 */
	public static class ScreenContent {
		public final int icon;
		public final String bottomText;

		public ScreenContent(int icon, String bottomText) {
			this.icon = icon;
			this.bottomText = bottomText;
		}
	}

	/**
	 * Request code passed to startIntentSenderForResult and matched in onActivityResult to
	 * recognise the purchase result.
	 */
	private static final int BUY_REQUEST = 738643;

	/**
	 * Five slides; the pager's page count and its fragment cache size both come from this array's
	 * length.
	 */
	private static ScreenContent[] screens = new ScreenContent[] {
		new ScreenContent(R.drawable.pro_slide_1_icon, "All PRO VPN servers (like US, UK etc.)"),
		new ScreenContent(R.drawable.pro_slide_3_icon, "Higher speed with PRO VPN servers"),
		new ScreenContent(R.drawable.pro_slide_2_icon, "More geo-restricted sites and content can be unblocked"),
		new ScreenContent(R.drawable.pro_slide_0_icon, "Unlimited data from now and forever, only with PRO Plan"),
        new ScreenContent(R.drawable.pro_slide_4_icon, "No ads now and forever only with PRO")
	};

	private BillingService billingService = new BillingService();
	/**
	 * Set in onBuy when the product is retrieved; onActivityResult reads its type when passing the
	 * purchase to billingService.
	 */
	private ProductResponse currentProduct;
	/**
	 * Captured in onAttachFragment so the product callback can unlock the dialog's buttons.
	 */
	private BuyDialog buyDialogFragment;
	/**
	 * Shared by onBuy and onActivityResult; each callback dismisses it and sets it to null, so a
	 * later dismissal is skipped.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a non-OK result leaves the screen open and does nothing
		// further.
		if (requestCode == BUY_REQUEST && resultCode == RESULT_OK) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Purchase processing...");
			// Not cancelable, so the user cannot dismiss it while the purchase is being processed.
			progressDialog.setCancelable(false);
			progressDialog.show();
			billingService.processPurchase(data, currentProduct.getType(),
					new APIResponseHandler() {

						@Override
						public void onFailure(String error) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// Failure takes the same path as success: back to MainActivity,
							// closing this screen.
							Intent intent = new Intent(
									BuyItActivityNew.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void onSuccess(Object result) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Intent intent = new Intent(
									BuyItActivityNew.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}

					});
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only a BuyDialog is remembered; other attached fragments, such as the slides, are
		// ignored.
		if (fragment instanceof BuyDialog) {
			buyDialogFragment = (BuyDialog)fragment;
		}
	}

	@Override
	public void onBuy(final String inappid) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Please wait...");
		progressDialog.setMessage("Processing");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		// The work is wrapped in an action handed to billingService, which passes itself in as the
		// service when it runs the action.
		billingService.addAction(new BillingService.BillingAction() {

			@Override
			public void run(final BillingService service) {
				service.retrieveProduct(inappid,
						new BillingService.ProductConsumer() {

							@Override
							public void consume(ProductResponse productResponse) {
								// Runs whether or not the product was found, so the spinner closes
								// and the dialog's buttons are unlocked in both cases.
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (buyDialogFragment != null) {
									buyDialogFragment.unlockButtons();
								}
								// A null response means the product could not be retrieved, and
								// the user only sees a short toast.
								if (productResponse == null) {
									Toast.makeText(
											BuyItActivityNew.this,
											"Failed to buy", Toast.LENGTH_SHORT)
											.show();
								} else {
									// Stored before the purchase starts because onActivityResult
									// needs its type.
									currentProduct = productResponse;
									service.startBuy(productResponse,
											new BillingService.BuyIntentReceiver() {
												@Override
												public void onBuyIntent(
														IntentSender intentSender) {
													try {
														// The result comes back to onActivityResult under
														// BUY_REQUEST; the empty fill-in Intent and the zero
														// flags add nothing to the request.
														startIntentSenderForResult(
																intentSender,
																BUY_REQUEST,
																new Intent(),
																0,
																0,
																0);
													} catch (Exception e) {
														// A failure to launch the purchase is reported with
														// the same toast as a missing product.
														Toast.makeText(
																BuyItActivityNew.this,
																"Failed to buy",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											});
								}
							}

						});

			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_it_new);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.buy_it_new_root);
		// One background per slide, blended by pager position in the page-change listener below.
		final FadeTransitionDrawable bg = new FadeTransitionDrawable(new Drawable[] {
				getResources().getDrawable(R.drawable.pro_slide_0_bg),
				getResources().getDrawable(R.drawable.pro_slide_3_bg),
				getResources().getDrawable(R.drawable.pro_slide_2_bg),
				getResources().getDrawable(R.drawable.pro_slide_1_bg),
                getResources().getDrawable(R.drawable.pro_slide_4_bg)});
		layout.setBackgroundDrawable(bg);
		TextView topText = (TextView)findViewById(R.id.buy_new_top_text);
		TextView subtopText = (TextView)findViewById(R.id.buy_new_subtop_text);
		Button proButton = (Button)findViewById(R.id.buy_new_pro_button);
		Typeface robotoLight = HideninjaApplication.getInstance().getFonts().getRobotoLight();
		Typeface robotoMedium = HideninjaApplication.getInstance().getFonts().getRobotoMedium();
		((TextView)findViewById(R.id.textView)).setTypeface(robotoLight);
		((TextView)findViewById(R.id.textView2)).setTypeface(robotoLight);
		((TextView)findViewById(R.id.textView3)).setTypeface(robotoLight);
		((TextView)findViewById(R.id.textView4)).setTypeface(robotoLight);
        ((TextView)findViewById(R.id.textView5)).setTypeface(robotoLight);
		topText.setTypeface(robotoMedium);
		subtopText.setTypeface(robotoLight);
		proButton.setTypeface(robotoLight);
		ViewPager viewPager = (ViewPager)findViewById(R.id.buy_new_feature_pager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return false;
			}

			@Override
			public int getCount() {
				return 0;
			}
		});
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			// Filled lazily with one slot per slide, so this adapter creates each position's
			// fragment only once.
			private SomeFragment[] fragments = new SomeFragment[screens.length];
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				if (fragments[position] == null) {
					fragments[position] = SomeFragment.newInstance(position);
				}
				return fragments[position];
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Passes a fractional position so the background blends while dragging; halfway
				// from page 1 to page 2 gives 1 + 0.5 = 1.5.
				bg.setPosition(position + positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
        // Started after the views are set up; onDestroy stops it before the activity itself is
        // torn down.
        billingService.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		billingService.onDestroy();
		super.onDestroy();
	}
}
