package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channels of the hot-discuss panel (request CHANNEL_SUBSCRIBE; setOutput(List&lt;ChannelData&gt;)):
 * rows of [id, name, type], in the order they show. The list is replaced by the reply.
 */
public class ChannelSubscribeRequest extends BaseRequest2 {

	public ChannelSubscribeRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CHANNEL_SUBSCRIBE";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode == STATUS_OK && rows != null) {
			List<ChannelData> list = (List<ChannelData>) outputs[0];
			synchronized (list) {
				list.clear();
				for (int i = 0; i < rows.length(); i++) {
					JSONArray row = rows.optJSONArray(i);
					if (row != null) {
						ChannelData channel = new ChannelData();
						channel.setId(row.optInt(0));
						channel.setName(row.optString(1));
						channel.setType(row.optInt(2));
						list.add(channel);
					}
				}
			}
		}
		return statusCode;
	}
}
