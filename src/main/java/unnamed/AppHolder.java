package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a single-app banner (item types 1 and 2) whose entry has a badge: the banner's
 * picture and the app's row.
 */
public class AppHolder extends AppItemHolder {

	public AppHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}

	/** The card of an entry that is not a single-app banner yet (its app as {@link AppListItem#getAppInfo()}). */
	public AppHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		this(activity, listView, asBanner(item), compact, topLineVisible, adapter);
	}

	/** As above, the card laid out with the given params. */
	public AppHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item,
			android.view.ViewGroup.LayoutParams params, boolean compact, boolean topLineVisible,
			ScrollAwareListAdapter adapter) {
		this(activity, listView, item, compact, topLineVisible, adapter);
		getRootView().setLayoutParams(params);
	}

	/** Shows the app's download state again. */
	public void refreshState() {
		updateState();
	}

	/** Whether the card is on the screen: it plays its picture only then. */
	public void setVisibleToUser(boolean visible) {
		setActive(visible);
	}

	@Override
	public void refresh() {
		super.refresh();
		SingleAppBanner data = getData();
		if (data != null && data.getBadge() != null && titleView.getText().length() > 0) {
			titleView.setText("[" + data.getBadge() + "] " + data.getTitle());
		}
	}
}
