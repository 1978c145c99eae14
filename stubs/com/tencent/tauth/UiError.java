package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (sign-in and share service, not rebuilt): only the members the app calls;
 * a share is answered as cancelled.
 */
public class UiError {
}
