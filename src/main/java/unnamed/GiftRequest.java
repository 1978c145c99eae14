package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's gift packs, newest first (request GIFT_LIST): setParams(start, size) and
 * setOutput(list) for a page of them; {@link #load} fills one GiftInfo with the newest.
 */
public class GiftRequest extends NetProtocol {

	public GiftRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "GIFT_LIST";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) throws JSONException {
		params.put("LIST_INDEX_START", args[0]);
		params.put("LIST_INDEX_SIZE", args[1]);
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) throws JSONException {
		List<GiftInfo> list = outputList(outputs);
		JSONArray rows = response.optJSONArray("DATA");
		if (list != null && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				list.add(parseGift(rows.getJSONArray(i)));
			}
		}
	}

	/** Loads the user's newest gift into info; getCode() then tells how it went. */
	public GiftRequest load(GiftInfo info) {
		List<GiftInfo> list = new ArrayList<GiftInfo>();
		if (setParams(0, 1).setOutput(list).execute() == STATUS_OK && !list.isEmpty()) {
			GiftInfo g = list.get(0);
			info.setGiftId(g.getGiftId());
			info.setName(g.getName());
			info.setCode(g.getCode());
			info.setContent(g.getContent());
			info.setAppId(g.getAppId());
			info.setAppName(g.getAppName());
			info.setPackageName(g.getPackageName());
			info.setGiftType(g.getGiftType());
			info.setStatus(g.getStatus());
			info.setDate(g.getDate());
			info.setSuccess(true);
		}
		return this;
	}

	/** The status of the last load. */
	public int getCode() {
		return getStatusCode();
	}
}
