package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a home list: the ad gallery ({@link AdBannerView}) of the page's ads and, below
 * it, the folder of apps the list's reply placed there (the ad item), whose tap opens the folder's
 * list (its target). The list's adapter shows
 * the header view and redraws when the header changes; a grid keeps the header's height free at
 * its top (ScrollHelper).
 */
public class AdsHolder implements ScrollHelper {

	protected final MarketBaseActivity activity;
	protected final TabPage page;
	protected final AbsListView listView;
	protected final List<AppTaskInfo> ads = new ArrayList<AppTaskInfo>();
	protected final int type;
	protected final boolean grid;
	private final List<AppListItem> featureItems = new ArrayList<AppListItem>();
	private FolderItem adItem;
	private BaseAdapter adapter;
	private AdBannerView bannerView;
	private LinearLayout headerView;
	private View bannerContent;
	private TextView adItemView;

	public AdsHolder(MarketBaseActivity activity, TabPage page, AbsListView listView, List<AppTaskInfo> ads,
			FolderItem adItem, int type, boolean grid) {
		this.activity = activity;
		this.page = page;
		this.listView = listView;
		this.ads.addAll(ads);
		this.type = type;
		this.grid = grid;
		setAdItem(adItem);
	}

	/** The adapter of the list that shows the header. */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Builds the header: the gallery (when there are ads) over the ad item's row.
	 */
	public View createHeaderView() {
		headerView = new LinearLayout(activity);
		headerView.setOrientation(LinearLayout.VERTICAL);
		bannerView = new AdBannerView(activity, page);
		adItemView = new TextView(activity);
		int padding = activity.dip2px(12f);
		adItemView.setPadding(padding, padding, padding, padding);
		adItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adItem != null) {
					ActionDispatcher.getInstance().dispatch(adItem.getTarget(), 0, activity, 1, adItem.getId());
				}
			}
		});
		headerView.addView(adItemView);
		refresh();
		return headerView;
	}

	/** The list item types the header rows take in the list's adapter: none of their own. */
	public int[] getViewTypes() {
		return new int[0];
	}

	/** Header rows of the list: 1 while the header has something to show. */
	public int getHeaderCount() {
		return ads.isEmpty() && adItem == null ? 0 : 1;
	}

	/** The entries the header holds that belong to the list's items (the ad item). */
	public List<AppListItem> getFeatureItems() {
		return featureItems;
	}

	public void setAdItem(FolderItem adItem) {
		this.adItem = adItem;
		featureItems.clear();
		if (adItem != null) {
			featureItems.add(adItem);
		}
	}

	public void updateAds(AbsListView view, List<AppTaskInfo> newAds) {
		ads.clear();
		ads.addAll(newAds);
		refresh();
	}

	/** Shows the current ads and ad item in the header and redraws the list. */
	public void refresh() {
		if (headerView == null) {
			return;
		}
		if (bannerContent != null) {
			headerView.removeView(bannerContent);
			bannerContent = null;
		}
		if (!ads.isEmpty()) {
			bannerContent = bannerView.bindView(listView, ads, headerView, type);
			headerView.addView(bannerContent, 0);
			bannerView.refreshIndicator();
		}
		if (adItem != null) {
			adItemView.setText(adItem.getTitle());
			adItemView.setVisibility(View.VISIBLE);
		} else {
			adItemView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			activity.refreshAdapter(adapter);
		}
	}

	@Override
	public int getSpacerHeight() {
		if (headerView == null) {
			return 0;
		}
		int width = listView.getMeasuredWidth() > 0 ? listView.getMeasuredWidth() : activity.getScreenWidth();
		headerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return headerView.getMeasuredHeight();
	}

	/** Back at the top the gallery plays again. */
	@Override
	public void onScrolledTop() {
		if (bannerView != null) {
			bannerView.setAutoPlay(ads.size() > 1);
		}
	}

	public AdBannerView getBannerView() {
		return bannerView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void release() {
		if (bannerView != null) {
			bannerView.setAutoPlay(false);
		}
		adapter = null;
	}
}
