package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A further page of the home feed's list form (request APP_LIST_PAGE; setParams(start, size),
 * setOutput(apps, items, row count, tags)): DATA the app rows, ITEMS the entry rows, COUNT how
 * many rows the page had, TAGS the tags shown with it.
 */
public class AppListPageRequest extends AppInfoRequest {

	private int listType;

	public AppListPageRequest(Context context) {
		super(context);
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@Override
	public String getAction() {
		return "APP_LIST_PAGE";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		params.put("LIST_TYPE", listType);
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
		JSONArray items = response.optJSONArray("ITEMS");
		for (int i = 0; items != null && i < items.length(); i++) {
			AppListItem item = parseListItem(this, items.optJSONArray(i), null, false, context, i);
			if (item != null) {
				((List<AppListItem>) outputs[1]).add(item);
			}
		}
		((AtomicInteger) outputs[2]).set(response.optInt("COUNT", rows == null ? 0 : rows.length()));
		JSONArray tags = response.optJSONArray("TAGS");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			((List<String>) outputs[3]).add(tags.optString(i));
		}
		return statusCode;
	}
}
