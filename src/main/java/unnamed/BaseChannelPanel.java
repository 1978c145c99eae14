package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.common.ui.widget.PagerTabBar3;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the main screen made of channels (columns): a bar of channel tabs over a pager with one
 * page per shown channel, and a channel editor that slides down over the pages. The channels and
 * their pages come from the {@link DataSource}: {@link DataSource#getChannelItemList()} lists the
 * channels (those selected show; with none selected, all), {@link DataSource#onRequestPage} loads
 * a page in the background, {@link DataSource#hasChannelData} says whether it has anything and
 * {@link DataSource#createPageView} builds it; the editor's result goes to
 * {@link DataSource#saveChannelItems}.
 *
 * <p>Subclasses put their own bar on top in {@link #buildTabBar()} and call the base's once the
 * channels are known; the base then adds the channel tabs and the pages. The editor shows with
 * {@link #showAnimation} ({@link #onShowAnimationStart()}, state 0) and hides with
 * {@link #hideAnimation} ({@link #onHideAnimationStart()}, state 1); the hint over it is
 * {@link #getTopHintText()}, or {@link #getTopChangeHintText()} once a channel was changed.
 * Entering, leaving and reloading a page call {@link #onPageEnter}, {@link #onPageLeave} and
 * {@link #onPageReset}.
 */
public abstract class BaseChannelPanel extends LinearLayout implements DynamicTabHost, View.OnClickListener,
		PagerTabBar3.OnCurrentTabClickListener, BannerGallery, SelectableView {

	/**
	 * Where the channels and their pages come from.
	 */
	public interface DataSource {
		/** Loads the page of the channel at position; runs in the background. */
		default boolean onRequestPage(int position, View convertView) {
			return loadPageData(position, convertView);
		}

		/** {@link #onRequestPage} under the name the forum pages give it. */
		default boolean loadPageData(int position, View convertView) {
			return false;
		}

		/** Builds the page of the channel at position once it loaded. */
		View createPageView(int position);

		/** Whether the page loaded at position has anything to show. */
		default boolean hasChannelData(int position) {
			return hasData(position);
		}

		/** {@link #hasChannelData} under the name the forum pages give it. */
		default boolean hasData(int position) {
			return true;
		}

		/** All channels, shown or not. */
		List<ChannelItem> getChannelItemList();

		/** Keeps the channels as the editor left them. */
		default void saveChannelItems(List<ChannelItem> items) {
			onChannelsUpdated(items);
		}

		/** {@link #saveChannelItems} under the name the forum pages give it. */
		default void onChannelsUpdated(List<ChannelItem> items) {
		}

		/** The statistics ids of the page at position and of its group; none by default. */
		default long getItemId(int position) {
			return 0;
		}

		default long getGroupId(int position) {
			return 0;
		}
	}

	protected final MarketBaseActivity baseActivity;
	/** The bar on top of the panel, built by the subclass. */
	protected ActionBarConfig actionBar;
	protected final Animation showAnimation;
	protected final Animation hideAnimation;

	private DataSource dataSource;
	private View topView;
	private PagerTabBar3 tabBar;
	private MarketViewPager pager;
	private FrameLayout body;
	private LinearLayout editor;
	private TextView editorHint;
	private final List<ChannelItem> allChannels = new ArrayList<ChannelItem>();
	private final List<ChannelItem> shownChannels = new ArrayList<ChannelItem>();
	private ChannelEmptyView[] pages = new ChannelEmptyView[0];
	private int selection;
	private int panelState = 1;
	private boolean channelsChanged;
	private boolean initialized;

	/** The screen, as the forum pages name it. */
	protected final MarketBaseActivity context;
	/** The pager of the pages (after buildTabBar). */
	protected MarketViewPager viewPager;
	/** Whether the pages leave out their pull to refresh. */
	protected boolean pullRefreshDisabled;
	/** Whether the channels are fixed: the editor button opens the forum (openForumDetails) instead. */
	private boolean channelFixed;
	private View tabStrip;
	private CharSequence[] tabTitles = new CharSequence[0];

	/** A panel whose channels the user may not edit when channelFixed. */
	public BaseChannelPanel(MarketBaseActivity activity, boolean channelFixed) {
		this(activity);
		this.channelFixed = channelFixed;
	}

	public BaseChannelPanel(MarketBaseActivity activity) {
		super(activity);
		this.baseActivity = activity;
		this.context = activity;
		setOrientation(VERTICAL);
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(250);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		hideAnimation.setDuration(250);
	}

	public MarketBaseActivity getActivity() {
		return baseActivity;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/** A view kept above the pages (a hint strip); its height is set by setTopViewHeight. */
	public void setTopView(View view) {
		this.topView = view;
	}

	public void setTopViewHeight(int height) {
		if (topView != null) {
			ViewGroup.LayoutParams params = topView.getLayoutParams();
			if (params != null) {
				params.height = height;
				topView.setLayoutParams(params);
			} else {
				topView.setMinimumHeight(height);
			}
		}
	}

	/**
	 * Adds the channel tabs and the pages of the shown channels, after the subclass's bar. Called
	 * by the subclass once the channels are known; calling it again rebuilds them.
	 */
	protected void buildTabBar() {
		loadChannels();
		if (tabBar == null) {
			LinearLayout strip = new LinearLayout(baseActivity);
			strip.setOrientation(HORIZONTAL);
			tabBar = new PagerTabBar3(baseActivity);
			tabBar.setOnTabSelectListener(new PagerTabBar3.OnTabSelectListener() {
				@Override
				public void onTabSelected(int position) {
					selectPage(position);
				}
			});
			strip.addView(tabBar, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabStrip = strip;
			TextView edit = new TextView(baseActivity);
			edit.setId(R.id.channel_edit_button);
			edit.setText(channelFixed ? ">" : "+");
			edit.setGravity(Gravity.CENTER);
			edit.setTextColor(baseActivity.loadColor(R.color.general_rule_c_3));
			edit.setOnClickListener(this);
			strip.addView(edit, new LinearLayout.LayoutParams(baseActivity.dip2px(40), LayoutParams.MATCH_PARENT));
			addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT,
					baseActivity.getDimensionPixelSize(R.dimen.tab_bar_height)));
			if (topView != null && topView.getParent() == null) {
				addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			}
			body = new FrameLayout(baseActivity);
			body.setId(R.id.bodyLayout);
			pager = new MarketViewPager(baseActivity);
			viewPager = pager;
			pager.setOnPageChangeListener(new MarketViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					onSelectionChanged(position);
				}
			});
			body.addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		CharSequence[] titles = new CharSequence[shownChannels.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = shownChannels.get(i).getName();
		}
		tabTitles = titles;
		tabBar.setTabs(titles);
		pages = new ChannelEmptyView[shownChannels.size()];
		selection = Math.max(0, Math.min(selection, pages.length - 1));
		pager.setAdapter(new ChannelPageAdapter());
	}

	/**
	 * Builds the panel's views (setupLayout) once the subclass is built: after the constructor
	 * that calls it has run, on the UI thread.
	 */
	protected void initPanel() {
		initialized = true;
		post(new Runnable() {
			@Override
			public void run() {
				setupLayout();
			}
		});
	}

	/** Builds the tab bar and the pages (buildTabBar); subclasses add their own views. */
	protected void setupLayout() {
		buildTabBar();
	}

	/** The title of the tab of the page at position once it loaded; the channel's name by default. */
	protected String getPageTitle(int position) {
		return position >= 0 && position < shownChannels.size() ? shownChannels.get(position).getName() : null;
	}

	/** A page loaded with the status: its tab takes the page's title (getPageTitle). */
	public void onPageLoaded(final int position, int status) {
		post(new Runnable() {
			@Override
			public void run() {
				if (tabBar != null && position >= 0 && position < tabTitles.length) {
					tabTitles[position] = getPageTitle(position);
					tabBar.setTabs(tabTitles);
					tabBar.setCurrentTab(selection);
				}
			}
		});
	}

	/** The page shown at a selection of the tabs: the same position. */
	public int getPageIndex(int selection) {
		return selection;
	}

	/** The frame that holds the pages. */
	public ViewGroup getContainer() {
		return body;
	}

	/** The bar of tabs on top of the pages. */
	public View getTopBar() {
		return tabStrip;
	}

	/** The view a page shows when it loaded nothing; the default text by default. */
	public View createEmptyView(int position) {
		return null;
	}

	/** The columns as the editor lists them; the shown ones by default. */
	protected List<ChannelItem> getColumnList() {
		return getSelectedList();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (body != null) {
			measureBody(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Measures the pages' frame again once the panel is measured (a panel with a header). */
	protected void measureBody(int widthMeasureSpec, int heightMeasureSpec) {
	}

	/** Opens the page of the forum the panel shows (its editor button, with fixed channels). */
	protected void openForumDetails() {
	}

	/** The forum's data was loaded again (a page reloaded). */
	protected void onForumRefresh() {
	}

	// Page hooks under the names the forum pages give them.

	protected void onPageRecycled(int position) {
	}

	public void onPageRefresh(int position) {
	}

	public void onPageSelectedChanged(int position, boolean selected) {
	}

	public void onPageSelect(int position) {
	}

	public void onPageStart() {
	}

	public void onPageStop() {
	}

	/** The data of the panel changed: the shown page redraws. */
	public void onContentChanged() {
	}

	/** The shown page is shown again: its rows redraw. */
	public void onSelectionRefresh() {
	}

	private void loadChannels() {
		allChannels.clear();
		shownChannels.clear();
		List<ChannelItem> items = dataSource == null ? null : dataSource.getChannelItemList();
		if (items != null) {
			allChannels.addAll(items);
		}
		for (ChannelItem item : allChannels) {
			if (item.isSelected()) {
				shownChannels.add(item);
			}
		}
		if (shownChannels.isEmpty()) {
			for (ChannelItem item : allChannels) {
				item.setSelected(true);
				item.setOrder(shownChannels.size());
				shownChannels.add(item);
			}
		}
	}

	/**
	 * The channel list changed from oldItems to newItems (fromUser: by the editor); a changed list
	 * is kept through the data source.
	 */
	protected void onChannelsChanged(List<ChannelItem> oldItems, List<ChannelItem> newItems, boolean fromUser) {
		boolean same = oldItems != null && newItems != null && oldItems.size() == newItems.size();
		for (int i = 0; same && i < newItems.size(); i++) {
			same = oldItems.get(i).getId() == newItems.get(i).getId();
		}
		if (!same && dataSource != null && newItems != null) {
			for (int i = 0; i < newItems.size(); i++) {
				newItems.get(i).setOrder(i);
				newItems.get(i).setSelected(isShown(newItems.get(i).getId()));
			}
			dataSource.saveChannelItems(newItems);
		}
	}

	private boolean isShown(int id) {
		for (ChannelItem item : shownChannels) {
			if (item.getId() == id) {
				return true;
			}
		}
		return shownChannels.isEmpty();
	}

	public PagerTabBar3 getTabBar() {
		return tabBar;
	}

	public List<ChannelItem> getSelectedList() {
		return new ArrayList<ChannelItem>(shownChannels);
	}

	public List<ChannelItem> getUnSelectedList() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (ChannelItem item : allChannels) {
			if (!shownChannels.contains(item)) {
				list.add(item);
			}
		}
		return list;
	}

	/** The id of the shown channel at position, or -1. */
	public int getColumnIdAt(int position) {
		return position >= 0 && position < shownChannels.size() ? shownChannels.get(position).getId() : -1;
	}

	public int getCurrentColumnId() {
		return getColumnIdAt(selection);
	}

	/** The position of the shown channel with this id, or -1. */
	public int getPositionOfColumn(int columnId) {
		for (int i = 0; i < shownChannels.size(); i++) {
			if (shownChannels.get(i).getId() == columnId) {
				return i;
			}
		}
		return -1;
	}

	public int getSelection() {
		return selection;
	}

	/** Shows the page at position. */
	public void selectPage(int position) {
		if (pager != null && position >= 0 && position < pages.length) {
			if (position == pager.getSelection() && tabBar.getCurrentTab() == position) {
				return;
			}
			pager.setSelection(position);
			onSelectionChanged(position);
		}
	}

	private void onSelectionChanged(int position) {
		int old = selection;
		selection = position;
		tabBar.setCurrentTab(position);
		if (old != position) {
			onPageLeave(old);
			onPageSelectedChanged(old, false);
		}
		onPageEnter(position);
		onPageSelected(position);
		onPageSelectedChanged(position, true);
		onPageSelect(position);
	}

	/** The page to show when the panel is shown: the current one. */
	public int getDefaultPage() {
		return selection;
	}

	// ---- hooks

	public void onPageSelected(int position) {
	}

	public void onPageScrolled(int position) {
	}

	/** Entering a page tells the video banners of the panel (AppManager.notifyBannerSelected). */
	public void onPageEnter(int position) {
		AppManager.getInstance(getContext()).notifyBannerSelected(this, position);
	}

	private final List<View> ownTouchViews = new ArrayList<View>();

	/** A view on a page that handles its own touches (a playing video). */
	@Override
	public void registerView(View view) {
		if (view != null && !ownTouchViews.contains(view)) {
			ownTouchViews.add(view);
		}
	}

	public void onPageLeave(int position) {
	}

	protected void onPageReset(int position) {
		onPageRecycled(position);
	}

	public void onScrollStateChanged(int position, boolean autoHide) {
	}

	@Override
	public void onScrollToTop(int position) {
	}

	public void onDataReset() {
	}

	/** The node reported when a page is entered or left. */
	public long getAlertNode(int position) {
		return 0;
	}

	public long getPageUiNode(int position) {
		return 0;
	}

	/** The node of the channel editor. */
	protected int getPanelUiNode() {
		return 0;
	}

	protected boolean canPullToRefresh() {
		return false;
	}

	protected abstract int getTopHintText();

	protected abstract int getTopChangeHintText();

	public ActionBarConfig getActionBarConfig() {
		return actionBar;
	}

	public void onLoadMoreFinished() {
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	public void onDestroyPanel() {
	}

	// ---- channel editor

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.channel_edit_button) {
			if (channelFixed) {
				openForumDetails();
			} else if (panelState == 0) {
				hideColumnEditor();
			} else {
				showColumnEditor();
			}
		}
	}

	/** Slides the channel editor down over the pages. */
	public void showColumnEditor() {
		if (body == null || panelState == 0) {
			return;
		}
		channelsChanged = false;
		editor = new LinearLayout(baseActivity);
		editor.setOrientation(VERTICAL);
		editor.setBackgroundColor(Color.WHITE);
		editor.setClickable(true);
		editorHint = new TextView(baseActivity);
		editorHint.setText(getTopHintText());
		editorHint.setTextColor(baseActivity.loadColor(R.color.general_rule_c_5));
		int padding = baseActivity.dip2px(12);
		editorHint.setPadding(padding, padding, padding, padding);
		editor.addView(editorHint);
		for (final ChannelItem item : allChannels) {
			final TextView row = new TextView(baseActivity);
			row.setPadding(padding, padding, padding, padding);
			row.setText(item.getName());
			row.setSelected(item.isSelected());
			row.setTextColor(baseActivity.loadColor(item.isSelected() ? R.color.general_rule_c_3 : R.color.general_rule_c_5));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!item.isEditable() && item.isSelected()) {
						return;
					}
					item.setSelected(!item.isSelected());
					row.setSelected(item.isSelected());
					row.setTextColor(baseActivity.loadColor(item.isSelected() ? R.color.general_rule_c_3
							: R.color.general_rule_c_5));
					channelsChanged = true;
					editorHint.setText(getTopChangeHintText());
				}
			});
			editor.addView(row);
		}
		body.addView(editor, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onShowAnimationStart();
		editor.startAnimation(showAnimation);
		onPanelStateChanged(0);
	}

	/** Slides the channel editor away; channel changes made in it take effect. */
	public void hideColumnEditor() {
		if (editor == null || panelState != 0) {
			return;
		}
		final View closing = editor;
		editor = null;
		onHideAnimationStart();
		closing.startAnimation(hideAnimation);
		closing.postDelayed(new Runnable() {
			@Override
			public void run() {
				body.removeView(closing);
			}
		}, hideAnimation.getDuration());
		onPanelStateChanged(1);
		if (channelsChanged) {
			int currentId = getCurrentColumnId();
			List<ChannelItem> items = new ArrayList<ChannelItem>(allChannels);
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setOrder(i);
			}
			if (dataSource != null) {
				dataSource.saveChannelItems(items);
			}
			shownChannels.clear();
			for (ChannelItem item : allChannels) {
				if (item.isSelected()) {
					shownChannels.add(item);
				}
			}
			CharSequence[] titles = new CharSequence[shownChannels.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = shownChannels.get(i).getName();
			}
			tabTitles = titles;
			tabBar.setTabs(titles);
			pages = new ChannelEmptyView[shownChannels.size()];
			selection = Math.max(0, getPositionOfColumn(currentId));
			pager.setAdapter(new ChannelPageAdapter());
			selectPage(selection);
		}
	}

	protected void onShowAnimationStart() {
	}

	protected void onHideAnimationStart() {
	}

	/** 0 while the channel editor shows, 1 while it is hidden. */
	protected void onPanelStateChanged(int state) {
		panelState = state;
	}

	// ---- DynamicTabHost

	/** The panel was chosen as the main screen's tab: it shows, with its default page. */
	public void onTabSelected() {
		setVisibility(VISIBLE);
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child != this && child instanceof DynamicTabHost) {
				child.setVisibility(INVISIBLE);
			}
		}
		if (pages.length > 0) {
			selectPage(getDefaultPage());
			pager.setSelection(selection);
			tabBar.setCurrentTab(selection);
			onShown();
		}
	}

	public void onTabUnselected() {
		onHidden();
	}

	@Override
	public void reloadCurrentTab() {
		if (!initialized) {
			// a panel whose constructor did not call initPanel is built the first time it shows
			initialized = true;
			setupLayout();
		}
		onTabSelected();
		onSelectionRefresh();
	}

	@Override
	public void onPageVisible() {
		if (getVisibility() == VISIBLE) {
			onShown();
		}
	}

	@Override
	public void onPageHidden() {
		onHidden();
	}

	@Override
	public void onTabReselected(int selection) {
		onScrollToTop(selection);
	}

	@Override
	public void onDataChanged() {
		onContentChanged();
		onDestroyPanel();
	}

	@Override
	public void setSelectedTab(int id, boolean smoothMove) {
		int position = getPositionOfColumn(id);
		selectPage(position >= 0 ? position : id);
	}

	@Override
	public long getTabItemKey(int position) {
		return 0;
	}

	@Override
	public long getTabItemId(int position) {
		return getColumnIdAt(position);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && panelState == 0 && getVisibility() == VISIBLE) {
			hideColumnEditor();
			return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		onPageStart();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
		onPageStop();
	}

	/**
	 * The pages of the shown channels: each loads through the data source when first shown.
	 */
	private class ChannelPageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public ChannelEmptyView getItem(final int position) {
			if (pages[position] == null) {
				pages[position] = new ChannelEmptyView(baseActivity) {
					@Override
					public boolean loadData(View view) {
						return dataSource.onRequestPage(position, view);
					}

					@Override
					public boolean hasData() {
						return dataSource.hasChannelData(position);
					}

					@Override
					public View createLoadedView() {
						return dataSource.createPageView(position);
					}

					@Override
					public View createEmptyView() {
						return BaseChannelPanel.this.createEmptyView(position);
					}
				};
				pages[position].startLoading();
			}
			return pages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItem(position);
		}
	}

	/** The panel's size changed (its pages take the new width and height). */
	protected void onPageChanged(int width, int height) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		onPageChanged(w, h);
	}

	/** The screen of the panel closes (onDestroyPanel). */
	public void onDestroy() {
		onDestroyPanel();
	}
}
