package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and flags, kept in the SharedPreferences file "settings".
 */
public class AppSettings {

	private static AppSettings instance;

	private final Context context;
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	/** TMS of the last push reply, sent back as LAST_TMS so that only newer pushes come. */
	public long getLastPushTimestamp() {
		return prefs.getLong("last_push_tms", 0);
	}

	public void setLastPushTimestamp(long tms) {
		prefs.edit().putLong("last_push_tms", tms).apply();
	}

	/** The saved subscriptions as JSON array text, each entry an array whose index 2 is the id. */
	public String getSubscribeData() {
		return prefs.getString("subscribe_data", "[]");
	}

	public void setSubscribeData(String json) {
		prefs.edit().putString("subscribe_data", json).apply();
	}

	/** Keeps a finished share of a subscription: its new number of subscribers, by its id. */
	public void saveResult(TaskPushInfo.Result result) {
		prefs.edit().putInt("subscribe_result_" + result.getSubscribeId(), result.getSubscribeCount()).apply();
	}

	public void record(TaskPushInfo.Result result) {
		saveResult(result);
	}

	public void saveSubscribeResult(TaskPushInfo.Result result) {
		saveResult(result);
	}

	public void saveSubscribe(TaskPushInfo.Result result) {
		saveResult(result);
	}

	/** Whether finished downloads are installed without asking (lists then skip their refresh). */
	public boolean isSilentInstallEnabled() {
		return prefs.getBoolean("silent_install", false);
	}

	/** UPDATE_MD5 of the last thread list of a recommend column, or null. */
	public String getUpdateMd5(int categoryId) {
		return prefs.getString("update_md5_" + categoryId, null);
	}

	public void setUpdateMd5(int categoryId, String md5) {
		prefs.edit().putString("update_md5_" + categoryId, md5).apply();
	}

	public long getShortcutTimestamp() {
		return prefs.getLong("shortcut_tms", 0);
	}

	public void setShortcutTimestamp(long tms) {
		prefs.edit().putLong("shortcut_tms", tms).apply();
	}

	/** The last shortcut reply as JSON text, empty when the last request failed. */
	public String getShortcutData() {
		return prefs.getString("shortcut_data", "");
	}

	public void setShortcutData(String json) {
		prefs.edit().putString("shortcut_data", json).apply();
	}

	/**
	 * Unread replies to the user's forum posts; whether there are any is told to the account
	 * listeners as KEY_FORUM_MSG_POST_IS_NEW.
	 */
	public void setMessageCount(int count) {
		setUnreadCount("forum_post_reply_count", "KEY_FORUM_MSG_POST_IS_NEW", count);
	}

	public boolean hasNewForumPost() {
		return prefs.getInt("forum_post_reply_count", 0) > 0;
	}

	/** Unread replies to the user's comments, told as KEY_FORUM_MSG_COMMENT_IS_NEW. */
	public void setRemindCount(int count) {
		setUnreadCount("forum_comment_reply_count", "KEY_FORUM_MSG_COMMENT_IS_NEW", count);
	}

	public boolean hasNewForumComment() {
		return prefs.getInt("forum_comment_reply_count", 0) > 0;
	}

	private void setUnreadCount(String key, String event, int count) {
		boolean hadNew = prefs.getInt(key, 0) > 0;
		prefs.edit().putInt(key, count).apply();
		if (hadNew != count > 0) {
			AccountManager.getInstance(context).notifyListeners(event, hadNew, count > 0);
		}
	}

	/** The most pictures one forum post may hold (9 unless set). */
	public int getMaxImageCount() {
		return prefs.getInt("max_image_count", 9);
	}

	/** How the home feed shows: 1 a list, 2 a grid, otherwise the featured feed (the default). */
	public int getViewMode() {
		return prefs.getInt("view_mode", 0);
	}

	/** Whether the home feed refreshed by itself once (it does so only once). */
	public boolean isAutoRefreshed() {
		return prefs.getBoolean("auto_refreshed", false);
	}

	public void setAutoRefreshed(boolean refreshed) {
		prefs.edit().putBoolean("auto_refreshed", refreshed).apply();
	}

	/** The pull-to-refresh guide over the home feed was shown. */
	public void markPullRefreshGuideShown() {
		prefs.edit().putBoolean("pull_refresh_guide_shown", true).apply();
	}

