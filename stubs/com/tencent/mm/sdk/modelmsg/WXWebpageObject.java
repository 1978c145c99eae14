package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
