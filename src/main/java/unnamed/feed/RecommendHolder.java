package unnamed.feed;

import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppGroupInfo;
import unnamed.AppIconRow;
import unnamed.AppListItem2;
import unnamed.DownloadStateHolder;
import unnamed.FeatureCard;
import unnamed.ScrollAwareListAdapter;

/**
 * The card of a group of app lists of a feed ({@link AppGroupInfo}, item type 41): the group's
 * title and the icons of its apps, a tap on an icon opening the app. The feed lists name it
 * RecommendHolder, a name the forum's recommended-thread row has in the package unnamed; they
 * import this one.
 */
public class RecommendHolder extends FeatureCard<AppGroupInfo> implements DownloadStateHolder {

	private static final int MAX_APPS = 8;
	private AppIconRow appsRow;

	public RecommendHolder(MarketBaseActivity activity, AppGroupInfo item, ScrollAwareListAdapter adapter) {
		super(activity, item, adapter, false);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	private List<AppInfo> getApps() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		AppGroupInfo data = getData();
		List<AppListItem2> lists = data == null ? null : data.getChildren();
		for (int i = 0; lists != null && i < lists.size(); i++) {
			if (lists.get(i) != null && lists.get(i).getApps() != null) {
				apps.addAll(lists.get(i).getApps());
			}
		}
		return apps;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getApps(), MAX_APPS);
	}

	/** Shows the card again when one of its apps has this id. */
	public void setItemId(long id) {
		for (AppInfo app : getApps()) {
			if (app != null && app.getId() == id) {
				refresh();
				return;
			}
		}
	}

	/** Shows the card again when one of its apps has this package (null: any). */
	public void setItemName(String packageName) {
		for (AppInfo app : getApps()) {
			if (app != null && (packageName == null || packageName.equals(app.getPackageName()))) {
				refresh();
				return;
			}
		}
	}

	@Override
	public void refreshDownload(long id) {
		setItemId(id);
	}

	@Override
	public void refreshPackage(String packageName) {
		setItemName(packageName);
	}
}
