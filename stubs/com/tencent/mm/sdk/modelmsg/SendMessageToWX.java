package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;

        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene = WXSceneSession;
    }
}
