package unnamed;

import android.widget.AbsListView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a recommended topic of a feed (a {@link RecommendInfo}, or a {@link FollowableItem}
 * in the sectioned lists): its picture and title and how many took part, which the card can count
 * up ({@link #prepareCounter()}, {@link #startCounter()}).
 * {@link #getStatId(AppListItem)} gives the statistics id of a tap on such a card.
 */
public class TopicHolder extends FeatureCard<AppListItem> {

	private CounterAnimator counter;

	public TopicHolder(MarketBaseActivity activity, AbsListView listView, boolean compact, boolean topLineVisible,
			ScrollAwareListAdapter adapter, AppListItem item) {
		super(activity, item, adapter, topLineVisible);
	}

	/** How many took part in the topic. */
	private int getCount() {
		AppListItem data = getData();
		if (data instanceof RecommendInfo) {
			return ((RecommendInfo) data).getCount();
		}
		return data instanceof FollowableItem ? ((FollowableItem) data).getCount() : 0;
	}

	@Override
	protected void bindExtra() {
		if (getCount() > 0) {
			setText(subtitleView, activity.formatString(R.string.topic_join_count, getCount()));
		}
	}

	/** Shows a count of participants while it is counted up. */
	public void setCount(String count) {
		setText(subtitleView, activity.formatString(R.string.topic_join_count_text, count));
	}

	/** The running text of a count, as the counters draw it. */
	public void setText(String count) {
		setCount(count);
	}

	/** Shows this topic. */
	public void bind(AppListItem item) {
		setData(item);
	}

	public void bindItem(AppListItem item) {
		setData(item);
	}

	/** Readies the count to go up from 0. */
	public void prepareCounter() {
		if (counter != null) {
			counter.cancel();
		}
		if (getCount() > 0) {
			setCount("0");
		}
	}

	/** Counts the participants up from 0. */
	public void startCounter() {
		if (getCount() <= 0) {
			return;
		}
		counter = CounterAnimator.create(new int[] { 0, getCount() });
		counter.setTarget(this);
		counter.setListener(new CounterAnimation.Listener() {
			@Override
			public void onUpdate(CounterAnimation animation) {
				setCount(animation.getText().toString());
			}
		});
		counter.start();
	}

	/** The statistics id of a tap on a topic card: by the topic's style. */
	public static long getStatId(AppListItem item) {
		return item == null ? 0 : 25165830L + item.getStyle();
	}
}
