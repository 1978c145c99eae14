package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the games tab's single-player games (request SINGLE_GAME_LIST): setParams(start, size[, category
 * tag]); the apps into the first output list, the entries placed among them (BANNER) into the
 * second and the folders among those into the third. The first page is kept and answers the next
 * first load at once.
 */
public class SingleGameRequest extends AppInfoRequest {

	public SingleGameRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "SINGLE_GAME_LIST";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		super.buildParams(params, args);
		if (args.length >= 3 && args[2] != null && String.valueOf(args[2]).length() > 0) {
			params.put("TAG", args[2]);
		}
		return params;
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected boolean isPaged() {
		return true;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		int status = super.parseResponse(statusCode, response, outputs);
		if (status == STATUS_OK) {
			mergeBanners(response, outputs, 0);
		}
		return status;
	}
}
