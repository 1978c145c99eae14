package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a group of article banners ({@link ArticleInfo}): its title over the pager of its
 * articles, a tap on one opening it.
 */
public class ArticleHolder extends MultiRowBannerHolder {

	/** The statistics ids of the card's taps, under the names the sectioned lists give them. */
	public interface ItemIdSource extends IdProvider {
		long getHeaderItemId();

		long getExtraItemId();

		@Override
		default long getGroupId() {
			return getHeaderItemId();
		}

		@Override
		default long getExtraId() {
			return getExtraItemId();
		}
	}

	private final android.widget.TextView titleView;

	public ArticleHolder(MarketBaseActivity activity, ArticleInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, ItemIdSource idSource) {
		super(activity, item, adapter, topLineVisible, idSource);
		titleView = new android.widget.TextView(activity);
		int padding = activity.dip2px(8f);
		titleView.setPadding(padding, padding, padding, 0);
		titleView.setTextColor(activity.loadColor(com.doki.anzhi.R.color.title_text_color));
		titleView.setVisibility(android.view.View.GONE);
		((android.view.ViewGroup) getContentView()).addView(titleView, 0);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(android.text.TextUtils.isEmpty(title) ? android.view.View.GONE : android.view.View.VISIBLE);
	}

	/** Shows the articles the card holds now, from the first. */
	public void reset() {
		resetPages();
	}
}
