package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.WebPageActivity;
import com.priravan.market.model.LaunchSearchInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the actions that banners, pushes and list entries carry.
 */
public class ActionDispatcher {

	private static ActionDispatcher instance;

	public static synchronized ActionDispatcher getInstance() {
		if (instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/**
	 * The text a key stands for. Keys are shown as they are.
	 */
	public String resolve(String key) {
		return key;
	}

	/**
	 * A launch entry from its JSON text {"PAGE_ID", "EXTRA", "FLAG", "MIN_VERSION"}, plus
	 * "KEYWORD" for the search page; null for text that is not such an object.
	 */
	public LaunchBaseInfo parseLaunchInfo(String json) {
		try {
			return parseLaunchInfo(new JSONObject(json));
		} catch (JSONException e) {
			Logger.debug(e);
			return null;
		}
	}

	public LaunchBaseInfo parseLaunchInfo(JSONObject json) {
		if (json == null) {
			return null;
		}
		LaunchBaseInfo info;
		if (json.optInt("PAGE_ID") == LaunchSearchInfo.PAGE_ID) {
			// the search page searches the entry's KEYWORD
			info = new LaunchSearchInfo();
			((LaunchSearchInfo) info).setKeyword(json.optString("KEYWORD"));
		} else {
			info = new LaunchBaseInfo();
		}
		info.setPageId(json.optInt("PAGE_ID"));
		info.setExtraData(json.optString("EXTRA"));
		info.setFlag(json.optInt("FLAG"));
		info.setMinVersion(json.optInt("MIN_VERSION"));
		return info;
	}

	/** True when the entry needs a newer client than this one; no entry is never unsupported. */
	public boolean isUnsupported(Context context, LaunchBaseInfo info) {
		if (info == null) {
			return false;
		}
		try {
			return info.getMinVersion() > context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether a feed entry is left out: one whose launch entry needs a newer client.
	 */
	public boolean isItemFiltered(Context context, AppListItem item) {
		return item.getTarget() instanceof LaunchItem
				&& isUnsupported(context, ((LaunchItem) item.getTarget()).getLaunchInfo());
	}

	/**
	 * Opens what a list entry or banner leads to: an app's details (an {@link AppInfo}), or the web
	 * page of a launch entry ({@link LaunchItem} with a detail URL). The position, where the tap
	 * came from and the entry's key are written to the statistics path.
	 */
	public void dispatch(AppRef target, int position, Context context, int from, String key) {
		if (target == null || context == null) {
			return;
		}
		Logger.debug("dispatch " + target.getClass().getSimpleName() + " at " + position + " from " + from + " key " + key);
		if (target instanceof AppInfo) {
			openAppDetails(context, (AppInfo) target);
		} else if (target instanceof LaunchItem && !TextUtils.isEmpty(((LaunchItem) target).getDetailUrl())) {
			LaunchItem item = (LaunchItem) target;
			Intent intent = new Intent(context, WebPageActivity.class);
			intent.putExtra("EXTRA_URL", item.getDetailUrl());
			intent.putExtra("EXTRA_TITLE", item.getLabel());
			context.startActivity(intent);
		} else if (target instanceof LaunchItem && ((LaunchItem) target).getLaunchInfo() != null) {
			dispatch(((LaunchItem) target).getLaunchInfo(), context, from, key);
		}
	}

	/**
	 * Opens the page a launch entry leads to; the search page (a {@link LaunchSearchInfo})
	 * searches its keyword. From and key are written to the statistics path.
	 */
	public void dispatch(LaunchBaseInfo info, Context context, int from, String key) {
		if (info == null || context == null) {
			return;
		}
		Logger.debug("dispatch page " + info.getPageId() + " from " + from + " key " + key);
		if (info instanceof LaunchSearchInfo) {
			Intent intent = new Intent().setClassName(context, "com.priravan.market.ui.SearchActivity");
			intent.putExtra("EXTRA_SEARCH_PARAMS", ((LaunchSearchInfo) info).getKeyword());
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return;
		}
		Intent intent = createPageIntent(context, info);
		if (intent != null) {
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * The screens a launch entry opens by its page id (the screen's own statistics node): the
	 * entry's EXTRA is a JSON object whose fields become the screen's extras (text, whole numbers
	 * as int, EXTRA_AID as long, true/false, arrays as lists of text, TAB_NAMES as JSON text).
	 * Page ids: 57409536 game categories, 19005440 more apps of tags, 29360128 subject list,
	 * 1441792 / 53739520 / 53805056 event lists of type 0 / 1 / 2 (with TAB_NAMES the tabbed
	 * list), 43319296 well-chosen tasks, 25165824 / 28311552 a banner's theme list (from a banner /
	 * elsewhere), 57016320 a custom theme list, 1342832640 a forum theme, 1342701568 the
	 * play-phone zone, 12779520 a banner's apps and forums. Null for another page id.
	 */
	public Intent createPageIntent(Context context, LaunchBaseInfo info) {
		JSONObject extra = null;
		if (!TextUtils.isEmpty(info.getExtraData())) {
			try {
				extra = new JSONObject(info.getExtraData());
			} catch (JSONException e) {
				Logger.debug(e);
			}
		}
		String ui = "com.priravan.market.ui.";
		String name;
		Intent intent = new Intent();
		switch (info.getPageId()) {
		case 57409536:
			name = "CategoryActivity";
			break;
		case 19005440:
			name = "TagMoreAppsActivity";
			break;
		case 29360128:
			name = "SubjectCategoryActivity";
			break;
		case 1441792:
		case 53739520:
		case 53805056:
			name = extra != null && extra.has("TAB_NAMES") ? "ActionListWithTabActivity" : "ActionListActivity";
			intent.putExtra("EXTRA_ACTION_LIST_TYPE", info.getPageId() == 53739520 ? 1
					: info.getPageId() == 53805056 ? 2 : 0);
			break;
		case 43319296:
			name = "TaskWellChoosenActivity";
			break;
		case 25165824:
		case 28311552:
			name = "BannerThemeActivity";
			intent.putExtra("KEY_FROM", info.getPageId() == 25165824 ? 1 : 2);
			break;
		case 57016320:
			name = "BannerThemeNewActivity";
			break;
		case 1342832640:
			name = "zhiyoo.ThemeActivity";
			break;
		case 1342701568:
			name = "zhiyoo.PlayPhoneListActivity";
			break;
		case 12779520:
			name = "MultiForumAppBannerActivity";
			break;
		default:
			return null;
		}
		intent.setClassName(context, ui + name);
		putExtras(intent, extra);
		return intent;
	}

	private static void putExtras(Intent intent, JSONObject extra) {
		if (extra == null) {
			return;
		}
		java.util.Iterator<String> keys = extra.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			Object v = extra.opt(k);
			if ("TAB_NAMES".equals(k)) {
				// the tabbed event list reads its tab names as JSON text
				intent.putExtra(k, String.valueOf(v));
			} else if ("EXTRA_AID".equals(k) && v instanceof Number) {
				intent.putExtra(k, ((Number) v).longValue());
			} else if (v instanceof Integer) {
				intent.putExtra(k, (Integer) v);
			} else if (v instanceof Long) {
				intent.putExtra(k, (Long) v);
			} else if (v instanceof Boolean) {
				intent.putExtra(k, (Boolean) v);
			} else if (v instanceof org.json.JSONArray) {
				org.json.JSONArray a = (org.json.JSONArray) v;
				java.util.ArrayList<String> list = new java.util.ArrayList<String>();
				for (int i = 0; i < a.length(); i++) {
					list.add(a.optString(i));
				}
				intent.putStringArrayListExtra(k, list);
			} else if (v != null && v != JSONObject.NULL) {
				intent.putExtra(k, String.valueOf(v));
			}
		}
	}

	/** Opens an app's details: its web page for apps shown as one (detail type 2), else the details screen. */
	public void openAppDetails(Context context, AppInfo app) {
		if (app.getDetailType() == 2 && !TextUtils.isEmpty(app.getWebUrl())) {
			FeatureListAdapter2.openWebDetails(context, app);
		} else {
			Intent intent = new Intent(context, AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			intent.putExtra("EXTRA_DATA", app);
			context.startActivity(intent);
		}
	}
}
