package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of an event list (request ACTION_TAG_LIST): {@code query(start, size, app id, package,
 * list type, mode, tag id[, tag type])} (or {@code request}) then {@code parseInto(events, tags)}
 * (or {@code fill}). DATA rows are events [id, title, icon, status, start, end, label, web page,
 * package, version], as {@link ActionInfo}; mode 1 also sends the list's tags (TAGS rows [id,
 * name, value, extra], as {@link ActionTagInfo}). A loaded page replaces the events in the list.
 * {@link #cancel()} drops what a running load brings.
 */
public class TagRequest extends BaseRequest {

	private volatile boolean cancelled;

	public TagRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "ACTION_TAG_LIST";
	}

	public TagRequest query(Object... args) {
		cancelled = false;
		setParams(args);
		return this;
	}

	public TagRequest request(Object... args) {
		return query(args);
	}

	public TagRequest parseInto(Object... outputs) {
		setOutput(outputs);
		return this;
	}

	public TagRequest fill(Object... outputs) {
		return parseInto(outputs);
	}

	/** The answer of the load running now is dropped. */
	public void cancel() {
		cancelled = true;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		String[] names = { "LIST_INDEX_START", "LIST_INDEX_SIZE", "AID", "PKG", "TYPE", "MODE", "TAG_ID", "TAG_TYPE" };
		for (int i = 0; i < args.length && i < names.length; i++) {
			params.put(names[i], args[i] == null ? JSONObject.NULL : args[i]);
		}
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK || cancelled) {
			return cancelled ? STATUS_NO_CONTENT : statusCode;
		}
		JSONArray rows = response.optJSONArray("DATA");
		if (outputs.length > 0 && outputs[0] instanceof List) {
			((List<Object>) outputs[0]).clear();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray r = rows.optJSONArray(i);
				ActionInfo action = new ActionInfo();
				action.setId(r.optLong(0));
				action.setTitle(r.optString(1));
				action.setIconUrl(AppUrl.resolve(r.optString(2)));
				action.setStatus(r.optInt(3));
				action.setStartTime(r.optLong(4));
				action.setEndTime(r.optLong(5));
				action.setLabel(r.optString(6));
				action.setDetailUrl(r.optString(7).isEmpty() ? null : AppUrl.resolve(r.optString(7)));
				action.setPackageName(r.optString(8));
				action.setVersionName(r.optString(9));
				((List<Object>) outputs[0]).add(action);
			}
		}
		if (outputs.length > 1 && outputs[1] instanceof List) {
			JSONArray tags = response.optJSONArray("TAGS");
			for (int i = 0; tags != null && i < tags.length(); i++) {
				JSONArray t = tags.optJSONArray(i);
				ActionTagInfo tag = new ActionTagInfo();
				tag.setActionId(t.optLong(0));
				tag.setTagName(t.optString(1));
				tag.setTagValue(t.optString(2));
				tag.setTagExtra(t.optString(3));
				((List<Object>) outputs[1]).add(tag);
			}
		}
		return statusCode;
	}
}
