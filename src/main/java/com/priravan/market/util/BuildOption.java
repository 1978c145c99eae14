/*
 * Holds build options that are read once, when the class initializes, from
 * MarketApplication.configMap, so that map must be filled before BuildOption is first used. A key
 * that is absent falls back to the given default, and the non-final fields can still be changed at
 * run time.
 */
package com.priravan.market.util;

import com.priravan.market.app.MarketApplication;
import com.priravan.plugin.framework.BySDKLibInvoke;

/**
 * 一些配置属性
 */
public abstract class BuildOption {

  public static final String feedbackVr = getConfigString("FEEDBACK_VR","_v1");
  //渠道信息
  public static final String channelId = getConfigString("CHANNEL_ID","a2717515fc4cdd6c973b4dc4e6a42c8f6bdb393a");
  public static final String channelCode = getConfigString("_CHANNEL_CODE","a27175155465");
  /** 是否上报程序的未捕获异常 */
  public static final boolean reportUncaughtException = getConfigBoolean("REPORT_UNCAUGHT_EXCEPTION", true);
  public static final boolean createShortcut = getConfigBoolean("CREATE_SHORTCUT", true);
  public static final boolean showStaticAbout = getConfigBoolean("SHOW_STATIC_ABOUT", false);
  public static boolean showAppManager = true;

  public static boolean showCleanManager = true;

  public static boolean showTimedClean = true;

  public static boolean showSkin = false;

  public static boolean showBeautify = false;

  public static boolean debugDisclaimer = getConfigBoolean("DEBUG_DISCLAIMER", false);

  public static final boolean zipCommentFastDownload = getConfigBoolean("IS_ZIP_COMMENT_FAST_DOWNLOAD",true);

  @BySDKLibInvoke
  public static boolean DEBUG_SERVER = false;

  @BySDKLibInvoke
  public static boolean DEV_SERVER = false;


    private static String getConfigString(String key, String defValue) {

        // Looks the key up twice; a null value, as for a missing key, selects the default.
        return MarketApplication.configMap.get(key)!=null
          ? MarketApplication.configMap.get(key) : defValue;

    }

    private static boolean getConfigBoolean(String key, boolean defValue) {

        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other value that
        // is present, such as "1" or "yes", gives false rather than the default.
        return MarketApplication.configMap.get(key)!=null
          ? Boolean.parseBoolean(MarketApplication.configMap.get(key)) : defValue;
    }

}
