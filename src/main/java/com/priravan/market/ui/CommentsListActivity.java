package com.priravan.market.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.SubjectInfoNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.AppCardBase;
import unnamed.BaseItem;
import unnamed.BindableView;
import unnamed.ChannelEmptyView;
import unnamed.CommentItemView;
import unnamed.DownloadButtonController;
import unnamed.DownloadManager;
import unnamed.ListGroup;
import unnamed.MainActionBar;
import unnamed.OverlayListView;
import unnamed.SectionHeaderProvider;
import unnamed.SectionHeaderView;

/**
 * Base of the screens of a grouped list of apps and comments (a subject's list): it loads the
 * groups ({@link #loadGroups}) in the background and shows them with the adapter the screen makes
 * ({@link #createAdapter}), which hears downloads and package changes while the screen is shown.
 * The bar shows the "title" extra.
 */
public abstract class CommentsListActivity extends ActionBarActivity {

	/**
	 * A grouped list: each group ({@link ListGroup}) is a header row, then its rows. An app row is
	 * an app card whose button downloads, pauses, installs or opens the app; a comment row shows
	 * the comment. Subclasses refine the rows by the hooks below.
	 */
	public static class CommentsAdapter extends unnamed.ScrollAwareListAdapter
			implements AdapterView.OnItemClickListener, BaseItem.ItemListener {

		/** The view type of a plain row (an app or a comment). */
		public static final int TYPE_CHILD = 3;
		/** The view type of a group's header row. */
		public static final int TYPE_GROUP = 4;

		private final MarketBaseActivity activity;
		protected final String sourceKey;
		protected final SubjectInfoNew subject;
		/** The groups shown (those shouldRemoveGroup kept). */
		protected final List<ListGroup> sections = new ArrayList<ListGroup>();
		/** Whether the list was found to scroll further down (a subclass finds it). */
		protected boolean canScrollDown;
		/** Per row of the list: {group index, row index in the group or -1 for the header}. */
		private final List<int[]> rows = new ArrayList<int[]>();
		private final DownloadManager downloadManager;
		private final AppManager appManager;

		public CommentsAdapter(MarketBaseActivity context, List<? extends ListGroup> groups, ListView listView,
				String sourceKey, SubjectInfoNew subject) {
			super(context);
			this.activity = context;
			this.sourceKey = sourceKey;
			this.subject = subject;
			this.downloadManager = DownloadManager.getInstance(context);
			this.appManager = AppManager.getInstance(context);
			setHasMore(false);
			setGroups(groups);
			if (listView != null) {
				setListView(listView);
				listView.setOnItemClickListener(this);
				if (isPinnedHeaderEnabled() && listView instanceof OverlayListView) {
					SectionHeaderProvider<?> header = createPinnedHeader();
					if (header != null) {
						((OverlayListView) listView).setPinnedHeaderView(header.getRootView());
					}
				}
			}
		}

		/** Shows these groups, without those shouldRemoveGroup drops. */
		public void setGroups(List<? extends ListGroup> groups) {
			sections.clear();
			if (groups != null) {
				for (ListGroup group : groups) {
					if (!shouldRemoveGroup(group)) {
						sections.add(group);
					}
				}
			}
			rows.clear();
			for (int g = 0; g < sections.size(); g++) {
				sections.get(g).setStartPosition(rows.size());
				rows.add(new int[] { g, -1 });
				for (int c = 0; c < sections.get(g).getChildren().size(); c++) {
					rows.add(new int[] { g, c });
				}
			}
		}

		/** Whether a group is left out; none is. */
		protected boolean shouldRemoveGroup(ListGroup group) {
			return false;
		}

		public List<ListGroup> getGroups() {
			return sections;
		}

		public MarketBaseActivity getActivity() {
			return activity;
		}

		public DownloadManager getDownloadManager() {
			return downloadManager;
		}

		public AppManager getAppManager() {
			return appManager;
		}

		/** The screen shows the list: a subclass starts listening to downloads. */
		public void onResume() {
		}

		/** The screen no longer shows the list. */
		public void onPause() {
		}

		@Override
		public int getDataCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= rows.size()) {
				return null;
			}
			int[] row = rows.get(position);
			return row[1] < 0 ? sections.get(row[0]) : getChild(position, row[0], row[1]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getExtraViewTypeCount() {
			return getChildTypeCount();
		}

		@Override
		public int getDataViewType(int position) {
			int[] row = rows.get(position);
			return row[1] < 0 ? TYPE_GROUP : getChildViewType(position, row[0], row[1]);
		}

		/** The view type of the row at a list position; -1 out of the list. */
		public int getViewType(int position) {
			return position >= 0 && position < rows.size() ? getDataViewType(position) : -1;
		}

		/** How many view types the rows take besides the list's own three (types 3 to 22). */
		protected int getChildTypeCount() {
			return 20;
		}

		/** The view type of a row; TYPE_CHILD. */
		protected int getChildViewType(int position, int groupIndex, int childIndex) {
			return TYPE_CHILD;
		}

		/** The item of a row. */
		public Object getChild(int position, int groupIndex, int childIndex) {
			return sections.get(groupIndex).getChildren().get(childIndex);
		}

		/** The app of a row, or null. */
		protected Object getChildData(int position, int groupIndex, int childIndex) {
			Object child = getChild(position, groupIndex, childIndex);
			return child instanceof AppInfo ? child : null;
		}

		/** The list position of the last row of a group. */
		public int getLastPosition(int groupIndex) {
			ListGroup group = sections.get(groupIndex);
			return group.getStartPosition() + group.getChildren().size();
		}

		/** The group of the row at a list position. */
		public int getSectionForPosition(int position) {
			if (rows.isEmpty()) {
				return -1;
			}
			return rows.get(Math.max(0, Math.min(position, rows.size() - 1)))[0];
		}

		public CharSequence getSectionTitle(int groupIndex) {
			return sections.get(groupIndex).getTitle();
		}

		@Override
		public BindableView obtainItem(int position, BindableView view) {
			int[] row = rows.get(position);
			return row[1] < 0 ? getGroupView(position, row[0], view) : getChildView(position, row[0], row[1], view);
		}

		/** The header row of a group. */
		protected BindableView getGroupView(int position, int groupIndex, BindableView convertView) {
			SectionHeaderView<ListGroup> header = new SectionHeaderView<ListGroup>(activity, sections.get(groupIndex));
			header.setTitle(getSectionTitle(groupIndex));
			return header;
		}

		/** A row: an app card, or a comment. */
		protected BindableView getChildView(int position, int groupIndex, int childIndex, BindableView convertView) {
			Object data = getChildData(position, groupIndex, childIndex);
			if (data instanceof AppInfo) {
				AppCardBase card;
				if (convertView instanceof AppCardBase) {
					card = (AppCardBase) convertView;
					card.setAppInfo((AppInfo) data);
				} else {
					card = new AppCardBase(activity, this, (AppInfo) data);
					card.setItemListener(this);
				}
				card.setPosition(position);
				bindAppCard(position, card, (AppInfo) data);
				return card;
			}
			Object child = getChild(position, groupIndex, childIndex);
			if (child instanceof AppCommentInfo) {
				CommentItemView comment = new CommentItemView(activity, (AppCommentInfo) child, 2);
				comment.bindData();
				return comment;
			}
			return null;
		}

		/** The row of an app whose details are a web page: its card, which opens the page. */
		public BindableView getWebAppView(int position, int groupIndex, int childIndex, BindableView convertView) {
			final Object child = getChild(position, groupIndex, childIndex);
			final AppInfo app = child instanceof AppInfo ? (AppInfo) child
					: child instanceof com.priravan.market.model.SubjectDetailCommentInfo
							? ((com.priravan.market.model.SubjectDetailCommentInfo) child).getAppInfo() : null;
			if (app == null) {
				return null;
			}
			AppCardBase card = new AppCardBase(activity, this, app);
			card.setTitle(app.getAppName());
			card.setSubtitle(app.getBrief());
			card.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, WebPageActivity.class);
					intent.putExtra("EXTRA_URL", app.getWebUrl());
					intent.putExtra("EXTRA_TITLE", app.getWebTitle());
					activity.startActivity(intent);
				}
			});
			return card;
		}

		/** Fills an app card: name, size, download count and download state. */
		protected void bindAppCard(int position, AppCardBase card, AppInfo info) {
			card.setTitle(info.getAppName());
			card.setSubtitle(AppManager.getSizeText(activity, info.getSize(), info.getId(), info.getPackageName(),
					info.getVersionCode()));
			card.setDownloadState(downloadManager.getDownloadState(info.getId()));
		}

		/** The statistics id of a tap on a card's button in that state; none. */
		protected int getButtonStatId(int state) {
			return 0;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (getListView() instanceof ListView) {
				position -= ((ListView) getListView()).getHeaderViewsCount();
			}
			Object item = getItem(position);
			if (item instanceof AppInfo) {
				Intent intent = new Intent(activity, AppDetailsActivity.class);
				intent.putExtra("EXTRA_DATA_TYPE", 1);
				intent.putExtra("EXTRA_DATA", (AppInfo) item);
				activity.startActivity(intent);
			}
		}

		@Override
		public void onItemAction(BaseItem<?> item) {
			onButtonClick(item);
		}

		/** A card's button was tapped: it acts by the card's state. */
		public void onButtonClick(BaseItem<?> item) {
			if (item instanceof AppCardBase) {
				AppCardBase card = (AppCardBase) item;
				AppInfo app = card.getData();
				DownloadButtonController.runAction(activity, app, card.getAction());
				onAppButtonClicked(item, app, app.getId());
			}
		}

		/** A card's button started, paused or installed its app; its row shows the new state. */
		protected void onAppButtonClicked(BaseItem<?> item, AppInfo app, long appId) {
			refreshApp(appId);
		}

		/** The cards bound now. */
		public List<BindableView> getBoundViews() {
			return getBoundItems();
		}

		/** Shows the app's download state (a null state: as the download manager has it). */
		protected void updateAppStateById(long id, Integer state) {
			for (BindableView view : getBoundViews()) {
				if (view instanceof AppCardBase && ((AppCardBase) view).getData().getId() == id) {
					final AppCardBase card = (AppCardBase) view;
					final Integer value = state;
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							card.setDownloadState(value);
						}
					});
				}
			}
		}

		/** Shows the download state of the app of the package. */
		protected void updateAppStateByPackage(String packageName, Integer state) {
			for (BindableView view : getBoundViews()) {
				if (view instanceof AppCardBase
						&& packageName.equals(((AppCardBase) view).getData().getPackageName())) {
					final AppCardBase card = (AppCardBase) view;
					final Integer value = state;
					activity.runOnUi(new Runnable() {
						@Override
						public void run() {
							card.setDownloadState(value);
						}
					});
				}
			}
		}

		/** The app's row shows its download state now. */
		public void refreshApp(long appId) {
			updateAppStateById(appId, downloadManager.getDownloadState(appId));
		}

		/** The rows of the package's app show its state now. */
		public void refreshPackage(String packageName) {
			if (packageName != null) {
				updateAppStateByPackage(packageName, null);
			}
		}

		/** Every row is drawn again. */
		public void refreshAll() {
			activity.refreshAdapter(this);
		}

		/** Whether the list pins the header of the group shown at its top (createPinnedHeader). */
		protected boolean isPinnedHeaderEnabled() {
			return false;
		}

		/** The header pinned over the list; none. */
		public SectionHeaderProvider<?> createPinnedHeader() {
			return null;
		}

		/** The row below the rows while more load. */
		public View getFooterView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(activity);
			view.setText(R.string.loading);
			view.setPadding(activity.dip2px(12f), activity.dip2px(12f), 0, activity.dip2px(12f));
			return view;
		}

		/** The row below the rows once all are there: the end of the list. */
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			View view = new View(activity);
			view.setMinimumHeight(activity.dip2px(12f));
			return view;
		}

		@Override
		public View getLoadingView(int position, View convertView, ViewGroup parent) {
			return getFooterView(position, convertView, parent);
		}

		@Override
		public View getPlaceholderView(int position, View convertView, ViewGroup parent) {
			return getHeaderView(position, convertView, parent);
		}

		@Override
		protected int loadItems(int offset, int count) {
			return 204;
		}

		@Override
		public boolean isLoadMoreAvailable() {
			return false;
		}
	}

	private MainActionBar actionBar;
	protected OverlayListView listView;
	private CommentsAdapter adapter;

	/** The bar's title when the "title" extra is missing. */
	protected abstract int getDefaultTitle();

	/** Loads the groups into the list; runs in the background. True when it worked. */
	protected abstract boolean loadGroups(List<ListGroup> groups);

	/** The adapter of the loaded groups. */
	protected abstract CommentsAdapter createAdapter(List<ListGroup> groups, OverlayListView listView);

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setItemVisibility(-1, View.GONE);
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-9, View.GONE);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle(getDefaultTitle());
		}
		return actionBar;
	}

	@Override
	public View createContentView() {
		final List<ListGroup> groups = new ArrayList<ListGroup>();
		ChannelEmptyView page = new ChannelEmptyView(this) {
			@Override
			public boolean loadData(View view) {
				groups.clear();
				return loadGroups(groups);
			}

			@Override
			public boolean hasData() {
				return !groups.isEmpty();
			}

			@Override
			public View createLoadedView() {
				listView = new OverlayListView(CommentsListActivity.this);
				listView.setId(R.id.comments_list);
				adapter = createAdapter(groups, listView);
				listView.setAdapter(adapter);
				if (isResumed()) {
					adapter.onResume();
				}
				return listView;
			}
		};
		page.startLoading();
		return page;
	}

	public CommentsAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (adapter != null) {
			adapter.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}
}
