/*
 * Application subclass that starts the analytics, crash-reporting, ads and push SDKs at launch and
 * owns one lazily built ApiFacade, shared through static accessors. A Retrofit ErrorHandler turns
 * backend failures into typed exceptions. It reports each failure, broadcasts 401 and 406
 * responses, and on network or gateway failures moves the facade to the next address in a
 * comma-separated replacement list. That list comes from remote config or preferences and is
 * refreshed when the data manager publishes a new Config. The class also keeps the selected VPN
 * location, falling back to a free one or a random placeholder with id -1 for non-pro users, and
 * clears stored state on logout.
 */
package com.dorbevex.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.appnext.appnextsdk.AppnextTrack;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.obrovex.vpn.api.ApiFacade;
import com.obrovex.vpn.api.GAEventListener;
import com.obrovex.vpn.api.exception.NotAccessibleServerException;
import com.obrovex.vpn.api.exception.NotSupportVersionException;
import com.obrovex.vpn.api.exception.ServerErrorException;
import com.obrovex.vpn.api.exception.UnAccessiblePointException;
import com.obrovex.vpn.api.exception.UnauthorizedException;
import com.obrovex.vpn.api.model.Config;
import com.obrovex.vpn.api.model.Location;
import com.obrovex.vpn.api.response.ResponseError;
import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.bus.BusProvider;
import com.dorbevex.client.bus.LocationChangeEvent;
import com.dorbevex.client.service.VpnConnectorService;
import com.dorbevex.client.utils.AdsHelper;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SupernetApplication extends MultiDexApplication
        implements Observer {

    private static final String LOG_TAG = "H_N" + SupernetApplication.class.getSimpleName();
    /**
     * Set in onCreate; every static accessor dereferences it, so none of them may run before the
     * application has been created.
     */
    private static SupernetApplication instance;
    public static final String SHARED_PREFERENCES_VPN = "SHARED_PREFERENCES_VPN";
    public static final String NOT_SUPPORT_VERSION_ERROR_BROADCAST = "com.zenleren.vpn.broadcast.action.not_support_version";
    public static final String UNAUTHORIZATION_ERROR_BROADCAST = "com.zenleren.vpn.broadcast.action.unauthorization_error";
    public static final String CURRENT_VERSION_ARG = "current_version_arg";

    private static boolean dontStopInterstitialShow = false;

    private ApiFacade api;
    /**
     * Addresses still to try during failover. popEndPoint removes entries from its head, and null
     * means it is rebuilt from config or preferences on the next access.
     */
    private List<String> replacementEndPoints;
    /**
     * In-memory selection; the id saved under "current_country" in SHARED_PREFERENCES_VPN is the
     * persistent copy.
     */
    private Location currentLocation;

    GoogleAnalytics analytics;
    private Tracker applicationTracker;
    private Set<String> activityStack = new HashSet<>();

    public static SupernetApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and before every call below, because api() and the other
        // static helpers read instance.
        instance = this;
        super.onCreate();
        HLog.d(LOG_TAG, "onCreated");

        initCrashlyticsMonitoring();

        AppnextTrack.track(this);
        AppBrain.init(this);

        initAppsFlyer();
        initFacebookSdk();
        parseInit();
        // This is the first call to api(), so the facade is built here with the stored endpoint;
        // checkCurrentEndPoint may redirect it right after.
        updateParseInstallation();
        checkCurrentEndPoint();

        // Registered after the endpoint check; from then on update() replaces the stored
        // replacement list whenever a Config carrying "backend_ip" arrives.
        api().dataManager().addObserver(this);

        saveCurrentVersion(this);
    }

    /**
     * Returns false instead of failing when the data manager has no profile yet, because the
     * NullPointerException is caught.
     */
    public static boolean isPro() {
        boolean isPro = false;
        try {
            isPro = api().dataManager().getProfile().isPro();
        } catch (NullPointerException ignored) {
        }
        return isPro;
    }

    private void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initAppsFlyer() {
        AppsFlyerLib.setAppsFlyerKey(getString(R.string.appsflyer_key));
        AppsFlyerLib.sendTracking(getApplicationContext());
    }

    private void initCrashlyticsMonitoring() {
        Fabric.with(this, new Crashlytics());
    }

    private void parseInit() {
        Parse.initialize(this, getString(R.string.parseAppId), getString(R.string.parseClientKey));

        try {
            // Failures are swallowed, so a push subscription error cannot stop start-up.
            ParsePush.subscribeInBackground("");
        } catch (Exception ignored) {
        }
    }

    private void updateParseInstallation() {
        // Runs only when needShowPreLoader() is false; the installation is then tagged with the
        // device's ANDROID_ID and saved in the background.
        if (!api().dataManager().needShowPreLoader()) {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("device_id", getAndroidId());
            installation.saveInBackground();
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getCurrentEndPoint() {
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
        // Fallback used when no address has been stored under "end_point" yet.
        return preferences.getString("end_point", "https://203.0.113.1");
    }

    /**
     * Rebuilds the replacement list and switches to its first entry only when the stored address
     * is not in it. That entry is removed so failover continues with the next one. Example: stored
     * X, list [A, B] gives current A and leaves [B].
     */
    private void checkCurrentEndPoint() {
        String current = getCurrentEndPoint();
        resetEndPoints();
        if (!replacementEndPoints().contains(current)) {
            String endPoint = popEndPoint();
            if (!TextUtils.isEmpty(endPoint)) {
                setCurrentEndPoint(endPoint);
                api().updateEndPoint(endPoint);
            }
        }
    }

    private void setCurrentEndPoint(String endPoint) {
        getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE).edit()
                .putString("end_point", endPoint).apply();
    }

    public static ApiFacade api() {
        // Double-checked lazy creation under the class lock, so concurrent first callers build
        // only one facade. The facade starts on the stored endpoint and routes library events to
        // sendEvent.
        if (instance.api == null) {
            synchronized (SupernetApplication.class) {
                if (instance.api == null) {
                    ErrorHandler errorHandler = instance.createErrorHandler();
                    instance.api = new ApiFacade.Builder()
                            .context(instance.getApplicationContext())
                            .endPoint(instance.getCurrentEndPoint())
                            .domain("backend.example")
                            .configKeyPrefix(instance.getApplicationContext().getString(R.string.config_prefix))
                            .isDebug(false)
                            .withLogs(false)
                            .errorHandler(errorHandler)
                            .eventListener(new GAEventListener() {
                                @Override
                                public void sendEvent(String category, String action, String label) {
                                    instance.sendEvent(category, action, label);
                                }
                            })
                            .build();
                }
            }
        }
        return instance.api;
    }

    /**
     * Empties three preference files: this app's, the API library's, and the default
     * shared-preferences file. commit() writes synchronously, so the data is gone before logout
     * continues.
     */
    private static void clearAllPrefs(Context context) {
        if (context != null) {
            HLog.d(LOG_TAG, "clearAllPrefs");
            List<String> preferencesNames = new ArrayList<>();
            preferencesNames.add(SHARED_PREFERENCES_VPN);
            preferencesNames.add(com.obrovex.vpn.api.Constants.PREF_NAME);
            preferencesNames.add(context.getPackageName() + "_preferences");

            SharedPreferences preferences;
            for (String name : preferencesNames) {
                preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
                HLog.d(LOG_TAG, "clearPref: " + name);
            }
        }
    }

    /**
     * Stores the versionCode in SHARED_PREFERENCES_VPN under CURRENT_VERSION_ARG on each launch;
     * if the package cannot be found, nothing is written.
     */
    private void saveCurrentVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            context.getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE).edit()
                    .putInt(CURRENT_VERSION_ARG, versionCode)
                    .apply();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Every error is first reported as an analytics event, with the URL as category, kind and
     * status as action, and detail as label. Errors the backend describes in a ResponseError body
     * pass through unchanged. Others go to Crashlytics and are classified in order: 401 and 406
     * broadcast and return dedicated exceptions, and connection errors with upTimeOut() true
     * become UnAccessiblePointException. Network or 502/504 failures then trigger failover, other
     * 5xx become ServerErrorException, and anything left returns the original RetrofitError.
     */
    private ErrorHandler createErrorHandler() {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                Throwable exception = cause;
                sendEvent(getCategoryError(cause), getStatus(cause), getLabelError(cause));
                ResponseError errorModel = ResponseError.from(cause);
                if (errorModel == null) {
                    try {
                        // Wrapped so that a failure while reporting cannot replace the error being
                        // handled.
                        sendErrorToCrashlytics(cause);
                    } catch (Exception ignored) {

                    }
                    Response response = cause.getResponse();
                    if (response != null) {
                        // The broadcast is sent before returning, so receivers learn of the 401
                        // whatever the caller does with the exception.
                        if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            Intent intent = new Intent(UNAUTHORIZATION_ERROR_BROADCAST);
                            sendBroadcast(intent);
                            exception = new UnauthorizedException(cause);
                            return exception;
                        } else if (response.getStatus() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                            Intent intent = new Intent(NOT_SUPPORT_VERSION_ERROR_BROADCAST);
                            sendBroadcast(intent);
                            exception = new NotSupportVersionException(cause);
                            return exception;
                        }
                    }
                    // Checked before failover, so while api().upTimeOut() returns true a
                    // connection error does not advance to another address.
                    if ((UnAccessiblePointException.isConnectionError(cause) && api().upTimeOut())) {
                        exception = new UnAccessiblePointException(cause);
                    } else if (isConnectionProblem(cause) || isServerNotResponse(response)) {
                        // switch to the next replacement end point, if any is left
                        if (updateEndPoint()) {
                            // A next address is now active in the facade and in preferences; this
                            // request still fails with UnAccessiblePointException.
                            exception = new UnAccessiblePointException(cause);
                        } else {
                            // The list is exhausted. It is rebuilt so a later failure starts the
                            // cycle again, and a "backend not accessible" event is sent.
                            resetEndPoints();
                            sendEvent(Constants.APPS, "backend not accessible", "");
                            exception = new NotAccessibleServerException(cause);
                        }
                    } else if (isServerError(response)) {
                        // Reached for 5xx statuses other than 502 and 504, such as 500 or 503.
                        exception = new ServerErrorException(cause);
                    }
                }
                return exception;
            }

            private boolean isServerError(Response response) {
                // Excludes 502 and 504, which isServerNotResponse treats as an unreachable backend
                // rather than a server error.
                return !isServerNotResponse(response) && response != null && response.getStatus() >= 500 && response.getStatus() < 600;
            }

            private boolean isServerNotResponse(Response response) {
                return response != null && (response.getStatus() == HttpURLConnection.HTTP_BAD_GATEWAY || response.getStatus() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT);
            }

            private boolean isConnectionProblem(RetrofitError cause) {
                // && binds tighter than ||, so an InterruptedIOException counts only when its
                // message contains "timeout". UnknownHostException, SocketTimeoutException,
                // ConnectException and any SocketException count unconditionally.
                return cause != null &&
                        (cause.getCause() instanceof UnknownHostException ||
                                cause.getCause() instanceof InterruptedIOException
                                        && cause.getCause().getMessage() != null
                                        && cause.getCause().getMessage().contains("timeout") ||
                                cause.getCause() instanceof SocketTimeoutException ||
                                cause.getCause() instanceof ConnectException ||
                                cause.getCause() instanceof SocketException);
            }

            // Backend errors give "code:message". Otherwise the label is the kind plus the cause's
            // class, such as "NETWORK_UnknownHostException", or the error's own message when there
            // is no cause or building the label throws.
            private String getLabelError(RetrofitError cause) {
                String message;
                ResponseError errorModel = ResponseError.from(cause);
                if (errorModel != null) {
                    message = errorModel.code + ":" + errorModel.message;
                } else {
                    try {
                        if (cause.getCause() != null) {
                            message = cause.getKind().name() + "_" + cause.getCause().getClass().getSimpleName();
                        } else {
                            message = cause.getLocalizedMessage();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        message = cause.getLocalizedMessage();
                    }
                }
                return message;
            }

            private String getCategoryError(RetrofitError cause) {
                return cause.getUrl();
            }

            // Kind name plus the HTTP status when a response exists, for example "HTTP_404"; a
            // network error with no response gives just "NETWORK".
            private String getStatus(RetrofitError cause) {
                String status = cause.getKind().name();
                if (cause.getResponse() != null) {
                    status += "_" + cause.getResponse().getStatus();
                }
                return status;
            }
        };
    }

    private void sendErrorToCrashlytics(RetrofitError cause) {
        // Keys are set before logging, so the report carries the address in use and the device's
        // local IP.
        Crashlytics.setString("end_point", api().getEndpoint());
        Crashlytics.setString("local_ip", Utils.getLocalIpAddress());
        // Logs the underlying cause when there is one, otherwise the RetrofitError itself.
        if (cause.getCause() == null) {
            Crashlytics.logException(cause);
        } else {
            Crashlytics.logException(cause.getCause());
        }
    }

    /**
     * Discards the cached list and rebuilds it at once from the current config or preferences.
     */
    private synchronized void resetEndPoints() {
        replacementEndPoints = null;
        replacementEndPoints();
    }

    /**
     * Removes and returns the list's head, or null when it is empty. It is synchronized with the
     * other list methods, so concurrent callers never take the same address.
     */
    private synchronized String popEndPoint() {
        List<String> endPoints = replacementEndPoints();
        String endPoint = null;
        if (!endPoints.isEmpty()) {
            endPoint = endPoints.remove(0);
        }
        return endPoint;
    }

    /**
     * Moves the facade and the stored "end_point" to the next address and returns true. When none
     * is left, it shows the error_block_service toast and returns false. The toast is posted to
     * the main looper, so it works from whichever thread reports the error.
     */
    private boolean updateEndPoint() {
        String endPoint = popEndPoint();
        boolean hasEndPoint;
        if (!TextUtils.isEmpty(endPoint)) {
            setCurrentEndPoint(endPoint);
            api().updateEndPoint(endPoint);
            hasEndPoint = true;
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_block_service), Toast.LENGTH_LONG).show();
                }
            });
            hasEndPoint = false;
        }
        return hasEndPoint;
    }

    /**
     * Built once, on first use, under this object's lock. The tracking id is set from the
     * ga_tracking_id string after loading the XML config, and advertising-id collection is
     * enabled.
     */
    private synchronized Tracker getTrackerInternal() {
        if (applicationTracker == null) {
            analytics = GoogleAnalytics.getInstance(this);
            // To test a dispatch from the command-line, use the following:
            //
            //   adb shell setprop "log.tag.GAv4" DEBUG; adb shell setprop "log.tag.GAv4-Dispatch" VERBOSE
            //
            //   Period should be equal to the delay in the following line.
            analytics.setLocalDispatchPeriod(1800);

            applicationTracker = analytics.newTracker(R.xml.analytics);
            applicationTracker.set("&tid", getString(R.string.ga_tracking_id));
            HLog.d(LOG_TAG, "APPP TRACKER: " + applicationTracker.get("&tid"));
            applicationTracker.enableAdvertisingIdCollection(true);
        }
        return applicationTracker;
    }

    public static Tracker getTracker() {
        return getInstance().getTrackerInternal();
    }

    /**
     * Clears the cached choice and saves -1, so getCurrentLocation falls back unless a config
     * location has id -1.
     */
    public void resetLocation() {
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
        preferences.edit().putInt("current_country", -1).apply();
        currentLocation = null;
    }

    /**
     * Persists the id, caches the location and posts a LocationChangeEvent on the bus; a null
     * argument throws before anything is stored.
     */
    public void setCurrentLocation(Location currentLocation) {
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
        preferences.edit().putInt("current_country", currentLocation.getId()).apply();

        this.currentLocation = currentLocation;
        BusProvider.instance().post(new LocationChangeEvent(this.currentLocation));
    }

    /**
     * Keeps the config locations whose isFree() is true, in their original order.
     */
    private List<Location> getFreeLocations() {
        List<Location> freeLocations = new ArrayList<>();
        List<Location> allLocations = api().dataManager().getConfig().getLocations();
        for (Location location : allLocations) {
            if (location.isFree()) {
                freeLocations.add(location);
            }
        }
        return freeLocations;
    }

    /**
     * Reuses the cached location unless it is null or a paid location for a non-pro user.
     * Otherwise it returns the config location with the saved id if the user may use it, without
     * caching it. Failing that, it creates and stores via setCurrentLocation a placeholder with id
     * -1 and an AdsHelper title. It returns Location.EMPTY when no free location exists.
     */
    public Location getCurrentLocation() {
        Location location;
        if (currentLocation == null || (!currentLocation.isFree() && !isPro())) {
            SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
            int locationCode = preferences.getInt("current_country", -1);

            List<Location> allLocations = api().dataManager().getConfig().getLocations();
            for (Location temp : allLocations) {
                if (temp.getId() == locationCode && (temp.isFree() || isPro())) {
                    return temp;
                }
            }

            List<Location> freeLocations = getFreeLocations();
            if (freeLocations.isEmpty()) {
                location = Location.EMPTY;
            } else {
                location = new Location(-1, AdsHelper.getRandomLocationTitle(this));
                setCurrentLocation(location);
            }
        } else {
            location = currentLocation;
        }
        return location;
    }

    public boolean isRandomLocationSelected() {
        // True for the id -1 placeholder that getCurrentLocation creates when no saved location is
        // usable.
        return getCurrentLocation().getId() == -1;
    }

    /**
     * Picks uniformly among free locations: with three of them, nextInt(3) yields index 0, 1 or 2;
     * an empty list gives Location.EMPTY.
     */
    public Location getRandomLocation() {
        Location location;
        List<Location> locations = getFreeLocations();
        if (locations.isEmpty()) {
            location = Location.EMPTY;
        } else {
            int randomIndex = new Random().nextInt(locations.size());
            location = locations.get(randomIndex);
        }
        return location;
    }

    public static String getConfig(String configName) {
        return api().dataManager().getConfig(configName);
    }

    private synchronized List<String> replacementEndPoints() {
        if (replacementEndPoints != null) {
            return replacementEndPoints;
        } else {
            replacementEndPoints = new ArrayList<>();
            String serverBaseIp = getConfig("backend_ip");
            if (TextUtils.isEmpty(serverBaseIp)) {
                SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
                serverBaseIp = preferences.getString("backend_ip", "https://203.0.113.1,203.0.113.2,203.0.113.3");
            }
            String[] strings = serverBaseIp.split(",");
            for (int i = 0; i < strings.length; i++) {
                String temp = strings[i].trim();
                if (!temp.startsWith("http")) {
                    temp = "https://" + temp;
                }
                replacementEndPoints.add(temp);
            }
            return replacementEndPoints;
        }
    }

    /**
     * Stores the new comma-separated value and drops the cached list so the next access rebuilds
     * it; the current endpoint is left as it is.
     */
    public synchronized void setReplacementEndPoints(String serverBaseIp) {
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_VPN, Context.MODE_PRIVATE);
        preferences.edit().putString("backend_ip", serverBaseIp).apply();
        if (this.replacementEndPoints != null) {
            this.replacementEndPoints.clear();
            this.replacementEndPoints = null;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Config notifications are handled, and an empty "backend_ip" value leaves the stored
        // list untouched.
        if (data instanceof Config) {
            String configString = getConfig("backend_ip");
            if (!TextUtils.isEmpty(configString)) {
                setReplacementEndPoints(configString);
            }
        }
    }

    /**
     * Sends one Google Analytics event through the shared tracker, creating the tracker on first
     * use; both the error handler and the facade's event listener call it.
     */
    public void sendEvent(String category, String action, String label) {
        HLog.d(LOG_TAG, String.format("sendEvent: category: %s, action: %s, label: %s", category, action, label));
        Tracker tracker = SupernetApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * The API session is ended and preferences cleared before the VPN is disconnected and the
     * preloader is opened with CLEAR_TOP. With a null context, preferences are not cleared and no
     * activity starts, but api().logout() and disconnect are still called.
     */
    public static void logout(Context context) {
        HLog.d(LOG_TAG, "Logout");
        api().logout();
        clearAllPrefs(context);
        VpnConnectorService.disconnect(context);
        if (context != null) {
            Intent checkLoginIntent = new Intent(context.getApplicationContext(), PreloaderActivity.class);
            checkLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(checkLoginIntent);
        }
    }
}
