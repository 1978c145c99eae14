package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how often each feed entry was shown: when a list comes to rest, every entry whose card it
 * shows counts once, and a card that leaves the list counts again the next time it rests on screen.
 */
public class ExposureTracker {

	private static final Map<String, Integer> exposures = new HashMap<String, Integer>();
	private static final Map<Object, Boolean> counted = new HashMap<Object, Boolean>();

	/** A list changed its scroll state; at rest (0) its cards count as shown. */
	public static synchronized void trackScrollState(MarketBaseActivity activity, ScrollAwareListAdapter adapter,
			int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || adapter == null) {
			return;
		}
		List<BindableView> views = adapter.getItemsSnapshot();
		for (BindableView view : views) {
			trackView(activity, adapter, view);
		}
	}

	/** A card is on screen: its entry counts once until the card leaves. */
	public static synchronized void trackView(MarketBaseActivity activity, ScrollAwareListAdapter adapter,
			Object view) {
		String key = keyOf(view);
		if (key != null && !counted.containsKey(view)) {
			counted.put(view, Boolean.TRUE);
			Integer count = exposures.get(key);
			exposures.put(key, count == null ? 1 : count + 1);
		}
	}

	/** A card left the list. */
	public static synchronized void trackDetached(MarketBaseActivity activity, ScrollAwareListAdapter adapter,
			Object view) {
		counted.remove(view);
	}

	private static String keyOf(Object view) {
		if (view instanceof BaseGuideView && ((BaseGuideView<?>) view).getData() instanceof FeedContent) {
			return ((FeedContent) ((BaseGuideView<?>) view).getData()).getId();
		}
		return null;
	}
}
