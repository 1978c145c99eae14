package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** False when WeChat did not take the request. */
    boolean sendReq(BaseReq req);
}
