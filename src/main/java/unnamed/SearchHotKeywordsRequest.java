/*
 * Requests hot search keywords and turns each returned row into a SearchKeyword, with element 0 of
 * the row choosing which layout the other positions follow. A keyword is kept only when its text
 * is non-empty and ActionDispatcher supports its launch target; type 2 rows with a non-zero
 * version code are also dropped when that version is already installed.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.LaunchBaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取热门搜索关键字请求模块
 * 
 */
public class SearchHotKeywordsRequest extends ListRequest {
    public SearchHotKeywordsRequest(Context aCtx) {
        super(aCtx);
    }

    @Override
    public String getAction() {
        return "SEARCH_HOT_KEYWORDS";
    }

    @Override
    protected int getRequestType() {
        return 7;
    }

    @Override
    protected void parseKeywords(String json, List<SearchKeyword> kwList) throws JSONException {
        // json数据转化
        JSONArray dataArray = new JSONArray(json);
        for (int i = 0; i < dataArray.length(); i++) {
            SearchKeyword keyword = new SearchKeyword();
            json = dataArray.optString(i);
            JSONArray keywordArray = new JSONArray(json);
            // Types other than 1, 2, 4 and 5 only get their type set, so their keyword stays empty
            // and the check below drops them.
            int type = keywordArray.optInt(0);
            keyword.setType(type);
            if (type == 1) {
                keyword.setKeyword(keywordArray.optString(1));
                keyword.setLaunchInfo(resolveLaunchInfo(keywordArray.optString(2)));
                keyword.setExtra(keywordArray.optString(3));
            } else if (type == 2) {
                keyword.setIconUrl(keywordArray.optString(1));
                keyword.setKeyword(keywordArray.optString(2));
                keyword.setPackageName(keywordArray.optString(3));
                keyword.setImageUrl(keywordArray.optString(4));
                keyword.setLaunchInfo(resolveLaunchInfo(keywordArray.optString(5)));
                keyword.setVersionCode(keywordArray.optInt(6));
                keyword.setShowFlag(keywordArray.optInt(7));
                keyword.setExtra(keywordArray.optString(8));
            }else if (type == 4) {
            	keyword.setKeyword(keywordArray.optString(1));
            	String img = keywordArray.optString(2);
            	// The image URL is set only for a non-empty image ImageScaler supports, but the
            	// icon URL is always set to the same string.
            	if (!StringUtils.isEmpty(img) && ImageScaler.isSupported(img)) {
            		keyword.setImageUrl(img );
            	}
            	keyword.setIconUrl( img);
            	keyword.setLaunchInfo(resolveLaunchInfo(keywordArray.optString(3)));
            	keyword.setExtra(keywordArray.optString(4));
            }else if (type == 5) {
            	keyword.setKeyword(keywordArray.optString(1));
            	String img = keywordArray.optString(2);
            	if (!StringUtils.isEmpty(img) && ImageScaler.isSupported(img)) {
            		keyword.setImageUrl(img);
            	}
            	keyword.setIconUrl(img);
            	keyword.setLaunchInfo(resolveLaunchInfo(keywordArray.optString(3)));
            	keyword.setExtra(keywordArray.optString(4));
            }
            if (!StringUtils.isEmpty(keyword.getKeyword())&&!ActionDispatcher.getInstance().isUnsupported(context, keyword.getLaunchInfo())) {
                // A version code of 0 skips the install check; otherwise the keyword is added only
                // when isInstalledVersion(package, version, true) returns false.
                if (type == 2 && keyword.getVersionCode() != 0) {
                    if (!AppManager.getInstance(context).isInstalledVersion(keyword.getPackageName(), keyword.getVersionCode(), true)) {
                        kwList.add(keyword);
                    }
                } else {
                    kwList.add(keyword);
                }
            }
        }
    }

    /**
     * An empty string returns null without calling parseLaunchInfo.
     */
    public LaunchBaseInfo resolveLaunchInfo(String str) {
        if (!StringUtils.isEmpty(str)) {
            return ActionDispatcher.getInstance().parseLaunchInfo(str);
        } else {
            return null;
        }
    }
}
