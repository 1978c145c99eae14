/*
 * Shows a recommend panel with one pull-to-refresh list page per subscribed column. Each page's
 * thread list comes from a request keyed by the column's id, and the ad banner and a row of
 * recommend items are fetched only for page 0. Request results and the views built from them are
 * filed in sparse arrays under that same column id, so pages, adapters, refresh layouts and update
 * hints find each other through getColumnIdAt. DataRefreshCallback posts later results back to the
 * UI thread, where it swaps adapter data, rebuilds the page-0 headers and hides the "updated"
 * hint. Page enter, leave and reset events are reported to Analytics only when the column changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.common.ui.widget.PagerTabBar3;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.recycler.MarketRecyclerView;
import com.priravan.market.ui.zhiyoo.VoteRefreshActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐频道
 */
public class RecommendChannelPanel extends BaseChannelPanel implements
		BaseChannelPanel.DataSource, PagerTabBar3.OnCurrentTabClickListener,
		VoteRefreshActivity.VoteAdapterProvider {

	/**
	 * Op node from the latest reportAlertOp; getAlertNode returns it whatever position is asked.
	 */
	private int alertOpNode = 0;
	/**
	 * Column id of the latest report; -1 matches no column, so the first page event after
	 * construction is always reported.
	 */
	private int lastAlertChannel = -1;

	/**
	 * These maps are keyed by column id, not page position, so entries follow a column when the
	 * tab order changes.
	 */
	private SparseArray<PullRefreshLayout> pullRefreshViews;
	private SparseArray<View> topViews;
	private SparseArray<Boolean> refreshedFlags;

	/**
	 * Filled in place by the subscribe request in the empty view; getChannelItemList converts it,
	 * and hasData checks it under the activity lock.
	 */
	private List<ChannelData> channelItems;

	/**
	 * Thread list per column id, written by requestChannelPage and by the list callback, and read
	 * when a page view is built or refreshed.
	 */
	private SparseArray<List<ViewTypeInfo>> channelDataMap;
	/**
	 * Adapter of each built page, keyed by column id; several paths expect the page-0 entry to
	 * exist before they use it.
	 */
	private SparseArray<RecommendAdapter> adapterMap;

	/**
	 * 空视图
	 */
	private ChannelEmptyView emptyView;
	/**
	 * 显示次数
	 */
	private int refreshCount;

	// 在开启主页的频道时，直接切到对应的频道
	private int expectColumnId = -1;

	// 存放推荐频道的数据
	private List<String> recommendIds;
	/**
	 * Header row of recommend items on page 0's adapter; null while there are no ids or before
	 * page 0 is rebuilt.
	 */
	private LinearLayout recommendContainer;

	/**
	 * Column ids written by the page-0 list request and later turned into the recommend row by
	 * updateRecommendList.
	 */
	private List<String> pendingColumnIds;
	/**
	 * Replaced by a new list on each page-0 request and used as the lock around every read of the
	 * ad data.
	 */
	private List<AppTaskInfo> adItems;
	private HeaderAdAdapter adAdapter;
	private View adView;
	private HeaderAdHolder adHolder;

	/**
	 * The placeholder top view and the self data source are set before the channel list exists;
	 * the panel also registers with AppManager as a listener.
	 */
	public RecommendChannelPanel(MainActivity parent) {
		super(parent);
		pullRefreshViews = new SparseArray<PullRefreshLayout>(
				20);
		topViews = new SparseArray<View>(20);
		refreshedFlags = new SparseArray<Boolean>(20);
		channelDataMap = new SparseArray<List<ViewTypeInfo>>(20);
		adapterMap = new SparseArray<RecommendAdapter>(20);
		setTopView(new View(parent));
		setDataSource(this);
		channelItems = new ArrayList<ChannelData>();
		AppManager.getInstance((Context) parent).registerListener(parent, this);
	}

	/**
	 * Builds only the action bar and the empty view; the real tab bar comes from the base class
	 * once the channel list has loaded.
	 */
	@Override
	protected void buildTabBar() {
		actionBar = new SearchMessageActionBar(getActivity()) {

			@Override
			public View createContentView() {
				TextView titleView = new TextView(activity);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setTextColor(activity.loadColor(R.color.txt_action_bar));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						activity.getDimensionPixelSize(R.dimen.action_title_text_size));
				titleView.setSingleLine(true);
				titleView.setText(activity.getResString(R.string.tab_hot_discuss));
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setPadding(activity.dip2px(12), 0, activity.getDimensionPixelSize(R.dimen.action_title_right_padding), 0);
				return titleView;
			}
		};
		// When the status bar is translucent the bar also spans it, e.g. a 144px bar under a 72px
		// status bar gets 216px.
		int height = getActivity().getDimensionPixelSize(R.dimen.action_bar_height);
		if (getActivity().isTranslucentStatusBar()) {
			height += getActivity().getStatusBarHeight();
		}
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		actionBar.setId(R.id.tab_bar);
		addView(actionBar, paramsLeft);
		// Placeholder that loads the subscribed channels and then replaces itself with the tab
		// bar.
		emptyView = new ChannelEmptyView(baseActivity) {
			private List<ChannelItem> oldItems;

			@Override
			public boolean loadData(View container) {
				// Captured before the request overwrites channelItems, so onChannelsChanged can
				// compare the old list with the new one.
				oldItems = RecommendChannelPanel.this.getChannelItemList();
				// Reports success unless the request result is a network error.
				return !BaseRequest.isNetworkError(new ChannelSubscribeRequest(RecommendChannelPanel.this.baseActivity)
						.setOutput(RecommendChannelPanel.this.channelItems).execute());
			}

			@Override
			public View createLoadedView() {
				// Removes itself and clears the field first, so the onTabSelected call below no
				// longer takes the empty-view branch.
				RecommendChannelPanel.this.removeView(this);
				RecommendChannelPanel.this.emptyView = null;
				// Calls the base buildTabBar, not the override above, so the action bar and empty
				// view are not built again.
				RecommendChannelPanel.super
						.buildTabBar();
				RecommendChannelPanel.this.onTabSelected();
				RecommendChannelPanel.this.onChannelsChanged(oldItems,
						RecommendChannelPanel.this.getChannelItemList(), false);
				return null;
			}

			@Override
			public boolean hasData() {
				// Checked under the activity lock, the same lock object other code can use while
				// filling channelItems.
				synchronized (RecommendChannelPanel.this.baseActivity) {
					return RecommendChannelPanel.this.channelItems != null
							&& RecommendChannelPanel.this.channelItems.size() > 0;
				}
			}
		};
		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(emptyView, paramsRight);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Checks for new messages each time the panel becomes visible.
		if (visibility == View.VISIBLE) {
			MainActivity.getInstance().checkNewMessage();
		}
	}

	/**
	 * 当前view行为变化
	 */
	@Override
	public void onHidden() {
		// Stops the ad banner from auto-playing while the panel is hidden.
		super.onHidden();
		if (adHolder != null) {
			adHolder.setAutoPlay(false);
		}
	}

	@Override
	public void onShown() {
		// Resumes ad auto-play and redraws the selected column's list, if that page has been
		// built.
		super.onShown();
		if (adHolder != null) {
			adHolder.setAutoPlay(true);
		}
		int selectItem = getColumnIdAt(getSelection());
		RecommendAdapter recommendAdapter = adapterMap
				.get(selectItem);

		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}

		// Keeps the counter from overflowing: at Integer.MAX_VALUE it is reset to 1 and then
		// incremented, so it wraps to 2 rather than going negative.
		if (refreshCount >= Integer.MAX_VALUE) {
			refreshCount = 1;
		}
		refreshCount++;

	}

	@Override
	public void onDestroyPanel() {
		super.onDestroyPanel();
		// Unregisters the action bar from account updates when the panel is torn down.
		AccountManager.getInstance(baseActivity).removeListener(
				(SearchMessageActionBar) actionBar);
	}

	@Override
	public ActionBarConfig getActionBarConfig() {
		return null;
	}

	@Override
	public long getRootUiNode() {
		return 1342767104L;
	}

	@Override
	public long getAlertNode(int position) {
		return alertOpNode;
	}

	@Override
	public long getPageUiNode(int position) {
		return (long) 0;
	}

	@Override
	public void onDataReset() {

	}

	/**
	 * Selecting a page scrolls its list back to the first item.
	 */
	@Override
	public void onPageSelected(int position) {
		onScrollToTop(position);
	}

	/**
	 * Takes a page position despite the parameter name. Page 0 counts as loaded only if ads are
	 * present as well as list data: for position 0 with no ads the result is false even if the
	 * list is full, while position 2 with five items gives true.
	 */
	@Override
	public boolean hasChannelData(int channelId) {
		List<ViewTypeInfo> list = channelDataMap
				.get(getColumnIdAt(channelId));
		boolean hasTopAd = ((channelId == 0 && adItems.size() > 0) || channelId > 0);
		return hasTopAd && list != null && list.size() > 0;
	}

	/**
	 * 拼接已选频道的Id，以逗号分隔
	 */
	private String getAllColumnId() {
		List<ChannelItem> items = getSelectedList();
		StringBuilder sb = new StringBuilder();
		for (ChannelItem item : items) {
			sb.append(item.getId()).append(",");
		}

		return sb.toString();
	}

	/**
	 * Synchronized with the other header methods. It does nothing when the ids equal the current
	 * list or when both lists are empty; otherwise it stores the new ids and rebuilds page 0's
	 * recommend row.
	 */
	private synchronized void updateRecommendList(List<String> items) {
		if (DividerUtil.isSameList(this.recommendIds, items)) {
			return;
		}
		if (recommendIds == null) {
			this.recommendIds = new ArrayList<String>();
		}
		if (this.recommendIds.size() == 0 && items.size() == 0) {
			return;
		}

		this.recommendIds.clear();
		this.recommendIds.addAll(items);

		RecommendAdapter recommendAdapter = adapterMap
				.get(getColumnIdAt(0));

		// The header row is added when ids first appear and removed when they run out, so the
		// adapter never keeps an empty row.
		if (recommendIds.size() > 0 && recommendContainer == null) {
			recommendContainer = new LinearLayout(getActivity());

			Resources resources = getActivity().getResources();
			int recommendHeight = resources
					.getDimensionPixelSize(R.dimen.size_63);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, recommendHeight);
			recommendContainer.setLayoutParams(params);
			recommendAdapter.addHeaderView(recommendContainer);
		} else if (recommendContainer != null && recommendIds.size() == 0) {
			recommendAdapter.removeHeaderView(recommendContainer);
			recommendContainer = null;
		}

		if (recommendContainer != null) {
			// Children are rebuilt on each change, so items are never duplicated from an earlier
			// list.
			recommendContainer.removeAllViews();
			recommendContainer
					.setBackgroundResource(R.drawable.bg_recommend_operation);
			int margin = baseActivity.getDimensionPixelSize(R.dimen.recommend_margin_left);
			recommendContainer.setPadding(margin, 0, margin, 0);
			for (int i = 0; i < recommendIds.size(); i++) {
				// Width 0 with weight 1 gives each item an equal share, e.g. three ids give each
				// one a third of the padded width.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER_VERTICAL;
				params.topMargin = baseActivity.dip2px(2);
				View item = AdBannerFactory
						.getInstance().createItemView(getActivity(),
								recommendIds.get(i), recommendContainer, new AdBannerFactory.RecommendItemParams(0, i, baseActivity));
				recommendContainer.addView(item, params);
			}
		}
	}

	/**
	 * Adds the ad view as a header on page 0's adapter and sets it as the adapter's ad header, but
	 * only when ads were loaded.
	 */
	private synchronized void refreshAdView() {
		RecommendAdapter recommendAdapter = adapterMap
				.get(getColumnIdAt(0));
		synchronized (adItems) {
			if (adItems.size() > 0) {
				recommendAdapter.addHeaderView(adView);
				adapterMap
						.get(getColumnIdAt(0)).setAdHeader(adView);
			}
		}
	}

	/**
	 * Builds the banner holder bound to this panel and the page's list, and backs it with an ad
	 * adapter over the current adItems.
	 */
	private View createAdView(RecyclerView rv) {
		adHolder = new HeaderAdHolder(new RelativeLayout(getActivity()),
				getActivity());
		adHolder.bind(this, rv);
		synchronized (adItems) {
			adAdapter = new HeaderAdAdapter(getActivity(),
					adItems, adHolder.getIndicatorView(),
					8, 0);
		}
		adHolder.setAdapter(adAdapter);
		return adHolder.itemView;
	}

	@Override
	public boolean onRequestPage(int position, View convertView) {
		return requestChannelPage(position, convertView, true);
	}

	/**
	 * Runs the requests in place and returns the result. For position 0 it first fetches ads into
	 * a new list and prepares a new pendingColumnIds for the list request to fill. It reports
	 * success if either the list request or the ad request avoided a network error; for other
	 * positions retAd stays -1.
	 */
	private boolean requestChannelPage(int position, View convertView,
			boolean isRefresh) {
		// The request asks for the column at position, and the result is filed under that same
		// column.
		int key = getColumnIdAt(position);
		boolean isRequestOnce = true;
		int ret = 0;

		int retAd = -1;
		if (position == 0) {
			// 广告接口
			RecommendImageRequest request = new RecommendImageRequest(
					getActivity());
			adItems = new ArrayList<AppTaskInfo>(8);
			retAd = request.setOutput(adItems).execute();
			// The callback is set after execute, so it handles a later delivery of ad data rather
			// than this call's result.
			request.setCallback(new DataRefreshCallback(
					DataRefreshCallback.CALLBACK_AD, 0));
			pendingColumnIds = new ArrayList<String>();

		}

		//获取主页的推荐频道数据
		RecommendThreadListRequest listRequest = new RecommendThreadListRequest(
				getActivity());
		listRequest.setPath(Analytics.getPath());
		listRequest.setParams(0, 20, key,
				!isRefresh);
		List<ViewTypeInfo> listReqList = new ArrayList<ViewTypeInfo>();
		listRequest
				.setCallback(new DataRefreshCallback(
						DataRefreshCallback.CALLBACK_THREAD_LIST, position));

		// Only page 0 passes pendingColumnIds; refreshedFlags is passed on every call and later
		// tells hideUpdateHint which columns received new data.
		ret = listRequest.setOutput(listReqList, position==0?pendingColumnIds:null,
								refreshedFlags).execute();
		// Stores a copy, so later edits to the request's output list do not reach the map.
		List<ViewTypeInfo> copyReqList = new ArrayList<ViewTypeInfo>(listReqList);
		channelDataMap.put(key, copyReqList);
		isRequestOnce = !BaseRequest.isNetworkError(ret) || !BaseRequest.isNetworkError(retAd);

		return isRequestOnce;
	}

	@Override
	public synchronized View createPageView(final int position) {
		if (getActivity() == null) {
			return null;
		}
		final int key = getColumnIdAt(position);
		MarketRecyclerView recommendRecyclerView = new MarketRecyclerView(
				getActivity());
		recommendRecyclerView.setVerticalScrollBarEnabled(false);
		LinearLayoutManager layoutManager = recommendRecyclerView
				.getLayoutManager();
		List<ViewTypeInfo> dataList = channelDataMap.get(key);
		RecommendAdapter recommendAdapter = new RecommendAdapter(
				getActivity(), dataList,
				recommendRecyclerView.getLayoutManager());
		recommendAdapter.setItemListener(this);
		recommendAdapter.setColumnId(key);
		recommendAdapter.attachRecyclerView(recommendRecyclerView);
		recommendAdapter.setLayoutManager(layoutManager);
		adapterMap.put(key, recommendAdapter);
		if (position == 0) {
			// 加载广告: each page 0 built (again after the channels were edited) has a new adapter,
			// which gets its own ad header and recommend row.
			adView = createAdView(recommendRecyclerView);
			refreshAdView();
			// Clearing these makes updateRecommendList build a fresh recommend row on the new
			// adapter instead of matching the old list and returning early.
			recommendIds = null;
			recommendContainer = null;
			updateRecommendList(pendingColumnIds);

		}

		recommendRecyclerView.setAdapter(recommendAdapter);

		recommendRecyclerView.addItemDecoration(recommendAdapter.new GridItemDecoration());
		recommendRecyclerView.setBackgroundColor(baseActivity
				.loadColor(android.R.color.transparent));
		final PullRefreshLayout pullRefreshLayout = new PullRefreshLayout(
				getActivity(), recommendRecyclerView);
		pullRefreshLayout
				.setPullToRefreshMode(PullRefreshLayout.RefreshMode.BOTH);
		pullRefreshLayout.prepare();
		pullRefreshViews.put(key,
				pullRefreshLayout);
		pullRefreshLayout
				.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(final PullRefreshLayout refreshView) {
						// The refresh request runs off the UI thread. The UI is updated only if
						// the activity is still alive: it ends the spinner, pushes the new data
						// into the adapter and hides the hint.
						TaskExecutor.execute(new Runnable() {

							@Override
							public void run() {
								requestChannelPage(position, null, false);
								if (getActivity() == null
										|| getActivity().isFinishing()) {
									return;
								}
								getActivity().runOnUi(new Runnable() {

									@Override
									public void run() {
										refreshView.onRefreshComplete(true);
										refreshPage(position);
										hideUpdateHint(key);
									}
								});
							}
						});

					}
				});
		pullRefreshLayout.setBackgroundColor(Color.WHITE);
		FrameLayout frameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(pullRefreshLayout, layoutParams);
		// Starts GONE and sits on top of the list at the height set by recommend_update_height.
		View hintView = createUpdateHint();
		topViews.put(key, hintView);
		int heightPixel = getActivity().getDimensionPixelSize(
				R.dimen.recommend_update_height);
		FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, heightPixel);
		frameLayout.addView(hintView, hintParams);
		// With this test option on, the hint is hidden each time the page is attached, if its
		// column was flagged as refreshed.
		if (AbTestUtils.isHideHintOnAttach()) {
			pullRefreshLayout
					.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						@Override
						public void onViewAttachedToWindow(View v) {
							hideUpdateHint(key);
						}

						@Override
						public void onViewDetachedFromWindow(View v) {
						}
					});
		}
		return frameLayout;

	}

	@Override
	public void onPageScrolled(int position) {

	}

	@Override
	protected boolean canPullToRefresh() {
		return true;
	}

	/**
	 * Pushes the stored list into the page's adapter. Nothing happens if the page is not built or
	 * its list is null or empty, so an empty result does not wipe what is shown.
	 */
	private void refreshPage(int position) {
		int refreshItem = getColumnIdAt(position);
		RecommendAdapter recommendAdapter = adapterMap
				.get(refreshItem);
		List<ViewTypeInfo> dataList = channelDataMap.get(refreshItem);
		if (recommendAdapter != null && dataList != null
				&& dataList.size() > 0) {
			recommendAdapter.setData(dataList);
			recommendAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Converts the in-memory channels to ChannelItems, falling back to the saved columns in
	 * RecommendColumnDao when nothing has loaded yet.
	 */
	@Override
	public List<ChannelItem> getChannelItemList() {
		List<ChannelItem> listItems;
		if (channelItems != null && channelItems.size() > 0) {
			// Works on a snapshot, so the loop runs over a fixed list even if channelItems
			// changes.
			List<ChannelData> tmp = new ArrayList<ChannelData>(channelItems);
			listItems = new ArrayList<ChannelItem>(tmp.size());
			for (int i = 0; i < tmp.size(); i++) {
				ChannelData channelData = tmp.get(i);
				ChannelItem item = new ChannelItem();
				item.setId(channelData.getId());
				item.setName(channelData.getName());
				item.setType(channelData.getType());
				listItems.add(item);
			}
		} else {
			listItems = RecommendColumnDao
					.getInstance(getContext()).queryAll();
		}
		return listItems;
	}

	@Override
	public void saveChannelItems(final List<ChannelItem> items) {
		// Replaces the stored columns off the UI thread by deleting all rows and then inserting
		// the new list.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				RecommendColumnDao.getInstance(getContext()).deleteAll();
				RecommendColumnDao.getInstance(getContext()).insertAll(items);
			}
		});

	}

	@Override
	protected int getTopHintText() {
		return R.string.column_hint_recommend;
	}

	@Override
	protected int getTopChangeHintText() {
		return R.string.column_hint_delete_recommend;
	}

	private View coverView;

	/**
	 * The cover starts invisible and, when clicked, closes the column editor through onClick.
	 */
	public void setCoverView(View view) {
		coverView = view;
		coverView.setVisibility(INVISIBLE);
		coverView.setBackgroundResource(R.color.bottom_part_bg);
		coverView.setOnClickListener(this);
	}

	@Override
	protected void onHideAnimationStart() {
		super.onHideAnimationStart();
		// Fades the cover out with the panel's hide animation and starts Analytics page tracking
		// for this panel's node.
		coverView.startAnimation(this.hideAnimation);
		Analytics.startPage(getPanelUiNode());
	}

	@Override
	protected void onShowAnimationStart() {
		super.onShowAnimationStart();
		coverView.setVisibility(VISIBLE);
		coverView.startAnimation(this.showAnimation);
	}

	@Override
	protected void onPanelStateChanged(int state) {
		super.onPanelStateChanged(state);
		// Any state other than 0 hides the cover.
		if (state != 0) {
			coverView.setVisibility(INVISIBLE);
		}

	}

	@Override
	protected int getPanelUiNode() {
		return 1048576;
	}

	@Override
	public void onClick(View v) {
		if (v == coverView) {
			hideColumnEditor();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onPageEnter(int position) {
		reportAlertOp(1342767110, position);
		super.onPageEnter(position);
	}

	@Override
	public void onPageLeave(int position) {
		reportAlertOp(1342767109, position);
		super.onPageLeave(position);
	}

	@Override
	protected void onPageReset(int position) {
		reportAlertOp(1342767108, position);
		super.onPageReset(position);
	}

	/**
	 * Reports only when the page's column differs from the last one reported. Entering column 5
	 * records the op, and then leaving column 5 is skipped because the key is unchanged.
	 */
	private void reportAlertOp(int nodeId, int position) {
		int key = getColumnIdAt(position);
		Logger.debug("alertOpNode:" + nodeId + "," + key + "," + lastAlertChannel);
		if(key != lastAlertChannel){
			alertOpNode = nodeId;
			lastAlertChannel = key;
			reportChannelPath(nodeId, position);
		}
	}

	@Override
	public void onScrollStateChanged(int position, boolean autoHide) {
	}

	@Override
	public void onScrollToTop(int position) {
		scrollPageToTop(position);
	}

	/**
	 * Skipped while a refresh is running, so the list does not jump under the spinner.
	 */
	private void scrollPageToTop(int position) {
		PullRefreshLayout refreshLayout = pullRefreshViews.get(getColumnIdAt(position));
		if (refreshLayout != null && !refreshLayout.isRefreshing()
				&& refreshLayout.getContentView() != null) {
			((RecyclerView) refreshLayout.getContentView()).getLayoutManager()
					.scrollToPosition(0);
		}
	}

	/**
	 * Returns the selected column's adapter, or null if that page has not been built.
	 */
	@Override
	public HolderProvider getVoteAdapter() {
		int selectItem = getColumnIdAt(getSelection());
		HolderProvider adapter = adapterMap.get(selectItem);
		return adapter;
	}

	/**
	 * Adds the op node, captures the current path, resets the UI node to this panel's root, and
	 * records the path with the column id as JSON of the form {"ID": channelId}.
	 */
	private void reportChannelPath(int opNode, int position) {
		int channelId = getColumnIdAt(position);
		Analytics.addOpNode(opNode);
		String pathStr = Analytics.getPath();
		Analytics.resetUiNode(getRootUiNode(), false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ID", channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("pathAnalysisChannel:" + pathStr + "," + jsonObject.toString());
		TableAnalysisDao.getInstance().record(pathStr, jsonObject.toString());

	}

	/**
	 * Carries a request result back to the UI. The type picks the handler, and for thread lists
	 * the column id is fixed when the callback is created.
	 */
	class DataRefreshCallback implements BaseRequest.LoaderCallback {

		public final static int CALLBACK_THREAD_LIST = 2;

		public final static int CALLBACK_THREAD_LIST_MORE = 3;

		public final static int CALLBACK_AD = 4;

		private int callbackType;

		private int channelId;

		private int columnIndex;

		public DataRefreshCallback(int type, int columnIndex) {
			// Stays -1 for types other than thread lists, whose handlers do not use it.
			channelId = -1;
			callbackType = type;
			this.columnIndex = columnIndex;
			if (callbackType == CALLBACK_THREAD_LIST) {
				channelId = RecommendChannelPanel.this.getColumnIdAt(columnIndex);
			}
		}

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onResult(final int errCode, final Object... args) {
			// Results other than STATUS_OK are dropped, so a failed reload leaves the current data
			// on screen.
			if (BaseRequest.STATUS_OK != errCode) {
				return;
			}
			switch (callbackType) {
				case CALLBACK_THREAD_LIST:
					post(new Runnable() {
						@Override
						public void run() {
							RecommendAdapter recommendAdapter = adapterMap
									.get(channelId);
							if (recommendAdapter != null && args != null) {
								// The list is stored and shown only if the column's page is built.
								// Page 0 also rebuilds its recommend row from the column ids the
								// request filled.
								List<ViewTypeInfo> listDatas = (List<ViewTypeInfo>) args[0];

								channelDataMap.put(channelId,
										listDatas);
								recommendAdapter.setData(listDatas);
								if (columnIndex == 0) {
									updateRecommendList(pendingColumnIds);
								}
								hideUpdateHint(channelId);
								Logger.debug("featured refresh cache!");
							}
						}
					});
					break;
				case CALLBACK_THREAD_LIST_MORE:
					if (BaseRequest.STATUS_OK == errCode) {
						onLoadMoreFinished();
					}
					break;
				case CALLBACK_AD:
					post(new Runnable() {
						@Override
						public void run() {
							// Waits for both page 0's adapter and the banner adapter. The header
							// is re-added only when the ad list really changed, compared under the
							// adItems lock.
							RecommendAdapter recommendAdapter = adapterMap.get(getColumnIdAt(0));
							if (recommendAdapter == null) {
								return;
							}
							if (adAdapter == null) {
								return;
							}
							synchronized (adItems) {
								if (!DividerUtil.isSameList(adAdapter.getData(),
										adItems)) {
									adAdapter.setData(adItems);
									adHolder.refresh();
									Logger.debug("ads refresh cache!");
									refreshAdView();
								}
							}
						}
					});
					break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTabUnselected() {
	}

	/**
	 * If the tab bar is up and this panel is the current tab, the base selection runs and tab
	 * clicks are routed here. Otherwise an empty view that is still waiting has its load
	 * restarted, unless its state is 1.
	 */
	@Override
	public void onTabSelected() {
		if (getTabBar() != null
				&& ((MainActivity) baseActivity)
						.getCurrentTabView() == this) {
			super.onTabSelected();
			getTabBar().setCurrentTabClickListener(this);
		} else if (emptyView != null && emptyView.getState() != 1) {
			setVisibility(VISIBLE);
			emptyView.resetState();
			emptyView.startLoading();
		}
	}

	/**
	 * The hint starts GONE; hideUpdateHint later animates it away once it has been shown.
	 */
	private View createUpdateHint() {
		TextView textView = new TextView(baseActivity);
		textView.setText(R.string.recommend_data_update);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getActivity().getDimensionPixelSize(
						R.dimen.text_size_17_pt));
		textView.setBackgroundColor(getActivity().loadColor(
				R.color.follow_take_place_bg));
		textView.setTextColor(getActivity().loadColor(
				R.color.update_desc_txt_color));
		textView.setVisibility(GONE);
		return textView;
	}

	/**
	 * expectColumnId is used only once and reset to -1 even when no page matches. For example,
	 * expecting column 7 at index 3 gives 3 the first time and then the current selection.
	 */
	@Override
	public int getDefaultPage() {
		if (expectColumnId >= 0) {
			int index = getPositionOfColumn(expectColumnId);
			expectColumnId = -1;
			if (index >= 0) {
				return index;
			}
		}
		return getSelection();
	}

	/**
	 * Acts only when the column's refresh flag is true and clears it first, so repeat calls for
	 * the same refresh are ignored until a new request sets the flag again.
	 */
	private synchronized void hideUpdateHint(int channelId) {
		Boolean mark = refreshedFlags.get(channelId);
		if (mark != null && mark) {
			// 已更新过了！
			refreshedFlags.put(channelId, false);
			View hintView = topViews.get(channelId);
			DividerUtil.hideWithAnimation(hintView);
		}
	}

	public void setExpectColumnId(int expectColumnId) {
		this.expectColumnId = expectColumnId;
	}

	/**
	 * Forces the top view height to 0 whatever height the caller asks for.
	 */
	@Override
	public void setTopViewHeight(int topHeight) {
		super.setTopViewHeight(0);
	}

	/**
	 * Jumps to the tab of the column named in the clicked item; columns with no tab (position -1)
	 * are ignored.
	 */
	public class ChannelClickListener implements View.OnClickListener {

		private CommonInfo info;

		public ChannelClickListener(CommonInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			CommonInfo info = this.info;
			int itemId = info.getColumnId();
			int position = getPositionOfColumn(itemId);

			if (position >= 0) {
				selectPage(position);
			}

		}
	}

	/**
	 * Hides the target on both end and cancel, so an interrupted animation still leaves the view
	 * GONE.
	 */
	public static class HideViewListener implements AnimationEvent.PanelAnimatorListener {

		private View target;

		public HideViewListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationStart(AnimationEvent event) {
		}

		@Override
		public void onAnimationEnd(AnimationEvent event) {
			hideTarget();
		}

		@Override
		public void onAnimationCancel(AnimationEvent event) {
			hideTarget();
		}

		@Override
		public void onAnimationRepeat(AnimationEvent event) {
		}

		private void hideTarget() {
			if (target != null) {
				target.setVisibility(GONE);
			}
		}
	}
}
