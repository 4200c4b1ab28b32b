package com.ev123.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地保存(一个私有偏好文件)
 */
public class SharePreferenceUtils {
    private static final String NAME = "ev123";

    private static SharedPreferences getSp() {
        return AppUtils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
