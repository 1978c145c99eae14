package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several requests sent in one post: {@link #combine} gives them, {@link #execute} posts their
 * calls together (the wire format of BaseRequest, to the server of the first) and hands each
 * request its reply, which fills its own outputs. execute returns 200 when every reply is 200 or
 * 204, else the first other status (BaseRequest.STATUS_NETWORK_ERROR when no reply came).
 */
public class ProtocolRequest {

	protected final Context context;
	private final List<BaseRequest> requests = new ArrayList<BaseRequest>();
	private String path;

	public ProtocolRequest(Context context) {
		this.context = context;
	}

	/** The stat path every call of the post reports. */
	public ProtocolRequest setPath(String path) {
		this.path = path;
		return this;
	}

	public ProtocolRequest combine(BaseRequest... requests) {
		this.requests.clear();
		this.requests.addAll(Arrays.asList(requests));
		return this;
	}

	/** The call a request makes in the post. */
	protected JSONObject toCall(BaseRequest request) throws JSONException {
		if (path != null && request.getPath() == null) {
			request.setPath(path);
		}
		return request.toCall();
	}

	/** Posts the calls and parses the replies. Blocks: call it off the UI thread. */
	public int execute() {
		if (requests.isEmpty()) {
			return BaseRequest.STATUS_OK;
		}
		BaseRequest first = requests.get(0);
		JSONArray calls = new JSONArray();
		try {
			for (BaseRequest r : requests) {
				calls.put(toCall(r));
			}
		} catch (JSONException e) {
			Logger.error(e);
			return BaseRequest.STATUS_BAD_REPLY;
		}
		String text = new PostRequester(context).sendPostWithRetry(calls.toString(),
				ServerConfig.getAppKey(context), first.getAction(), first.getUrl(), first.getUrlMask(),
				HttpRequestHelper.JSON_BODY, 1, false);
		if (text == null) {
			return BaseRequest.STATUS_NETWORK_ERROR;
		}
		int result = BaseRequest.STATUS_OK;
		try {
			JSONArray replies = new JSONArray(text);
			for (int i = 0; i < requests.size(); i++) {
				BaseRequest r = requests.get(i);
				int status = r.onReply(replies.getJSONObject(i), r.getOutput());
				r.getAtomicState().set(status);
				if (result == BaseRequest.STATUS_OK && status != BaseRequest.STATUS_OK
						&& status != BaseRequest.STATUS_NO_CONTENT) {
					result = status;
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
			return BaseRequest.STATUS_BAD_REPLY;
		}
		return result;
	}
}
