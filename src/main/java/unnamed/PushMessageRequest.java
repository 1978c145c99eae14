/*
 * Fetches pending push messages from the server and turns each returned row into a typed PushInfo.
 * buildParams sends the caller's level, ids and push id, the timestamp saved from the last
 * response, and the ids of stored subscriptions. While doing so it fills subscribeIndexMap, which
 * parsePushData later passes to PushSubscribeManager together with the task rows it found, so a
 * request must be built before its response is parsed. The class is a lazily created singleton, so
 * that map is shared state replaced on every build. Parsing also saves the new server timestamp
 * and caches every parsed item under the key "DATA".
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.ActionPushInfo;
import com.priravan.market.model.AppPushInfo;
import com.priravan.market.model.AppSilentDownPushInfo;
import com.priravan.market.model.BulletinPushInfo;
import com.priravan.market.model.MarketPushInfo;
import com.priravan.market.model.SubjectPushInfo;
import com.priravan.market.model.WebPushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取推送消息请求
 * 
 */
public class PushMessageRequest extends BaseRequest {
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to later
     * calls is ignored.
     */
    private static PushMessageRequest instance;
    /**
     * Maps a subscription id (element 2 of each stored subscription row) to that row's index in
     * the stored list; rebuilt by buildParams and read when the response is parsed.
     */
    Map<Integer, Integer> subscribeIndexMap;

    private PushMessageRequest(Context aCtx) {
        super(aCtx);
    }

    @Override
    public String getAction() {
        return "REQ_PUSH";
    }

    public static PushMessageRequest getInstance(Context ctx) {
        if (instance == null) {
            instance = new PushMessageRequest(ctx);
        }
        return instance;
    }

    @Override
    protected JSONObject buildParams(JSONObject params, Object[] aParams) throws JSONException {
        // Callers pass at least three values: [0] level, [1] PIDS, [2] push id, and an optional
        // [3] cooperation value; fewer than three makes the indexing throw.
        params.put("LEVEL", aParams[0]);
        params.put("PIDS", aParams[1]);
        params.put("PUSH_ID", aParams[2]);
        if (aParams.length > 3) {
            params.put("COOPERATION", aParams[3]);
        }
        // 上报已保存的订阅id及其在订阅列表中的位置
        AppSettings settings = AppSettings.getInstance(context);
        // Sends back the TMS value that parsePushData saved from the previous response.
        params.put("LAST_TMS", settings.getLastPushTimestamp());
        JSONArray subscribeIdList = new JSONArray();

        // A fresh map for each build; if the stored subscription text fails to parse, the
        // exception is logged and the map and id list keep only what was read before the failure.
        subscribeIndexMap = new HashMap<Integer, Integer>();
        try {
            JSONArray subscribeList = new JSONArray(settings.getSubscribeData());

            for(int i=0; i<subscribeList.length(); i++) {
                // Each stored subscription is itself an array whose element 2 is its id; for
                // stored [[a,b,7],[c,d,9]] this sends [7,9] and maps {7:0, 9:1}. With a duplicate
                // id the later index replaces the earlier one.
                int id = subscribeList.optJSONArray(i).optInt(2);
                subscribeIdList.put(id);
                subscribeIndexMap.put(id, i);
            }

        }catch (Exception e) {
            Logger.error(e);
        }
        params.put("LAST_SUBCRIBE_ID", subscribeIdList);
        return params;
    }

    @Override
    protected int parseResponse(int respCode, JSONObject json, Object[] aParams) throws JSONException {
        // aParams[0] is the list that receives displayable pushes and aParams[1] the list that
        // receives link pushes; both are filled in place.
        parsePushData((List<PushInfo>) aParams[0], (List<PushInfo>) aParams[1], json);
        return respCode;
    }

