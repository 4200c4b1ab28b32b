/*
 * Device-facing tests of EV123Activity and its helpers: QR scanning through CaptureActivity,
 * camera photos uploaded to the backend, permission prompts and rationale dialogs, release checks
 * that download an APK and hand it to the installer, polled messages turned into notifications, a
 * single location fix, and RemoAPI's fallbacks when calls fail. Most tests launch the app, trigger
 * a feature by passing an ev123: URL to the WebView client or by sending a broadcast, then act as
 * the device through Robolectric shadows and wait for background work to post back to the main
 * looper.
 */
package com.ev123.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.ev123.broadcast.VersionCheckReceiver;
import com.ev123.remoapi.RemoAPI;
import com.ev123.service.MainService;
import com.ev123.service.PermissionHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvonor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xt.crm.mobi.c.base.Ctrler;

public class DeviceTest extends AppTest {
    private static final String CAMERA = "android.permission.CAMERA";

    private static void link(EV123Activity a, String url) {
        // Calls the client the way a link tap in the page would; the return value is ignored here.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** Follows a link needing the nine permissions, grants them when asked; returns what starts. */
    private IntentForResult grantedLink(EV123Activity a, String url) {
        link(a, url);
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // The feature asks for nine permissions in one request. They are granted in the shadow
        // before onRequestPermissionsResult is called, so the activity's own check sees them as
        // granted; new int[9] is all zeros, which is PERMISSION_GRANTED for each entry.
        assertEquals(9, req.requestedPermissions.length);
        shadowOf(app).grantPermissions(req.requestedPermissions);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[9]);
        // After the grant the activity starts the feature's screen for a result, and that request
        // is returned.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** CaptureActivity's result for a preview frame showing a QR code. */
    private static Intent scan(Intent intent, String text) throws Exception {
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The preview size comes from the shadow camera, so the frame has the dimensions
        // CaptureActivity expects.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        // NV21 holds a full-size luminance plane of w*h bytes followed by a chroma plane half that
        // size, hence w*h*3/2; for example 320x240 gives 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            // Only the luminance plane is filled, row by row with x = i % w and y = i / w: dark
            // modules become 0 and light ones 255. The chroma bytes stay zero.
            nv21[i] = (byte) (m.get(i % w, i / w) ? 0 : 255);
        }
        c.onPreviewFrame(nv21, null);
        return shadowOf(c).getResultIntent();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void qrScanLoadsKnownSiteOtherwiseInvalid() throws Exception {
        EV123Activity a = launch();
        IntentForResult capture = grantedLink(a, "ev123:qrcode");
        assertEquals(104, capture.requestCode);
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        String site = "http://portal.client-one.example/x";
        // A scanned URL on the accepted host gives the loading toast and is loaded as is; a URL on
        // another host gives the invalid-code toast.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, scan(capture.intent, site));
        assertEquals("正在加载信息", toast());
        assertEquals(site, loaded(a));
        link(a, "ev123:qrcode");
        // The permissions were granted earlier, so this time the link starts the scanner right
        // away.
        capture = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, scan(capture.intent, "http://other.example/"));
        assertEquals("二维码无效", toast());
    }

    @Test
    public void photoIsUploadedAndAnsweredPageLoads() throws Exception {
        // The device id names the upload folder on the backend, which is why the answer URL ends
        // in dev1/compress.jpg.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // target 28 keeps legacy storage, whose media store takes file paths; Robolectric's fake doesn't
        ShadowContentResolver.registerProviderInternal("media", null);
        EV123Activity a = launch();
        IntentForResult camera = grantedLink(a, "ev123:camera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera that received no output path returns a small bitmap in the "data" extra; this
        // covers that branch.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        String answer = backend.url("/files/dev1/compress.jpg");
        // The upload runs off the main thread, and the page loads the backend's answer only after
        // the result posts back.
        waitFor(() -> answer.equals(loaded(a)));
        assertEquals(answer, loaded(a));
        assertTrue(backend.file("dev1/compress.jpg").length > 0);
        // a camera given the output path writes the photo there and answers without data
        web(a).loadUrl("about:blank");
        link(a, "ev123:camera");
        IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
        // The photo is written where the activity asked the camera to save it, so the null result
        // intent still leads to an upload.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "ev123/temp/new.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(again.intent, Activity.RESULT_OK, null);
        waitFor(() -> answer.equals(loaded(a)));
        assertEquals(answer, loaded(a));
    }

    @Test
    public void refusedPermissionShowsRationaleAndToasts() {
        EV123Activity a = launch();
        // With rationale requested, the link opens a confirm or cancel dialog instead of asking
        // for the permission at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        link(a, "ev123:camera");
        assertEquals("确定", dialog().getButton(BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog().getButton(BUTTON_NEGATIVE).getText());
        // Cancel shows the permission toast without asking for anything.
        dialog().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.permission), toast());
        ShadowToast.reset();
        // -1 is PERMISSION_DENIED; a denied result for request code 9 shows the same toast.
        a.onRequestPermissionsResult(9, new String[]{CAMERA}, new int[]{-1});
        assertEquals(a.getString(R.string.permission), toast());
    }

