/*
 * Tests the bridge calls that deal with files and location: reporting the map position to the page
 * until stopped, downloads saved by file extension to the app folder or the camera folder, images
 * saved to downimg, and sharing several images through a chooser while a dialog counts progress.
 * Each test launches the app, calls the bridge directly, and waits for downloads from the local
 * backend to post back to the main looper.
 */
package com.ev123.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.velvonor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilesTest extends AppTest {
    @Test
    public void mapPositionCallsPageUntilStopped() {
        Location fix = new Location("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // A fix simulated before launch gives the location manager something to report.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        EV123Activity a = launch();
        bridge(a).getMapPosition("d1");
        idle();
        // The page function qddk receives the id it was called with and the fix as
        // latitude,longitude.
        assertEquals("javascript:qddk('d1','30.5,114.25')", loaded(a));
        bridge(a).getMapPosition("d2");
        // Stopping right after the second request, then idling 30 seconds, must leave the d1 call
        // as the last load, so d2 is never reported.
        bridge(a).stopLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("javascript:qddk('d1','30.5,114.25')", loaded(a));
    }

    @Test
    public void downloadFileSavesUnderAppFolder() throws Exception {
        EV123Activity a = launch();
        byte[] bytes = "pdf-bytes".getBytes();
        bridge(a).downLoadFile(backend.putFile("a.pdf", bytes));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The progress dialog is shown first and the completion alert second, hence indexes 0 and
        // 1.
        waitFor(() -> shown.size() == 2);
        assertEquals("文件下载完成,文件保存在 /velvonor", shadowOf((AlertDialog) shown.get(1)).getMessage());
        ProgressDialog progress = (ProgressDialog) shown.get(0);
        assertEquals("文件下载", shadowOf(progress).getTitle());
        // The progress bar here finishes at 1000, not 100.
        assertEquals(1000, progress.getProgress());
        assertFalse(progress.isShowing());
        File sd = Environment.getExternalStorageDirectory();
        assertArrayEquals(bytes, Files.readAllBytes(new File(sd, "velvonor/a.pdf").toPath()));

        bridge(a).downLoadFile(backend.putFile("b.jpg", bytes));
        // A .jpg goes to DCIM/Camera instead of the app folder; waiting on the size avoids reading
        // a half-written file.
        waitFor(() -> new File(sd, "DCIM/Camera/b.jpg").length() == bytes.length);
        assertEquals(bytes.length, new File(sd, "DCIM/Camera/b.jpg").length());

        // A missing file ends in the error toast.
        bridge(a).downLoadFile(backend.url("/files/none.pdf"));
        waitFor(() -> toast() != null);
        assertEquals("下载出错,请重试!", toast());
    }

    @Test
    public void imageSavedToDownimg() throws Exception {
        EV123Activity a = launch();
        bridge(a).onImgDown(backend.putFile("p.png", png()));
        waitFor(() -> toast() != null);
        assertEquals("图片已保存在相册中", toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "downimg").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void imageListSharedToMoments() throws Exception {
        EV123Activity a = launch();
        String u1 = backend.putFile("1.png", png()), u2 = backend.putFile("2.png", png());
        bridge(a).shareImgList("{\"imgurls\":[\"" + u1 + "\",\"" + u2 + "\"],\"desc\":\"d\"}");
        Set<String> tips = new LinkedHashSet<>();
        Intent chooser = null;
        for (int i = 0; i < 400 && chooser == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Dialog d = ShadowDialog.getLatestDialog();
            // Running one task at a time catches every text of the loading dialog's counter, which
            // a plain waitFor could skip past; the LinkedHashSet keeps order and drops repeats, so
            // 0/2, 1/2, 2/2 each appear once.
            if (d != null && d.findViewById(R.id.loading_speed) != null) {
                tips.add(((TextView) d.findViewById(R.id.loading_speed)).getText().toString());
            }
            chooser = nextStarted();
        }
        assertEquals("[处理中0/2, 处理中1/2, 处理中2/2]", tips.toString());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The share goes straight to a fixed component, with the description in the Kdescription
        // extra.
        assertEquals("com.tencent.mm/.ui.tools.ShareToTimeLineUI", send.getComponent().flattenToShortString());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(new File(uris.get(1).getPath()).length() > 0);
        assertEquals("d", send.getStringExtra("Kdescription"));

        // A failed image download toasts and starts nothing.
        bridge(a).shareImgList("{\"imgurls\":[\"" + backend.url("/files/none.png") + "\"],\"desc\":\"d\"}");
        waitFor(() -> toast() != null);
        assertEquals("加载失败，请重试", toast());
        assertNull(nextStarted());
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the app side can decode what it downloads.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
