package unnamed;

import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The header of the featured home feed: as AdsHolder, shown by HomeFeaturedAdapter as the list's
 * first row (header mode) while it has ads or an ad item, at the height it measures to.
 */
public class FeaturedAdsHolder extends AdsHolder implements HeaderState {

	private int adsTotal;

	public FeaturedAdsHolder(MarketBaseActivity activity, TabPage page, AbsListView listView, List<AppTaskInfo> ads,
			FolderItem adItem, int type, boolean grid, int adsTotal) {
		super(activity, page, listView, ads, adItem, type, grid);
		this.adsTotal = adsTotal;
	}

	/** Readies the header before it shows: the gallery plays only with more than one ad. */
	public void prepare() {
		if (getBannerView() != null) {
			getBannerView().setAutoPlay(ads.size() > 1);
		}
	}

	/** New ads, of which there are total on the server. */
	public void updateAds(AbsListView view, List<AppTaskInfo> newAds, int total) {
		this.adsTotal = total;
		updateAds(view, newAds);
	}

	@Override
	public boolean isHeaderMode() {
		return getHeaderView() != null && getHeaderCount() > 0;
	}

	@Override
	public int getHeaderHeight() {
		return getSpacerHeight();
	}

	@Override
	public void onHeaderBound() {
		prepare();
	}
}
