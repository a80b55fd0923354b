package com.dorbevex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dorbevex.client.service.VpnConnectorService;

import de.blinkt.openvpn.api.ExternalOpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

// Plays the system for the app under Robolectric: creates each started service once and hands it each
// start intent, connects bindService to those services' binders, follows started activities, and pumps
// the main looper and its clock while Retrofit's background calls complete.
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Every activity built, in order. Entries stay after their activity finishes.
     */
    public final List<Activity> started = new ArrayList<>();
    /**
     * Intents whose target is not an app class, such as system settings.
     */
    public final List<Intent> outside = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;
    /**
     * Rises by one for each start intent handed to a service, as a system numbers them.
     */
    private int startId;

    public Phone() {
        ShadowVpnService.setPrepareResult(null); // the user has let the app make a VPN before
        bindable(ExternalOpenVPNService.class);
        bindable(VpnConnectorService.class);
    }

    /**
     * Creates the service now, so the bound binder and later start intents reach the same
     * instance.
     */
    private void bindable(Class<? extends Service> type) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, type), new ComponentName(app, type), service(type).onBind(null));
    }

    /**
     * One instance per class, created only on the first request.
     */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            services.put(type, service);
        }
        return (T) service;
    }

    // the launcher's tap on the app's icon
    public <T extends Activity> T launch() {
        // Only 1000 ms of virtual time pass here. Timed work due later waits for the caller's own
        // settle.
        follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(1000);
        return current();
    }

    // a user past the first run: logged in, pages seen, on the main screen
    public MainActivity openMain() {
        // Clearing need_show_preview skips the first-run pages.
        app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).edit().putBoolean("need_show_preview", false).commit();
        launch();
        settle();
        return current();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        follow(intent.setClass(app, type));
        settle();
        return current();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current() {
        // Null once the current activity has finished and none replaced it.
        return resumed == null ? null : (T) resumed.get();
    }

    public void settle() {
        settle(4000);
    }

    // runs the app for virtualMillis of its clock, waiting at each step for its background calls
    public void settle(long virtualMillis) {
        // Each round drains work until three passes in a row find nothing queued, nothing
        // dispatched and no Retrofit call running. Only then does the clock move. settle(0) never
        // moves it, and settle(1000) moves it in four 250 ms steps.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + virtualMillis;
        do {
            int quiet = 0;
            while (quiet < 3) {
                // idle() reports nothing, so pending work is checked before it runs.
                boolean worked = !looper.isIdle();
                looper.idle();
                worked |= dispatch();
                if (worked || busy()) {
                    quiet = 0;
                } else {
                    quiet++;
                }
                if (!worked) {
                    // Gives background threads time to deliver before the next pass.
                    sleep();
                }
            }
            // Steps of at most 250 ms let results posted by background calls run between timed
            // messages.
            long step = Math.min(250, end - SystemClock.uptimeMillis());
            if (step > 0) {
                looper.idleFor(Duration.ofMillis(step));
            }
        } while (SystemClock.uptimeMillis() < end);
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // a Retrofit thread is named after its call while it runs one
    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // A Retrofit thread with any other name is running a call. One named Retrofit-Idle
            // counts only while runnable.
            if (name.startsWith("Retrofit-") && (!name.equals("Retrofit-Idle") || thread.getState() == Thread.State.RUNNABLE)) {
                return true;
            }
        }
        return false;
    }

    private boolean dispatch() {
        boolean worked = false;
        Intent intent;
        // Services get their start intents before activities are followed, each with a new
        // startId.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            worked = true;
            service(appClass(intent).asSubclass(Service.class)).onStartCommand(intent, 0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            worked = true;
            follow(intent);
        }
        // A finishing current activity is taken down, and no activity is current until another
        // starts.
        if (resumed != null && resumed.get().isFinishing()) {
            resumed.pause().stop().destroy();
            resumed = null;
        }
        return worked;
    }

    private Class<?> appClass(Intent intent) {
        try {
            // Null for intents without a component or naming a class not on the classpath. follow
            // sends those to outside.
            return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void follow(Intent intent) {
        Class<?> type = appClass(intent);
        if (type == null) {
            outside.add(intent);
            return;
        }
        ActivityController<? extends Activity> previous = resumed;
        // A MainActivity already on top gets onNewIntent instead of a second instance. Other
        // activities are always built anew.
        if (previous != null && previous.get().getClass() == type && type == MainActivity.class) {
            previous.newIntent(intent);
            return;
        }
        if (previous != null) {
            // As on a device, the previous activity pauses before the new one resumes and stops
            // after it. It is destroyed only if finishing.
            previous.pause();
        }
        // as on a phone, the activity is up (its receivers registered in onResume) before the backend answers
        synchronized (Backend.instance()) {
            resumed = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        }
        // Recorded only after setup, so the list holds activities that reached onResume.
        started.add(resumed.get());
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }
}
