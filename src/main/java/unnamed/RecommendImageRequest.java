/*
 * Fetches the recommended image list without parameters and, on success, rebuilds the caller's
 * AppTaskInfo list from the DATA rows; responses may be cached.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendImageRequest extends BaseRequest2{
	
    public RecommendImageRequest(Context context){
        super(context);
    }
	
    @Override
    public String getAction(){
        return "RECOMMEND_IMAGE2";
    }
	
    @Override
    protected JSONObject buildParams(JSONObject jo, Object[] args) throws JSONException{
        return jo;
    }
	
    @Override
    protected int parseResponse(int statusCode, JSONObject response, Object[] outParams) throws JSONException{
        if (statusCode == STATUS_OK) {
            List<AppTaskInfo> infoList = (List<AppTaskInfo>)outParams[0];
            // The list is cleared and refilled under its own lock, so code synchronizing on the
            // same list never sees it half-built.
            synchronized (infoList) {
                infoList.clear();
                // getJSONArray throws when DATA is absent, and by then the list has already been
                // cleared.
                JSONArray dataArray = response.getJSONArray("DATA");
				
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray appArray = dataArray.getJSONArray(i);
					
                    AppTaskInfo info = new AppTaskInfo();
                    info.setSubTitle(appArray.optString(0));
                    final String urlOrExtra = appArray.optString(1);
                    
                    // The second slot holds either extra info, as judged by
                    // ImageScaler.isExtraInfo, or a URL that also serves as the md5 value.
                    if (ImageScaler.isExtraInfo(urlOrExtra)) {
                        info.setExtraInfo(urlOrExtra);
                    } else {
                        info.setMd5(urlOrExtra);
                        info.setUrl(urlOrExtra);
                    }
                    info.setFileSize(appArray.optLong(2));
                    // A positive file size gives type 6. Otherwise the type is 3 with priority 1,
                    // ordered by subtitle; for example, row ["a","u",0,"t"] gives type 3 and
                    // orderKey "a".
                    if (info.getFileSize() > 0) {
                        info.setType(6);
                    } else {
                        info.setType(3);
                        info.setPriority(1);
                        info.setOrderKey(info.getSubTitle());
                    }
                    info.setTitle(appArray.optString(3));
                    infoList.add(info);
                }
            }
        }
        return statusCode;
    }
	
    @Override
    protected boolean isCacheable(){
        return true;
    }
	
    @Override
    public void onResponseText(int status, String resultStr){
        super.onResponseText(status, resultStr);
    }
	
    @Override
    protected int getRequestType(){
        return 1;
    }
}
