/*
 * Fetches instant search suggestions for a typed string and writes them into the HighlightStyle
 * passed as the first response extra. The response's DATA array becomes SearchKeyword entries that
 * share one suggestion color and keyword, and HIT_ITEMS rows become AppInfo entries; each list is
 * also handed to cacheData.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstantSearchSuggestRequest extends AppInfoRequest {
    public InstantSearchSuggestRequest(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "INSTANT_SEARCH_SUGGEST";
    }

    @Override
    protected JSONObject buildParams(JSONObject params, Object[] extras) throws JSONException {
        params.put("SUGGEST_STRING", extras[0]);
        return params;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject jdata, Object[] extras) throws JSONException {
        // Without response data the style is left untouched and only the status is returned.
        if (jdata != null) {
            HighlightStyle style = (HighlightStyle) extras[0];
            // DATA holds a JSON array as a string, so it is parsed a second time.
            JSONArray jsonArray = new JSONArray(jdata.optString("DATA"));
            String suggestColor = jdata.optString("SUGGEST_COLOR");
            String keyword = jdata.optString("SUGGEST_STRING");
            List<SearchKeyword> suggestArrayList = new ArrayList<SearchKeyword>();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                SearchKeyword searchKeyword = new SearchKeyword();
                String suggestWord = jsonArray.optString(i);
                searchKeyword.setWord(suggestWord);
                searchKeyword.setSuggestColor(suggestColor);
                searchKeyword.setKeyword(keyword);
                suggestArrayList.add(searchKeyword);
            }
            cacheData(suggestArrayList, new String[]{"DATA"});
            style.setKeyword(keyword);

            List<AppInfo> appInfoList = new ArrayList<AppInfo>();
            String jsonStr = jdata.optString("HIT_ITEMS");
            // An empty HIT_ITEMS string leaves the style with an empty app list.
            if (!StringUtils.isEmpty(jsonStr)) {
                jsonArray = new JSONArray(jsonStr);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {

                    JSONArray tmpArray = jsonArray.optJSONArray(i);
                    AppInfo appInfo = parseItem(tmpArray);
                    // A row's last element becomes the hit info only when it is not empty, and
                    // rows that parse to null are skipped.
                    if (appInfo != null && !StringUtils.isEmpty(tmpArray.optString(tmpArray.length() - 1))) {
                        appInfo.setHitInfo(tmpArray.optString(tmpArray.length() - 1));

                    }
                    if (appInfo != null)
                        appInfoList.add(appInfo);
                }
                cacheData(appInfoList, new String[]{"HIT_ITEMS"});
            }
            style.setApps(appInfoList);

            style.setKeywords(suggestArrayList);
            style.setKeywordColor(suggestColor);
            style.setBriefColor(jdata.optString("DESCRIBE_COLOR"));
        }

        return statusCode;
    }
}
