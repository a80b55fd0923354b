package com.dorbevex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevex.client.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// The start command (mvn -B test -Pstart): the app started from its launcher as a new install against the
// backend stand-in, gone through as a user would; each screen's visible texts are printed and its
// screenshot written under target/screens/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * This is a relative path, so it resolves against the working directory the tests run in.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts the screenshots taken, so file numbers follow the order of the walk.
     */
    private int screenCount;

    @Test
    public void start() throws IOException {
        Phone phone = new Phone();
        phone.launch();
        screen(phone.current(), "preloader");
        phone.settle(6000);

        // The walk expects exactly three first-session pages before the main screen; if that count
        // changes, the assertion below fails.
        for (int page = 1; page <= 3; page++) {
            PreviewActivity preview = phone.current();
            screen(preview, "first-session-page-" + page);
            preview.findViewById(R.id.first_session_button).performClick();
            phone.settle();
        }

        Activity main = phone.current();
        screen(main, "main");
        assertTrue(main instanceof MainActivity);

        main.findViewById(R.id.main_location_panel).performClick();
        phone.settle(0);
        screen(main, "location-chooser");
        // This clicks the second item of the newest dialog, so the chooser must be the latest
        // dialog shown.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        phone.settle();
        screen(main, "location-chosen");

        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        screen(main, "connected");
        printNotification();

        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        screen(main, "disconnected");
        printNotification();
    }

    /**
     * This expects a notification posted with id 2 that has at least one action; without one, the
     * lookup or actions[0] throws.
     */
    private static void printNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification panel = shadowOf(manager).getNotification(2);
        System.out.println("--- panel notification: " + shadowOf(panel).getContentTitle() + " / "
                + shadowOf(panel).getContentText() + " [" + panel.actions[0].title + "]");
    }

    private void screen(Activity activity, String name) throws IOException {
        screens.mkdirs();
        System.out.println("=== screen " + name + " (" + activity.getClass().getSimpleName() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        write(root, name);
        // The latest dialog stays returned after it closes; the isShowing check keeps it from
        // being printed again under later screens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            printTexts(dialog.getWindow().getDecorView());
            write(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void write(View root, String name) throws IOException {
        // createBitmap rejects a zero width or height, which a view that is not laid out gives, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third screenshot named "main" becomes 03-main.png; past 99 the names stop sorting in
        // order.
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