	/** After how many seconds the boot-start tip shows; 0 for never. */
	public int getRootBootDelay() {
		return prefs.getInt("root_boot_delay", 0);
	}

	/** A switch the server's configuration sets by name (SHOW_ROOT_BOOT, ...); off unless set. */
	public boolean isFlagEnabled(String name) {
		return prefs.getBoolean("flag_" + name, false);
	}

	/** How long the app may stay away before the home feed drops its refreshed entries (ms). */
	public long getFeaturedRefreshInterval() {
		return prefs.getLong("featured_refresh_interval", 30L * 60 * 1000);
	}

	/** The title of the second tab when the forum channel shows there; null for the default. */
	public String getNaviTagText() {
		return prefs.getString("navi_tag_text", null);
	}

	/** How many new entries the follow feed has; the feed reloads while there are any. */
	public void setDynamicTipCount(int count) {
		prefs.edit().putInt("dynamic_tip_count", count).apply();
	}

	public boolean shouldRefreshDynamic() {
		return prefs.getInt("dynamic_tip_count", 0) > 0;
	}

	/** Whether the home feed shows the SEM banners its reply brings (on unless turned off). */
	public boolean isSemBannerEnabled() {
		return prefs.getBoolean("sem_banner_enabled", true);
	}

	/** Whether the home feed reports how far down it was read (the reply's EXTRA_REPORT). */
	public boolean isExtraReport() {
		return prefs.getBoolean("extra_report", false);
	}

	public void setExtraReport(boolean report) {
		prefs.edit().putBoolean("extra_report", report).apply();
	}

	/** Whether the welcome dialog of the first start was answered. */
	public boolean isWelcomeShown() {
		return prefs.getBoolean("welcome_shown", false);
	}

	public void setWelcomeShown() {
		prefs.edit().putBoolean("welcome_shown", true).apply();
	}

	/** Whether the follow feed has news, told as KEY_FOLLOW_MSG_IS_NEW. */
	public boolean isFollowMsgNew() {
		return prefs.getBoolean("follow_msg_new", false);
	}

	public void setFollowMsgNew(boolean hasNew) {
		boolean old = isFollowMsgNew();
		prefs.edit().putBoolean("follow_msg_new", hasNew).apply();
		if (old != hasNew) {
			AccountManager.getInstance(context).notifyListeners("KEY_FOLLOW_MSG_IS_NEW", old, hasNew);
		}
	}

	/** Whether the authority-settings row of the settings screen shows its red dot. */
	public boolean getPermissionRedDot() {
		return prefs.getBoolean("permission_red_dot", false);
	}

	/** When the authority red dot was last cleared (ms). */
	public long getPermissionRedDotTms() {
		return prefs.getLong("permission_red_dot_tms", 0);
	}

	/** How long after being cleared the authority red dot shows again (ms; a week unless set). */
	public long getPermissionRedDotShowTime() {
		return prefs.getLong("permission_red_dot_show_time", 7L * 24 * 3600 * 1000);
	}

	/** Keeps a time (milliseconds) under a key, e.g. when a page last loaded. */
	public void putTime(long time, String key) {
		prefs.edit().putLong(key, time).apply();
	}

	/** The number kept under a key, 0 when none. */
	public long getLongValue(String key) {
		return prefs.getLong(key, 0);
	}

	/** putTime, as the play-phone list names it (when it was last shown). */
	public void setLastPageVisit(long time, String key) {
		putTime(time, key);
	}

	/** putTime, as the forum pages name it (when a page was last refreshed). */
	public void setLastRefreshTime(long time, String key) {
		putTime(time, key);
	}

	/** When a list was last requested (ms), kept under its key (read back with getLongValue). */
	public void putRequestTime(long time, String key) {
		putTime(time, key);
	}

	/** The server's refresh time of a list, kept beside its request time. */
	public void putRefreshTime(long time, String key) {
		putTime(time, key + "_REFRESH_TIME");
	}

	/** Tabs a partner adds to the discover page (tab rows as JSON text), or null. */
	public String getCooperateTabs() {
		return prefs.getString("cooperate_tabs", null);
	}

	/** The main-screen tab to open first (0 the home tab). */
	public void setDefaultTab(int tab) {
		prefs.edit().putInt("default_tab", tab).apply();
	}
}
