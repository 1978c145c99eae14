package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The depot list of the games' choice tab (request DEPOT_LIST): the apps the editors picked for a
 * keyword, paged, in the form of {@link TopListRequest} (apps as single-app rows, the BANNER
 * entries as slots, RP into the count info). {@link #getInfo()} tells what the last reply held.
 */
public class DepotListProtocol extends TopListRequest {

	private String info = "";

	public DepotListProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "DEPOT_LIST";
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject jdata, Object[] extras) throws JSONException {
		int status = super.parseResponse(statusCode, jdata, extras);
		info = jdata == null ? "" : jdata.optString("INFO");
		return status;
	}

	/** The reply's INFO text, for the load's log line. */
	public String getInfo() {
		return info;
	}
}
