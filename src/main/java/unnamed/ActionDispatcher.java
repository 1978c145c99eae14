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
			context.startActivity(intent);
		}
	}

	/** Opens an app's details: its web page for apps shown as one (detail type 2), else the details screen. */
	public void openAppDetails(Context context, AppInfo app) {
		if (app.getDetailType() == 2 && !TextUtils.isEmpty(app.getWebUrl())) {
			Intent intent = new Intent(context, WebPageActivity.class);
			intent.putExtra("EXTRA_URL", app.getWebUrl());
			intent.putExtra("EXTRA_TITLE", app.getWebTitle());
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			intent.putExtra("EXTRA_DATA", app);
			context.startActivity(intent);
		}
	}
}
