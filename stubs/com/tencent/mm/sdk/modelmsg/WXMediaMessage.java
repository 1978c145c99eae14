package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK (share service, not rebuilt): only the members the app calls;
 * it answers as if WeChat were not installed.
 */
public class WXMediaMessage {

    /** What a message carries: a web page, here. */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
