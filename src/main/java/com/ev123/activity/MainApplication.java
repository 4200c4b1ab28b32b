package com.ev123.activity;

import android.app.Application;
import android.os.StrictMode;

import com.ev123.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用: 保存登录会话(user_id, token)
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    private String userId = "";
    private String token = "";

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 朋友圈分享和安装更新用 file:// 地址, Android 7 起默认检查会抛异常, 这里不做该检查
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        AppUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public MainApplication setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
        return this;
    }

    public MainApplication setUserId() {
        return setUserId("");
    }

    public MainApplication setToken(String token) {
        this.token = token == null ? "" : token;
        return this;
    }

    public MainApplication setToken() {
        return setToken("");
    }

    public String getUserId_2() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
