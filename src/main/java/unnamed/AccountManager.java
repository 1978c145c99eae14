package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.market.model.AccessTokenInfo;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account and the account-side settings and flags of the app, kept in the
 * SharedPreferences file "account". Every change of a stored value is told to the listeners as
 * (key, old value, new value). The key "land" holds the user id as a string; it is empty while
 * nobody is signed in.
 */
public class AccountManager {

	/**
	 * Told of each change of a stored value: the key, its old and its new value.
	 */
	public interface AccountListener {
		void onNotify(String key, Object oldValue, Object newValue);
	}

	public static final String KEY_LAND = "land";
	public static final String KEY_SID = "SID";
	public static final String KEY_ACCOUNT = "ACCOUNT";
	public static final String KEY_NICK = "UC_NICK";
	public static final String KEY_AVATAR_URL = "AVATAR_URL";
	public static final String KEY_FALLBACK_AVATAR_URL = "UC_AVATAR_URL";
	public static final String KEY_AVATAR_UPLOAD_URL = "AVATAR_UPLOAD_URL";
	public static final String KEY_CAN_UPDATE_ACCOUNT = "CANUPDATE_ACCOUNT";
	public static final String KEY_BIND_TEL = "UC_BIND_TEL";
	public static final String KEY_USER_TYPE = "USER_TYPE";
	public static final String KEY_FAV_CNT = "FAV_CNT";
	public static final String KEY_FOLLOW_APP_CNT = "KEY_FOLLOW_APP_CNT";
	public static final String KEY_USER_MSG_NEW = "KEY_USER_MSG_NEW";

	/** Values that belong to the signed-in user; a sign-in reply carries them, logout clears them. */
	private static final String[] USER_KEYS = { KEY_SID, KEY_ACCOUNT, KEY_NICK, KEY_AVATAR_URL,
			KEY_FALLBACK_AVATAR_URL, KEY_AVATAR_UPLOAD_URL, KEY_CAN_UPDATE_ACCOUNT, KEY_BIND_TEL,
			KEY_USER_TYPE, KEY_FAV_CNT, KEY_FOLLOW_APP_CNT };

	private static AccountManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();

