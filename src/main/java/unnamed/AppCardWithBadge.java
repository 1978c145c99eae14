package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The row of an app the list promotes (an ad): an app row whose status word shows as a badge.
 */
public class AppCardWithBadge extends AppCard {

	public AppCardWithBadge(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		super(activity, adapter, app);
		styleBadge(activity);
	}

	/** A row of a list of source type sourceType; pendingIds as AppCardBase takes them. */
	public AppCardWithBadge(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int sourceType,
			java.util.List<Long> pendingIds) {
		super(activity, adapter, app, sourceType, pendingIds);
		styleBadge(activity);
	}

	private void styleBadge(MarketBaseActivity activity) {
		int padding = activity.dip2px(4f);
		statusView.setPadding(padding, 0, padding, 0);
		statusView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_app_badge));
		statusView.setTextColor(activity.loadColor(R.color.bt_text));
	}

	/** The badge's text (a place in the list, say). */
	public void setBadgeText(String text) {
		setStatusText(text);
	}
}
