/*
 * Fetches posting settings for a forum. A message status fills an error string; an OK status fills
 * the caller's ForumPostSettings with the image limits and fills a map of thread types.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求发帖器界面的信息。
 *
 */
public class NewThreadViewRequest extends BaseRequest2 {

	public NewThreadViewRequest(Context context) {
		super(context);
	}

	@Override
	protected int getRequestType() {
		
		return 1;
	}

	@Override
	public String getAction() {
		return "NEWTHREAD_VIEW";
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		jo.put("FID", args[0]);
		return jo;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		
		if(null != response) {
			if(statusCode==STATUS_MESSAGE) {
				// outParams layout: [0] HashMap from thread-type key to label, [1]
				// ForumPostSettings, [2] a one-slot String array for the error text.
				String[] error =(String[])outParams[2];
				error[0] = response.optString("MSG");
			}else if(statusCode==STATUS_OK){
				HashMap<String, String> threadTypes = (HashMap<String, String>)outParams[0];
				int allowImage = response.optInt("ALLOWPOSTIMAGE");
				String imgType = response.optString("ALLOWIMGTYPE");
				int imgSize = response.optInt("ALLOWIMGSIZE");
				int isSpecialForum = response.optInt("IS_SPECAIL_FORUM");
				ForumPostSettings settings = (ForumPostSettings)outParams[1];
				
				settings.setAllowPostImage(allowImage);
				settings.setMaxImageSize((long) imgSize);
				settings.setAllowedImageTypes(imgType);
				
				final JSONArray threadTypeObj = response.optJSONArray("THREAD_TYPES");
				if(threadTypeObj!=null) {
					for(int i = 0; i < threadTypeObj.length(); i++) {
						JSONArray typeItem = threadTypeObj.optJSONArray(i);
						// Each THREAD_TYPES entry is a two-element array of key and label; a
						// repeated key overwrites the earlier label.
						threadTypes.put(typeItem.optString(0), typeItem.optString(1));
					}					
				}
			}
		}
		return statusCode;
	}

}
