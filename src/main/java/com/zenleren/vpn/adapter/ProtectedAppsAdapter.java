/*
 * Backs a list of apps whose traffic goes through the VPN, and refreshes it every two seconds on
 * the thread that created the adapter. The constructor maps installed packages by name and runs
 * the first refresh at once. Each refresh reads traffic stats from the activity's connector and
 * keeps apps that are installed and in the foreground of a running task. It sorts them by traffic,
 * largest first, and records their total. Rows show the label, icon, traffic and a tinted bar
 * sized to the app's share of that total. Calling dispose stops the refresh cycle.
 */
package com.zenleren.vpn.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleren.vpn.HideninjaApplication;
import com.zenleren.vpn.MainActivity;
import com.zenleren.vpn.R;
import com.zenleren.vpn.helpers.MainHelpers;
import com.zenleren.vpn.helpers.VpnServiceConnector;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;

import de.blinkt.openvpn.api.TrafficAppStatus;
import de.blinkt.openvpn.api.TrafficStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProtectedAppsAdapter extends BaseAdapter {
    private static final Logger logger = LoggerFactory.getLogger(ProtectedAppsAdapter.class);

    private final MainActivity context;
    /**
     * This map is filled only in the constructor, so a package installed later never matches a
     * traffic entry and is left out of the list.
     */
    private final HashMap<String, ApplicationInfo> applicationsMap = new HashMap<>();

    private List<ProtectedAppItem> items = null;

    private Handler updateHandler = new Handler();
    /**
     * After each refresh the runnable reposts itself 2000 ms later, so refreshes keep running
     * until dispose is called.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // removeCallbacks in dispose drops a pending tick, and this flag stops a tick that is
            // already running from posting again.
            if (!disposed) {
                runUpdateSync();
                updateHandler.postDelayed(tickRunnable, 2000);
            }
        }
    };
    private boolean disposed = false;
    private long totalTraffic;

    public ProtectedAppsAdapter(MainActivity context) {
        this.context = context;

        List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo application : applications) {
            applicationsMap.put(application.packageName, application);
        }

        // The first refresh runs synchronously, so the list can be filled before the constructor
        // returns, if stats are already available.
        tickRunnable.run();
    }

    public void dispose() {
        disposed = true;
        updateHandler.removeCallbacks(tickRunnable);
    }

    private void runUpdateSync() {
        VpnServiceConnector connector = context.getVpnServiceConnector();
        // If the connector is missing or unbound, or stats are null, the previous items and total
        // are kept unchanged.
        if (connector != null) {
            TrafficStatus trafficStatus = connector.getTrafficStats();
            if (trafficStatus != null) {

                List<ProtectedAppItem> updatedItems = new ArrayList<>();

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top activity of up to 50 running tasks counts, so an app that is
                // working in the background without a visible task is not listed.
                List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(50);
                Set<String> activeProcesses = new HashSet<>();
                for (ActivityManager.RunningTaskInfo appInfo : appProcesses) {
                    activeProcesses.add(appInfo.topActivity.getPackageName());
                }

                long total = 0;
                for (TrafficAppStatus appStatus : trafficStatus.getApps()) {
                    if (applicationsMap.containsKey(appStatus.packageName))
                        if (activeProcesses.contains(appStatus.packageName)) {
                            // otherApps is carried along so getView can add it to the name as a
                            // count.
                            updatedItems.add(new ProtectedAppItem(applicationsMap.get(appStatus.packageName), appStatus.traffic, appStatus.otherApps));

                            total += appStatus.traffic;
                        }
                }
                Collections.sort(updatedItems, new Comparator<ProtectedAppItem>() {
                    @Override
                    public int compare(ProtectedAppItem lhs, ProtectedAppItem rhs) {
                        // Sorts in descending order: for traffic 200 vs 500 this returns 1, so 500
                        // comes first; equal traffic keeps its relative order.
                        return lhs.traffic < rhs.traffic ? 1 : lhs.traffic > rhs.traffic ? -1 : 0;
                    }
                });
                // The total covers only the listed apps. It is the denominator for each row's bar
                // width.
                totalTraffic = total;
                // A new list replaces the old one instead of being changed in place, so getView
                // never sees a half-built list. notifyDataSetChanged then redraws the rows.
                items = updatedItems;

                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; every field below is set again, so old content does
            // not show through.
            convertView = context.getLayoutInflater().inflate(R.layout.protected_app_item, null);
        }
        TextView appNameTextView = (TextView) convertView.findViewById(R.id.protected_app_name);
        TextView appTrafficTextView = (TextView) convertView.findViewById(R.id.protected_app_traffic);
        ImageView appIconImageView = (ImageView) convertView.findViewById(R.id.protected_app_icon);

        ProtectedAppItem item = items.get(position);

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            String name = pm.getApplicationLabel(item.application).toString();
            Drawable icon = pm.getApplicationIcon(item.application);

            if (item.otherApps != 0) {
                // Example: a label "Browser" with otherApps 2 becomes "Browser + 2 other apps".
                name = String.format("%s + %d other apps", name, item.otherApps);
            }

            appNameTextView.setText(name);
            appIconImageView.setImageDrawable(icon);

            if (item.traffic == 0) {
                appTrafficTextView.setText("Protected");
            } else {
                appTrafficTextView.setText("Protected, " + MainHelpers.humanReadableByteCount(item.traffic, false));
            }
            appTrafficTextView.setTypeface(HideninjaApplication.getInstance().getFonts().getRobotoLight());

            // The fraction is this app's traffic divided by the listed total: 300 of 1200 bytes
            // gives 0.25, so the bar covers a quarter of the row width.
            convertView.setBackgroundDrawable(new BackgroundDrawable((float) item.traffic / (float) totalTraffic));
        }

        return convertView;
    }

    /**
     * Draws a translucent filled bar from the left edge, with its width set as a fraction of the
     * canvas.
     */
    public static class BackgroundDrawable extends Drawable {

        private Paint mainPaint = new Paint();
        private float progress;

        public BackgroundDrawable(float progress) {
            mainPaint.setColor(Color.parseColor("#00a1fe"));
            mainPaint.setStyle(Paint.Style.FILL);
            // setAlpha after setColor replaces the parsed color's alpha, leaving the fill at 25 of
            // 255, roughly 10% opaque.
            mainPaint.setAlpha(25);

            this.progress = progress;
        }

        @Override
        public void draw(Canvas canvas) {
            // A progress of 1 fills the full width and 0 draws nothing; the height always spans
            // the whole canvas.
            canvas.drawRect(0, 0, canvas.getWidth() * progress, canvas.getHeight(), mainPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }


    /**
     * Holds one row: the app, its VPN traffic in bytes, and the count of other apps reported with
     * it.
     */
    public static class ProtectedAppItem {

        public ProtectedAppItem(ApplicationInfo application, long traffic, int otherApps) {
            this.application = application;
            this.traffic = traffic;
            this.otherApps = otherApps;
        }

        public ApplicationInfo application;
        public long traffic;
        public int otherApps;
    }
}
