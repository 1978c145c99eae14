package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests whose reply lists apps: the params are LIST_INDEX_START and
 * LIST_INDEX_SIZE, and each row of DATA becomes an app (parseResult) added to the first output
 * list. An app row is [id, package, name, icon, version code, version name, size, downloads,
 * rating, brief, flags, download URL, md5], followed by fields of the request's own.
 */
public abstract class AppInfoRequest extends BaseRequest {

	protected AppInfoRequest(Context context) {
		super(context);
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 2) {
			params.put("LIST_INDEX_START", args[0]);
			params.put("LIST_INDEX_SIZE", args[1]);
		}
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null && outputs.length > 0 && outputs[0] instanceof List) {
			List<Object> list = (List<Object>) outputs[0];
			for (int i = 0; i < rows.length(); i++) {
				AppRef item = parseResult(rows.optJSONArray(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
		return statusCode;
	}

	/** One row of DATA as the item the output list holds; an app by default. */
	protected AppRef parseResult(JSONArray jarr) throws JSONException {
		return parseItem(jarr);
	}

	/** One app row as an app. */
	protected AppInfo parseItem(JSONArray jarr) throws JSONException {
		return parseAppInfo(jarr);
	}

	/** An app row as an AppInfo; null for a missing or empty row. */
	public static AppInfo parseAppInfo(JSONArray jarr) throws JSONException {
		if (jarr == null || jarr.length() == 0) {
			return null;
		}
		return fill(new AppInfo(), jarr);
	}

	/** An app row as an app of the given class. */
	protected <T extends AppInfo> T parseAs(JSONArray jarr, Class<T> type) throws JSONException {
		try {
			return fill(type.newInstance(), jarr);
		} catch (InstantiationException | IllegalAccessException e) {
			throw new JSONException(String.valueOf(e));
		}
	}

	private static <T extends AppInfo> T fill(T app, JSONArray r) {
		app.setId(r.optLong(0));
		app.setPackageName(r.optString(1));
		app.setAppName(r.optString(2));
		app.setIconUrl(AppUrl.resolve(r.optString(3)));
		app.setVersionCode(r.optInt(4));
		app.setVersionName(r.optString(5));
		app.setSize(r.optLong(6));
		app.setDownloadCount(r.optLong(7));
		app.setRating(r.optInt(8));
		app.setBrief(r.optString(9));
		app.setFlags(r.optInt(10));
		app.setDownloadUrl(AppUrl.resolve(r.optString(11)));
		app.setMd5(r.optString(12));
		return app;
	}
}
