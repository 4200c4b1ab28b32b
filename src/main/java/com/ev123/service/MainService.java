/*
 * Background service that schedules a repeating wake-up alarm on its first start command; the
 * alarm broadcasts the GetMessageReceiver action, and the service cancels it when destroyed. The
 * static alarmManager field also acts as a flag. While it is non-null, further start commands
 * schedule nothing, so repeated starts do not stack alarms. onDestroy builds an equal
 * PendingIntent to cancel the alarm, then clears the field so a later start schedules it again.
 */
package com.ev123.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import xt.crm.mobi.c.base.Ctrler;

/*
* 主服务
* 定时触发GetMessage广播
* */
public class MainService extends Service {
    /**
     * 开启服务
     */
    public static void serStart(Context context){
        Intent mainIntent = new Intent(context.getApplicationContext(),MainService.class);
        mainIntent.setAction("com.xtoolscrm.zzb.service.MainService");
        context.getApplicationContext().startService(mainIntent);
    }

    static AlarmManager alarmManager;

    Ctrler ctrler;

    //手机管理器
    TelephonyManager telephonymanager;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){

        if(ctrler==null){
            ctrler = Ctrler.getInstance(getApplicationContext());
        }

        //1.执行轮循定时器
        if(alarmManager==null){
            Log.i("###MainService","创建GetMessage闹钟");
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent triggerService = new Intent("com.ev123.broadcast.GetMessageReceiver");
            PendingIntent doorPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, triggerService, PendingIntent.FLAG_CANCEL_CURRENT);

            // The trigger time counts from boot, so 60000 (one minute after boot) has normally
            // already passed and the first broadcast comes right away. Repeats then follow every
            // 60000*3 = 180000 ms, which is three minutes, and wake the device if it is asleep.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    60000, 60000*3, doorPendingIntent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 关闭时,应该清除掉闹钟
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(alarmManager!=null){
            Log.i("###LBS_Service-关闭定位闹钟","关闭定位闹钟");
            //需与创建闹钟时的Intent一致才能取消
            Intent mainintent = new Intent("com.ev123.broadcast.GetMessageReceiver");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mainintent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
            alarmManager=null;
        }

    }
}
