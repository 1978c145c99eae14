package unnamed.feed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.Collections;
import java.util.List;

import unnamed.AppIconRow;
import unnamed.AppListItem;
import unnamed.AppListItem2;
import unnamed.DownloadStateHolder;
import unnamed.FeatureCard;
import unnamed.ScrollAwareListAdapter;
import unnamed.TabPage;

/**
 * The video card of a feed: the cover and title of a video entry with the icons of the apps it
 * is about (a video row of apps, item type 31, or a video banner, {@link BannerVideoInfo}, item
 * type 32). The feed lists name it VideoHolder, a name the forum's video post row has in the
 * package unnamed; they import this one.
 */
public class VideoHolder extends FeatureCard<AppListItem> implements DownloadStateHolder {

	private AppIconRow appsRow;

	public VideoHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			AppListItem item, boolean compact, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	@Override
	protected String getImageUrl() {
		AppListItem data = getData();
		if (data instanceof BannerVideoInfo && !TextUtils.isEmpty(((BannerVideoInfo) data).getCoverUrl())) {
			return ((BannerVideoInfo) data).getCoverUrl();
		}
		return super.getImageUrl();
	}

	/** The apps the video is about. */
	private List<AppInfo> getApps() {
		AppListItem data = getData();
		if (data instanceof AppListItem2) {
			return ((AppListItem2) data).getApps();
		}
		if (data instanceof BannerVideoInfo && ((BannerVideoInfo) data).getAppInfo() != null) {
			return Collections.singletonList(((BannerVideoInfo) data).getAppInfo());
		}
		return null;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getApps(), 4);
	}

	/** Shows the card again when one of its apps has this id. */
	public void onAppChanged(long id) {
		List<AppInfo> apps = getApps();
		for (int i = 0; apps != null && i < apps.size(); i++) {
			if (apps.get(i) != null && apps.get(i).getId() == id) {
				refresh();
				return;
			}
		}
	}

	/** Shows the card again when one of its apps has this package (null: any). */
	public void onPackageChanged(String packageName) {
		List<AppInfo> apps = getApps();
		for (int i = 0; apps != null && i < apps.size(); i++) {
			if (apps.get(i) != null && (packageName == null || packageName.equals(apps.get(i).getPackageName()))) {
				refresh();
				return;
			}
		}
	}

	@Override
	public void refreshDownload(long id) {
		onAppChanged(id);
	}

	@Override
	public void refreshPackage(String packageName) {
		onPackageChanged(packageName);
	}

	/** The page the card sits in learns of its cover, which it lets scroll by itself. */
	public void setListPage(TabPage page) {
		if (page != null) {
			page.registerView(imageView);
		}
	}

	/** Shows the video's cover again. */
	public void refreshVideo() {
		refresh();
	}
}
