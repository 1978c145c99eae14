package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the signed-in user's point history (request POINT_DETAIL): setParams(page, size),
 * pages counted from 1; the entries (rows [title, date, points, type]) are added to the list of
 * the PointDetailBody given to setOutput, which also gets the TOTAL.
 */
public class PointDetailRequest extends NetProtocol {

	public PointDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "POINT_DETAIL";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("PAGE", args[0]);
		params.put("SIZE", args[1]);
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length == 0 || !(outputs[0] instanceof PointDetailBody)) {
			return;
		}
		PointDetailBody body = (PointDetailBody) outputs[0];
		body.setTotal(response.optInt("TOTAL"));
		List<PointDetailItem> items = body.getItems();
		JSONArray rows = response.optJSONArray("DATA");
		if (items != null && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				PointDetailItem item = new PointDetailItem();
				item.setTitle(r.optString(0));
				item.setDate(r.optString(1));
				item.setPoints(r.optLong(2));
				item.setType(r.optInt(3));
				items.add(item);
			}
		}
	}
}
