package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;
import android.view.View;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The dynamic tabs of the games tab: {@link ViewFactory} under the same member names.
 * {@code mergeTabs(list, out, cooperateTabs, key)} merges the tabs, {@code runTabAction(activity,
 * type, args...)} loads a module's data, {@code createTabContent(activity, page, type, args...)}
 * builds its view. A subject tab (module 1376256) loads nothing here: its entries stay empty.
 */
public class TabFactory {

	private static TabFactory instance;

	private final ViewFactory factory;

	private TabFactory(Context context) {
		factory = ViewFactory.getInstance(context);
	}

	public static synchronized TabFactory getInstance(Context context) {
		if (instance == null) {
			instance = new TabFactory(context);
		}
		return instance;
	}

	/** ViewFactory.mergeTabs. */
	public static void mergeTabs(List<CategoryProvider> serverTabs, List<CategoryProvider> out, String cooperateTabs,
			String key) {
		ViewFactory.mergeTabs(serverTabs, out, cooperateTabs, key);
	}

	/** ViewFactory.runTabAction: loads a module's data (in the background); false when it failed. */
	public boolean runTabAction(MarketBaseActivity activity, int moduleType, Object... args) {
		return factory.runTabAction(activity, moduleType, args);
	}

	/** ViewFactory.createTabContent: the view of a module's tab. */
	public View createTabContent(MarketBaseActivity activity, TabPage page, int moduleType, Object... args) {
		return factory.createTabContent(activity, page, moduleType, args);
	}

	/** ViewFactory.getDynamicItemId. */
	public long getDynamicItemId(CategoryProvider.DynamicTabInfo info) {
		return factory.getDynamicItemId(info);
	}

	/** ViewFactory.register: the page's module pages show their groups again. */
	public void register(TabPage page) {
		factory.register(page);
	}

	/** The module page last built for the page, or null (ViewFactory.findPageHolder). */
	public TabViewHolder findPageHolder(TabPage page) {
		PageHolder holder = factory.findPageHolder(page);
		return holder == null ? null : new TabViewHolder(holder);
	}

	/** Redraws the header list of a hot-discussion tab once its data is there (ViewFactory.Binder). */
	public static class SubjectLoadListener extends ViewFactory.Binder {

		public SubjectLoadListener(MarketBaseActivity activity) {
			super(activity);
		}

		public void bindIfPresent(BaseAdapter adapter) {
			if (adapter != null) {
				bind(adapter);
			}
		}
	}

	/** Keeps a subscription tab's adapter told of downloads and installs (ViewFactory.Holder). */
	public static class SubscribeLoadListener extends ViewFactory.Holder {

		public SubscribeLoadListener(MarketBaseActivity activity) {
			super(activity);
		}
	}
}
