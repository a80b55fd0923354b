package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorbevex.client.activity.PreloaderActivity;
import com.dorbevex.client.activity.PreviewActivity;
import com.dorbevex.client.fragment.MainFragment;
import com.dorbevex.client.service.VpnConnectorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();

    private static DialogFragment updateDialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("update_dialog");
    }

    private static String message(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.message_text)).getText().toString();
    }

    private Activity restart() {
        phone.launch();
        phone.settle();
        return phone.current();
    }

    private DialogFragment notSupported() {
        // A minimum above the app's version makes the backend answer 406, which the test expects
        // to show the not-supported dialog.
        backend.minVersion = 700;
        Activity preloader = phone.launch();
        DialogFragment dialog = updateDialog(preloader);
        assertEquals(app.getString(R.string.not_support_version_message), message(dialog));
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.dont_notify).getVisibility());
        return dialog;
    }

    @Test
    public void unsupportedVersionShowsNotSupportedDialogWhoseCancelCloses() {
        DialogFragment dialog = notSupported();
        Activity preloader = phone.current();
        dialog.getDialog().findViewById(R.id.button_cancel).performClick();
        phone.settle(0);
        assertTrue(preloader.isFinishing());
    }

    @Test
    public void notSupportedDialogUpdateOpensStoreAndDownloadQueuesApk() {
        notSupported().getDialog().findViewById(R.id.button_update).performClick();
        phone.settle(0);
        assertEquals("market://details?id=com.zenleren.vpn", phone.outside.get(0).getDataString());

        // The app is launched a second time here, because the first dialog was used up by the
        // update click.
        notSupported().getDialog().findViewById(R.id.button_download).performClick();
        phone.settle(0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(app.getString(R.string.start_downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsUpdateDialogOnceADayUnlessDontNotify() {
        // A current version above the app's version suggests an update without refusing the
        // client.
        backend.setConfig("hideninja:current_version", "700");
        MainActivity main = phone.openMain();
        DialogFragment dialog = updateDialog(main);
        assertEquals(app.getString(R.string.need_update_version_message), message(dialog));
        dialog.getDialog().findViewById(R.id.button_cancel).performClick();
        phone.settle(0);

        // A restart right after the cancel is within the day, so no dialog is expected.
        assertNull(updateDialog(restart()));

        // Zeroing the last-shown time makes the earlier showing look older than a day, so the next
        // restart shows the dialog again.
        app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).edit()
                .putLong("last_show_update_dialog_time", 0).commit();
        dialog = updateDialog(restart());
        dialog.getDialog().findViewById(R.id.dont_notify).performClick();
        phone.settle(0);
        dialog.getDialog().findViewById(R.id.button_cancel).performClick();
        phone.settle(0);

        // The time is cleared again so that only the dont_notify choice can explain the missing
        // dialog.
        app.getSharedPreferences("SHARED_PREFERENCES_VPN", 0).edit()
                .putLong("last_show_update_dialog_time", 0).commit();
        assertNull(updateDialog(restart()));
    }

    @Test
    public void unauthorizedLogsOutDisconnectsAndLogsInAnew() {
        MainActivity main = phone.openMain();
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        String email = SupernetApplication.api().dataManager().getUserName();

        // A wrong locally stored password makes the next authorised call get 401.
        SupernetApplication.api().dataManager().setPassword("stale");
        ((MainFragment) main.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        phone.settle(6000);

        assertEquals("NOPROCESS", phone.service(VpnConnectorService.class).getLastState());
        // The app passes through the preloader again before landing on the preview screen.
        assertTrue(phone.started.get(phone.started.size() - 2) instanceof PreloaderActivity);
        assertTrue(phone.current() instanceof PreviewActivity);
        assertEquals(email, SupernetApplication.api().dataManager().getUserName());
    }
}
