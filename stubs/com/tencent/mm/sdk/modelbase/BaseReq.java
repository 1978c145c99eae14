package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public abstract class BaseReq {

    public String transaction;
}
