/*
 * Appends session parameters and default headers to web URLs, then loads them into a WebView with
 * those headers as request headers.
 */
package com.controller;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ev123.activity.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * @info : WEB 视图处理器
 */

public final class WebViewHandler {

    private WebViewHandler() {
    }

    /**
     * 效验并拼接网址
     *
     * @param url 待洗参数
     * @return 返回处理后的字符串
     */
    public static String verifyAndBuildParameter(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            // Header entries are added last, so one that shares a key with user_id or token
            // replaces it. HashMap order decides the order of the appended pairs.
            Map<String, String> params = new HashMap<String, String>() {
                {
                    MainApplication mApp = MainApplication.getInstance();
                    // 必要参数
                    put("user_id", mApp.getUserId_2());
                    put("token", mApp.getToken());

                    // 追加请求头
                    putAll(HeaderHandler.buildHeader());
                }
            };
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys already present after ? or & are skipped, so the values already in the URL
                // are kept.
                if (!url.contains("?" + entry.getKey() + "=") && !url.contains("&" + entry.getKey() + "=")) {
                    builder.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
                }
            }
            // 效验参数
            if (!url.contains("?") || url.endsWith("?")) {
                builder.reverse();
                builder.setLength(builder.length() - 1);
                if (!url.contains("?")) builder.append("?");
                builder.reverse();
            }

            // 返回效验后的参数
            return String.format("%s%s", url, builder.toString());
        }

        return url;
    }

    public static <T> T loadUrlAndAddHeader(String url, WebView wv) {
        return (T) loadUrlAndAddHeader(url, wv, HeaderHandler.buildHeader());
    }

    public static <T> T loadUrlAndAddHeader(String url, WebView wv, T header) {
        try {
            // Nothing is loaded unless a WebView and a Map header are given. Only URLs starting
            // with http get parameters appended, and the header is returned in every case.
            if (wv != null && header != null && header instanceof Map<?, ?>) {
                if (url != null && url.startsWith("http")) {
                    wv.loadUrl(verifyAndBuildParameter(url), (Map<String, String>) header);
                } else wv.loadUrl(url, (Map<String, String>) header);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return header;
    }
}