    private void parsePushData(List<PushInfo> pushList, List<PushInfo> linkList, JSONObject json) {
        if (json != null) {
            JSONArray pushArray = json.optJSONArray("DATA");
            AppSettings settings = AppSettings.getInstance(context);
            // The timestamp is saved before DATA is checked, and a response without TMS saves 0.
            settings.setLastPushTimestamp(json.optLong("TMS", 0l));

            if (pushArray != null) {
                PushInfo pushInfo = null;
                // displayPushList gathers parsed items before any display filtering and is what
                // gets cached; dataList and taskPushArray gather only type 13 task rows.
                List<PushInfo> displayPushList = new ArrayList<PushInfo>();
                List<TaskPushInfo.TaskPushData> dataList = new ArrayList<TaskPushInfo.TaskPushData>();
                JSONArray taskPushArray = new JSONArray();
                for (int i = 0; i < pushArray.length(); i++) {
                    JSONArray pushData = pushArray.optJSONArray(i);
                    if (pushData != null) {
                        try {
                            // Each row is an array with the id at element 0 and the type code at
                            // element 1; the remaining positions depend on the type.
                            int type = pushData.optInt(1);
                            switch (type) {
                                case 1:
                                    // Types 1 and 5 share the same layout and constructor,
                                    // differing only in the type value passed.
                                    pushInfo = new BulletinPushInfo(pushData.optLong(0), 1,
                                            pushData.optString(2), pushData.optString(3), pushData.optBoolean(4),
                                            pushData.optString(5), pushData.optString(6), pushData.optString(7),
                                            pushData.optInt(8), pushData.optJSONObject(9),pushData.optString(10),
                                            pushData.optString(11),pushData.optString(12), pushData.optString(13), pushData.optString(14));
                                    break;
                                case 2:
                                    pushInfo = new SubjectPushInfo(pushData.optLong(0), 2,
                                            pushData.optLong(2), pushData.optString(3), pushData.optBoolean(4),
                                            pushData.optString(5), pushData.optString(6), pushData.optString(7),
                                            pushData.optString(8), pushData.optString(9), pushData.optString(10), pushData.optString(11),pushData.optString(12));
                                    break;
                                case 3:
                                    // Element 11 is passed before element 10, the JSON object.
                                    pushInfo = new AppPushInfo(pushData.optLong(0), 3,
                                            pushData.optString(2), pushData.optString(3), pushData.optString(4),
                                            pushData.optBoolean(5), pushData.optString(6), pushData.optLong(7), pushData.optInt(8),
                                            pushData.optString(9), pushData.optString(11), pushData.optJSONObject(10),pushData.optLong(12),pushData.optString(13), pushData.optString(14), pushData.optString(15),pushData.optString(16));
                                    break;
                                case 4:
                                    pushInfo = new LinkPushInfo(pushData.optLong(0), 4,
                                            pushData.optString(2), pushData.optString(3));
                                    // A link push goes into linkList here and, since pushInfo is
                                    // set, also goes through the display filter below and may also
                                    // land in pushList.
                                    linkList.add(pushInfo);
                                    break;
                                case 5:
                                    pushInfo = new BulletinPushInfo(pushData.optLong(0), 5,
                                            pushData.optString(2), pushData.optString(3), pushData.optBoolean(4),
                                            pushData.optString(5), pushData.optString(6), pushData.optString(7),
                                            pushData.optInt(8), pushData.optJSONObject(9),pushData.optString(10),
                                            pushData.optString(11),pushData.optString(12), pushData.optString(13), pushData.optString(14));
                                    break;
                                case 6:
                                    pushInfo = new ActionPushInfo(pushData.optLong(0), 6,
                                            pushData.optLong(2), pushData.optString(3), pushData.optString(4),
                                            pushData.optBoolean(5), pushData.optString(6), pushData.optString(7), pushData.optString(8),
                                            pushData.optString(9), pushData.optString(10), pushData.optString(11), pushData.optString(12),pushData.optString(13));
                                    break;
                                case 8:
                                    pushInfo = new WebPushInfo(pushData.optLong(0), 8,
                                            pushData.optString(2), pushData.optString(3), pushData.optBoolean(4),
                                            pushData.optString(5), pushData.optString(6), pushData.optString(7),
                                            pushData.optInt(8), pushData.optString(9), pushData.optString(10), pushData.optString(11),pushData.optString(12),pushData.optString(13));
                                    break;
                                case 9:
                                    pushInfo = new AppSilentDownPushInfo(pushData.optLong(0), 9,pushData.optString(3), pushData.optString(4), null,
                                            pushData.optLong(2), pushData.optInt(5), pushData.optLong(6),
                                            pushData.optString(8), pushData.optJSONObject(9),
                                            pushData.optInt(10));
                                    break;
                                case 10:
                                    // Type 10 is filled through setters, with elements 2 to 9
                                    // holding title, content, icon, image, button text, target,
                                    // extra and stat info.
                                    pushInfo = new MarketPushInfo();
                                    pushInfo.setId(pushData.optLong(0));
                                    pushInfo.setType(pushData.optInt(1));
                                    ((MarketPushInfo)pushInfo).setTitle(pushData.optString(2));
                                    ((MarketPushInfo)pushInfo).setContent(pushData.optString(3));
                                    ((MarketPushInfo)pushInfo).setIconUrl(pushData.optString(4));
                                    ((MarketPushInfo)pushInfo).setImageUrl(pushData.optString(5));
                                    ((MarketPushInfo)pushInfo).setButtonText(pushData.optString(6));
                                    ((MarketPushInfo)pushInfo).setTargetUrl(pushData.optString(7));
                                    ((MarketPushInfo)pushInfo).setExtra(pushData.optString(8));
                                    ((MarketPushInfo)pushInfo).setStatInfo(pushData.optString(9));
                                    break;
                                case 11:
                                    // Receipts are handed over as raw row text and create no
                                    // PushInfo, so they never reach pushList.
                                    Logger.debug("TYPE_MARKET_RECEIPT pushInfo=" + pushData.toString());
                                    MarketReceiptManager.getInstance(context).handleReceipt(pushData.toString(), null);
                                    break;
                                case 13: {
                                    TaskPushInfo.TaskPushData data = new TaskPushInfo.TaskPushData(pushData);
                                    // A task id of -1 skips the row entirely: continue moves to
                                    // the next row, so it reaches none of the lists or the cache.
                                    if (data.getTaskId() == -1) {
                                        continue;
                                    }
                                    dataList.add(data);
                                    pushInfo = new TaskPushInfo.TaskPushInfoImpl(data);
                                    pushInfo.setId(pushData.optLong(0));
                                    pushInfo.setType(pushData.optInt(1));
                                    // The raw row is kept for PushSubscribeManager alongside the
                                    // parsed data.
                                    taskPushArray.put(pushData);
                                }
                                break;
                                default:
                                    // Unknown type codes, 7 and 12 among them, leave pushInfo
                                    // null, so nothing is added to pushList.
                                    break;
                            }
                            // Type 10 is only checked for a launch target ActionDispatcher
                            // supports; every other type goes through
                            // PushDisplayChecker.shouldFilter with argument 1.
                            if ((pushData.optInt(1) == 10) && (pushInfo != null) && (!ActionDispatcher.getInstance().isUnsupported(context, pushInfo.getLaunchInfo())))
                                pushList.add(pushInfo);
                            else if((pushData.optInt(1) != 10) && (pushInfo != null) &&
                                    (!PushDisplayChecker.getInstance(context).shouldFilter(pushInfo, 1)))
                                pushList.add(pushInfo);

                            displayPushList.add(pushInfo);
                            // Reset so that a following row with an unhandled type cannot reuse
                            // this item.
                            pushInfo = null;
                        } catch (Exception e) {
                            // A failure in one row is logged and the loop goes on with the next
                            // row.
                            Logger.error(e);
                        }
                    }

                }
                // Runs after all rows even when no task rows were found, using the map from the
                // most recent buildParams.
                PushSubscribeManager.getInstance(context).updateSubscriptions(dataList, subscribeIndexMap, taskPushArray);
                cacheData(displayPushList, new String[]{"DATA"});
            }
        }
    }




    @Override
    protected int getRequestType() {
        return 11;
    }


}
