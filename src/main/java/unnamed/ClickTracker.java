package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * Counts the taps on the entries of a screen (the manage page's rows), by the screen and the
 * entry's number, in the statistics store.
 */
public class ClickTracker {

	public static void track(MarketBaseActivity activity, int entry) {
		StatsRecorder.getInstance(activity).record("CLICK_" + activity.getPageTag(), entry);
	}
}
