package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }

    public int errCode;
}
