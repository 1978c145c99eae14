package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signed-in user's comment on an app (request COMMENT_SUBMIT): {@link #submit} takes
 * the text, the app, the version installed (0 and null when none) and the comment's rating,
 * parent and kind; {@link #execute(ResponseMessage, StringBuilder)} sends it. On 200 the
 * builder gets the new comment's id; on 406 (the text was refused) the message gets the server's
 * reason.
 */
public class CommentRequest extends BaseRequest {

	public CommentRequest(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "COMMENT_SUBMIT";
	}

	@Override
	protected boolean isSingleShot() {
		return true;
	}

	/** The comment: content, app id, version code, version name, rating, parent id, kind. */
	public CommentRequest submit(String content, long appId, int versionCode, String versionName, int rating,
			long parentId, int kind) {
		setParams(content, appId, versionCode, versionName, rating, parentId, kind);
		return this;
	}

	/** Sends the comment; the message and builder are filled as the class says. */
	public CommentRequest execute(ResponseMessage message, StringBuilder commentId) {
		setOutput(message, commentId);
		execute(false);
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		params.put("CONTENT", args[0]);
		params.put("APP_ID", args[1]);
		params.put("VERSION_CODE", args[2]);
		params.put("VERSION_NAME", args[3] == null ? "" : args[3]);
		params.put("RATING", args[4]);
		params.put("PARENT_ID", args[5]);
		params.put("KIND", args[6]);
		params.put("UID", AccountManager.getInstance(context).getUserId());
		return params;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		ResponseMessage message = (ResponseMessage) outputs[0];
		message.setCode(statusCode);
		message.setMessage(response.optString("MSG", null));
		if (statusCode == STATUS_OK) {
			((StringBuilder) outputs[1]).append(response.optLong("ID"));
		}
		return statusCode;
	}
}
