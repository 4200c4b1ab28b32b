/*
 * Base class for the Robolectric tests. Before each test it clears the Ctrler and ShareSDK
 * singletons, starts a local HTTP backend and points the version, message and upload URLs in the
 * new Ctrler's properties at it; after each test it stops the backend. Subclasses start the app
 * with launch or open and inspect it through helpers for the WebView, its JavaScript bridge,
 * toasts and started intents. waitFor lets background work finish by pumping the main looper.
 */
package com.ev123.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.ev123.backend.Backend;
import com.ev123.share.ShareSDK;
import com.velvonor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import xt.crm.mobi.c.base.Ctrler;

/** Shared set-up: fresh singletons, the backend stand-in on 127.0.0.1, and the app's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend = new Backend();
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Clearing first matters: otherwise getInstance would hand back the previous test's Ctrler
        // with that test's properties and context.
        reset(Ctrler.class, "instance");
        reset(ShareSDK.class, "shareSDK");
        app = RuntimeEnvironment.getApplication();
        backend.start();
        Ctrler c = Ctrler.getInstance(app);
        // Setting properties after getInstance works because Ctrler keeps this single Properties
        // object, so app code that reads a URL later gets the local backend.
        c.configProperties.setProperty("verURL", backend.url("/version"));
        c.configProperties.setProperty("msgURL", backend.url("/message"));
        c.configProperties.setProperty("upURL", backend.url("/upload"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // The null target means the field must be static.
        f.set(null, null);
    }

    /** The launcher, followed to the activity it opens. */
    protected EV123Activity launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The launcher's next started intent is replayed to build the EV123Activity it asked for.
        return open(shadowOf(app).getNextStartedActivity());
    }

    protected EV123Activity open(Intent intent) {
        return Robolectric.buildActivity(EV123Activity.class, intent).setup().get();
    }

    protected static EV123Activity.WebAppInterface bridge(EV123Activity a) {
        // The bridge is the object the activity registered with the WebView under the name
        // "android".
        return (EV123Activity.WebAppInterface) shadowOf(web(a)).getJavascriptInterface("android");
    }

    protected static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    protected static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds. On timeout it returns without failing, so
        // the caller's own assertion reports the problem.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // One last idle runs any tasks posted just before the condition came true.
        idle();
    }
}
