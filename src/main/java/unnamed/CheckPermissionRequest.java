/*
 * Sends a permission check built from positional arguments and, on a successful reply, copies the
 * returned state and message into the caller's output array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPermissionRequest extends BaseRequest2{

	public CheckPermissionRequest(Context context) {
		super(context);
		
	}

	@Override
	public String getAction() {
		return "CHK_PERMISSION";
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		// args must hold at least three values; a fourth adds TID, and any other length leaves TID
		// out.
		jo.put("USER_ID", args[0]);
		jo.put("TYPE", args[1]);
		jo.put("FID", args[2]);
		
		if(args.length == 4) {
			jo.put("TID", args[3]);
			
		}
		
		return jo;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		// The output slots are written only when the status is OK and a body exists; the status
		// code is returned either way.
		if(statusCode == STATUS_OK && response!= null) {
			outParams[0] = response.optInt("STATE");
			outParams[1] = response.optString("MSG");
			
		}
		
		return statusCode;
		
	}

}
