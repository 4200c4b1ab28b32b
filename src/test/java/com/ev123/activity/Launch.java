package com.ev123.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.velvonor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host here: `mvn -B test -Dtest=Launch` (not part of the plain test run).
 * The backend stand-in holds a newer release, so the update dialog shows as on a device.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        // With a newer release on the backend, the launch check brings up the update dialog.
        backend.addRelease(62, "v1.0.24", new byte[]{1, 2, 3});
        EV123Activity a = launch();
        // Waits up to about 10 s; if no dialog appears the report prints "none".
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== EV123Activity ==");
        System.out.println("loaded URL:  " + loaded(a));
        // Visibility is read from web_top and the text from head_title.
        System.out.println("title bar:   " + (a.findViewById(R.id.web_top).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", title \"" + ((TextView) a.findViewById(R.id.head_title)).getText() + "\"");
        System.out.println("dialog:      " + (dialog == null ? "none" : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()));
        System.out.println("toast:       " + toast());
        // Only the first service started by the launch is reported.
        System.out.println("services:    " + shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
