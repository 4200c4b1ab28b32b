/*
 * Unit tests of small helpers on Robolectric: the TaskManager queue thread, the progress dialog,
 * BaseSP's reads from the Ctrler preferences, AppUtils, the log writer in WXPayEntryActivity, and
 * the text, date and bitmap rules of Tools.
 */
package com.ev123.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;

import com.controller.TaskManager;
import com.ev123.activity.AppTest;
import com.ev123.customview.CircleProgressBar;
import com.ev123.share.Tools;
import com.velvonor.R;
import com.velvonor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xt.crm.mobi.c.base.Ctrler;

public class HelpersTest extends AppTest {

    @Test
    public void taskManagerRunsQueueInOrderAfterDelays() throws Exception {
        List<String> calls = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        long start = SystemClock.uptimeMillis();
        TaskManager.Task task = new TaskManager.Task() {
            @Override
            public void call(String uuid, long delay) {
                // Records the name, the milliseconds since start and whether the call runs on the
                // TaskManager thread.
                calls.add(uuid + (SystemClock.uptimeMillis() - start) + (Thread.currentThread() instanceof TaskManager));
                // queued while the manager's thread runs (its sleep is instant on Robolectric's clock)
                if (uuid.equals("a")) TaskManager.addTask(new TaskManager.QueueTask(this, "b", 200));
                done.countDown();
            }
        };
        TaskManager.addTask(new TaskManager.QueueTask(task, "a", 100));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // a runs at 100 ms. b, queued from inside a with 200, runs at 300, so delays add up on the
        // manager's thread and both calls run there in order.
        assertEquals("[a100true, b300true]", calls.toString());
    }

    @Test
    public void dialogUtilShowsProgressCircle() {
        AlertDialog d = DialogUtil.showDialog(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.progressWithoutBg) instanceof CircleProgressBar);
    }

    @Test
    public void baseSpReadsStoredValuesAndDefaults() {
        Ctrler c = Ctrler.getInstance(app);
        // commit writes synchronously, so BaseSP sees the values when it is built.
        c.sp.edit().putString("user", "u1").putString("area", "{\"a\":1}")
                .putString("mark_json", "not json").commit();
        BaseSP sp = new BaseSP(c);
        // Stored strings are read as is and JSON is parsed, while bad JSON gives null. A missing
        // pid defaults to "0" and a missing isCust to an empty value.
        assertEquals("u1", sp.user);
        assertEquals(1, sp.area.optInt("a"));
        assertNull(sp.mark_json);
        assertEquals("0", sp.pid);
        assertEquals(0, sp.isCust.length());
    }

    @Test
    public void appUtilsGivesAppOnlyAfterInit() throws Exception {
        assertSame(app, AppUtils.getApp());
        Field f = AppUtils.class.getDeclaredField("mApplication");
        f.setAccessible(true);
        // Clearing the static field shows that getApp throws when not initialised; the field is
        // put back so later tests still get app.
        f.set(null, null);
        assertThrows(NullPointerException.class, AppUtils::getApp);
        f.set(null, app);
    }

    @Test
    public void saveWritesLogUnderExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("text", WXPayEntryActivity.save("t.log", "text"));
        // save returns its text and writes it to Android/com/velvonor under the public external
        // storage.
        File f = new File(Environment.getExternalStoragePublicDirectory("Android"), "com/velvonor/t.log");
        assertEquals("text", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void toolsRules() {
        assertEquals("abc", Tools.replaceBlank(" a b\tc\r\n"));
        assertTrue(Tools.isEmail("a_b@x-y.com.cn"));
        // A one-letter top-level domain is rejected.
        assertFalse(Tools.isEmail("a@b.c"));
        // Equal times give true; a first time later than the second gives false, whether by day or
        // by hour.
        assertTrue(Tools.compare_date("2020-01-01 10:00", "2020-01-01 10:00"));
        assertFalse(Tools.compare_date("2020-01-02 10:00", "2020-01-01 11:00"));
        assertFalse(Tools.compare_date("2020-01-01 12:30", "2020-01-01 09:00"));
        // Elapsed time is rounded up: 90 minutes shows two hours, 22 h 30 min twenty-three hours,
        // and 19 days 30 minutes twenty days. No time, or a future time, shows as just now.
        assertEquals("两小时前", Tools.setDateFormat(ago(90)));
        assertEquals("十小时前", Tools.setDateFormat(ago(9 * 60 + 30)));
        assertEquals("二十三小时前", Tools.setDateFormat(ago(22 * 60 + 30)));
        assertEquals("二十天前", Tools.setDateFormat(ago(19 * 24 * 60 + 30)));
        assertEquals("刚刚", Tools.setDateFormat(ago(0)));
        assertEquals("刚刚", Tools.setDateFormat(ago(-3)));
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        byte[] jpeg = Tools.getBitmapBytes(src, true);
        // Second byte 0xD8 belongs to the JPEG start marker. The 400×300 source becomes an 80×80
        // thumbnail and is recycled.
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap thumb = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("80x80", thumb.getWidth() + "x" + thumb.getHeight());
        assertTrue(src.isRecycled());
    }

    private static String ago(int minutes) {
        // Formats a time that many minutes ago in the default zone; a negative count gives a
        // future time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }
}
