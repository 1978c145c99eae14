package unnamed;

import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of one app in an app list (see AppCardBase); compact rows have no brief line.
 */
public class AppCard extends AppCardBase {

	public AppCard(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity, adapter, app);
	}

	public AppCard(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, boolean compact) {
		super(activity, adapter, app, compact);
	}

	/** A row of a list of source type sourceType; pendingIds as AppCardBase takes them. */
	public AppCard(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int sourceType,
			java.util.List<Long> pendingIds) {
		super(activity, adapter, app, sourceType, pendingIds);
	}

	/** Shows the app's state again. */
	public void refresh() {
		refreshState();
	}

	public void setAppInfo(AppInfo app) {
		setData(app);
	}

	/** The rank before the name. */
	public void setRankText(String rank) {
		setTitleExtra(rank);
	}

	/** Lets go of the row's icon until it is bound again. */
	public void releaseItems() {
		unbind();
	}

	/** The content below the row (its detail), none by default. */
	public View createDetailView() {
		return null;
	}

	@Override
	public View createView() {
		return createDetailView();
	}
}
