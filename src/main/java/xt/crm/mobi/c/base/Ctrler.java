/*
 * Keeps one controller per process that holds the application context, a private preferences store
 * named "ctrler", the properties read from the asset config.properties, and an optional Handler on
 * the main thread. Callers reach it through getInstance, which builds it on the first call that
 * brings a context; later calls return that same object. doAction builds an action from a class
 * name under xt.crm.mobi.c and runs it, and sendMsg forwards message codes once setHandler has
 * made the handler.
 */
package xt.crm.mobi.c.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 控制器: 进程内单例, 持有配置(assets/config.properties)、偏好设置与消息处理器
 */
public class Ctrler {
    /**
     * Stays null until getInstance gets a non-null context; AppTest sets it back to null by
     * reflection so each test starts with a fresh controller.
     */
    private static Ctrler instance;

    //应用上下文
    public Context context;
    //消息处理器, 由界面设置
    public Handler handler;
    //配置
    public Properties configProperties = new Properties();
    public SharedPreferences sp;

    private Ctrler(Context context) {
        // The application context is kept rather than the one passed in, so the singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("ctrler", Context.MODE_PRIVATE);
        // A missing or unreadable config file is only printed; the instance is still built, with
        // empty properties, so getSystemProperty then returns null for every key.
        try {
            InputStream in = this.context.getAssets().open("config.properties");
            configProperties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context 为空时返回已有实例
     */
    public static synchronized Ctrler getInstance(Context context) {
        // With a null context and no instance yet, null is returned.
        if (instance == null && context != null) {
            instance = new Ctrler(context);
        }
        return instance;
    }

    public String getSystemProperty(String key) {
        return configProperties.getProperty(key);
    }

    public void setHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void sendMsg(int what) {
        // Codes sent before setHandler has run are dropped.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * 按名称执行动作, 名称相对于 xt.crm.mobi.c 包, 如 "action.doUpFile"
     */
    public void doAction(String name, Object... args) {
        try {
            // For example "action.doUpFile" loads xt.crm.mobi.c.action.doUpFile. A missing class,
            // a failing constructor, a class that is not a BaseAction, or an exception thrown by
            // excute is caught and printed, so the caller never sees an error.
            BaseAction action = (BaseAction) Class.forName("xt.crm.mobi.c." + name).newInstance();
            action.excute(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
