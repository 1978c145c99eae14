package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vote in a forum vote post (request THREAD_VOTE; setParams(thread id, option id)): the
 * signed-in user (UID) chooses one side. Status 200 counts the vote, 505 the vote has ended,
 * 506 the user had voted already.
 */
public class VoteRequest extends BaseRequest2 {

	public VoteRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "THREAD_VOTE";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("TID", args[0]);
		params.put("CHOICE_ID", args[1]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}
}
