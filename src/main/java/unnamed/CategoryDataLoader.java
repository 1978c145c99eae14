package unnamed;

import android.content.Context;

import com.priravan.market.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories of a category page (request CATEGORY_DATA): {@code request(type)} (1 all
 * categories) then {@code fill(categories, subCategories, selected, ...)}: the first-level
 * categories (CATEGORIES rows [id, name, icon, [tag names]]) into the first list, the
 * second-level categories (SUBS, folder entry rows [10, id, name, summary, icon, [app rows]]) into
 * the second and the category shown first (SELECTED, one such row) into the third. The reply is
 * kept: a later load answers from it at once and loads it again for the callback.
 */
public class CategoryDataLoader extends BaseRequest {

	public CategoryDataLoader(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "CATEGORY_DATA";
	}

	/** The kind of categories to load (1 all). */
	public CategoryDataLoader request(int type) {
		setParams(new Object[] { type });
		return this;
	}

	/** The lists the reply fills (see the class comment). */
	public CategoryDataLoader fill(Object... outputs) {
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
	protected boolean isCacheable() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected int parseResponse(int statusCode, JSONObject response, Object[] outputs) throws JSONException {
		if (statusCode != STATUS_OK) {
			return statusCode;
		}
		if (outputs.length > 0 && outputs[0] instanceof List) {
			JSONArray rows = response.optJSONArray("CATEGORIES");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray row = rows.optJSONArray(i);
				CategoryInfo info = new CategoryInfo();
				info.setId(row.optString(0));
				info.setTitle(row.optString(1));
				info.setIconUrl(AppUrl.resolve(row.optString(2)));
				List<String> tags = new ArrayList<String>();
				JSONArray names = row.optJSONArray(3);
				for (int j = 0; names != null && j < names.length(); j++) {
					tags.add(names.optString(j));
				}
				info.setTags(tags);
				((List<Object>) outputs[0]).add(info);
			}
		}
		if (outputs.length > 1 && outputs[1] instanceof List) {
			addFolders(response.optJSONArray("SUBS"), (List<Object>) outputs[1]);
		}
		if (outputs.length > 2 && outputs[2] instanceof List && response.optJSONArray("SELECTED") != null) {
			addFolders(new JSONArray().put(response.optJSONArray("SELECTED")), (List<Object>) outputs[2]);
		}
		return statusCode;
	}

	private void addFolders(JSONArray rows, List<Object> out) throws JSONException {
		for (int i = 0; rows != null && i < rows.length(); i++) {
			AppListItem item = AppInfoRequest.parseListItem(this, rows.optJSONArray(i), null, false, context, i);
			if (item instanceof FolderItem) {
				out.add(item);
			}
		}
	}
}
