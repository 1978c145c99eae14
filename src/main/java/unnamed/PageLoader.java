package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the sections of a sectioned app list (request SECTION_LIST with KEY, the list's key,
 * and LIST_INDEX_START/SIZE counting sections): each DATA row [title, [app rows]] becomes a
 * {@link BaseInfoList} of its apps in the first output list.
 */
public class PageLoader extends AppInfoRequest {

	private String key;

	public PageLoader(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SECTION_LIST";
	}

	public PageLoader setKey(String key) {
		this.key = key;
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		params.put("KEY", key);
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null && outputs.length > 0 && outputs[0] instanceof List) {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				BaseInfoList<AppInfo> section = new BaseInfoList<AppInfo>();
				section.setTitle(row.optString(0));
				JSONArray apps = row.optJSONArray(1);
				for (int j = 0; apps != null && j < apps.length(); j++) {
					AppInfo app = parseAppInfo(apps.optJSONArray(j));
					if (app != null) {
						section.add(app);
					}
				}
				((List<BaseInfoList<AppInfo>>) outputs[0]).add(section);
			}
		}
		return statusCode;
	}

	/** Sends the request; its status. */
	public int request() {
		return execute();
	}
}
