/*
 * Shows a full-screen purchase popup, anchored at the bottom, that offers up to three plans built
 * from cached config entries and store price details, and reports the tapped plan's in-app id to
 * an OnBuyListener. show() inflates the layout and runs setupUi, which reads plans through
 * retrievePlans, fills the fixed slots through placePlans and sets the title text. It then opens
 * the PopupWindow and slides the panel up. hide() slides the panel down and dismisses the window
 * at the end. The popupWindow field is the shared open state: it is non-null while a popup is up,
 * and both the hide path and the dismiss listener reset it to null.
 */
package com.zenleren.vpn.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.R;
import com.zenleren.vpn.helpers.HtmlHelper;
import com.zenleren.vpn.util.Inventory;
import com.zenleren.vpn.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyPopup {

    /**
     * List adapter that renders plans into plan_item_view rows. It is an inner class because it
     * inflates rows with the enclosing popup's context. The checked row gets white title text and
     * every other row gets black, but only when getView runs, so a change in the checked state
     * shows once the list redraws its rows.
     */
    public class PlansAdapter extends BaseAdapter {

        private final List<Plan> plans;
        private final ListView planList;

        public PlansAdapter(List<Plan> plans, ListView planList) {
            this.plans = plans;
            this.planList = planList;
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Plan. Code that needs the plan can read the tag
            // set on the title view.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every property below is reassigned on each call, including
            // both colour branches. This keeps values from the row's previous use from showing
            // through.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.plan_item_view, null);
            }

            Plan plan = plans.get(position);

            TextView planTitleView = (TextView) convertView.findViewById(R.id.plan_item_title);
            planTitleView.setTypeface(HideninjaApplication.getInstance().getFonts().getRobotoLight());
            planTitleView.setText(HtmlHelper.fromHtml((plan.getName())));
            // Storing the Plan as a tag lets a handler recover it from the view alone.
            planTitleView.setTag(plan);

            if (planList.isItemChecked(position)) {
                planTitleView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                planTitleView.setTextColor(Color.parseColor("#000000"));
            }

            return convertView;
        }
    }

    /**
     * Immutable plan data. Name and price hold HTML strings that are rendered through
     * HtmlHelper.fromHtml, and inappid is the store product id handed to OnBuyListener.
     */
    public static class Plan {
        private final String name;
        private final String price;
        private final String inappid;
        private final boolean featured;

        public Plan(String name, String price, String inappid, boolean featured) {
            this.name = name;
            this.price = price;
            this.inappid = inappid;
            this.featured = featured;
        }

        public String getInappid() {
            return inappid;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public boolean isFeatured() {
            return featured;
        }
    }

    /**
     * Called with the in-app id of the tapped plan. The popup does not close itself on a buy.
     */
    public interface OnBuyListener {
        public void onBuy(String inappId);
    }

    private final OnBuyListener listener;
    private final Context context;
    /**
     * Null while closed; set in show() and cleared when the hide animation starts or when the
     * window is dismissed.
     */
    private PopupWindow popupWindow;

    public BuyPopup(Context context, OnBuyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void placeChoiseMessage(View layout, String choiceMessage) {

        TextView popupTitle = ((TextView) layout.findViewById(R.id.buy_new_popup_title));

        popupTitle.setText(choiceMessage);
    }

    /**
     * The layout has exactly three slots, and each branch sets their visibility, background, texts
     * and click listeners. A list of four or more plans matches no branch, so the slots are left
     * as inflated and get no listeners.
     */
    private void placePlans(View layout, List<Plan> plans) {
        LinearLayout container1 = (LinearLayout) layout.findViewById(R.id.buy_layout_1);
        LinearLayout container2 = (LinearLayout) layout.findViewById(R.id.buy_layout_2);
        LinearLayout container3 = (LinearLayout) layout.findViewById(R.id.buy_layout_3);

        TextView name1 = (TextView) layout.findViewById(R.id.buy_name_1);
        TextView name2 = (TextView) layout.findViewById(R.id.buy_name_2);
        TextView name3 = (TextView) layout.findViewById(R.id.buy_name_3);

        TextView price1 = (TextView) layout.findViewById(R.id.buy_price_1);
        TextView price2 = (TextView) layout.findViewById(R.id.buy_price_2);
        TextView price3 = (TextView) layout.findViewById(R.id.buy_price_3);

        Drawable shadowDrawable = context.getResources().getDrawable(R.drawable.shadow);
        Drawable featuredShadowDrawable = context.getResources().getDrawable(R.drawable.shadow_featured);

        if(plans.size() == 0) {
            container1.setVisibility(View.GONE);
            container2.setVisibility(View.GONE);
            container3.setVisibility(View.GONE);
        } else if (plans.size() == 1) {
            container1.setVisibility(View.VISIBLE);
            container2.setVisibility(View.GONE);
            container3.setVisibility(View.GONE);

            final Plan plan1 = plans.get(0);

            // A featured plan gets the featured shadow and white name and price text. A plan that
            // is not featured keeps the layout's own text colours, which holds because the layout
            // is inflated fresh on each show().
            container1.setBackgroundDrawable( plan1.isFeatured() ? featuredShadowDrawable : shadowDrawable );

            name1.setText(HtmlHelper.fromHtml(plan1.getName()));
            price1.setText(HtmlHelper.fromHtml(plan1.getPrice()));

            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan1.getInappid());
                }
            });

            if(plan1.isFeatured()) {
                name1.setTextColor(Color.WHITE);
                price1.setTextColor(Color.WHITE);
            }

        } else if (plans.size() == 2) {
            container1.setVisibility(View.VISIBLE);
            container2.setVisibility(View.VISIBLE);
            container3.setVisibility(View.GONE);

            final Plan plan1 = plans.get(0);
            final Plan plan2 = plans.get(1);

            container1.setBackgroundDrawable( plan1.isFeatured() ? featuredShadowDrawable : shadowDrawable);
            container2.setBackgroundDrawable( plan2.isFeatured() ? featuredShadowDrawable : shadowDrawable);

            name1.setText(HtmlHelper.fromHtml(plan1.getName()));
            price1.setText(HtmlHelper.fromHtml(plan1.getPrice()));

            name2.setText(HtmlHelper.fromHtml(plan2.getName()));
            price2.setText(HtmlHelper.fromHtml(plan2.getPrice()));

            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan1.getInappid());
                }
            });

            container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan2.getInappid());
                }
            });

            if(plan1.isFeatured()) {
                name1.setTextColor(Color.WHITE);
                price1.setTextColor(Color.WHITE);
            }

            if(plan2.isFeatured()) {
                name2.setTextColor(Color.WHITE);
                price2.setTextColor(Color.WHITE);
            }

        } else if (plans.size() == 3) {
            container1.setVisibility(View.VISIBLE);
            container2.setVisibility(View.VISIBLE);
            container3.setVisibility(View.VISIBLE);

            final Plan plan1 = plans.get(0);
            final Plan plan2 = plans.get(1);
            final Plan plan3 = plans.get(2);

            container1.setBackgroundDrawable( plan1.isFeatured() ? featuredShadowDrawable : shadowDrawable);
            container2.setBackgroundDrawable( plan2.isFeatured() ? featuredShadowDrawable : shadowDrawable);
            container3.setBackgroundDrawable( plan3.isFeatured() ? featuredShadowDrawable : shadowDrawable);

            name1.setText(HtmlHelper.fromHtml(plan1.getName()));
            price1.setText(HtmlHelper.fromHtml(plan1.getPrice()));

            name2.setText(HtmlHelper.fromHtml(plan2.getName()));
            price2.setText(HtmlHelper.fromHtml(plan2.getPrice()));

            name3.setText(HtmlHelper.fromHtml(plan3.getName()));
            price3.setText(HtmlHelper.fromHtml(plan3.getPrice()));

            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan1.getInappid());
                }
            });

            container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan2.getInappid());
                }
            });

            container3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuy(plan3.getInappid());
                }
            });

            if(plan1.isFeatured()) {
                name1.setTextColor(Color.WHITE);
                price1.setTextColor(Color.WHITE);
            }

            if(plan2.isFeatured()) {
                name2.setTextColor(Color.WHITE);
                price2.setTextColor(Color.WHITE);
            }

            if(plan3.isFeatured()) {
                name3.setTextColor(Color.WHITE);
                price3.setTextColor(Color.WHITE);
            }
        }

    }

    private String replacePrice(String text, SkuDetails skuDetails) {
        // Divides the yearly price in micros by 12,000,000 to get a monthly amount. For example,
        // 11,990,000 micros gives 0.99916, which "%.2f" rounds to 1.00, so with code USD the
        // result is "USD1.00" with no space. String.format uses the default locale, so the decimal
        // separator can be a comma.
        float monthlyPrice = (float) skuDetails.getPrice_amount_micros() / (1000000.0f * 12.0f);
        String monthlyPriceString = String.format("%s%.2f", skuDetails.getPriceCode(), monthlyPrice);

        String placeHolder1 = "{price}";
        String placeHolder2 = "{price/12}";

        // "{price}" becomes the store's formatted price and "{price/12}" becomes the monthly
        // string. Replacing "{price}" first does not disturb "{price/12}", because the slash comes
        // right after "price" and stops the match.
        return text.replace(placeHolder1, skuDetails.getPrice()).replace(placeHolder2, monthlyPriceString);
    }

    private String retrieveChoiceMessage() {
        // Returns null when the config has no choose_plan_text entry.
        Map<String, String> config = HideninjaApplication.api().getCache().getConfig();
        String key = "choose_plan_text";
        if(config.containsKey(key)) {
            return config.get(key);
        }
        return null;
    }

    private List<Plan> retrievePlans() {
        List<Plan> plans = new ArrayList<>();
        Map<String, String> config = HideninjaApplication.api().getCache().getConfig();
        Inventory inventory = HideninjaApplication.getInstance().getInventory();

        // Scans the numbered keys from 1 and stops at the first index that has no _name key.
        // Numbering must therefore be contiguous, since a gap ends the list. The _name value only
        // acts as a presence check; the shown title comes from _headertext.
        for(int i = 1;; i++) {
            String keyName = "purchases_list_item_" + i + "_name";
            if(!config.containsKey(keyName)) {
                break;
            }

            String keyTitle = "purchases_list_item_" + i + "_headertext";
            String keyFeatured = "purchases_list_item_" + i + "_featured";
            String keyText = "purchases_list_item_" + i + "_text";
            String keyInApp = "purchases_list_item_" + i + "_inappid";

            String title = config.get(keyTitle);
            // Only the exact string "1" marks a plan as featured, and a missing key reads as not
            // featured.
            boolean featured = "1".equals(config.get(keyFeatured));
            String text = config.get(keyText);
            String inAppId = config.get(keyInApp);

            // Each listed id must have SKU details in the inventory, and the _headertext and _text
            // keys must be present, because replacePrice reads from all three.
            SkuDetails skuDetails = inventory.getSkuDetails(inAppId);

            title = replacePrice(title, skuDetails);
            text = replacePrice(text, skuDetails);

            // The header text becomes the Plan's name and the _text entry becomes its price, so
            // the slot's price view shows the config text with its placeholders filled.
            plans.add(new Plan(title, text, inAppId, featured));

        }

        return plans;

    }

    private void setupUi(View popupView) {

        TextView msgQuestion = (TextView) popupView.findViewById(R.id.buy_new_popup_title);

        List<Plan> plans = retrievePlans();

        placePlans(popupView, plans);

        placeChoiseMessage(popupView, retrieveChoiceMessage());

        // A tap on the dimmed area hides the popup. Taps on plan containers are handled by their
        // own listeners and do not reach this one.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void startHideAnimation() {
        // The field is cleared before the animation, so hide() returns false and show() may build
        // a new popup while this one slides away. The local copy keeps the window reachable so it
        // can be dismissed when the animation ends.
        final PopupWindow popupWindowTemp = popupWindow;
        popupWindow = null;
        final View view = popupWindowTemp.getContentView();
        View panelView = view.findViewById(R.id.buy_panel_layout);
        // Uses the height measured in startShowAnimation, so the panel moves down by its full
        // height.
        float dist = 0.0f + panelView.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, dist);
        animation.setDuration(250);
        // The interpolator also fades the backdrop, from alpha 102 of 255 down to 0. alpha << 24
        // yields black at that alpha. The colour is only updated after a drop of more than 5 to
        // limit redraws; at input 0.5, for example, alpha is 51.
        LinearInterpolator interpolator = new LinearInterpolator() {

            private int lastAlpha = 102;

            @Override
            public float getInterpolation(float input) {
                input = super.getInterpolation(input);
                int alpha = (int) (102.0 * (1.0 - input));
                if(lastAlpha - alpha > 5) {
                    view.setBackgroundColor(alpha << 24);
                    lastAlpha = alpha;
                }
                return input;
            }
        };
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing fires the OnDismissListener set in show(), which sets popupWindow to
                // null.
                popupWindowTemp.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        panelView.startAnimation(animation);
    }

    private void startShowAnimation() {
        final View view = popupWindow.getContentView();
        View panelView = view.findViewById(R.id.buy_panel_layout);
        // The panel is measured here, before layout, so its height is known for the start offset.
        panelView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float dist = 0.0f +panelView.getMeasuredHeight();
        // Starts the panel one full panel height below its resting place and slides it to offset 0
        // over 250 ms.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, dist, 0f);
        animation.setDuration(250);
        // Raises the backdrop alpha from 0 to 102 as the panel rises. At input 0.25, for example,
        // alpha is 25, which is drawn because it exceeds lastAlpha by more than 5.
        LinearInterpolator interpolator = new LinearInterpolator() {

            private int lastAlpha = 0;

            @Override
            public float getInterpolation(float input) {
                input = super.getInterpolation(input);
                int alpha = (int) (102 * input);
                if(alpha - lastAlpha > 5) {
                    view.setBackgroundColor(alpha<<24);
                    lastAlpha = alpha;
                }
                return input;
            }
        };
        animation.setInterpolator(interpolator);
        panelView.startAnimation(animation);
    }

    /**
     * Returns true when a popup was open and its hide animation has started, so a caller can tell
     * whether the call did anything.
     */
    public boolean hide() {

        if (popupWindow != null) {
            startHideAnimation();
            return true;
        }
        return false;
    }

    public void show() {

        // Does nothing while a popup is already open.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.purchase_items, null);

            setupUi(popupView);

            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Shows the window full screen, aligned to the bottom edge.
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            // Starts only after the window is shown, so the content view and panel already exist.
            startShowAnimation();
        }
    }
}
