/*
 * Flattens event sections into one row list for a ListView: a section's title row when sections
 * show, then its items. rebuild refills rows from groups, and each change to groups or
 * showSections calls it before notifyDataSetChanged so counts and positions agree. Title rows are
 * view type 0, cannot be clicked and are drawn as plain TextViews; item rows are type 1, drawn
 * through TagItemHolder. A click maps the list position back to rows and hands the item to
 * ActionDispatcher.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.ActionGroupInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of an event list: each section (begun, not begun, finished) under its title, its
 * events as {@link TagItemHolder} rows. A tap on an event opens its page (ActionDispatcher).
 */
public class TagAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final MarketBaseActivity activity;
	private final List<ActionGroupInfo> groups = new ArrayList<ActionGroupInfo>();
	/**
	 * Mixes ActionGroupInfo title rows and item rows; getView, getItemViewType and onItemClick all
	 * index this list by position.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	private final String pagePath;
	private final int listType;
	private final int tagType;
	private boolean showSections = true;

	/**
	 * @param features entries shown among the rows (none yet), or null
	 * @param active whether the section titles show
	 * @param owner the page that holds the list, or null
	 */
	public TagAdapter(MarketBaseActivity activity, List<ActionGroupInfo> groups, ListView listView, List<AppListItem> features,
			boolean active, String pagePath, int listType, Object owner) {
		// tagType defaults to 0, so the dispatched path ends in ",0".
		this(activity, groups, listView, features, active, pagePath, listType, owner, 0);
	}

	public TagAdapter(MarketBaseActivity activity, List<ActionGroupInfo> groups, ListView listView, List<AppListItem> features,
			boolean active, String pagePath, int listType, Object owner, int tagType) {
		this.activity = activity;
		this.pagePath = pagePath;
		this.listType = listType;
		this.tagType = tagType;
		this.showSections = active;
		if (groups != null) {
			this.groups.addAll(groups);
		}
		// Fills rows before the list first asks for getCount.
		rebuild();
		if (listView != null) {
			listView.setOnItemClickListener(this);
		}
	}

	/** Whether the section titles show. */
	public void setActive(boolean active) {
		showSections = active;
		// Must run before notifyDataSetChanged, or the list would redraw from stale rows.
		rebuild();
		notifyDataSetChanged();
	}

	/** {@link #setActive(boolean)}, as the tabbed event pages name it. */
	public void setShowSections(boolean show) {
		setActive(show);
	}

	/** Shows these sections instead (on the UI thread). */
	public void setItems(List<ActionGroupInfo> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		rebuild();
		notifyDataSetChanged();
	}

	private void rebuild() {
		rows.clear();
		// Example: sections with 3 and 2 items give 7 rows with titles (titles at 0 and 4), or 5
		// rows without.
		for (ActionGroupInfo group : groups) {
			if (showSections) {
				rows.add(group);
			}
			rows.addAll(group.getItems());
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the list only recycles a title view for a title and an item view for an
		// item.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof ActionGroupInfo ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only item rows take clicks; title rows are disabled.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof ActionGroupInfo) {
			// A recycled view is reused only if it is a TextView; otherwise a styled title is
			// built.
			TextView title = convertView instanceof TextView ? (TextView) convertView : createTitle();
			title.setText(((ActionGroupInfo) row).getTitle());
			return title;
		}
		// A recycled item view keeps its TagItemHolder in its tag; without one a new holder is
		// made.
		TagItemHolder holder = convertView != null && convertView.getTag() instanceof TagItemHolder
				? (TagItemHolder) convertView.getTag() : new TagItemHolder(activity);
		holder.bind((LaunchItem) row);
		return holder.getRootView();
	}

	private TextView createTitle() {
		TextView title = new TextView(activity);
		int padding = activity.dip2px(10f);
		title.setPadding(padding, activity.dip2px(6f), padding, activity.dip2px(6f));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		title.setTextColor(activity.loadColor(R.color.item_content));
		title.setBackgroundColor(activity.loadColor(R.color.bg_page));
		return title;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			// The list counts its header views in position; subtracting them gives the index into
			// rows, e.g. with one header a tap at 1 is row 0.
			position -= ((ListView) parent).getHeaderViewsCount();
		}
		// Taps outside rows, such as on footers, or on a non-LaunchItem row do nothing.
		if (position < 0 || position >= rows.size() || !(rows.get(position) instanceof LaunchItem)) {
			return;
		}
		// The path sent is pagePath, a comma, then tagType.
		ActionDispatcher.getInstance().dispatch((LaunchItem) rows.get(position), position, activity, 1,
				pagePath + "," + tagType);
	}
}
