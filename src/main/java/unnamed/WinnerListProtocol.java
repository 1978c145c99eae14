package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recent winners of the lottery (request LOTTERY_WINNERS), rows [user name, time, prize
 * name], into the list given to setOutput(list[, clear]).
 */
public class WinnerListProtocol extends NetProtocol {

	public WinnerListProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "LOTTERY_WINNERS";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) {
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		List<WinnerRecord> list = outputList(outputs);
		JSONArray rows = response.optJSONArray("DATA");
		if (list != null && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				WinnerRecord w = new WinnerRecord();
				w.setUserName(r.optString(0));
				w.setTime(r.optString(1));
				w.setPrizeName(r.optString(2));
				list.add(w);
			}
		}
	}
}
