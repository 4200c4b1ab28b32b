/*
 * Checks a plain launch: the launcher starts MainService, loads the site with empty user_id and
 * token appended, uses mixed-content compatibility mode and broadcasts the version check.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;

import com.ev123.service.MainService;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsServiceAndLoadsSite() {
        EV123Activity a = launch();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://www.vendor-site.example?user_id=&token=", loaded(a));
        // http images only; http scripts stay off secure pages
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(a).getSettings().getMixedContentMode());
        // The check is sent as a broadcast, so its action must be among the broadcasts the app
        // sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ev123.broadcast.VersionCheckReceiver".equals(i.getAction())));
    }
}
