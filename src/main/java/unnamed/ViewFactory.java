package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewServerInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SubscribeActionAppActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the tabs that the server defines by a module ({@link CategoryProvider.DynamicTabInfo}):
 * {@link #runTabAction} loads a module's data (in the background) into the lists its page hands
 * over, {@link #createTabContent} builds the tab's view from them. Modules: 65552 and 1507328 a
 * page of discover groups ({@link PageHolder}), 1703936 hot discussions (groups of apps), 4718592
 * new servers (per day the games that open a server, under the entries placed over them), 55640064
 * the user's subscriptions. The page data of the first three come from {@link ApiRequest} with the
 * module's id (the tab's id, or the module type itself).
 */
public class ViewFactory {

	private static ViewFactory instance;

	/** Groups of the module pages loaded, by the module's id. */
	private final Map<Integer, List<AppGroup>> moduleGroups = new HashMap<Integer, List<AppGroup>>();
	/** The module page last built for each page of tabs. */
	private final Map<TabPage, PageHolder> pageHolders = new WeakHashMap<TabPage, PageHolder>();

	private ViewFactory() {
	}

	public static synchronized ViewFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ViewFactory();
		}
		return instance;
	}

	/**
	 * The tabs of a page: those the server sent, then the partner tabs kept in the settings under
	 * key (cooperateTabs is a JSON object of tab row lists by key, rows [id, title, module type]),
	 * except those whose id is taken already.
	 */
	public static void mergeTabs(List<CategoryProvider> serverTabs, List<CategoryProvider> out, String cooperateTabs,
			String key) {
		out.addAll(serverTabs);
		if (cooperateTabs == null || cooperateTabs.length() == 0) {
			return;
		}
		try {
			JSONArray rows = new JSONObject(cooperateTabs).optJSONArray(key);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray row = rows.getJSONArray(i);
				boolean taken = false;
				for (CategoryProvider tab : out) {
					taken |= tab.getId() == row.optInt(0);
				}
				if (!taken) {
					out.add(ApiRequest.parseTab(row));
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
	}

	/** The stat node of a dynamic tab: its module type plus its id. */
	public long getDynamicItemId(CategoryProvider.DynamicTabInfo info) {
		return info.getModule() == null ? info.getId() : (long) info.getModule().getModuleType() + info.getId();
	}

	/** The module page last built for a page of tabs, or null. */
	public synchronized PageHolder findPageHolder(TabPage page) {
		return pageHolders.get(page);
	}

	/** The page's module pages show their groups again (the data changed). */
	public synchronized void register(TabPage page) {
		PageHolder holder = pageHolders.get(page);
		if (holder != null) {
			holder.refresh();
		}
	}

	/**
	 * Loads the data of a module's tab into the lists in args (blocks: off the UI thread). args:
	 * 65552/1507328 {TabModule}; 1703936 {List&lt;BaseInfoList&lt;AppInfo&gt;&gt;, Binder};
	 * 4718592 {List&lt;BaseInfoList&lt;NewServerInfo&gt;&gt;, List&lt;AppListItem&gt;};
	 * 55640064 {List&lt;SubscribeInfo&gt;, Holder}. False when the load failed.
	 */
	@SuppressWarnings("unchecked")
	public boolean runTabAction(MarketBaseActivity activity, int moduleType, Object[] args) {
		List<AppGroup> groups = new ArrayList<AppGroup>();
		int status;
		switch (moduleType) {
		case 65552:
		case 1507328:
			int id = moduleId((CategoryProvider.TabModule) args[0]);
			status = loadGroups(activity, id, null, groups);
			if (status == BaseRequest.STATUS_OK) {
				synchronized (this) {
					moduleGroups.put(id, groups);
				}
			}
			break;
		case 1703936:
			status = loadGroups(activity, moduleType, null, groups);
			List<BaseInfoList<AppInfo>> sections = (List<BaseInfoList<AppInfo>>) args[0];
			for (AppGroup group : groups) {
				BaseInfoList<AppInfo> section = new BaseInfoList<AppInfo>();
				section.setTitle(group.getTitle());
				for (AppGroupItem item : group.getItems()) {
					if (item.getAppData() != null) {
						section.add(item.getAppData());
					}
				}
				sections.add(section);
			}
			break;
		case 4718592:
			status = loadGroups(activity, moduleType, (List<AppListItem>) args[1], groups);
			List<BaseInfoList<NewServerInfo>> days = (List<BaseInfoList<NewServerInfo>>) args[0];
			for (AppGroup group : groups) {
				BaseInfoList<NewServerInfo> day = new BaseInfoList<NewServerInfo>();
				day.setTitle(group.getTitle());
				for (AppGroupItem item : group.getItems()) {
					if (item.getAppData() != null) {
						NewServerInfo server = new NewServerInfo();
						server.setApp(item.getAppData());
						server.setServerName(item.getAppData().getCount());
						server.setOpenTime(group.getTitle());
						day.add(server);
					}
				}
				days.add(day);
			}
			break;
		case 55640064:
			SubscribeListRequest request = new SubscribeListRequest(activity);
			request.setPath(Analytics.getPath());
			status = request.setParams(0, 20).setOutput(args[0]).execute();
			break;
		default:
			return true;
		}
		return !BaseRequest.isNetworkError(status);
	}

	private static int loadGroups(MarketBaseActivity activity, int id, List<AppListItem> entries, List<AppGroup> groups) {
		ApiRequest request = new ApiRequest(activity);
		request.setPath(Analytics.getPath());
		return request.request(0, id, 1, 0, 20, 0).parse(null, null, entries, groups).getStatusCode();
	}

	/** A module page's id: the id its module data holds (the tab's), else its module type. */
	private static int moduleId(CategoryProvider.TabModule module) {
		return module.getData() instanceof Integer ? (Integer) module.getData() : module.getModuleType();
	}

	/**
	 * The view of a module's tab from what runTabAction loaded. args: 65552/1507328 {DynamicTabInfo,
	 * ignored, BannerLayout}; 1703936 {the list's adapter or null, the groups of apps (sections of
	 * app rows with their news strips)}; 4718592
	 * {the days, the entries, a ServerHeaderView or null}; 55640064 {a SubscribeAdapter or null, the
	 * subscriptions}. The list tabs are MarketListViews whose adapter is a ScrollAwareListAdapter
	 * (under the header views of 4718592). Null for another module.
	 */
	@SuppressWarnings("unchecked")
	public View createTabContent(MarketBaseActivity activity, TabPage page, int moduleType, Object[] args) {
		switch (moduleType) {
		case 65552:
		case 1507328: {
			PageHolder holder = new PageHolder(activity);
			synchronized (this) {
				holder.setGroups(moduleGroups.get(moduleId(((CategoryProvider.DynamicTabInfo) args[0]).getModule())));
				pageHolders.put(page, holder);
			}
			holder.refresh();
			return holder.getContentView();
		}
		case 1703936: {
			MarketListView listView = new MarketListView(activity);
			AppSectionListAdapter adapter = args[0] != null ? (AppSectionListAdapter) args[0]
					: new AppSectionListAdapter(activity, (List<BaseInfoList<AppInfo>>) args[1], listView,
							"hot_discuss", page);
			listView.setAdapter(adapter);
			return listView;
		}
		case 4718592: {
			List<Object> rows = new ArrayList<Object>();
			for (BaseInfoList<NewServerInfo> day : (List<BaseInfoList<NewServerInfo>>) args[0]) {
				rows.add(day.getTitle());
				rows.addAll(day.getItems());
			}
			MarketListView listView = new MarketListView(activity);
			List<AppListItem> entries = (List<AppListItem>) args[1];
			ServerHeaderView header = args.length > 2 && args[2] != null ? (ServerHeaderView) args[2]
					: entries != null && !entries.isEmpty() ? new ServerHeaderView(activity, entries) : null;
			if (header != null) {
				listView.addHeaderView(header.getRootView());
			}
			listView.setAdapter(new RowsAdapter(activity, rows, listView));
			return listView;
		}
		case 55640064: {
			MarketListView listView = new MarketListView(activity);
			SubscribeActionAppActivity.SubscribeAdapter adapter = args[0] != null
					? (SubscribeActionAppActivity.SubscribeAdapter) args[0]
					: new SubscribeActionAppActivity.SubscribeAdapter(activity, (List<SubscribeInfo>) args[1], listView);
			adapter.setLoadMoreEnabled(true);
			adapter.register();
			listView.setAdapter(adapter);
			return listView;
		}
		default:
			return null;
		}
	}

	/**
	 * The rows of a list tab, all loaded at once: titles (text) over the new servers.
	 */
	private static class RowsAdapter extends BaseDynamicAdapter<Object> {

		RowsAdapter(MarketBaseActivity activity, List<Object> rows, ListView listView) {
			super(activity, rows, listView, false);
		}

		@Override
		protected int loadPage(List<Object> items, List<AppListItem> extras, int start, int count) {
			return BaseRequest.STATUS_NO_CONTENT;
		}

		@Override
		protected BindableView createItemView(int position, BindableView view) {
			Object row = getItem(position);
			if (row instanceof NewServerInfo) {
				final NewServerInfo server = (NewServerInfo) row;
				AppItemViewA item = new AppItemViewA(activity, toItemData(server.getApp()), this, 0) {
					@Override
					protected CharSequence getInfoText() {
						return activity.getString(R.string.discover_server_open, server.getOpenTime(),
								server.getServerName());
					}
				};
				item.render();
				return item;
			}
			AppGroup title = new AppGroup();
			title.setTitle(String.valueOf(row));
			GroupHeaderView header = view instanceof GroupHeaderView ? (GroupHeaderView) view
					: new GroupHeaderView(activity, title, this);
			header.setGroup(title);
			header.render();
			return header;
		}

		private static AppItemData toItemData(AppInfo app) {
			if (app instanceof AppItemData) {
				return (AppItemData) app;
			}
			AppItemData data = new AppItemData();
			data.setId(app.getId());
			data.setPackageName(app.getPackageName());
			data.setAppName(app.getAppName());
			data.setIconUrl(app.getIconUrl());
			return data;
		}
	}

	/**
	 * Ties the header list of a hot-discussion tab to the tab's data: bind redraws it once the
	 * data is there.
	 */
	public static class Binder {

		private final MarketBaseActivity activity;

		public Binder(MarketBaseActivity activity) {
			this.activity = activity;
		}

		public void bind(BaseAdapter adapter) {
			activity.refreshAdapter(adapter);
		}
	}

	/**
	 * Keeps the adapter of a subscription tab told of downloads, installs and share results: bind
	 * registers it.
	 */
	public static class Holder {

		private final MarketBaseActivity activity;

		public Holder(MarketBaseActivity activity) {
			this.activity = activity;
		}

		public void bind(SubscribeActionAppActivity.SubscribeAdapter adapter) {
			if (adapter != null) {
				adapter.register();
				activity.refreshAdapter(adapter);
			}
		}
	}
}
