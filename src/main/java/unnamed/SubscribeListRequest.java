package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the signed-in user's subscriptions (request SUBSCRIBE_LIST): setParams(start, size),
 * rows [id, subscription id, title, summary, state, state text, subscribers, time, app row] added
 * to the list given to setOutput.
 */
public class SubscribeListRequest extends NetProtocol {

	public SubscribeListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SUBSCRIBE_LIST";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("LIST_INDEX_START", args[0]);
		params.put("LIST_INDEX_SIZE", args[1]);
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		List<SubscribeInfo> list = outputList(outputs);
		JSONArray rows = response.optJSONArray("DATA");
		if (list != null && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				SubscribeInfo s = new SubscribeInfo();
				s.setId(r.optLong(0));
				s.setSubscribeId(r.optLong(1));
				s.setTitle(r.optString(2));
				s.setSummary(r.optString(3));
				s.setState(r.optInt(4));
				s.setStateText(r.optString(5));
				s.setSubscribeCount(r.optInt(6));
				s.setTime(r.optString(7));
				s.setAppInfo(AppInfoRequest.parseAppInfo(r.optJSONArray(8)));
				list.add(s);
			}
		}
	}
}
