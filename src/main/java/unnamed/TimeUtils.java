package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time helpers, and the request (USER_EXPIRE) that reads when the credentials of the signed-in
 * account (account and token) expire into its AppItemInfo. A status other than 200 means the
 * credentials are no longer valid.
 */
public class TimeUtils extends BaseRequest {

	private String account;
	private String token;
	private AppItemInfo info;

	public TimeUtils(Context context) {
		super(context);
	}

	/** The current time in ms. */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public TimeUtils setCredentials(String account, String token) {
		this.account = account;
		this.token = token;
		return this;
	}

	public TimeUtils setInfo(AppItemInfo info) {
		this.info = info;
		return this;
	}

	@Override
	public String getAction() {
		return "USER_EXPIRE";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("ACCOUNT", account);
		params.put("TOKEN", token);
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK && info != null) {
			info.setExpireTime(response.getLong("EXPIRE_TIME"));
		}
		return statusCode;
	}
}
