package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a click on a card or a link (request CLICK_REPORT): setParams(address) gives what was
 * clicked (sent as EXTRA), setParams(kind, list type, description, page) where it was.
 */
public class ReportTask extends BaseRequest {

	private final String name;

	/** @param name the report's name in the log; "" for a plain click report */
	public ReportTask(Context context, String name) {
		super(context);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getAction() {
		return "CLICK_REPORT";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("KIND", args.length > 0 ? args[0] : 0);
		params.put("LIST_TYPE", args.length > 1 ? args[1] : 0);
		params.put("DESCRIPTION", args.length > 2 ? args[2] : "");
		params.put("PAGE", args.length > 3 ? args[3] : "");
		return params;
	}

	/** Sends the report; its status. */
	public int send() {
		return execute();
	}

	public int request() {
		return execute();
	}
}
