package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a grid of apps of a feed ({@link GridInfo}): its title over the icons of its apps,
 * a tap on an icon opening the app.
 */
public class GridHolder extends FeatureCard<GridInfo> implements DownloadStateHolder {

	private static final int MAX_APPS = 8;
	private AppIconRow appsRow;

	public GridHolder(MarketBaseActivity activity, AbsListView listView, GridInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getData().getApps(), MAX_APPS);
	}

	@Override
	public void refreshDownload(long id) {
		refresh();
	}

	@Override
	public void refreshPackage(String packageName) {
		refresh();
	}
}
