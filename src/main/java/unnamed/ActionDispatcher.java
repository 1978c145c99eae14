package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.priravan.market.model.LaunchBaseInfo;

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
	 * A launch entry from its JSON text {"PAGE_ID", "EXTRA", "FLAG", "MIN_VERSION"}; null for
	 * text that is not such an object.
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
		LaunchBaseInfo info = new LaunchBaseInfo();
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
}
