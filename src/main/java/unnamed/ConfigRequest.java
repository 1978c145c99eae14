/*
 * Asks the forum for its upload address, largest image size and emoji address, and stores them in
 * UploadConfig.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求论坛的协议配置（附件上传地址、图片最大尺寸、表情包地址），结果存入 {@link UploadConfig}。
 */
public class ConfigRequest extends BaseRequest2 {

	public ConfigRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "FORUM_CONFIG";
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outParams) throws JSONException {
		if (statusCode == STATUS_OK) {
			// Only a STATUS_OK reply is saved; missing fields are stored as empty strings or 0.
			UploadConfig.getInstance(context).save(response.optString("UPLOAD_URL"),
					response.optInt("IMAGE_MAX_WIDTH"), response.optInt("IMAGE_MAX_HEIGHT"),
					response.optString("EMOJI_URL"));
		}
		return statusCode;
	}
}
