package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile (request USER_INFO, by session id), sent when the request is made.
 * getData gives it as an AppItemInfo: url the account, iconUrl the avatar, level non-zero for a
 * third-party account, author the user name, versionName and description the credentials
 * (account and token).
 */
public class UserInfoRequest extends BaseRequest {

	private final AppItemInfo info = new AppItemInfo();

	public UserInfoRequest(Context context) {
		super(context);
		setOutput(info);
		execute();
	}

	@Override
	public String getAction() {
		return "USER_INFO";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("SID", AccountManager.getInstance(context).getSID());
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode == STATUS_OK) {
			AppItemInfo user = (AppItemInfo) outputs[0];
			user.setUrl(response.optString("ACCOUNT"));
			user.setIconUrl(response.optString("AVATAR_URL"));
			user.setLevel(response.optInt("LEVEL"));
			user.setAuthor(response.optString("NAME"));
			user.setVersionName(response.optString("ACCOUNT"));
			user.setDescription(response.optString("TOKEN"));
		}
		return statusCode;
	}

	public AppItemInfo getData() {
		return info;
	}
}
