/*
 * Presents a bottom-anchored purchase dialog whose content follows the API cache. onCreateView
 * inflates the layout, binds titleView, calls updateUi and registers the dialog as a cache
 * listener; onDestroyView unregisters it so callbacks stop once the view is gone. Each cache
 * change calls updateUi again, which styles the title and reads the numbered plan entries from the
 * config map. onStart lightly dims what lies behind the dialog and paints the window pale gray.
 */
package com.zenleren.vpn.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.R;
import com.obrovex.vpn.api.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyDialog extends DialogFragment implements Api.CacheChangeListener {
    public static final String BUTTON_PURCHASE_NEW_TEXT = "button_purchase_new_text";

    public static interface OnBuyListener {
        void onBuy(String purchaseId);
    }

    @InjectView(R.id.buy_new_popup_title)
    protected TextView titleView;

    public class PlansAdapter extends BaseAdapter {

        private final List<Plan> plans;
        private final List<View> planViews;
        private final ListView planList;

        public PlansAdapter(List<Plan> plans, ListView planList) {
            this.plans = plans;
            this.planList = planList;

            planViews = new ArrayList<View>(getCount());
            for (int i = 0; i < getCount(); i++) {
                planViews.add(getView(i, null, null));
            }
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        /**
         * Both getItem and getItemId return the position itself, not a Plan.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the view stored in planViews for that position and ignores convertView and
         * parent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return planViews.get(position);
        }
    }

    /**
     * Value object for one plan as read from config; featured is true only when the config value
     * is exactly "1".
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
     * Converts 2 dp to pixels for the current display (4 px at density 2.0) and uses that value
     * for all eight radii, an x and a y for each corner. The null inner arrays give a filled shape
     * with no hole.
     */
    private Drawable createRoundedBackground(int color) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                .getDisplayMetrics());
        float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius,
                radius};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);

        return drawable;
    }

    private List<Plan> retrievePlans() {
        List<Plan> plans = new ArrayList<Plan>();
        Map<String, String> config = HideninjaApplication.api().getCache().getConfig();
        // Plans are numbered from 1, with keys such as purchases_list_item_1_name. The loop stops
        // at the first index whose _name key is absent, so a gap ends the list: entries 1, 2 and 4
        // yield two plans.
        int index = 1;
        while (true) {
            String planName = config.get("purchases_list_item_" + index + "_name");
            String planPrice = config.get("purchases_list_item_" + index + "_price");
            String planFeatured = config.get("purchases_list_item_" + index + "_featured");
            String planInappid = config.get("purchases_list_item_" + index + "_inappid");
            // The loop ends on containsKey, not on a null planName, so a key mapped to null still
            // adds a plan with a null name.
            if (!config.containsKey("purchases_list_item_" + index + "_name"))
                break;
            boolean featured = false;
            // Any value other than exactly "1", including null or "true", leaves the plan
            // unfeatured.
            if ("1".equals(planFeatured))
                featured = true;
            plans.add(new Plan(planName, planPrice, planInappid, featured));
            index++;
        }
        return plans;
    }

    private void updateUi() {
        // Nothing changes until the cache has data; onCacheChange calls back here whenever the
        // cache changes.
        if (HideninjaApplication.api().getCache().hasCache()) {
            Map<String, String> config = HideninjaApplication.api().getCache().getConfig();
            titleView.setTypeface(HideninjaApplication.getInstance().getFonts().getRobotoLight());
            List<Plan> plans = retrievePlans();
        }
    }

    public void unlockButtons() {
    }

    @Override
    public void onCacheChange() {
        updateUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
        View view = this.getView();
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.buy_new_popup_title);
            List<Plan> plans = retrievePlans();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before the dialog's content is set, so it is applied right
        // after the dialog is built.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Anchors the dialog window to the bottom of the screen, stretched across its width.
        getDialog().getWindow().setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.purchase_items, container, false);
        ButterKnife.inject(this, view);
        updateUi();
        // Registration follows the first updateUi and is paired with removal in onDestroyView.
        HideninjaApplication.api().addCacheChangeListner(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops cache callbacks from reaching updateUi after the views
        // are released.
        HideninjaApplication.api().removeCacheChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0.2 lightly darkens the content behind the dialog, on a scale where 0 is
        // no dimming and 1 is fully black.
        params.dimAmount = 0.2f;
        params.verticalMargin = 0;
        window.setAttributes(params);

        int paleGray = Color.parseColor("#f2f2f2");
        // The window background is replaced with a new pale gray drawable each time the dialog
        // starts.
        window.setBackgroundDrawable(new ColorDrawable(paleGray));
    }
}
