package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (sign-in and share service, not rebuilt): only the members the app calls;
 * it answers as if the Weibo app were not installed.
 */
public abstract class BaseRequest {

    public String transaction;
}
