package unnamed;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * Makes the operation entries of the forum channel: the search banner of a topic (a tap searches
 * the market for it) and the entries of the row of recommended columns over the first page.
 * {@link RecommendItemParams} tells where an entry stands (its stat node and index), for its
 * click report.
 */
public class AdBannerFactory {

	private static AdBannerFactory instance;

	/** The stat node and position of an entry, and the screen it is on. */
	public static class RecommendItemParams {
		private final int nodeId;
		private final int index;
		private final MarketBaseActivity activity;

		public RecommendItemParams(int nodeId, int index, MarketBaseActivity activity) {
			this.nodeId = nodeId;
			this.index = index;
			this.activity = activity;
		}

		public int getNodeId() {
			return nodeId;
		}

		public int getIndex() {
			return index;
		}

		public MarketBaseActivity getActivity() {
			return activity;
		}
	}

	public static synchronized AdBannerFactory getInstance() {
		if (instance == null) {
			instance = new AdBannerFactory();
		}
		return instance;
	}

	/** The banner of a topic: a tap opens the search for it. */
	public View createBanner(final MarketBaseActivity activity, final String topicName, ViewGroup container,
			final RecommendItemParams params) {
		TextView banner = createEntry(activity, activity.formatString(R.string.search_topic_banner, topicName));
		banner.setBackgroundResource(R.drawable.bg_recommend_operation);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(params.getNodeId() + params.getIndex());
				Intent intent = new Intent();
				intent.setClassName(activity, "com.priravan.market.ui.SearchActivityFromMain");
				intent.putExtra("EXTRA_SEARCH_PARAMS", topicName);
				activity.startActivity(intent);
			}
		});
		return banner;
	}

	/** An entry of the row of recommended columns: the column's name. */
	public View createItemView(MarketBaseActivity activity, String name, ViewGroup container,
			final RecommendItemParams params) {
		TextView entry = createEntry(activity, name);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(params.getNodeId() + params.getIndex());
			}
		});
		return entry;
	}

	private TextView createEntry(MarketBaseActivity activity, String text) {
		TextView view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setText(text);
		view.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		return view;
	}
}
