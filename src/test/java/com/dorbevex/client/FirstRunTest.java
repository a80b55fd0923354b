package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.activity.PreviewActivity;
import com.dorbevex.client.receiver.InstallReceiver;
import com.obrovex.vpn.api.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;

import stub.backend.Backend;

/**
 * Each test drives the app through a Phone, which plays the system and pumps the main looper until
 * the backend's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();

    /**
     * Counts by exact class, so subclasses are left out. Finished activities stay in the list, so
     * this counts every start of that class.
     */
    private static int countOf(Phone phone, Class<?> type) {
        int count = 0;
        for (Object activity : phone.started) {
            count += activity.getClass() == type ? 1 : 0;
        }
        return count;
    }

    /**
     * Three taps, each settled, take the preview through to MainActivity in the first test.
     */
    private void tapThroughPages() {
        for (int page = 0; page < 3; page++) {
            phone.current().findViewById(R.id.first_session_button).performClick();
            phone.settle();
        }
    }

    private TextView status() {
        return phone.current().findViewById(R.id.status_label);
    }

    @Test
    public void firstRunReachesMainScreenAndLaterStartsSkipPreloaderAndPages() {
        phone.launch();
        phone.settle();
        assertTrue(phone.current() instanceof PreviewActivity);
        // The first launch alone creates an account on the backend under the user name the app
        // stored.
        assertTrue(backend.user(SupernetApplication.api().dataManager().getUserName()) != null);

        tapThroughPages();
        assertTrue(phone.current() instanceof MainActivity);

        // A second launch settles only 1000 ms. The preview must not start again, so exactly one
        // PreviewActivity is recorded across both runs.
        phone.launch();
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(1, countOf(phone, PreviewActivity.class));
    }

    @Test
    public void storedShortReferrerIsSentBeforeProfileAndConfig() {
        Backend.User owner = backend.addUser("owner@example.com", "secret");
        // The referrer is stored before the app's first start, as an install broadcast would
        // arrive.
        new InstallReceiver().onReceive(app, new Intent().putExtra(InstallReceiver.REFERRER_PARAM, owner.ref_id));
        phone.launch();
        phone.settle();
        Backend.User guest = backend.user(SupernetApplication.api().dataManager().getUserName());
        // The guest's refers_to carries the owner's ref_id and the owner gains exactly one
        // referral, so the referrer reached the backend with the new user.
        assertEquals(owner.ref_id, guest.refers_to);
        assertEquals(1, owner.referrals.size());
        assertTrue(phone.current() instanceof PreviewActivity);
    }

    @Test
    public void longReferrerIsSkipped() {
        // A referrer of this length is dropped: the new user's refers_to stays empty and the first
        // run still goes on.
        new InstallReceiver().onReceive(app, new Intent().putExtra(InstallReceiver.REFERRER_PARAM, "far-too-long-referrer"));
        phone.launch();
        phone.settle();
        assertEquals("", backend.user(SupernetApplication.api().dataManager().getUserName()).refers_to);
        assertTrue(phone.current() instanceof PreviewActivity);
    }

    @Test
    public void noNetworkShowsDialogAndTryAgainRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app takes a null active network as offline. The original is kept so it can be
        // restored before Try again is tapped.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        phone.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_connection_no_internet), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.go_to_settings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        View tryAgain = phone.current().findViewById(R.id.try_again_button);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle(0) runs due work without moving the clock, which is enough to pass the settings
        // intent on.
        phone.settle(0);
        // The settings intent names no app class, so Phone records it in outside instead of
        // starting it.
        assertEquals("android.settings.SETTINGS", phone.outside.get(0).getAction());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The button found earlier is tapped, so the preloader stayed current while offline.
        tryAgain.performClick();
        phone.settle();
        assertTrue(phone.current() instanceof PreviewActivity);
    }

    @Test
    public void noNetworkDialogCancelClosesThePreloader() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cancel is the dialog's neutral button, and pressing it must finish the preloader.
        PreloaderActivity preloader = phone.launch();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        phone.settle(0);
        assertTrue(preloader.isFinishing());
    }

    @Test
    public void refusalShowsItsTextAndWrongPasswordClearsTheAccount() {
        backend.addUser("known@example.com", "right");
        SupernetApplication.api().dataManager().setUserName("known@example.com");
        SupernetApplication.api().dataManager().setPassword("wrong");

        phone.launch();
        phone.settle();
        assertEquals(app.getString(R.string.error_wrong_email_or_password), status().getText().toString());
        assertEquals(Color.RED, status().getCurrentTextColor());
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.try_again_button).getVisibility());
        // A wrong-password refusal also clears the stored account's user name.
        assertEquals("", Account.load(app).userName);
    }

    @Test
    public void serverErrorShowsUnknownServerText() {
        // Every backend answer is HTTP 500 while this is set.
        backend.forcedStatus = 500;
        phone.launch();
        phone.settle();
        assertEquals(app.getString(R.string.error_server_unknown), status().getText().toString());
    }

    // a phone whose stored end_point no longer answers, while backend_ip holds only the live stand-in
    public static class StaleEndPointApplication extends TestSupernetApplication {
        @Override
        protected String storedEndPoint(Backend backend) {
            // Each start reads an endpoint on a port nobody listens on.
            return closedEndpoint();
        }
    }

    @Test
    @Config(application = StaleEndPointApplication.class)
    public void staleStoredEndpointGivesWayToTheBackendListOnStart() {
        phone.launch();
        // 8000 ms of virtual time leaves room for the failed endpoint and the switch to the
        // working one.
        phone.settle(8000);
        assertTrue(phone.current() instanceof PreviewActivity);
        // The working endpoint is used and stored as end_point, replacing the stale one.
        assertEquals(backend.url(), SupernetApplication.api().getEndpoint());
        assertEquals(backend.url(), app.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, 0).getString("end_point", ""));
    }

    @Test
    public void noEndpointAnsweringShowsBlockedMessage() {
        String closed = closedEndpoint();
        SupernetApplication.api().updateEndPoint(closed);
        // The stored endpoint and both replacements, one with a scheme and one without, all point
        // at the closed port, so no endpoint answers.
        SupernetApplication.getInstance().setReplacementEndPoints(closed + "," + closed.substring("http://".length()));

        phone.launch();
        phone.settle(8000);
        assertEquals(app.getString(R.string.error_block_service), status().getText().toString());
        assertEquals(app.getString(R.string.error_block_service), ShadowToast.getTextOfLatestToast());
        assertEquals(closed.replace("http://", "https://"), app.getSharedPreferences(SupernetApplication.SHARED_PREFERENCES_VPN, 0).getString("end_point", ""));
    }

    // the preloader's page is taken away while an answer is still on its way
    private static void remove(Activity preloader) {
        // commitNow removes the page at once, before any queued answer is delivered.
        FragmentManager fragments = preloader.getFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.container)).commitNow();
    }

    @Test
    public void answersArrivingAfterThePreloaderPageIsGoneAreLeftAlone() {
        // Three cases follow: an error answer, a successful answer, and an error after three
        // seconds of waiting. None may move on to the preview.
        backend.forcedStatus = 500;
        // Holding the backend's lock, which Phone.follow also takes, keeps the answer from
        // arriving before the page is removed.
        synchronized (backend) {
            remove(Robolectric.buildActivity(PreloaderActivity.class).setup().get());
        }
        phone.settle();

        backend.forcedStatus = 0;
        remove(phone.launch());
        phone.settle();

        Activity preloader = phone.launch();
        backend.forcedStatus = 500;
        synchronized (backend) {
            // Three virtual seconds pass while the answer is held, then the page goes before the
            // answer is let through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            remove(preloader);
        }
        phone.settle();
        // No PreviewActivity was ever started, so no late answer acted on a removed page.
        assertEquals(0, countOf(phone, PreviewActivity.class));
    }

    /**
     * Port 0 picks a free port. The socket closes on leaving the try block, so nothing listens
     * there afterwards.
     */
    private static String closedEndpoint() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