    @Test
    public void permissionHelperBranches() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no rationale needed, the request goes out at once with the caller's request code.
        PermissionHelper.requestPermissions(a, "t", 5, null, CAMERA);
        assertEquals(5, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // With rationale the given text becomes the dialog message, and the request with code 6 is
        // sent only after the positive button is clicked.
        PermissionHelper.requestPermissions(a, "为何需要", 6, null, CAMERA);
        assertEquals("为何需要", shadowOf(dialog()).getMessage());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(6, shadowOf(a).getLastRequestedPermission().requestCode);
        // With no results at all the check counts as granted; a single -1 makes it false.
        assertTrue(PermissionHelper.checkEachPermissionsGranted());
        assertFalse(PermissionHelper.checkEachPermissionsGranted(0, -1));
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // A release with code 61 must bring no offer at launch, while 62, added later, must bring
        // one.
        backend.addRelease(61, "v1.0.23", new byte[1]);
        launch();
        // until the launch's check has its answer
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(VersionCheckReceiver.class.getName())));
        // No dialog means no offer only once every thread whose class belongs to
        // VersionCheckReceiver, nested classes included, has ended; the wait above checks for
        // that.
        assertNull(dialog());
        byte[] apk = "new apk".getBytes();
        backend.addRelease(62, "v1.0.24", apk);
        // Sending the receiver's action again reruns the check, which now finds release 62.
        app.sendBroadcast(new Intent("com.ev123.broadcast.VersionCheckReceiver"));
        waitFor(() -> dialog() != null);
        // The offer's message is the release's version name.
        assertEquals("v1.0.24", shadowOf(dialog()).getMessage());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes when the download ends, by which point it must read 100.
        waitFor(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file must hold exactly the release's bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void polledMessageBecomesNotificationThatOpensIt() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // MainService keeps an AlarmManager in a static field; clearing it binds the service to
        // this test's alarm shadow.
        reset(MainService.class, "alarmManager");
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Starting the service schedules an alarm whose broadcast action is GetMessageReceiver.
        assertEquals("com.ev123.broadcast.GetMessageReceiver", shadowOf(alarm.operation).getSavedIntent().getAction());
        launch();
        String url = "https://www.vendor-site.example/msg.php";
        backend.addMessage("dev1", "新消息", "请查看", url);
        // Firing the alarm polls the backend for dev1's messages, which must turn into a
        // notification with id 1.
        alarms.fireAlarm(alarm);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("新消息", shadowOf(n).getContentTitle());
        assertEquals("请查看", shadowOf(n).getContentText());
        // Opening the notification's intent in EV123Activity loads the message URL with empty
        // user_id and token appended.
        assertEquals(url + "?user_id=&token=", loaded(open(shadowOf(n.contentIntent).getSavedIntent())));
    }

    @Test
    public void locationBroadcastTakesOneFixAndStops() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        launch();
        app.sendBroadcast(new Intent("com.ev123.broadcast.GetLocationReceiver"));
        // Idling 35 seconds of looper time would let any further updates or delayed work run, so a
        // log holding exactly one "latitude,longitude" entry shows the receiver stopped after the
        // first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(List.of("31.5,121.25"),
                ShadowLog.getLogsForTag("##GetLocationReceiver").stream().map(log -> log.msg).toList());
    }

    @Test
    public void remoApiFailuresFallBack() throws Exception {
        for (String key : new String[]{"verURL", "msgURL", "upURL"}) {
            // Every URL points at /none, so each call below fails on the server side.
            Ctrler.getInstance(app).configProperties.setProperty(key, backend.url("/none"));
        }
        RemoAPI api = new RemoAPI();
        // getVerInfo throws, while getMessage and upFile return the fallbacks "{}" and {"res":0}.
        assertThrows(Exception.class, () -> api.getVerInfo("61"));
        assertEquals("{}", api.getMessage("dev1"));
        assertEquals("{\"res\":0}", api.upFile("dev1", File.createTempFile("photo", ".jpg").getPath()));
        List<Integer> got = new ArrayList<>();
        // Records the codes that downFile posts.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        assertThrows(Exception.class,
                () -> api.downFile(backend.url("/files/none.apk"), app.getCacheDir().getPath(), "x.apk", handler));
        idle();
        // A failed download both throws and posts exactly one DOWN_FAIL to the handler.
        assertEquals(List.of(RemoAPI.DOWN_FAIL), got);
    }
}
