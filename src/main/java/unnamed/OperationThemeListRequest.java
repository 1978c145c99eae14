/*
 * Reuses the recommend list request for an operation theme list. It turns off caching and
 * recommend-mode grouping of cross-column rows and adds a TID parameter. It also shifts item field
 * parsing to earlier positions because the column fields are skipped.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块数据列表接口
 */
public class OperationThemeListRequest extends RecommendThreadListRequest {

	public OperationThemeListRequest(Context context) {
		super(context);
		
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

	@Override
	protected int getRequestType() {
		
		return 4;
	}
	
	@Override
	public String getAction() {
		return "OPERATION_THEME_LIST";
	}

	@Override
	protected boolean isRecommendMode() {
		return false;
	}

	 @Override
	 protected JSONObject buildParams(JSONObject jo, Object[] args)
	    throws JSONException{
	    super.buildParams(jo, args);
	    // TID comes from the third argument and is added after the parent has filled its own
	    // fields.
	    jo.put("TID", args[2]);
	    
	    return jo;
	 }
	
	 @Override
	 protected CommonInfo parseItem(JSONArray itemArray){
		 return super.parseItem(itemArray);
	 }
	 
	 /**
	  * Column id and name at positions 11 and 12 are not read, so each later group starts two
	  * positions earlier than in the parent: flags at 11 instead of 13, optional fields at 20,
	  * label at 22, style at 24.
	  */
	 @Override
	 protected void parseExtraFields(CommonInfo info, JSONArray itemArray){
		 //do nothing
	 }
	 
	 @Override
	 protected void parseFlagField(CommonInfo info, JSONArray itemArray, int startIndex){
		 super.parseFlagField(info, itemArray, 11);
	 }
	 
	 @Override
	 protected void parseOptionalField(CommonInfo info, JSONArray itemArray, int startIndex){
		 super.parseOptionalField(info, itemArray, 20);
	 }

	 @Override
	 protected void parseLabel(CommonInfo info, JSONArray itemArray, int startIndex){
		 super.parseLabel(info, itemArray, 22);
	 }

	 @Override
	 protected void parseStyleFields(CommonInfo info, JSONArray itemArray, int startIndex){
		 super.parseStyleFields(info, itemArray, 24);
	 }

}
