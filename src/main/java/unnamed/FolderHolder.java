package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a folder of apps of a feed: its title and picture.
 */
public class FolderHolder extends FeatureCard<FolderItem> {

	public FolderHolder(MarketBaseActivity activity, FolderItem item, ScrollAwareListAdapter adapter) {
		super(activity, item, adapter, false);
	}

	public FolderHolder(MarketBaseActivity activity, android.widget.AbsListView listView, FolderItem item,
			ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	/** The statistics id of the card; 0 for none. */
	public int getViewType() {
		return 0;
	}

	/** Sets the size of the folder's picture. */
	public void setIconSize(int width, int height) {
		imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
	}
}
