package unnamed;

import android.content.Context;

import com.priravan.market.model.AreaItemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The items of an app's area of one type (request AREA_LIST; setParams(app id, package, type):
 * 1 news, 2 guides, 5 codes and events), into the output list: rows [type, title, url,
 * description, time, status].
 */
public class AreaListRequest extends BaseRequest {

	public AreaListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "AREA_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("APP_ID", args[0]);
		params.put("PACKAGE_NAME", args[1]);
		params.put("TYPE", args[2]);
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null) {
			List<AreaItemInfo> list = (List<AreaItemInfo>) outputs[0];
			for (int i = 0; i < rows.length(); i++) {
				list.add(parseItem(rows.getJSONArray(i)));
			}
		}
		return statusCode;
	}

	/** An area row as an item. */
	public static AreaItemInfo parseItem(JSONArray r) {
		AreaItemInfo item = new AreaItemInfo();
		item.setType(r.optInt(0));
		item.setTitle(r.optString(1));
		item.setUrl(AppUrl.resolve(r.optString(2)));
		item.setDescription(r.optString(3));
		item.setTime(r.optString(4));
		item.setStatus(r.optInt(5));
		return item;
	}
}
