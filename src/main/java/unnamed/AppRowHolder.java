package unnamed;

import android.widget.AbsListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * The card of an app entry of a feed (item types 1 and 2 of the sectioned lists): the entry's
 * title and text over the row of its app ({@link AppListItem#getAppInfo()}) with the download
 * button, which {@link #hideActionButton()} takes away. It is the base of the feeds' single-app
 * cards; the sectioned lists use it raw, handing it entries that are single-app banners.
 */
public class AppRowHolder<T extends SingleAppBanner> extends AppBannerCard<T> {

	protected AppRowHolder(MarketBaseActivity activity, T item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@SuppressWarnings("unchecked")
	public AppRowHolder(MarketBaseActivity activity, AbsListView listView, AppListItem item,
			ScrollAwareListAdapter adapter) {
		this(activity, (T) asBanner(item), adapter, false);
	}

	/** An entry as the single-app banner the card shows: itself, or a copy with its app. */
	public static SingleAppBanner asBanner(AppListItem item) {
		if (item == null || item instanceof SingleAppBanner) {
			return (SingleAppBanner) item;
		}
		SingleAppBanner banner = new SingleAppBanner();
		banner.setId(item.getId());
		banner.setType(item.getType());
		banner.setTitle(item.getTitle());
		banner.setSubtitle(item.getSubtitle());
		banner.setIconUrl(item.getIconUrl());
		banner.setStyle(item.getStyle());
		banner.setLayoutType(item.getLayoutType());
		banner.setPosition(item.getPosition());
		banner.setTarget(item.getTarget());
		banner.setApp(item.getAppInfo());
		return banner;
	}

	public void setTitle(CharSequence title) {
		setText(titleView, title);
	}

	/** Shows the app's row without its download button. */
	public void hideActionButton() {
		showPlainState();
	}

	/** The entry's app as a list, empty without one. */
	public List<AppInfo> getApps() {
		T data = getData();
		return data == null || data.getApp() == null ? Collections.<AppInfo>emptyList()
				: Collections.singletonList(data.getApp());
	}
}
