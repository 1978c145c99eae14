package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps associated with a keyword (KEYWORD), suggested above the words matched locally while
 * the user types; the rows of DATA go to the first output list.
 */
public class AssociatedKeywordRequest extends AppInfoRequest {

	public AssociatedKeywordRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "ASSOCIATED_KEYWORD";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("KEYWORD", args[0]);
		return params;
	}
}
