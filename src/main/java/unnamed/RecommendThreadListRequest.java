/*
 * Builds the category thread list request and post-processes its rows. buildParams adds the
 * category id and the last stored update md5. parseResponse takes the base class result, restyles
 * runs of marked cross-column rows, copies the operation strings, and stores the new md5 and
 * update flag per category. onResponseText blanks those two fields before passing the text on.
 * Subclasses reuse the item parser by overriding the field groups and their start positions.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.DailyRecommendInfo;
import com.priravan.market.model.zhiyoo.RecommendForumInfo;
import com.priravan.market.model.zhiyoo.TitleInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;
import com.priravan.market.model.zhiyoo.ZhiyooBannerVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 推荐接口
 */
public class RecommendThreadListRequest extends BaseThreadListRequest{

	public RecommendThreadListRequest(Context context) {
		super(context);
		
	}

	@Override
	protected int getRequestType() {
		
		return 6;
	}
	
	@Override
	protected int getLayoutType() {
		return 3;
	}

	@Override
	public String getAction() {
		return "RECOMMEND_THREAD_LIST";
	}

	@Override
	public BaseRequest setParams(Object... args){
		return super.setParams(args);
	}
	
	@Override
	protected JSONObject buildParams(JSONObject jo, Object[] args)
			throws JSONException {
		super.buildParams(jo, args);
		// CID is the third request argument, read through getCategoryId. UPDATE_MD5 is sent only
		// when a non-empty value was stored for that category by an earlier parseResponse.
		jo.put("CID", getCategoryId());
		
		String md5 = AppSettings.getInstance(context).getUpdateMd5(getCategoryId());
		if(!StringUtils.isEmpty((CharSequence)md5)) {
			jo.put("UPDATE_MD5", md5);
		}
		
		return jo;
		
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response,
			Object[] outParams) throws JSONException {
		int status = super.parseResponse(statusCode, response, outParams);
		
		if(status == STATUS_OK) {
			// outParams[0] is the parsed row list. outParams[1], if it is a List, receives the
			// operation strings. outParams[2], if present, is a SparseArray of update flags keyed
			// by category.
			List<ViewTypeInfo> infoViewList = (List<ViewTypeInfo>) outParams[0];
			
			//连续的多张超过3张的跨列图文，自动分割计算
			int countCrossColumns = 0;
			for(int i=0; i<infoViewList.size(); i++){
				ViewTypeInfo viewInfo = infoViewList.get(i);
				
				// countCrossColumns counts consecutive type-4 rows that carry right mark text. In
				// recommend mode a run is cut into groups of three, and the first unmarked row
				// after a run styles the last one to three rows. Outside recommend mode each such
				// row simply becomes type 11.
				if(viewInfo.getViewType()==4
						&& !StringUtils.isEmpty((CharSequence)((CommonInfo)viewInfo).getRightMarkText())){
					if(isRecommendMode()){
						countCrossColumns++;
						
						// Example: marked rows at 0 to 3. At i = 3 the count reaches 4, so rows 0
						// to 2 are styled and the count restarts at 1 for row 3. A plain row at i
						// = 4 then calls markSpanStyles(list, 4, 1), which styles row 3.
						if(countCrossColumns > 3){
							markSpanStyles(infoViewList, i, 3);
							countCrossColumns = 1;
						}
					}else{
						viewInfo.setViewType(11);
					}
				}else{
					if(countCrossColumns > 0 && isRecommendMode()){
						markSpanStyles(infoViewList, i, countCrossColumns);	
						countCrossColumns = 0;
					}
				}
				
			}
										
			// A run that reaches the end of the list is styled here, using the list size as the
			// index.
			if(countCrossColumns > 0 && isRecommendMode()){
				markSpanStyles(infoViewList, infoViewList.size(), countCrossColumns);
			}
			
			if(outParams.length > 1 && outParams[1] instanceof List) {
				//记录运营位
				JSONArray operationArray = response.optJSONArray("OPERATION");
				// The caller's list is replaced only when OPERATION is non-empty; otherwise it is
				// left as it was.
				if(operationArray != null && operationArray.length() > 0){
					List<String> itemList = (List)outParams[1];
					itemList.clear();
					for(int i = 0; i < operationArray.length(); ++i){
						itemList.add(operationArray.optString(i));
					}
				}
			}
			
			if(outParams.length > 2) {
				// 记录md5
				AppSettings.getInstance(context).setUpdateMd5(getCategoryId(), response.optString("UPDATE_MD5"));
				
				// 记录是否更新
				SparseArray<Boolean> result = (SparseArray<Boolean>)outParams[2];
				result.put(getCategoryId(), response.optInt("IS_UPDATE", 0) == 1);
			}
		}
		
		return status;
	}

