package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a video row of apps of a feed ({@link SliderInfo}, item type 31) in the sectioned
 * lists; it shows its apps' states again for an app id ({@link #setItemId}) or package
 * ({@link #setItemName}).
 */
public class SliderHolder extends VideoCardHolder {

	public SliderHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			SliderInfo item, boolean compact, boolean topLineVisible) {
		super(activity, listView, adapter, item, compact, topLineVisible);
	}

	public void setItemId(long id) {
		refreshDownload(id);
	}

	public void setItemName(String packageName) {
		refreshPackage(packageName);
	}
}
