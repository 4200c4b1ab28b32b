package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ev123.service.MainService;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsServiceAndLoadsSite() {
        EV123Activity a = launch();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://www.vendor-site.example?user_id=&token=", loaded(a));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ev123.broadcast.VersionCheckReceiver".equals(i.getAction())));
    }
}
