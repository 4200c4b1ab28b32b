package com.ev123.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ev123.activity.EV123Activity;
import com.ev123.s.GetMessageService;
import com.velvonor.R;

import org.json.JSONObject;

/**
 * 消息轮询(MainService 定时发出): 后台有带链接的消息时发出通知1, 点击后在 EV123Activity 中打开链接
 */
public class GetMessageReceiver extends BaseReceiver {

    public GetMessageReceiver() {
        super("com.ev123.broadcast.GetMessageReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                    JSONObject json = new JSONObject(GetMessageService.getMessage(deviceId));
                    if (json.optString("url").length() > 0) {
                        showNotification(app, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showNotification(Context context, JSONObject json) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "message");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, EV123Activity.class);
        open.putExtra("imgurl", json.optString("url"));
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setContentTitle(json.optString("title"))
                .setContentText(json.optString("content"))
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(1, builder.build());
    }
}
