package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The threads the signed-in user posted (request MY_THREAD_LIST; setParams(start, size[, forum
 * filter]), setOutput(List&lt;CommonInfo&gt;[, StringBuilder for the total])), newest first. A row
 * is a thread row with the vote block after it.
 */
public class TopicListRequest extends BaseThreadListRequest {

	public TopicListRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "MY_THREAD_LIST";
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args) throws JSONException {
		super.buildParams(jo, args);
		jo.put("UID", AccountManager.getInstance(context).getUserId());
		if (args.length > 2 && args[2] != null) {
			jo.put("FID", args[2]);
		}
		return jo;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outParams) throws JSONException {
		int status = super.parseResponse(statusCode, response, outParams);
		if (status == STATUS_OK && outParams.length > 1 && outParams[1] instanceof StringBuilder) {
			StringBuilder total = (StringBuilder) outParams[1];
			total.setLength(0);
			total.append(response.optInt("TOTAL"));
		}
		return status;
	}

	@Override
	protected CommonInfo parseItem(JSONArray itemArray) {
		CommonInfo info = super.parseItem(itemArray);
		parseFlagField(info, itemArray, 11);
		return info;
	}
}
