package com.ev123.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌的本地保存
 */
public class AccessTokenKeeper {
    private static final String NAME = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString("token", token.getToken())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(sp.getString("token", ""));
    }
}