	private int getCategoryId(){
		// The third request argument must be an Integer, or the cast throws.
		return (Integer)requestArgs[2];
	}
	
	protected boolean isRecommendMode(){
		return getCategoryId() == 1;
	}

	@Override
	protected String getCacheKey(Object[] args) {
		// Key is the action, the third argument and the current user id, so cached lists are kept
		// apart per category and per account.
		String key = getAction() + "_" + args[2] + "_" 
				+ AccountManager.getInstance(context).getUserId();
		return key;
	}
	
	@Override
	public void onResponseText(int status, String resultStr) {
		String result = resultStr;
		try {
			// The update fields are blanked before the text goes to super. On a parse error or
			// null text, the original string is passed on unchanged.
			JSONObject jo = new JSONObject(resultStr);
			jo.put("UPDATE_MD5", "");
			jo.put("IS_UPDATE", "");
			result = jo.toString();
		} catch (JSONException e) {
			Logger.error(e);
		} catch (NullPointerException e) {
			Logger.error(e);
		}
		
		super.onResponseText(status, result);
	}
	
	@Override
	protected ViewTypeInfo parseViewItem(JSONArray viewArray, List<ViewTypeInfo> infoViewList){
		ViewTypeInfo viewInfo = null;
		
		// A non-negative first element means a plain thread row handled by super. Negative codes
		// select the special blocks below, and an unrecognised negative code leaves viewInfo null.
		final int firstKey = viewArray.optInt(0);
		
		if(firstKey >= 0){
			// 首个元素为数字时，跟普通帖子一般的格式
			viewInfo = super.parseViewItem(viewArray, infoViewList);
		}else if(firstKey == -101){
			JSONArray itemsArray = viewArray.optJSONArray(2);
			
			// A daily block with fewer than two items yields null.
			if (itemsArray != null && itemsArray.length() >= 2) {
				DailyRecommendInfo dailyRecommendInfo = new DailyRecommendInfo();
				dailyRecommendInfo.setTitle(viewArray.optString(1));
				List<CommonInfo> dailyRecommends = new ArrayList<CommonInfo>(itemsArray.length());
				for (int i = 0; i < itemsArray.length(); i++) {
					final JSONArray infoArray = itemsArray.optJSONArray(i);
					CommonInfo item = parseItem(infoArray);
					dailyRecommends.add(item);
				}
				dailyRecommendInfo.setItems(dailyRecommends);
				dailyRecommendInfo.setViewType(6);
				
				viewInfo = dailyRecommendInfo;
			}
		}else if(firstKey == -102){
			JSONArray itemsArray = viewArray.optJSONArray(2);
			
			if(itemsArray != null && itemsArray.length() > 0){
				TitleInfo titleInfo = new TitleInfo();
				titleInfo.setTitle(viewArray.optString(1));
				titleInfo.setViewType(8);
				// Unlike the other branches, this one adds a title row and its item rows straight
				// into infoViewList and leaves viewInfo null.
				infoViewList.add(titleInfo);
				
				for(int i=0; i<itemsArray.length(); i++){
					JSONArray appItemArray = itemsArray.optJSONArray(i);
					CommonInfo itemInfo = parseItem(appItemArray);
					itemInfo.setViewType(7);
					infoViewList.add(itemInfo);
				}
			}				
		} else if (firstKey == -103) {					
			TitleInfo titleInfo = new TitleInfo();
			titleInfo.setTitle(viewArray.optString(1));
			titleInfo.setViewType(10);
			viewInfo = titleInfo;
		} else if (firstKey == -104) {
			RecommendForumInfo recommendForumInfo = new RecommendForumInfo();
			recommendForumInfo.setForumId(viewArray.optString(1));
			recommendForumInfo.setForumName(viewArray.optString(2));
			recommendForumInfo.setIconUrl(viewArray.optString(3));
			
			// 论坛标签
			JSONArray forumTagArray = viewArray.optJSONArray(4);
			
			// A missing tag array gives an empty array rather than null.
			String[] tagArr = new String[forumTagArray == null ? 0 : forumTagArray.length()];
			for(int i=0; i<tagArr.length; i++){
				tagArr[i] = forumTagArray.optString(i);
			}
			recommendForumInfo.setTags(tagArr);
			recommendForumInfo.setViewType(16);
			
			viewInfo = recommendForumInfo;
		} else if (firstKey == -106) {
			ZhiyooBannerVideoInfo video = new ZhiyooBannerVideoInfo();
			
			// Positions 4 to 7 hold the video id, URL, cover and title; position 8 is a nested
			// thread item parsed like any other.
			BannerVideoInfo item = new BannerVideoInfo();
			item.setVideoId(viewArray.optString(4));
			item.setVideoUrl(viewArray.optString(5));
			item.setCoverUrl(viewArray.optString(6));
			item.setTitle(viewArray.optString(7));
			item.setSourceType(2);
			video.setBannerVideoInfo(item);
			
			CommonInfo video2 = parseItem(viewArray.optJSONArray(8));
			video.setThreadInfo(video2);
			video.setViewType(19);
			viewInfo = video;
		}
		
		return viewInfo;
	}

