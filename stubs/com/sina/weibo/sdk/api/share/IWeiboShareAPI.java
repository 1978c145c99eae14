package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * Stand-in for the Weibo SDK (sign-in and share service, not rebuilt): only the members the app calls;
 * it answers as if the Weibo app were not installed.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppSupportAPI();

    /** The share API level of the installed Weibo app, -1 without one. */
    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request);
}
