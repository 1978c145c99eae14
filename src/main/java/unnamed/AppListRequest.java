package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first page of the home feed in its list (view mode 1) or grid (2) form (request APP_LIST
 * with VIEW_MODE): DATA the app rows, ITEMS the entry rows placed among them, AD the header's
 * ads and RP the list's extra parameters (its header text). It is kept and answered from at once,
 * the callback getting the fresh reply as (apps, items, ads). The first reply from the server
 * clears firstLoad.
 */
public class AppListRequest extends AppInfoRequest {

	private final int viewMode;
	private final AtomicBoolean firstLoad;

	public AppListRequest(Context context, int viewMode, AtomicBoolean firstLoad) {
		super(context);
		this.viewMode = viewMode;
		this.firstLoad = firstLoad;
	}

	@Override
	public String getAction() {
		return "APP_LIST";
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	/**
	 * Loads into the lists; rpParams (two slots) gets the RP values. Returns the status.
	 */
	public int load(List<AppTaskInfo> ads, List<AppInfo> apps, List<AppListItem> items, String path,
			Object[] rpParams) {
		setPath(path);
		setOutput(apps, items, ads, rpParams);
		return execute();
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("VIEW_MODE", viewMode);
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK || response == null) {
			return statusCode;
		}
		List<AppInfo> apps = (List<AppInfo>) outputs[0];
		JSONArray rows = response.optJSONArray("DATA");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			AppInfo app = parseAppInfo(rows.optJSONArray(i));
			if (app != null) {
				apps.add(app);
			}
		}
		if (outputs.length > 1 && outputs[1] != null) {
			JSONArray items = response.optJSONArray("ITEMS");
			for (int i = 0; items != null && i < items.length(); i++) {
				AppListItem item = parseListItem(this, items.optJSONArray(i), null, false, context, i);
				if (item != null) {
					((List<AppListItem>) outputs[1]).add(item);
				}
			}
		}
		if (outputs.length > 2 && outputs[2] != null) {
			JSONArray ads = response.optJSONArray("AD");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				((List<AppTaskInfo>) outputs[2]).add(parseAd(ads.getJSONArray(i)));
			}
		}
		if (outputs.length > 3 && outputs[3] instanceof Object[]) {
			Object[] rp = (Object[]) outputs[3];
			JSONArray values = response.optJSONArray("RP");
			for (int i = 0; values != null && i < values.length() && i < rp.length; i++) {
				rp[i] = values.opt(i);
			}
		}
		if (firstLoad != null) {
			firstLoad.set(false);
		}
		return statusCode;
	}
}
