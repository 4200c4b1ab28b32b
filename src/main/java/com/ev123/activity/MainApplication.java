package com.ev123.activity;

import android.app.Application;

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
