package com.ev123.broadcast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ev123.remoapi.RemoAPI;
import com.ev123.s.VersionService;
import com.ev123.util.FileUtils;
import com.velvonor.BuildConfig;

import org.json.JSONObject;

import java.io.File;

/**
 * 版本检查(启动时发出): 后台有新版本时弹出更新对话框, 更新则下载APK并打开安装
 */
public class VersionCheckReceiver extends BaseReceiver {

    public VersionCheckReceiver() {
        super("com.ev123.broadcast.VersionCheckReceiver");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final JSONObject json = VersionService.chkVer(String.valueOf(BuildConfig.VERSION_CODE));
                if (json == null || json.optString("url").length() == 0) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(context, json);
                    }
                });
            }
        }.start();
    }

    private void showDialog(final Context context, final JSONObject json) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(json.optString("verName"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, json.optString("url"));
                    }
                })
                .setNegativeButton("暂不更新", null)
                .show();
    }

    private void download(final Context context, final String url) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本");
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RemoAPI.DOWN_PROGRESS) {
                    progress.setProgress(msg.arg1);
                } else if (msg.what == RemoAPI.DOWN_DONE) {
                    progress.dismiss();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                } else if (msg.what == RemoAPI.DOWN_FAIL) {
                    progress.dismiss();
                    Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                VersionService.downapk(handler, url, FileUtils.getInnerSDCardPath() + "/" + BuildConfig.DIR_NAME,
                        BuildConfig.DIR_NAME + ".apk");
            }
        }.start();
    }
}
