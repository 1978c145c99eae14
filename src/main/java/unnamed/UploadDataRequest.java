package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the recorded page times (request UPLOAD_DATA; setParams(rows)): DATA is the JSON array
 * of rows [analysis id, page path, duration, extra JSON or ""].
 */
public class UploadDataRequest extends BaseRequest {

	public UploadDataRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "UPLOAD_DATA";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("DATA", args[0]);
		return params;
	}
}
