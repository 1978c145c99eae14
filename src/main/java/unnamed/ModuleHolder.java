package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The card of a module of a feed: its title and a row of its entries, which scrolls sideways
 * when {@link #setScrollEnabled(boolean)}, with a page indicator. A tap on an entry opens its
 * target; lists give the statistics id of the module ({@link #getGroupId()}).
 */
public class ModuleHolder extends FeatureCard<ModuleInfo> {

	private HorizontalScrollView scroller;
	private LinearLayout entries;
	private TextView indicator;
	private boolean scrollEnabled;

	public ModuleHolder(MarketBaseActivity activity, AbsListView listView, ModuleInfo item,
			ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		scroller = new HorizontalScrollView(activity) {
			@Override
			public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
				return scrollEnabled && super.onInterceptTouchEvent(ev);
			}
		};
		scroller.setHorizontalScrollBarEnabled(false);
		entries = new LinearLayout(activity);
		scroller.addView(entries);
		box.addView(scroller);
		indicator = new TextView(activity);
		indicator.setTextColor(activity.loadColor(R.color.item_content));
		indicator.setVisibility(View.GONE);
		box.addView(indicator);
		return box;
	}

	@Override
	protected void bindExtra() {
		entries.removeAllViews();
		List<ModuleInfo> children = getData().getChildren();
		if (children == null) {
			return;
		}
		int padding = activity.dip2px(8f);
		for (final ModuleInfo child : children) {
			TextView entry = new TextView(activity);
			entry.setText(child.getTitle());
			entry.setSingleLine(true);
			entry.setEllipsize(TextUtils.TruncateAt.END);
			entry.setPadding(padding, padding, padding, padding);
			entry.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
			entry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.onEvent(getGroupId());
					ActionDispatcher.getInstance().dispatch(child.getTarget(), getPosition(), activity, 1, child.getId());
				}
			});
			entries.addView(entry);
		}
		indicator.setText(activity.formatString(R.string.module_count, children.size()));
	}

	/** The statistics id of the module; 0 for none. */
	public long getGroupId() {
		return getStatId();
	}

	/** The statistics id of the module, as the app lists name it. */
	public long getStatId() {
		return 0;
	}

	/** Shows the count of the module's entries, the more mark (setIndicatorVisible). */
	public void setShowMore(boolean show) {
		setIndicatorVisible(show);
	}

	public void setMoreEnabled(boolean enabled) {
		indicator.setEnabled(enabled);
	}

	public void setIndicatorVisible(boolean visible) {
		indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
