package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of prizes (request PRIZE_LIST): setParams(type, page, size), type 1 the prizes of the
 * lottery, 2 those that points buy; setOutput(list[, clear]) gets the prizes (PrizeInfo), the list
 * cleared first when clear is true.
 */
public class PrizeListProtocol extends NetProtocol {

	public PrizeListProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "PRIZE_LIST";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		if (args.length >= 3) {
			params.put("TYPE", args[0]);
			params.put("PAGE", args[1]);
			params.put("SIZE", args[2]);
		}
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		List<PrizeInfo> list = outputList(outputs);
		JSONArray rows = response.optJSONArray("DATA");
		if (list != null && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				list.add(parsePrize(rows.getJSONArray(i)));
			}
		}
	}
}
