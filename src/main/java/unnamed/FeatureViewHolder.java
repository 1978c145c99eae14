package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of a subscription of a feed ({@link SubscribeInfo}, item type 30) in the sectioned lists;
 * {@link SubscribeEvent} is a finished subscription as those lists hear of it.
 */
public class FeatureViewHolder extends TaskPushInfo {

	/** A finished subscription: the subject's id and its new number of subscribers. */
	public static class SubscribeEvent extends TaskPushInfo.SubscribeResult {

		public SubscribeEvent(TaskPushInfo.Result result) {
			super(result);
		}
	}

	public FeatureViewHolder(MarketBaseActivity activity, ScrollAwareListAdapter adapter, SubscribeInfo data) {
		super(activity, adapter, data);
	}

	public void updateViews() {
		refresh();
	}

	public void refreshImage() {
		refresh();
	}
}