	@Override
	protected CommonInfo parseItem(JSONArray itemArray) {
		// Field groups after the base parse: columns at 11–12, flags at 13, optional fields at 22,
		// label at 24–25, style at 26–30. Subclasses shift these through the overridable start
		// positions.
		CommonInfo item = super.parseItem(itemArray);
		
		parseExtraFields(item, itemArray);
		parseFlagField(item, itemArray, 13);
		parseOptionalField(item, itemArray, 22);
		parseLabel(item, itemArray, 24);
		parseStyleFields(item, itemArray, 26);
		
		return item;
	}
	
	protected void parseLabel(CommonInfo info, JSONArray itemArray, int startIndex){
		// Both the flag and the text must be present; for example, startIndex 24 needs length 26
		// or more. The text is set only when the flag is 1, and it stays null if absent.
		if (startIndex + 2 <= itemArray.length()) {
			int valid = itemArray.optInt(startIndex);
			if (valid == 1) {
				info.setRightMarkText(itemArray.optString(startIndex + 1, null));
			}
		}
	}
	
	protected void parseExtraFields(CommonInfo info, JSONArray itemArray){
		info.setColumnId(itemArray.optInt(11, -1));
		info.setColumnName(itemArray.optString(12, ""));
	}
	
	protected void parseStyleFields(CommonInfo info, JSONArray itemArray, int startIndex){
		// A length equal to startIndex passes this check; optInt then returns 0, which matches no
		// case. Codes 1, 2 and 3 give view types 9, 18 and 17, and any other value leaves the type
		// unchanged. The four following fields are read regardless and default to "".
		if(itemArray.length() >= startIndex){
			switch(itemArray.optInt(startIndex)){
			case 1:
				info.setViewType(9);
				break;
			case 2:
				info.setViewType(18);
				break;
			case 3:
				info.setViewType(17);
				break;
			}
		}
		
		info.setLeftMarkText(itemArray.optString(startIndex+1));
		info.setLikeCount(itemArray.optString(startIndex+2));
		info.setAuthorAvatar(itemArray.optString(startIndex+3));
		info.setJumpUrl(itemArray.optString(startIndex+4));
	}
	
	// 按连续跨列图文的数量设置结尾前几项的样式
	private void markSpanStyles(List<ViewTypeInfo> infoList, int index, int span){
		// index is one past the last row of the run. Example: span 3 at index 7 gives rows 6 and 5
		// type 15 and row 4 type 14. A span outside 1 to 3 changes nothing.
		switch(span){
		case 1:
			infoList.get(index - 1).setViewType(12);
			break;
		case 2:
			infoList.get(index - 1).setViewType(13);
			infoList.get(index - 2).setViewType(13);
			break;
		case 3:
			infoList.get(index - 1).setViewType(15);
			infoList.get(index - 2).setViewType(15);
			infoList.get(index - 3).setViewType(14);
			break;
		}
	}

}
