/*
 * Tests how EV123Activity routes navigation: links on the main site hide the title bar and links
 * elsewhere show it, each loaded page gets user_id and token appended, app schemes open as VIEW
 * intents, and a link taken offline brings up a retry dialog. The back key steps back in history,
 * quits on home and login pages and on pages opened from a message, or needs a second press to
 * exit. history seeds the shadow WebView, since back handling reads its history. Further tests
 * cover JS alerts as toasts, title filtering, the bridge's title and back calls, and
 * getCharacterPosition.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvonor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.Permission;

public class NavigationTest extends AppTest {
    static final String SITE = "https://www.vendor-site.example";

    private static void back(EV123Activity a) {
        // Down and up are both sent, as a real key press would be, so whichever one the activity
        // reacts to is covered.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The pages the WebView has shown, oldest first (the shadow keeps no history of its own). */
    private static void history(EV123Activity a, String... urls) {
        for (String u : urls) {
            shadowOf(web(a)).pushEntryToHistory(u);
        }
    }

    private static void click(EV123Activity a, String url) {
        WebViewClient c = shadowOf(web(a)).getWebViewClient();
        // Each link must be claimed by the client, meaning the activity handles it rather than
        // letting the WebView load it by itself.
        assertTrue(c.shouldOverrideUrlLoading(web(a), url));
    }

    private static int top(EV123Activity a) {
        return a.findViewById(R.id.web_top).getVisibility();
    }

    @Test
    public void pushedMessageCancelsNotificationLoadsAndBackQuits() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 1 exists first, so the test can see that opening a message
        // cancels it.
        nm.notify(1, new Notification());
        assertNotNull(shadowOf(nm).getNotification(1));
        String msg = SITE + "/mx/msg.php?id=7";
        EV123Activity a = open(new Intent(app, EV123Activity.class).putExtra("imgurl", msg));
        assertNull(shadowOf(nm).getNotification(1));
        // The URL already has a query, so the parameters follow with & instead of ?: msg.php?id=7
        // becomes msg.php?id=7&user_id=&token=.
        assertEquals(msg + "&user_id=&token=", loaded(a));
        // Even with a page behind the current one, back quits an activity opened from a message.
        history(a, msg, SITE + "/mx/list.php");
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksLoadWithTitleBarByOrigin() {
        EV123Activity a = launch();
        click(a, "https://other.example/p");
        assertEquals("https://other.example/p?user_id=&token=", loaded(a));
        // A link on another origin shows the title bar; a link on the main site hides it.
        assertEquals(View.VISIBLE, top(a));
        click(a, SITE + "/mx/p.php");
        assertEquals(SITE + "/mx/p.php?user_id=&token=", loaded(a));
        assertEquals(View.GONE, top(a));
    }

    @Test
    public void appSchemesStartView() {
        EV123Activity a = launch();
        // Each scheme goes out unchanged as the data of a VIEW intent.
        for (String u : new String[]{"tel:10086", "mqqwpa://im/chat?chat_type=wpa&uin=1", "tbopen://item?id=1"}) {
            click(a, u);
            Intent i = nextStarted();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(u, i.getDataString());
        }
    }

    @Test
    public void baiduMapStartsMapAppOrToasts() {
        EV123Activity a = launch();
        String u = "baidumap://map/marker?location=39.9,116.4";
        click(a, u);
        // With no app resolving the map intent, only a toast appears; once one resolves, the same
        // link starts it.
        assertEquals("请安装百度地图APP", toast());
        assertNull(nextStarted());
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.baidu.BaiduMap";
        map.activityInfo.name = "com.baidu.BaiduMap.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(u)), map);
        click(a, u);
        assertEquals(u, nextStarted().getDataString());
    }

    @Test
    public void offlineLinkShowsDialogAndRetryReloads() {
        EV123Activity a = launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Without an active network the link is not loaded: the page stays on the launch URL and a
        // dialog shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        history(a, SITE + "/mx/list.php");
        click(a, SITE + "/mx/item.php");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有检测到网络连接!", shadowOf(d).getMessage().toString());
        assertEquals(SITE + "?user_id=&token=", loaded(a));
        shadowOf(cm).setActiveNetworkInfo(net);
        assertEquals("重试", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Retry, on the negative button, reloads the current history entry with the parameters
        // appended.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(SITE + "/mx/list.php?user_id=&token=", loaded(a));
    }

    @Test
    public void backOnHomeAndLoginPagesQuits() {
        // Back quits on each of these home and login pages whatever history lies behind them; the
        // last one checks that http and an extra logout flag match too.
        for (String page : new String[]{SITE + "/mx/", SITE + "/mx/#!/c=home&a=index", SITE + "/mx/#!/c=login&a=index",
                SITE + "/mx/login.xt", "http://www.vendor-site.example/mx/#!/c=login&a=index&logout=1"}) {
            EV123Activity a = launch();
            history(a, SITE + "/mx/list.php", page);
            back(a);
            assertTrue(page, a.isFinishing());
        }
    }

    @Test
    public void backOnOtherPageGoesBackAndHidesTitle() {
        EV123Activity a = launch();
        history(a, SITE + "/a", SITE + "/b", SITE + "/c");
        // The title bar is forced visible so the test can see back hide it.
        a.findViewById(R.id.web_top).setVisibility(View.VISIBLE);
        back(a);
        assertEquals(SITE + "/b", web(a).getUrl());
        assertEquals(View.GONE, top(a));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.web_top).setVisibility(View.VISIBLE);
        // The title bar's back control acts like the back key.
        a.findViewById(R.id.head_back_rl).performClick();
        assertEquals(SITE + "/a", web(a).getUrl());
        assertEquals(View.GONE, top(a));
    }

    @Test
    public void backWithoutHistoryExitsOnSecondPress() throws Exception {
        Field armed = EV123Activity.class.getDeclaredField("isExit");
        armed.setAccessible(true);
        // isExit is static and would carry over from another test, so it is cleared before and
        // after.
        armed.set(null, false);
        EV123Activity a = launch();
        back(a);
        // With no history, the first press only arms exit and shows a toast.
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        // A security manager that rejects System.exit turns the exit into an exception the test
        // can inspect; checkPermission allows everything else, including removing the manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(a);
            fail("no exit");
        } catch (SecurityException e) {
            // The second press finishes the activity and exits with status 0.
            assertEquals("exit 0", e.getMessage());
            assertTrue(a.isFinishing());
        } finally {
            System.setSecurityManager(null);
            armed.set(null, false);
        }
    }

    @Test
    public void alertToastsAndTitleShows() {
        EV123Activity a = launch();
        WebChromeClient c = shadowOf(web(a)).getWebChromeClient();
        boolean[] confirmed = {false};
        // onJsAlert must return true and confirm the JsResult so the page is not left waiting; the
        // message shows as a toast.
        assertTrue(c.onJsAlert(web(a), SITE, "保存成功", new JsResult(r -> confirmed[0] = r.getResult())));
        assertEquals("保存成功", toast());
        assertTrue(confirmed[0]);
        TextView title = a.findViewById(R.id.head_title);
        // Titles that look like file names, such as list.html or index.php, become empty; other
        // titles pass through.
        for (String[] t : new String[][]{{"会员中心", "会员中心"}, {"list.html", ""}, {"订单", "订单"}, {"index.php", ""}}) {
            c.onReceivedTitle(web(a), t[0]);
            assertEquals(t[1], title.getText().toString());
        }
    }

    @Test
    public void bridgeShowsTitleAndGoesBack() {
        EV123Activity a = launch();
        bridge(a).showTitle(true);
        assertEquals(View.VISIBLE, top(a));
        bridge(a).showTitle(false);
        assertEquals(View.GONE, top(a));
        history(a, SITE + "/a", SITE + "/b");
        bridge(a).goBack();
        assertEquals(SITE + "/a", web(a).getUrl());
    }

    @Test
    public void characterPositionIsThirdSlash() {
        assertEquals(21, EV123Activity.getCharacterPosition("https://m.example.com/mx/a"));
        assertEquals(13, EV123Activity.getCharacterPosition("http://a.test"));
        assertEquals(0, EV123Activity.getCharacterPosition(""));
    }
}