	private AccountManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	/** The manager of the running application (a new application gets a new one). */
	public static synchronized AccountManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountManager(app);
		}
		return instance;
	}

	public void addListener(AccountListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AccountListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stores a value (String, Boolean, Integer or Long; null removes it) and tells the listeners
	 * when it differs from the stored one.
	 */
	private void put(String key, Object value) {
		Object old;
		synchronized (prefs) {
			old = prefs.getAll().get(key);
			if (old == null ? value == null : old.equals(value)) {
				return;
			}
			SharedPreferences.Editor editor = prefs.edit();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else {
				editor.putString(key, value.toString());
			}
			editor.commit();
		}
		notifyListeners(key, old, value);
	}

	/**
	 * Tells every listener of a changed value; also used by the settings stored elsewhere whose
	 * keys the account listeners watch.
	 */
	public void notifyListeners(String key, Object oldValue, Object newValue) {
		for (AccountListener listener : listeners) {
			listener.onNotify(key, oldValue, newValue);
		}
		if (KEY_LAND.equals(key)) {
			LoginManager.getInstance().notifyLoginStateChanged();
		}
	}

	private String getString(String key) {
		Object value = prefs.getAll().get(key);
		return value == null ? "" : value.toString();
	}

	private boolean getBoolean(String key, boolean defValue) {
		Object value = prefs.getAll().get(key);
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	private int getInt(String key, int defValue) {
		Object value = prefs.getAll().get(key);
		return value instanceof Number ? ((Number) value).intValue() : defValue;
	}

	private long getLong(String key, long defValue) {
		Object value = prefs.getAll().get(key);
		return value instanceof Number ? ((Number) value).longValue() : defValue;
	}

	// ---- the signed-in user

	/**
	 * Stores a sign-in reply: the user values it carries (by the keys above), then the user id
	 * under "land", which tells the listeners that a user is signed in.
	 */
	public void login(long userId, JSONObject reply) {
		for (String key : USER_KEYS) {
			Object value = reply.opt(key);
			if (value != null && value != JSONObject.NULL) {
				put(key, value);
			}
		}
		if (reply.has(KEY_USER_MSG_NEW)) {
			setHasNewMessage(reply.optBoolean(KEY_USER_MSG_NEW));
		}
		put(KEY_LAND, String.valueOf(userId));
	}

	/**
	 * Signs the user out: the user values are dropped, the new-message flag cleared and "land"
	 * set empty.
	 */
	public void logout() {
		Map<String, ?> oldValues;
		synchronized (prefs) {
			oldValues = prefs.getAll();
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : USER_KEYS) {
				editor.remove(key);
			}
			editor.commit();
		}
		for (String key : USER_KEYS) {
			Object old = oldValues.get(key);
			if (old != null) {
				notifyListeners(key, old, null);
			}
		}
		setHasNewMessage(false);
		put(KEY_LAND, "");
	}

	/**
	 * True while no user is signed in, that is while a login is needed.
	 */
	public boolean isLogin() {
		return getString(KEY_LAND).length() == 0;
	}

	/**
	 * The signed-in user's id, 0 while nobody is signed in.
	 */
	public long getUserId() {
		try {
			return Long.parseLong(getString(KEY_LAND));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The session id the server gave at sign-in. */
	public String getSID() {
		return getString(KEY_SID);
	}

	/** The account (login) name. */
	public String getUserAccount() {
		return getString(KEY_ACCOUNT);
	}

	public void setUserAccount(String account) {
		put(KEY_ACCOUNT, account);
	}

	/** The nickname, null when none is stored. */
	public String getNickName() {
		return prefs.getString(KEY_NICK, null);
	}

	public void setNickName(String nickName) {
		put(KEY_NICK, nickName);
	}

	public String getAvatarUrl() {
		return getString(KEY_AVATAR_URL);
	}

	public void saveAvatarUrl(String url) {
		put(KEY_AVATAR_URL, url);
	}

	/** The avatar of the account the user signed in with (a third-party one), shown when no own avatar is set. */
	public String getFallbackAvatarUrl() {
		return getString(KEY_FALLBACK_AVATAR_URL);
	}

	/** Where a new avatar is uploaded. */
	public String getAvatarUploadUrl() {
		return getString(KEY_AVATAR_UPLOAD_URL);
	}

	public boolean isUsernameEditable() {
		return getBoolean(KEY_CAN_UPDATE_ACCOUNT, false);
	}

	/** True when a phone number is bound to the account. */
	public boolean isBound() {
		return getString(KEY_BIND_TEL).length() > 0;
	}

	/** 0 signed out, 1 own account, 2 third-party account. */
	public int getUserType() {
		return isLogin() ? 0 : getInt(KEY_USER_TYPE, 1);
	}

	public int getFavoriteCount() {
		return getInt(KEY_FAV_CNT, 0);
	}

	public int getFollowAppCount() {
		return getInt(KEY_FOLLOW_APP_CNT, 0);
	}

	public boolean hasNewUserMessage() {
		return getBoolean(KEY_USER_MSG_NEW, false);
	}

	public void setHasNewMessage(boolean hasNew) {
		put(KEY_USER_MSG_NEW, hasNew);
	}

	/** When the follow feed was last read, in seconds. */
	public void setDynamicReadTime(long seconds) {
		put("DYNAMIC_READ_TIME", seconds);
	}

	// ---- sharing

	/** Whether a share target is offered: 1 WeChat, 4 QQ friend, 8 QQ zone, 16 Weibo, 32 SMS. */
	public boolean isShareEnabled(int target) {
		return (getInt("SHARE_TARGETS", 63) & target) != 0;
	}

	public OAuthConfig getWeiboConfig() {
		return getOAuthConfig("WEIBO");
	}

	public OAuthConfig getQqConfig() {
		return getOAuthConfig("QQ");
	}

	public OAuthConfig getWeixinConfig() {
		return getOAuthConfig("WEIXIN");
	}

	private OAuthConfig getOAuthConfig(String platform) {
		return new OAuthConfig(getString(platform + "_APP_KEY"), getString(platform + "_REDIRECT_URI"),
				getString(platform + "_ICON_URL"), getString(platform + "_ICON_URL_ALT"));
	}

	public AccessTokenInfo getWeiboToken() {
		AccessTokenInfo token = new AccessTokenInfo();
		token.setUid(getString("WEIBO_UID"));
		token.setToken(getString("WEIBO_TOKEN"));
		token.setExpiresTime(getLong("WEIBO_EXPIRES_TIME", 0));
		token.setSaveTime(getLong("WEIBO_SAVE_TIME", 0));
		return token;
	}

	public void saveWeiboToken(AccessTokenInfo token) {
		put("WEIBO_UID", token.getUid());
		put("WEIBO_TOKEN", token.getToken());
		put("WEIBO_EXPIRES_TIME", token.getExpiresTime());
		put("WEIBO_SAVE_TIME", token.getSaveTime());
	}

	/** Share text for the market itself. */
	public String getOwnShareTemplate() {
		return getString("SHARE_OWN_TEMPLATE");
	}

	/** Share link of an app, formatted with its id or package name (see isShareUrlById). */
	public String getShareUrlTemplate() {
		return getString("SHARE_URL_TEMPLATE");
	}

	public boolean isShareUrlById() {
		return getBoolean("SHARE_URL_BY_ID", false);
	}

	public String getShareTemplate() {
		return getString("SHARE_TEMPLATE");
	}

	public String getShareTemplateAll() {
		return getString("SHARE_TEMPLATE_ALL");
	}

	// ---- start-up, shortcuts and channel

	/** True once the first-launch channel action has been handled. */
	public boolean isFirstLaunch() {
		return getBoolean("FIRST_LAUNCH_HANDLED", false);
	}

	public void markFirstLaunch() {
		put("FIRST_LAUNCH_HANDLED", true);
	}

	/** The channel comment kept from an earlier start. */
	public String getSavedComment() {
		return getString("SAVED_COMMENT");
	}

	public void setSavedComment(String comment) {
		put("SAVED_COMMENT", comment);
	}

	public void setCooperationCode(String code) {
		put("COOPERATION_CODE", code);
	}

	public boolean isShortcutEnabled() {
		return getBoolean("SHORTCUT_ENABLED", true);
	}

	public boolean isShortcutAdded() {
		return getBoolean("SHORTCUT_ADDED", false);
	}

	public void setShortcutAdded(boolean added) {
		put("SHORTCUT_ADDED", added);
	}

	/** True when the app's own desktop shortcut was installed once. */
	public boolean isShortcutInstalled() {
		return getBoolean("SHORTCUT_INSTALLED", false);
	}

	public boolean isBookshelfHandled() {
		return getBoolean("BOOKSHELF_HANDLED", false);
	}

	public void setBookshelfHandled(boolean handled) {
		put("BOOKSHELF_HANDLED", handled);
	}

	/** True until the "auto install closed" tip has been shown. */
	public boolean isAutoInstallPending() {
		return getBoolean("AUTO_INSTALL_TIP_PENDING", true);
	}

	public void setAutoInstallPending(boolean pending) {
		put("AUTO_INSTALL_TIP_PENDING", pending);
	}

	// ---- features the server turns on and off

	public boolean isRedirectEnabled() {
		return getBoolean("REDIRECT_ENABLED", false);
	}

	public boolean isRecommendChannelEnabled() {
		return getBoolean("RECOMMEND_CHANNEL_ENABLED", false);
	}

	public void setRecommendChannelEnabled(boolean enabled) {
		put("RECOMMEND_CHANNEL_ENABLED", enabled);
	}

	public boolean isWapBottomEnabled() {
		return getBoolean("WAP_BOTTOM_ENABLED", true);
	}

	public boolean isDownloadEnabled() {
		return getBoolean("DOWNLOAD_ENTRY_ENABLED", true);
	}

	public boolean isOtherDownloadEnabled() {
		return getBoolean("OTHER_DOWNLOAD_ENABLED", true);
	}

	public boolean shouldSyncDownloads() {
		return getBoolean("SYNC_DOWNLOADS", true);
	}

	public boolean isSafeHidden() {
		return getBoolean("SAFE_HIDDEN", false);
	}

	/** True when the personal centre shows the total points instead of the detail. */
	public boolean isShowTotalCount() {
		return getBoolean("SHOW_TOTAL_COUNT", false);
	}

	public boolean isCleanPhoneEnabled() {
		return getBoolean("CLEAN_PHONE_ENABLED", true);
	}

	/** 1 shows the clean entry; 0 also hides its container. */
	public int getCleanEntryState() {
		return getInt("CLEAN_ENTRY_STATE", 1);
	}

	public boolean isUpdateEntryVisible() {
		return getBoolean("UPDATE_ENTRY_VISIBLE", true);
	}

	public boolean isMarkEnabled() {
		return getBoolean("MANAGER_MARK_STATE", false);
	}

	public boolean isRedDotVisible(int id) {
		return getBoolean("RED_DOT_" + id, true);
	}

	public void hideRedDot(int id) {
		put("RED_DOT_" + id, false);
	}

	public boolean isPushSupported() {
		return getBoolean("PUSH_SUPPORTED", true);
	}

	public boolean isResidualCleanSupported() {
		return getBoolean("RESIDUAL_CLEAN_SUPPORTED", true);
	}

	public boolean isZeroFlowSupported() {
		return getBoolean("ZERO_FLOW_SUPPORTED", true);
	}

	public boolean isAutoInstallSupported() {
		return getBoolean("AUTO_INSTALL_SUPPORTED", true);
	}

	public void setDeleteApkTipCount(int count) {
		put("DELETE_APK_TIP_COUNT", count);
	}

	public void setDeleteApkTipEnabled(boolean enabled) {
		put("DELETE_APK_TIP_ENABLED", enabled);
	}

	/** Whether the download task of an app is suspended by the server. */
	public boolean isTaskSuspended(long appId) {
		return ("," + getString("SUSPENDED_TASKS") + ",").contains("," + appId + ",");
	}

	/** How often the search box changes its keyword, in ms. */
	public long getKeywordRefreshInterval() {
		return getLong("KEYWORD_REFRESH_INTERVAL", 5000L);
	}

	/** Display mode of a ranking list; 1 shows the first apps as a horizontal row. */
	public int getRankDisplayMode(long sourceId) {
		return getInt("RANK_DISPLAY_MODE_" + sourceId, 0);
	}

	/** The game tabs as the server sent them last, empty before. */
	public String getGameTabs() {
		return getString("GAME_TABS");
	}

	/** How many apps the choice game list is filled up to; 0 turns the filling off. */
	public int getChoiceFillCount() {
		return getInt("CHOICE_FILL_COUNT", 0);
	}

	/** Ids of pop banners already shown, each wrapped in the separator. */
	public String getShownPopBanners() {
		return getString("SHOWN_POP_BANNERS");
	}

	public void setShownPopBanners(String ids) {
		put("SHOWN_POP_BANNERS", ids);
	}

	public String getServiceQQ() {
		return getString("SERVICE_QQ");
	}

	public String getServicePhone() {
		return getString("SERVICE_PHONE");
	}

	/** Whether the manage page shows the entry that asks to rate the market. */
	public void setMarkEnabled(boolean enabled) {
		put("MANAGER_MARK_STATE", enabled);
	}
}
