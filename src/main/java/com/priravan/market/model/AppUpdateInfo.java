package com.priravan.market.model;

/**
 * A newer version of an installed app, as the update list reports it. Its patch fields tell
 * whether it can be had as an incremental patch from the installed version.
 */
public class AppUpdateInfo extends AppInfo {
}
