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
}
