package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of a ranked app ({@link AppRankInfo}) in a feed: the app's row with its download
 * button, under a divider when it starts a block. Taps on its button go to the list when the list
 * hears item actions.
 */
public class DefaultHolder extends BaseInfoCard<AppRankInfo> {

	private final LinearLayout root;
	private final View topLine;
	private final AppCardBase card;

	public DefaultHolder(MarketBaseActivity activity, AppRankInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		topLine = new View(activity);
		topLine.setBackgroundColor(activity.loadColor(R.color.divider_line));
		root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		card = new AppCardBase(activity, adapter, item);
		if (adapter instanceof BaseItem.ItemListener) {
			card.setItemListener((BaseItem.ItemListener) adapter);
		}
		root.addView(card.getRootView());
		refresh();
	}

	@Override
	public void setData(AppRankInfo data) {
		super.setData(data);
		card.setData(data);
	}

	@Override
	public void refresh() {
		topLine.setVisibility(isTopLineVisible() ? View.VISIBLE : View.GONE);
		card.setPosition(getPosition());
		card.refreshState();
	}

	@Override
	public View getRootView() {
		return root;
	}
}
