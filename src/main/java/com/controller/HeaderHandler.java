package com.controller;

import com.ev123.activity.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面请求头: 每次加载页面都带上登录会话
 */
public final class HeaderHandler {

    private HeaderHandler() {
    }

    public static Map<String, String> buildHeader() {
        MainApplication mApp = MainApplication.getInstance();
        Map<String, String> header = new HashMap<String, String>();
        header.put("user_id", mApp.getUserId_2());
        header.put("token", mApp.getToken());
        return header;
    }
}
