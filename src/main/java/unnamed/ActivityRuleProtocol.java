package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules of the lottery (request LOTTERY_RULE) into the PageConfig given to setOutput: the
 * points a paid draw costs (DRAW_COST) and the rules text (RULES).
 */
public class ActivityRuleProtocol extends NetProtocol {

	public ActivityRuleProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "LOTTERY_RULE";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) {
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		if (outputs.length > 0 && outputs[0] instanceof PageConfig) {
			PageConfig config = (PageConfig) outputs[0];
			config.setDrawCost(response.optLong("DRAW_COST"));
			config.setRules(response.optString("RULES"));
		}
	}
}
