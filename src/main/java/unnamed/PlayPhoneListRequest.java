/*
 * Thread list request that, after the base item parsing, also reads the flag group starting at
 * position 11 of each item array; its cache key is the base key unchanged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.zhiyoo.CommonInfo;

import org.json.JSONArray;

public class PlayPhoneListRequest extends BaseThreadListRequest{

	public PlayPhoneListRequest(Context context) {
		super(context);
		
	}

	@Override
	public String getAction() {
		
		return "PLAY_PHONE_LIST";
	}

	@Override
	protected CommonInfo parseItem(JSONArray itemArray) {
		
		CommonInfo item=super.parseItem(itemArray);
		parseFlagField(item, itemArray, 11);
		return item;
		
	}

	@Override
	public String getCacheKey(Object[] args){
		return super.getCacheKey(args);
	}

}
