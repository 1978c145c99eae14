/*
 * Fetches the data for shortcut icon updates, sending no extra parameters. On HTTP 200 the whole
 * response JSON and its TIMESTAMP are saved in AppSettings; any other code clears the saved data.
 * The static parseUpdateResponse turns such response text into an UpdateResult with three optional
 * parts (single-app updates, an all-apps update and an open-market entry), caching each part it
 * finds under its own key.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShortcutRequest extends AppInfoRequest {
	
	private AppSettings settings;

	public UpdateShortcutRequest(Context appCtx) {
		super(appCtx);
		settings = AppSettings.getInstance(appCtx);
	}

	@Override
	public String getAction() {
		return "UPDATE_CREAT_SHORTCUT_ICON";
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] aObjects)
			throws JSONException {
		return params;
	}

	@Override
	protected int parseResponse(int respCode, JSONObject json, Object[] arg2)
			throws JSONException {
		// The response JSON is used only for a 200 code; the shortcut timestamp is left unchanged
		// on other codes.
		if (respCode == HttpURLConnection.HTTP_OK) {
			settings.setShortcutTimestamp(json.optLong("TIMESTAMP"));
			settings.setShortcutData(json.toString());
		}else {
			settings.setShortcutData("");
		}
		return respCode;
	}
	
	/**
	 * 解析 UPDATE_CREAT_SHORTCUT_ICON 接口返回的结果
	 */
	public static UpdateResult parseUpdateResponse(String strResponse,Context context) {

		UpdateResult updateResult = new UpdateResult();
		
			// A null input returns an UpdateResult with none of its parts set.
			if (strResponse != null) {
				try {
					JSONObject respCodeObj = new JSONObject(strResponse);

					// 单应用升级结果数据集
					String dataSingleUpdate = respCodeObj.optString("DATA_SINGLE_UPDATE");
					if (!StringUtils.isEmpty(dataSingleUpdate)) {
						JSONArray singleUpdateArray = new JSONArray(dataSingleUpdate);
						if (singleUpdateArray != null) {
							List<SingleUpdateInfo> listInfo = new ArrayList<SingleUpdateInfo>();
							for (int i = 0; i < singleUpdateArray.length(); i++) {
								// Row layout: 0 package name, 1 app info array, 2 begin time, 3
								// end time, 4 clean state; rows whose app info fails to parse are
								// skipped. An element that is not an array throws and ends all
								// further parsing.
								JSONArray singleUpdateObject = singleUpdateArray.getJSONArray(i);
								JSONArray appinfoArray = singleUpdateObject.optJSONArray(1);
								AppInfo appinfo = parseAppInfo(appinfoArray);
								if (appinfo != null) {
									SingleUpdateInfo singleUpdateInfo = new SingleUpdateInfo();
									singleUpdateInfo.setPackageName(singleUpdateObject.optString(0));
									singleUpdateInfo.setAppInfo(appinfo);
									singleUpdateInfo.setBeginTime(singleUpdateObject.optLong(2));
									singleUpdateInfo.setEndTime(singleUpdateObject.optLong(3));
									singleUpdateInfo.setCleanState(singleUpdateObject.optInt(4));
									listInfo.add(singleUpdateInfo);
								}
							}

							// The list is cached and set even when every row was skipped and it is
							// empty.
							cacheData("UPDATE_CREAT_SHORTCUT_ICON",listInfo, new String[]{"DATA_SINGLE_UPDATE"});
							updateResult.setSingleUpdateList(listInfo);
						}
					}

					// 所有应用升级数据
					String dataAllUpdate = respCodeObj.optString("DATA_ALL_UPDATE");
					if (!StringUtils.isEmpty(dataAllUpdate)) {
						JSONArray allUpdateArray = new JSONArray(dataAllUpdate);
						if (allUpdateArray != null) {
							// This part is one array: 0 update count, 1 app info, 2 begin time, 3
							// end time, 4 clean state.
							JSONArray appinfoArray = allUpdateArray.optJSONArray(1);
							AppInfo appinfo = parseAppInfo(appinfoArray);
							if (appinfo != null) {
								UpdateShortcutPushInfo pushInfo = new UpdateShortcutPushInfo();
								pushInfo.setCount(allUpdateArray.optInt(0));
								pushInfo.setAppInfo(appinfo);
								pushInfo.setBeginTime(allUpdateArray.optLong(2));
								pushInfo.setEndTime(allUpdateArray.optLong(3));
								pushInfo.setCleanState(allUpdateArray.optInt(4));
								updateResult.setAllUpdateInfo(pushInfo);

								List list = new ArrayList();
								list.add(pushInfo);
								cacheData("UPDATE_CREAT_SHORTCUT_ICON" , list , new String[]{"DATA_ALL_UPDATE"});
							}
						}
					}

					// 打开应用栏数据集
					String dataOpenMarket = respCodeObj.optString("DATA_OPEN_MARKET");
					if (!StringUtils.isEmpty(dataOpenMarket)) {
						JSONArray openMarketArray = new JSONArray(dataOpenMarket);
						if (openMarketArray != null) {
							// This layout has no count, so every field sits one position earlier:
							// 0 app info, 1 begin, 2 end, 3 clean state.
							JSONArray appinfoArray = openMarketArray.optJSONArray(0);
							AppInfo appinfo = parseAppInfo(appinfoArray);
							if (appinfo != null) {
								UpdateShortcutPushInfo pushInfo = new UpdateShortcutPushInfo();
								pushInfo.setAppInfo(appinfo);
								pushInfo.setBeginTime(openMarketArray.optLong(1));
								pushInfo.setEndTime(openMarketArray.optLong(2));
								pushInfo.setCleanState(openMarketArray.optInt(3));
								updateResult.setOpenMarketInfo(pushInfo);

								List list = new ArrayList();
								list.add(pushInfo);
								cacheData("UPDATE_CREAT_SHORTCUT_ICON" , list , new String[]{"DATA_OPEN_MARKET"});
							}
						}
					}

				} catch (JSONException e) {
					// A JSON error stops the parts not yet parsed, but parts already set stay in
					// the returned result.
					e.printStackTrace();
				}
			}

		return updateResult;
	}

}
