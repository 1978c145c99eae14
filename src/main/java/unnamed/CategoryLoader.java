package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hot words of the category page (request CATEGORY_HOT_WORDS): {@code request(type)} then
 * {@code fill(groups)}. DATA rows are groups [type, [words]], a word [text, colour, pressed
 * colour, category id, category name, tag id, tag type]; each group goes into the list as a
 * {@link HotWordGroup}.
 */
public class CategoryLoader extends BaseRequest {

	public CategoryLoader(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CATEGORY_HOT_WORDS";
	}

	/** The kind of hot words to load (1 the categories' tags). */
	public CategoryLoader request(int type) {
		setParams(new Object[] { type });
		return this;
	}

	/** The list the groups go into. */
	public CategoryLoader fill(Object... outputs) {
		setOutput(outputs);
		return this;
	}

	@Override
	protected JSONObject buildParams(JSONObject params, Object[] args) throws JSONException {
		if (args.length > 0) {
			params.put("TYPE", args[0]);
		}
		return params;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		JSONArray rows = response == null ? null : response.optJSONArray("DATA");
		if (statusCode != STATUS_OK || rows == null || outputs.length == 0 || !(outputs[0] instanceof List)) {
			return statusCode;
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.optJSONArray(i);
			HotWordGroup group = new HotWordGroup();
			group.setType(row.optInt(0));
			JSONArray words = row.optJSONArray(1);
			for (int j = 0; words != null && j < words.length(); j++) {
				JSONArray w = words.optJSONArray(j);
				HotWord word = new HotWord();
				word.setWord(w.optString(0));
				word.setColor(w.optString(1));
				word.setPressedColor(w.optString(2));
				word.setCategoryId(w.optInt(3));
				word.setCategoryName(w.optString(4));
				word.setTagId(w.optInt(5));
				word.setTagType(w.optInt(6));
				group.getWords().add(word);
			}
			((List<Object>) outputs[0]).add(group);
		}
		return statusCode;
	}
}
