/*
 * Requests a page of reminder messages for a user. An OK reply is parsed into message objects and
 * a message status into an error text, and that message status is not reported as an error.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageRemindRequest extends BaseRequest2 {

	
	public MessageRemindRequest(Context context) {
		super(context);
		
	}

	@Override
	public boolean shouldReportError(int statusCode) {
		
		// STATUS_MESSAGE is handled in parseResponse as a server message, so it is left out of
		// error reporting.
		return statusCode!=STATUS_MESSAGE;
	}

	@Override
	protected int getRequestType() {
		
		return 2;
	}

	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		// Argument order: start index, page size, user id, type.
		jo.put("LIST_INDEX_START", args[0]);
		jo.put("LIST_INDEX_SIZE", args[1]);
		jo.put("UID", args[2]);
		jo.put("TYPE" , args[3]);
		
		return jo;
	}

	@Override
	public String getAction() {
		
		return "MESSAGE_REMIND";
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		if(null != response) {
			if(statusCode == STATUS_MESSAGE) {
				// outParams[1] must be a String array with at least one slot. outParams[0] must be
				// a mutable list of RemindMessageInfo, and parsed rows are appended to it without
				// clearing.
				String[] args = (String[])outParams[1];
				args[0] = response.optString("MSG");
			
			}else if(STATUS_OK == statusCode){
				List<RemindMessageInfo> list = (List<RemindMessageInfo>)outParams[0];
				JSONArray result= response.getJSONArray("DATA");
				for(int i=0; i< result.length();i++) {
					// Each row is a positional array: 0 id, 1 type, 2 sender id, 3 sender name, 4
					// avatar URL, 5 title, 6 content, 7 forum, 8 thread, 9 post, 10 time, 11 read
					// state. Missing slots take the opt defaults.
					JSONArray messageArray = (JSONArray)result.opt(i);
					RemindMessageInfo info = new RemindMessageInfo();
					info.setId(messageArray.optInt(0));
					info.setType(messageArray.optInt(1));
					info.setFromUserId(messageArray.optString(2));
					info.setFromUserName(messageArray.optString(3));
					info.setAvatarUrl(messageArray.optString(4));
					info.setTitle(messageArray.optString(5));
					info.setContent(messageArray.optString(6));
					info.setForumId(messageArray.optString(7));
					info.setThreadId(messageArray.optString(8));
					info.setPostId(messageArray.optString(9));
					info.setTime(messageArray.optString(10));
					info.setReadState(messageArray.optInt(11));
					
					if(null != info) {
						list.add(info);
					}
				}
				
			}
		}
		return statusCode;
	}

}
