// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a Weibo access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** Reads "access_token" of a sign-in answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}
