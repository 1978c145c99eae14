package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's draws of the day (request LOTTERY_STATE, DRAW_COUNT) into the DrawState
 * given to setOutput.
 */
public class DrawStateProtocol extends NetProtocol {

	public DrawStateProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "LOTTERY_STATE";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) {
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length > 0 && outputs[0] instanceof DrawState) {
			((DrawState) outputs[0]).setDrawCount(response.optInt("DRAW_COUNT"));
		}
	}
}
