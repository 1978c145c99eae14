package com.priravan.market.model;

/**
 * An app shown with its forum in the multi-forum banner lists.
 */
public class MultiForumAppInfo extends AppInfo {
}
