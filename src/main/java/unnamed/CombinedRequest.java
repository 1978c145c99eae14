package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list request sent for a window of offsets: setParams(type, offset, limit).setRequest(r)
 * sends r with TYPE, LIST_INDEX_START and LIST_INDEX_SIZE in place of its page params (PAGE,
 * SIZE), and r's outputs get the reply.
 */
public class CombinedRequest extends ProtocolRequest {

	private int type;
	private int offset;
	private int limit;

	public CombinedRequest(Context context) {
		super(context);
	}

	public CombinedRequest setParams(int type, int offset, int limit) {
		this.type = type;
		this.offset = offset;
		this.limit = limit;
		return this;
	}

	public CombinedRequest setRequest(BaseRequest request) {
		combine(request);
		return this;
	}

	@Override
	protected JSONObject toCall(BaseRequest request) throws JSONException {
		JSONObject call = super.toCall(request);
		JSONObject params = call.getJSONObject("PARAMS");
		params.remove("PAGE");
		params.remove("SIZE");
		params.put("TYPE", type);
		params.put("LIST_INDEX_START", offset);
		params.put("LIST_INDEX_SIZE", limit);
		return call;
	}
}
