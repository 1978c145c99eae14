package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The video card of a feed (item type 31, {@link SearchItem}): the video's cover and title with
 * the icons of the apps it is about; a tap on an app opens it.
 */
public class VideoCardHolder extends FeatureCard<AppListItem2> implements DownloadStateHolder {

	private AppIconRow appsRow;

	public VideoCardHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			AppListItem2 item, boolean compact, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getData().getApps(), 4);
	}

	@Override
	public void refreshDownload(long id) {
		AppListItem2 data = getData();
		if (data != null && data.getApps() != null) {
			for (AppInfo app : data.getApps()) {
				if (app.getId() == id) {
					refresh();
					return;
				}
			}
		}
	}

	@Override
	public void refreshPackage(String packageName) {
		refresh();
	}
}
