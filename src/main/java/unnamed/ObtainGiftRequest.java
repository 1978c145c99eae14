package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes a code of an app's gift, open test or new server for the signed-in user (request
 * OBTAIN_GIFT; the arg is the gift's id). Outputs (AtomicInteger, StringBuilder, StringBuilder):
 * the result (0 taken now, 1 none left, 2 withdrawn or expired, 3 taken before; other: failed),
 * the code (results 0 and 3) and the server's message.
 */
public class ObtainGiftRequest extends BaseRequest {

	public ObtainGiftRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "OBTAIN_GIFT";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	/** The stat path of the tasks the request is reported for (setPath). */
	public ObtainGiftRequest setTaskIds(String taskIds) {
		setPath(taskIds);
		return this;
	}

	/** The args (setParams): the gift's id. */
	public ObtainGiftRequest withArgs(Object[] args) {
		setParams(args);
		return this;
	}

	/** Sends the request into the outputs (result, code, message). */
	public ObtainGiftRequest execute(AtomicInteger result, StringBuilder code, StringBuilder message) {
		setOutput(result, code, message);
		execute(false);
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("GIFT_ID", args[0]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length > 2) {
			((StringBuilder) outputs[2]).append(response.optString("MSG", ""));
		}
		if (statusCode == STATUS_OK) {
			((AtomicInteger) outputs[0]).set(response.optInt("TYPE", -1));
			((StringBuilder) outputs[1]).append(response.optString("CODE", ""));
		}
		return statusCode;
	}
}
