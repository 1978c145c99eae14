package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of an app entry in the post style (item type 26, style 4): the entry's text as a post above the app's row.
 */
public class PostHolder extends SingleAppHolder {

	public PostHolder(MarketBaseActivity activity, AbsListView listView, SingleAppBanner item, boolean compact,
			boolean topLineVisible, ScrollAwareListAdapter adapter) {
		super(activity, listView, item, compact, topLineVisible, adapter);
	}

	@Override
	public void refresh() {
		super.refresh();
		SingleAppBanner data = getData();
		if (data != null && data.getContent() != null) {
			subtitleView.setMaxLines(4);
			setText(subtitleView, data.getContent());
		}
	}
}
