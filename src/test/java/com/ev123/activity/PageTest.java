/*
 * Robolectric tests of the web page activity, driven through its views, its WebView's shadow and
 * the JavaScript bridge: pull-to-refresh and load-more gestures, the offline path to NetActivity
 * and back, the file chooser, full-screen video, rotation, and login values added to page URLs.
 * drag fakes a finger gesture, reloads counts WebView.reload calls, and lastTask reads the newest
 * main-looper task, which is how load more is observed. Robolectric's clock moves only when a test
 * idles the main looper, so the two-second window can be stepped exactly.
 */
package com.ev123.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.controller.WebViewHandler;
import com.velvonor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xt.crm.mobi.c.base.Ctrler;

public class PageTest extends AppTest {

    /**
     * Sends down, two moves and up at x=50. For from=100, to=400 the y values are 100, 250, 400,
     * 400: a downward pull that refreshes. A from greater than to pushes upward and triggers load
     * more.
     */
    private static void drag(EV123Activity a, float from, float to) {
        View v = a.findViewById(R.id.srl_container);
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, (from + to) / 2, to, to};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, acts[i], 50, ys[i], 0));
        }
    }

    private static int reloads(EV123Activity a) {
        return shadowOf(web(a)).getReloadInvocations();
    }

    /** Uptime of the latest task on the main looper: load more schedules its end there. */
    private static long lastTask() {
        return shadowMainLooper().getLastScheduledTaskTime().toMillis();
    }

    /**
     * true installs a connected Wi-Fi network as the active one; false clears it, so the app sees
     * no active network.
     */
    private void network(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void pullRefreshesAndLoadMoreEndsAfterTwoSeconds() {
        EV123Activity a = launch();
        drag(a, 100, 400);
        assertEquals(1, reloads(a));
        long t = SystemClock.uptimeMillis();
        drag(a, 400, 100);
        assertEquals(t + 2000, lastTask());
        // At 1999 ms the first load more is still running, so a second push-up schedules nothing
        // and the newest task stays at t + 2000. One more millisecond runs the end, and the third
        // push starts a new window ending at t + 4000.
        shadowMainLooper().idleFor(Duration.ofMillis(1999));
        drag(a, 400, 100);
        assertEquals(t + 2000, lastTask());
        shadowMainLooper().idleFor(Duration.ofMillis(1));
        drag(a, 400, 100);
        assertEquals(t + 4000, lastTask());
    }

    @Test
    public void refreshSettingAndBridgeEnableEach() {
        Ctrler.getInstance(app).configProperties.setProperty("refresh", "1");
        EV123Activity a = launch();
        long t0 = lastTask();
        // With the refresh setting at 1 this push-up schedules nothing, so load more starts off.
        drag(a, 400, 100);
        assertEquals(t0, lastTask());
        // setRefreshType takes the gesture (1 pull refresh, 2 load more) and whether to enable it;
        // each gesture is checked off and then on.
        bridge(a).setRefreshType(1, false);
        drag(a, 100, 400);
        assertEquals(0, reloads(a));
        bridge(a).setRefreshType(1, true);
        drag(a, 100, 400);
        assertEquals(1, reloads(a));
        long t = lastTask();
        bridge(a).setRefreshType(2, false);
        drag(a, 400, 100);
        assertEquals(t, lastTask());
        bridge(a).setRefreshType(2, true);
        drag(a, 400, 100);
        assertNotEquals(t, lastTask());
    }

    @Test
    public void loadErrorOpensNetActivityAndRetryReloads() {
        EV123Activity a = launch();
        network(false);
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, and the page's URL from loaded(a) is
        // passed as the failing URL. The network is already off, so NetActivity's first retry
        // fails.
        shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "offline", loaded(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mask_container).getVisibility());
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        NetActivity net = Robolectric.buildActivity(NetActivity.class, started.intent).setup().get();
        View retry = net.findViewById(R.id.net_retry);
        // Offline, retry only shows the toast and keeps NetActivity open; once the network is
        // back, the same tap finishes it with RESULT_OK.
        retry.performClick();
        assertEquals("当前网络不可用", toast());
        network(true);
        retry.performClick();
        assertTrue(net.isFinishing());
        assertEquals(RESULT_OK, shadowOf(net).getResultCode());
        // The test hands the OK result back to the page under the same intent; request 999 then
        // reloads the page once.
        shadowOf(a).receiveResult(started.intent, RESULT_OK, null);
        assertEquals(1, reloads(a));
    }

    @Test
    public void maskTapReloadsAndLostNetworkOpensNetActivity() {
        EV123Activity a = launch();
        a.findViewById(R.id.mask_container).performClick();
        assertEquals(1, reloads(a));
        network(false);
        // The connectivity broadcast is queued, so idle lets the activity's receiver run before
        // its NetActivity start is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(NetActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(999, started.requestCode);
    }

    @Test
    public void fileChooserAnswersPickedFileOrNull() {
        EV123Activity a = launch();
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/file/12");
        // The same chrome client serves two requests: OK with a data Uri answers a one-element
        // array, and cancel answers null. Null file chooser params do not stop it.
        for (int code : new int[]{RESULT_OK, RESULT_CANCELED}) {
            assertTrue(chrome.onShowFileChooser(web(a), got::add, null));
            Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(a).receiveResult(chooser, code, code == RESULT_OK ? new Intent().setData(file) : null);
        }
        assertArrayEquals(new Uri[]{file}, got.get(0));
        assertNull(got.get(1));
    }

    @Test
    public void videoFullScreenAndRotation() {
        EV123Activity a = launch();
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        View video = new View(a);
        boolean[] hidden = {false};
        // The video view joins rl_root while the WebView is hidden and the screen turns landscape.
        // Hiding removes the view, calls the given callback and restores portrait. setSceenLand
        // then toggles between the two orientations.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(a.findViewById(R.id.rl_root), video.getParent());
        assertEquals(View.GONE, web(a).getVisibility());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web(a).getVisibility());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        bridge(a).setSceenLand();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        bridge(a).setSceenLand();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // A copy, so setting orientation here does not change the activity's own configuration.
        // Portrait clears FLAG_FULLSCREEN and landscape sets it.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        a.onConfigurationChanged(c);
        assertFalse(shadowOf(a.getWindow()).getFlag(FLAG_FULLSCREEN));
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(c);
        assertTrue(shadowOf(a.getWindow()).getFlag(FLAG_FULLSCREEN));
    }

    @Test
    public void sessionGoesWithEveryPage() {
        EV123Activity a = launch();
        WebView wv = web(a);
        bridge(a).login("7", "abc");
        // After login both values go on the URL as query parameters and as extra request headers;
        // after logout they go out empty, as user_id=&token=.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.vendor-site.example/a.php");
        assertEquals("https://www.vendor-site.example/a.php?user_id=7&token=abc", loaded(a));
        assertEquals("7", shadowOf(wv).getLastAdditionalHttpHeaders().get("user_id"));
        assertEquals("abc", shadowOf(wv).getLastAdditionalHttpHeaders().get("token"));
        bridge(a).logout();
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.vendor-site.example/b.php");
        assertEquals("https://www.vendor-site.example/b.php?user_id=&token=", loaded(a));
        assertEquals("", shadowOf(wv).getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void sessionParametersJoinAnyUrl() {
        MainApplication.getInstance().setUserId("7").setToken("abc");
        String s = "user_id=7&token=abc";
        // No query gets ?, and a bare trailing ? is not doubled. An existing query is joined with
        // &, and a user_id already in the URL keeps its 9 while only token is added.
        assertEquals("http://h/p?" + s, WebViewHandler.verifyAndBuildParameter("http://h/p"));
        assertEquals("http://h/p?" + s, WebViewHandler.verifyAndBuildParameter("http://h/p?"));
        assertEquals("http://h/p?a=1&" + s, WebViewHandler.verifyAndBuildParameter("http://h/p?a=1"));
        assertEquals("http://h/p?user_id=9&token=abc", WebViewHandler.verifyAndBuildParameter("http://h/p?user_id=9"));
    }
}
