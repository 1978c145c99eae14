package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.priravan.market.model.AppUpdateInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP_UPDATE_LIST: sends the installed packages with their version codes (setParams with a
 * list of PackageInfo) and fills the output list with the newer versions the market has. Each
 * row is an app row followed by the patch URL and size from the installed version ("" and 0
 * without a patch).
 */
public class UpdateListRequest extends AppInfoRequest {

	public UpdateListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "APP_UPDATE_LIST";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		JSONArray apps = new JSONArray();
		for (PackageInfo pi : (List<PackageInfo>) args[0]) {
			apps.put(new JSONArray().put(pi.packageName).put(pi.versionCode));
		}
		return params.put("APPS", apps);
	}

	@Override
	protected AppRef parseResult(JSONArray jarr) throws JSONException {
		AppUpdateInfo info = parseAs(jarr, AppUpdateInfo.class);
		String patch = jarr.optString(13);
		info.setPatchUrl(patch.length() == 0 ? "" : AppUrl.resolve(patch));
		info.setPatchSize(jarr.optLong(14));
		return info;
	}
}
