/*
 * Flattens the favourite groups into one list in which each group's title row is followed by its
 * favourites. Title rows and favourite rows get separate view types, so a recycled view is always
 * of the row's own layout. Only favourite rows are enabled, and a click on one flips its expand
 * state and redraws, which is how getView decides whether the brief shows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.FavoritesGroupInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites under their group titles. A tap on a favourite expands it to show the app's
 * brief; a second tap collapses it.
 */
public class FavoritesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final MarketBaseActivity activity;
	/** Group titles (String) and favourites (FavoritesInfo) in list order. */
	private final List<Object> rows = new ArrayList<Object>();

	/**
	 * Row order example: group A with two favourites and group B with one give the rows A, f1, f2,
	 * B, f3, so five rows in all.
	 */
	public FavoritesAdapter(MarketBaseActivity activity, List<FavoritesGroupInfo> groups, ListView listView) {
		this.activity = activity;
		for (FavoritesGroupInfo group : groups) {
			rows.add(group.getTitle());
			rows.addAll(group.getFavorites());
		}
		// The adapter registers itself as the list's click listener here; the list's adapter is
		// not set by this constructor.
		listView.setOnItemClickListener(this);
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks a favourite and 0 a group title; both values must stay below
		// getViewTypeCount's 2.
		return rows.get(position) instanceof FavoritesInfo ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabling title rows keeps clicks away from them, which the cast to FavoritesInfo in
		// onItemClick relies on.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (!(row instanceof FavoritesInfo)) {
			TextView title = (TextView) (convertView != null ? convertView
					: activity.getLayoutInflater().inflate(R.layout.favorites_group, parent, false));
			title.setText((String) row);
			return title;
		}
		FavoritesInfo info = (FavoritesInfo) row;
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.favorites_item, parent, false);
		((TextView) view.findViewById(R.id.favorites_name)).setText(info.getAppInfo().getAppName());
		((TextView) view.findViewById(R.id.favorites_info)).setText(activity.getString(R.string.favorites_info,
				info.getAppInfo().getVersionName(), info.getAppInfo().getSize() / 1024));
		TextView brief = (TextView) view.findViewById(R.id.favorites_brief);
		brief.setText(info.getAppInfo().getBrief());
		// Visibility is set on every bind because a recycled view may still carry another row's
		// expanded state.
		brief.setVisibility(info.getExpandState() == BaseAppInfo.ExpandState.EXPANDED ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavoritesInfo info = (FavoritesInfo) rows.get(position);
		info.setExpandState(info.getExpandState() == BaseAppInfo.ExpandState.EXPANDED
				? BaseAppInfo.ExpandState.COLLAPSED : BaseAppInfo.ExpandState.EXPANDED);
		// The whole list redraws, so the clicked row's brief appears or disappears.
		notifyDataSetChanged();
	}

	/** Drops the rows; the list shows nothing more. */
	public void release() {
		rows.clear();
		notifyDataSetChanged();
	}
}
