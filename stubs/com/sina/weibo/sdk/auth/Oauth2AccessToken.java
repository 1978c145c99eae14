package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK (sign-in and share service, not rebuilt): only the members the app calls;
 * it answers as if the Weibo app were not installed.
 */
public class Oauth2AccessToken {

    private String uid = "";

    private String token = "";

    private long expiresTime;

    /** Reads uid, access_token and expires_in (lifetime in seconds) from an authorization result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid", "");
            t.token = values.getString("access_token", "");
            try {
                t.expiresTime = Long.parseLong(values.getString("expires_in", "0")) * 1000;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** The token's lifetime in ms, counted from when it was issued. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
