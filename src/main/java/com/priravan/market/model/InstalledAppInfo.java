package com.priravan.market.model;

/**
 * An app of a list that is installed on the device.
 */
public class InstalledAppInfo extends AppInfo {
}
