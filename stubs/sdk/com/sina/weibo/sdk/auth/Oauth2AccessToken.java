// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a Weibo access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    /** @param expiresIn seconds from now, as a number string; empty or not a number gives 0 */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    /** Reads "access_token" and "expires_in" of a sign-in answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Expiry time in ms since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
