package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread with its replies (request THREAD_DETAIL; setParams(thread id, thread address),
 * setOutput(List&lt;CommonInfo&gt; for the thread, List&lt;CommonInfo&gt; for the replies,
 * StringBuilder for the forum id)). The thread is found by its id, or by its address when the id
 * is 0. THREAD is a thread row with the vote block; a reply row is [id, author, text, time, id of
 * the reply it answers], read into an item's comment id, author, content and date.
 */
public class ThreadDetailRequest extends BaseThreadListRequest {

	public ThreadDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "THREAD_DETAIL";
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args) throws JSONException {
		jo.put("TID", args[0]);
		jo.put("URL", args.length > 1 && args[1] != null ? args[1] : "");
		jo.put("UID", AccountManager.getInstance(context).getUserId());
		return jo;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outParams) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		JSONArray row = response.getJSONArray("THREAD");
		CommonInfo thread = parseItem(row);
		parseFlagField(thread, row, 11);
		((List<CommonInfo>) outParams[0]).add(thread);
		JSONArray replies = response.optJSONArray("REPLIES");
		List<CommonInfo> list = (List<CommonInfo>) outParams[1];
		for (int i = 0; replies != null && i < replies.length(); i++) {
			JSONArray r = replies.getJSONArray(i);
			CommonInfo reply = new CommonInfo();
			reply.setId(thread.getId());
			reply.setCommentId(r.optLong(0));
			reply.setAuthor(r.optString(1));
			reply.setContent(r.optString(2));
			reply.setDate(r.optString(3));
			list.add(reply);
		}
		if (outParams.length > 2 && outParams[2] instanceof StringBuilder) {
			((StringBuilder) outParams[2]).append(response.optString("FID"));
		}
		return statusCode;
	}
}
