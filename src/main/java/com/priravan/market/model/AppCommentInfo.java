package com.priravan.market.model;

/**
 * One comment on an app.
 */
public class AppCommentInfo {
}
