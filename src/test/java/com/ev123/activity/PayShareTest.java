/*
 * Robolectric tests of the activity's payment, WeChat, share, saved-login and document features,
 * run through the JavaScript bridge, the WebView client and the WeChat callback activities. Alipay
 * answers come from the PayTask stub's static answer, which pay sets and resetPay clears. WeChat
 * answers are faked by launching its callback activities with response extras, and the login's
 * HTTPS calls are routed to the test backend. grid, titles and tap read and drive the share
 * dialog. Results that reach the page later are awaited with waitFor.
 */
package com.ev123.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ev123.backend.Backend;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.velvonor.R;
import com.velvonor.wxapi.WXEntryActivity;
import com.velvonor.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import xt.crm.mobi.c.base.Ctrler;

public class PayShareTest extends AppTest {
    static final String SITE = "https://www.vendor-site.example";
    static final String PAGE = SITE + "/news/1.html";

    @After
    public void resetPay() {
        // The stub keeps its answer in a static field, so without this a later test would be paid
        // with this test's answer. Null brings back the cancelled answer.
        PayTask.setResultForTest(null);
    }

    private void pay(EV123Activity a, String status, String result) {
        // The Alipay gateway URL is handed to the WebView client as a navigation, and the payment
        // it starts gets this map from the stub.
        PayTask.setResultForTest(Map.of("resultStatus", status, "result", result));
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a),
                "https://mapi.alipay.com/gateway.do?service=mobile.securitypay.pay&out_trade_no=1");
    }

    @Test
    public void alipaySuccessLoadsReturnUrlWithComeCode() throws Exception {
        EV123Activity a = launch();
        String ret = SITE + "/pay/ok.php";
        pay(a, "9000", "return_url=" + ret + "&total_fee=0.01&out_trade_no=1&success=true&sign=ab==");
        waitFor(() -> loaded(a).startsWith(ret));
        // come_code is the MD5 of return_url followed by total_fee, here ret + "0.01". %032x keeps
        // the leading zeros that BigInteger would drop, giving 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((ret + "0.01").getBytes("UTF-8"))));
        String url = loaded(a);
        assertTrue(url, url.startsWith(ret + "?is_success=true&"));
        assertTrue(url, url.contains("&out_trade_no=1&") && url.contains("&total_fee=0.01&"));
        assertTrue(url, url.contains("&sign=ab==&"));
        assertTrue(url, url.endsWith("&come_main=app&come_code=" + md5));
        assertTrue(ShadowLog.getLogsForTag("----->key=").isEmpty());
    }

    @Test
    public void alipayOtherAnswersToast() throws Exception {
        EV123Activity a = launch();
        String page = loaded(a);
        // Each status has its own text, so waitFor cannot pass on the previous case's toast; none
        // of them moves the page.
        String[][] cases = {{"4000", "支付失败"}, {"6001", "取消"}, {"6002", "网络错误"}, {"8000", "处理中..."}};
        for (String[] c : cases) {
            pay(a, c[0], "");
            waitFor(() -> c[1].equals(toast()));
            assertEquals(c[1], toast());
        }
        assertEquals(page, loaded(a));
    }

    private static void wx(Class<? extends Activity> c, int type, int code, String authCode) {
        // Launches the callback activity as WeChat would, with the response type (1 login, 2
        // share, 5 pay in these tests), the error code and the auth code as extras.
        Robolectric.buildActivity(c, new Intent().putExtra(IWXAPI.EXTRA_RESP_TYPE, type)
                .putExtra(IWXAPI.EXTRA_RESP_ERRCODE, code).putExtra(IWXAPI.EXTRA_AUTH_CODE, authCode)).setup();
    }

    @Test
    public void wxLoginAsksWeChatThenLoadsSendUrlWithUser() throws Exception {
        EV123Activity a = launch();
        bridge(a).wxLogin(SITE + "/mx/");
        // Without the WeChat package the bridge only toasts; after install it starts a request to
        // that package asking for the snsapi_userinfo scope.
        assertEquals("请先安装微信!", toast());
        install("com.tencent.mm");
        bridge(a).wxLogin(SITE + "/mx/");
        Intent req = nextStarted();
        assertEquals("com.tencent.mm", req.getPackage());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_req_scope"));
        // WeChat's sign-in API answers through the backend stand-in (https is routed to it)
        backend.putFile("sns/oauth2/access_token", "{\"access_token\":\"T\",\"openid\":\"O\"}".getBytes());
        backend.putFile("sns/userinfo", ("{\"openid\":\"O\",\"nickname\":\"小 N\",\"headimgurl\":\"I\",\"sex\":1,"
                + "\"city\":\"C&D#\",\"unionid\":\"U\",\"province\":\"P\",\"country\":\"CN\"}").getBytes());
        routeHttpsToBackend();
        wx(WXEntryActivity.class, 1, 0, "C1");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent code = sent.get(sent.size() - 1);
        assertEquals("com.ev123.wxLogin", code.getAction());
        assertEquals("C1", code.getStringExtra("code"));
        // The user fields are URL-encoded as UTF-8: the nickname's space becomes +, C&D# becomes
        // C%26D%23, and preurl is the encoded page given to wxLogin.
        String expected = Ctrler.getInstance(app).getSystemProperty("sendURL") + "&openid=O&nickname=%E5%B0%8F+N&token=T&icon=I&preurl="
                + URLEncoder.encode(SITE + "/mx/", "UTF-8") + "&sex=1&city=C%26D%23&unionid=U&province=P&country=CN";
        waitFor(() -> expected.equals(loaded(a)));
        assertEquals(expected, loaded(a));
    }

    /**
     * Static because URL.setURLStreamHandlerFactory may be set only once per JVM: the one factory
     * reads this field, and each test points it at its own backend.
     */
    private static Backend route;

    private void routeHttpsToBackend() {
        if (route == null) {
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(route.url("/files" + u.getPath())).openConnection();
                }
            });
        }
        route = backend;
    }

    @Test
    public void wxPaySendsPayReqAndSuccessLoadsNotifyUrl() {
        // Storage is mounted so a write would succeed, which gives the final absence check its
        // meaning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EV123Activity a = launch();
        install("com.tencent.mm");
        String notify = SITE + "/pay/notify.php";
        bridge(a).wxPay("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\",\"notify_url\":\"" + notify + "\"}");
        Intent req = nextStarted();
        assertEquals("com.tencent.mm", req.getPackage());
        StringBuilder fields = new StringBuilder();
        // The request carries each pay field as an _wxapi_req_ extra; the JSON number timestamp
        // arrives as a string.
        for (String k : new String[]{"app_id", "partner_id", "prepay_id", "package", "nonce_str", "time_stamp", "sign"}) {
            fields.append(req.getStringExtra("_wxapi_req_" + k)).append(' ');
        }
        assertEquals("wx1 p1 pp1 Sign=WXPay n1 1700000000 s1 ", fields.toString());
        // Error code 0 loads notify_url once the looper is idled; -1 and -2 only toast.
        wx(WXPayEntryActivity.class, 5, 0, null);
        idle();
        assertEquals(notify, loaded(a));
        wx(WXPayEntryActivity.class, 5, -1, null);
        assertEquals("微信支付失败", toast());
        wx(WXPayEntryActivity.class, 5, -2, null);
        assertEquals("微信支付取消", toast());
        // a release build keeps the pay request and answers off shared storage
        assertFalse(new File(Environment.getExternalStoragePublicDirectory("Android"), "com/velvonor").exists());
    }

    @Test
    public void wxShareAnswersToast() {
        // Share answers (type 2) need no launched page: 0 succeeds, -2 is cancelled and -3 fails.
        wx(WXEntryActivity.class, 2, 0, null);
        assertEquals("分享成功", toast());
        wx(WXEntryActivity.class, 2, -2, null);
        assertEquals("取消分享", toast());
        wx(WXEntryActivity.class, 2, -3, null);
        assertEquals("分享失败", toast());
    }

    /** The share dialog's grid, null when no dialog shows. */
    private static GridView grid(Activity a) {
        // The newest window on the window manager is the top one; its grid is null unless that
        // window is the share dialog.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1).findViewById(R.id.gridview);
    }

    private static List<String> titles(GridView g) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < g.getCount(); i++) {
            t.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.share_tv)).getText().toString());
        }
        return t;
    }

    private static void tap(EV123Activity a, String img, String tile) {
        bridge(a).share("标题", "内容", img, PAGE);
        GridView g = grid(a);
        int i = titles(g).indexOf(tile);
        g.performItemClick(null, i, i);
    }

    private Intent nextStartedAfterWait() throws InterruptedException {
        // Share targets are started after the tap returns, so the test waits for the start to be
        // recorded before taking it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    @Test
    public void shareTilesFollowSettingAndKeys() {
        EV123Activity a = launch();
        Properties p = Ctrler.getInstance(app).configProperties;
        // Tiles follow the share setting and the app keys. With QQAPPID empty, "1,6" leaves only
        // copy link, and with APPID a single space, " 2, 5 ,2" leaves only Weibo. A blank or empty
        // key therefore hides tiles, and spaces around ids are ignored.
        p.setProperty("share", "1,6");
        p.setProperty("QQAPPID", "");
        bridge(a).share("t", "c", "", PAGE);
        assertEquals(List.of("复制链接"), titles(grid(a)));
        p.setProperty("share", " 2, 5 ,2");
        p.setProperty("APPID", " ");
        bridge(a).share("t", "c", "", PAGE);
        assertEquals(List.of("新浪微博"), titles(grid(a)));
        // With both keys set, every tile shows, in one fixed order whatever the order in the
        // setting.
        p.setProperty("share", "6,5,4,3,2,1");
        p.setProperty("QQAPPID", "1");
        p.setProperty("APPID", "wx1");
        bridge(a).share("t", "c", "", PAGE);
        assertEquals(List.of("QQ", "微信朋友圈", "微信收藏", "微信好友", "新浪微博", "复制链接"), titles(grid(a)));
    }

    @Test
    public void shareDialogCopiesSendsAndCloses() throws Exception {
        EV123Activity a = launch();
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 10×7 PNG served by the backend; its width of 10 is checked again in the QQ share.
        Bitmap.createBitmap(10, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String img = backend.putFile("s.png", png.toByteArray());
        tap(a, img, "复制链接");
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        assertNull(grid(a));
        tap(a, img, "新浪微博");
        Intent wb = nextStartedAfterWait();
        assertEquals("com.sina.weibo", wb.getPackage());
        // Weibo gets the title in brackets before the content, plus the image bytes.
        assertEquals("[标题]内容", wb.getStringExtra("_weibo_text"));
        assertTrue(wb.getByteArrayExtra("_weibo_image").length > 0);
        tap(a, img, "微信好友");
        Intent wx = nextStartedAfterWait();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(PAGE, wx.getStringExtra("_wxapi_req_webpage_url"));
        // Scene 0 sends to a WeChat chat, with a thumbnail made from the image.
        assertEquals(0, wx.getIntExtra("_wxapi_req_scene", -1));
        assertTrue(wx.getByteArrayExtra("_wxapi_req_thumb").length > 0);
        tap(a, img, "QQ");
        Intent qq = nextStartedAfterWait();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(PAGE, qq.getStringExtra("targetUrl"));
        // QQ receives a local file path for the image; decoding it back to width 10 shows the
        // fetched picture was saved.
        assertEquals(10, BitmapFactory.decodeFile(qq.getStringExtra("imageUrl")).getWidth());
        bridge(a).share("t", "c", img, PAGE);
        grid(a).getRootView().findViewById(R.id.rl_share).performClick();
        assertNull(grid(a));
    }

    @Test
    public void savedLoginIsClearedByExitThenBackQuits() {
        EV123Activity a = launch();
        EV123Activity.WebAppInterface b = bridge(a);
        b.setLocalInfo("u", "p");
        shadowOf(web(a)).performSuccessfulPageLoadClientCallbacks();
        web(a).loadUrl("https://other.example/");
        idle();
        // The saved login reads as empty while the WebView is on another host, and as
        // user,password once it is back on the site.
        assertEquals("", b.getLocalInfo());
        web(a).loadUrl(SITE + "/mx/");
        idle();
        assertEquals("u,p", b.getLocalInfo());
        for (String page : new String[]{"/a.php", "/b.php", "/c.php"}) {
            shadowOf(web(a)).pushEntryToHistory(SITE + page);
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With three history entries, back stays in the activity. After exit clears the login to
        // an empty user and password, the same key finishes it.
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        b.exit();
        assertEquals(",", b.getLocalInfo());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openDocViewsUrlAndLoginTipsToasts() {
        EV123Activity a = launch();
        // openDoc hands the URL to a VIEW intent; loginTips only toasts its text.
        bridge(a).openDoc(SITE + "/doc.pdf");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SITE + "/doc.pdf", view.getDataString());
        bridge(a).loginTips("请先登录");
        assertEquals("请先登录", toast());
    }
}
