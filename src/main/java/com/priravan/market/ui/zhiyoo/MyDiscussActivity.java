/*
 * Shows the user's discussion content in three tabs: posted topics and replies fetched from the
 * network, and drafts stored locally through DraftDao. DiscussPagerAdapter builds each tab's list
 * inside a PullRefreshLayout and loads it through loadPageData; onRefresh runs that same method on
 * a worker thread and posts the results back to the UI thread. The draft tab has an editMode
 * switched by action bar items 1 and 2, plus a select-all check view and a delete button whose
 * label counts the selected drafts. DraftDao changes, BubbleToggleControl toggles and a Handler
 * keep the draft list and its tab bubble current, and onDestroy unregisters all of them.
 */
package com.priravan.market.ui.zhiyoo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.zhiyoo.AttachmentInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.CustomCheckView;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.zhiyoo.ImageEditText;
import com.doki.anzhi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.AppSettings;
import unnamed.BaseDynamicAdapter;
import unnamed.BaseRequest;
import unnamed.BaseRequest2;
import unnamed.BindableView;
import unnamed.BubbleToggleControl;
import unnamed.CommentListRequest;
import unnamed.CommonInfoListAdapter;
import unnamed.DraftDao;
import unnamed.DraftItemView;
import unnamed.EventTask;
import unnamed.ListPageBase;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.PostListAdapter;
import unnamed.PullRefreshLayout;
import unnamed.TagMenuItem;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor;
import unnamed.TopicListRequest;

@TargetApi(9)
public class MyDiscussActivity extends ActionBarActivity implements PullRefreshLayout.OnRefreshListener, PullRefreshLayout.OnPullEventListener, View.OnClickListener, CustomCheckView.OnCheckViewStatusChangeListener, BubbleToggleControl.BubbleListener, DraftDao.DraftChangeListener {
	/**
	 * Array order fixes the page indexes used throughout: 0 is topics, 1 is replies, 2 is drafts.
	 * getPageCount returns its length.
	 */
	private static final int[] tabTitles = new int[]{R.string.tab_title_theme, R.string.msg_replyer, R.string.tab_DraftBox};

	/**
	 * Bundle key shared by refreshBubble, which writes the unread flag, and the handler, which
	 * reads it.
	 */
	private static String draftBoxKey = "darftboxmessage";

	/**
	 * Each builder is passed as a second output to its tab's list request, next to the item list.
	 */
	private StringBuilder topicBuilder;
	private CommonInfoListAdapter topicAdapter;
	private StringBuilder replyBuilder;
	private PostListAdapter replyAdapter;
	private DraftListAdapter draftAdapter;

	private DiscussPagerAdapter pagerAdapter;

	private RelativeLayout contentLayout;
	private View rootView;

	private LinearLayout deleteOpLayout;
	private TextView deleteButton;

	private MainActionBar actionBar;

	private MarketListView draftListView;
	private CustomCheckView checkView;

	/**
	 * When true, draft checkboxes are hidden and tapping a draft opens it. When false, checkboxes
	 * show and the delete bar is visible.
	 */
	private boolean editMode = false;
	/**
	 * Only false inside updateSelectionState, between finding an unchecked draft and its final
	 * reset. While it is false, onCheckStatusChanged leaves the drafts' own check states alone.
	 */
	private boolean selectAll = true;//全选
	private TagMenuItem tabView;
	private List<CommonInfo> topicList = new ArrayList<CommonInfo>();
	private List<CommonInfo> replyList = new ArrayList<CommonInfo>();
	private List<DraftInfo> draftList;

	private int clickedPosition = -1;
	/**
	 * Makes the draft tab's selection reset run once per visit. It is cleared whenever tab 0 or 1
	 * is shown.
	 */
	private boolean draftLoaded = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.topicBuilder = new StringBuilder();
		this.replyBuilder = new StringBuilder();
		Analytics.startPage(42795008L);

		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy.
		BubbleToggleControl.getInstance().addListener(this);
	}

	@Override
	public View createContentView() {
		rootView = inflate(R.layout.favorite_post_layout);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.favorite_content_layout);

		deleteOpLayout = (LinearLayout) rootView.findViewById(R.id.favorite_op_delete_layout);

		checkView = (CustomCheckView) rootView.findViewById(R.id.favorite_post_check);
		checkView.setOnCheckViewStatusChangeListener(this);

		deleteButton = (TextView) rootView.findViewById(R.id.favorite_post_delete_bt);
		// The button starts at a count of 0 and stays disabled until a draft is selected.
		deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
		deleteButton.setOnClickListener(this);
		deleteButton.setEnabled(false);

		try {
			pagerAdapter = new DiscussPagerAdapter(this, false, Analytics.getPath());
			// -1 is MATCH_PARENT for both width and height, so the pager fills the content layout.
			// If the pager cannot be built, the activity shows a toast and finishes, but rootView
			// is still returned.
			contentLayout.addView(pagerAdapter, -1, -1);
			setInterceptGroup(pagerAdapter);
		} catch (Exception e) {
			showToast("异常退出", 0);
			finish();
		}

		return rootView;
	}

	@Override
	public void onDraftChanged(int userId) {
		// The user id is ignored; any draft change reloads the list.
		updateEmptyState();
	}

	//更新是否可以编辑
	private void updateEmptyState() {
		// Does nothing until the draft page has been created, because draftAdapter is only
		// assigned in createPageView. When the reloaded list is empty it leaves editMode, hides
		// both action items and the delete bar, and reloads page 2 so its empty view appears.
		if (this.draftAdapter != null) {
			runOnUi(new Runnable() {
				public void run() {
					reloadDrafts();
					if (draftAdapter.getDataList().size() == 0) {
						editMode = false;
						getMarketActionBar().setItemVisibility(1, 8);
						getMarketActionBar().setItemVisibility(2, 8);
						deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
						deleteOpLayout.setVisibility(8);
						//刷新页面,只有“草稿箱”无数据,才刷新
						pagerAdapter.resetPage(2);
						pagerAdapter.reloadCurrentPage();
					}

				}
			});
		}

	}

	//根据条目数是否为0，刷新页面
	private void reloadDrafts() {
		// Compares the fresh DAO list with the previous draftList to detect a transition. For
		// example, 3 drafts to 0 shows page 2's empty view, and 0 to 2 resets the page and enters
		// editMode. draftList must already be non-null, which loadPageData(2) ensures. The list is
		// then refilled in place and handed to the adapter.
		List<DraftInfo> drafts = DraftDao.getInstance(this).getDrafts();
		if ((drafts.size() == 0) && (draftList.size() != 0)) {
			pagerAdapter.showEmptyPage(2);
		} else if (drafts.size() != 0 && draftList.size() == 0) {
			pagerAdapter.resetPage(2);
			setEditMode(true);
		}
		this.draftList.clear();
		this.draftList.addAll(drafts);
		this.draftAdapter.setItems(this.draftList);
	}

	private void setEditMode(boolean bool) {
		// Nothing happens, and editMode is not updated, until createActionBar has run. true shows
		// item 1 and hides item 2 and the delete bar; false does the reverse. 0 and 8 are the
		// View.VISIBLE and View.GONE values.
		if (this.actionBar != null) {
			if (bool) {
				this.actionBar.setItemVisibility(1, 0);
				this.actionBar.setItemVisibility(2, 8);
				this.deleteOpLayout.setVisibility(8);
			} else {
				this.actionBar.setItemVisibility(1, 8);
				this.actionBar.setItemVisibility(2, 0);
				this.deleteOpLayout.setVisibility(0);
			}
			this.editMode = bool;
		}

	}

	private void setEditControlsVisible(final boolean isEdit) {
		// Posted to the UI thread. onPageSwitched passes false for tabs 0 and 1, so the draft
		// controls never stay visible on the network tabs.
		runOnUi(new Runnable() {
			public void run() {
				if (isEdit) {
					actionBar.setItemVisibility(1, 0);
					deleteOpLayout.setVisibility(0);
				} else {
					actionBar.setItemVisibility(1, 8);
					actionBar.setItemVisibility(2, 8);
					deleteOpLayout.setVisibility(8);

				}

			}
		});
	}

	//全选
	@Override
	public void onCheckStatusChanged(boolean isChecked) {
		// Select-all handler. A checked state labels the button with every draft, for example 5
		// drafts gives a count of 5. An unchecked state shows 0 and disables the button. The
		// adapter is refreshed so the item checkboxes redraw.
		if (draftAdapter != null) {
			if (selectAll) {
				draftAdapter.setAllChecked(isChecked);
			}

			if (isChecked) {
				deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(draftAdapter.getCount())}));
				deleteButton.setEnabled(true);
			} else {
				deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
				deleteButton.setEnabled(false);
			}
			refreshAdapter(draftAdapter);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					if (tabView != null) {
						boolean bubbleVisible = msg.getData().getBoolean(draftBoxKey);
						tabView.setBubbleVisible(bubbleVisible);
						BubbleToggleControl.getInstance().setToggle(bubbleVisible, 4);
					}
					break;
			}
		}
	};


	private void refreshBubble() {
		// Queries DraftDao for unread drafts on a worker thread and hands the result to the
		// handler, because the tab view must be updated on the UI thread. arg1 is not read by the
		// handler.
		TaskExecutor.execute(new Runnable() {
			public void run() {
				boolean isOk = DraftDao.getInstance(MyDiscussActivity.this).hasUnread();
				Message msg = handler.obtainMessage(3);
				Bundle bundle = new Bundle();
				bundle.putBoolean(draftBoxKey, isOk);
				msg.setData(bundle);
				msg.arg1 = -1;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public ActionBarConfig createActionBar() {
		this.actionBar = new MainActionBar(this);
		// Hides the base action items -4, -1 and -9. It then adds item 1 (delete icon) and item 2
		// (ok icon), both hidden until the draft tab shows content.
		this.actionBar.setItemVisibility(-4, 8);
		this.actionBar.setItemVisibility(-1, 8);
		this.actionBar.setItemVisibility(-9, 8);
		this.actionBar.setTitle(getResString(R.string.menu_my_discuss));
		this.actionBar.setOnActionItemClickListener(this);
		this.actionBar.addItem(1, Integer.valueOf(R.drawable.actionbar_delete), null);
		this.actionBar.addItem(2, Integer.valueOf(R.drawable.actionbar_ok), null);
		this.actionBar.setItemVisibility(1, 8);
		this.actionBar.setItemVisibility(2, 8);
		return this.actionBar;
	}

	//点击actionBar的“编辑”或“完成”,刷新页面
	@Override
	public void onActionItemClick(View view) {
		// Either action item toggles editMode. When switching from false to true, every draft's
		// dirty flag is cleared and the button and check view are reset first, so no stale
		// selection survives. Refreshing the adapter makes createItemView re-apply checkbox
		// visibility.
		if (!editMode) {
			if (draftAdapter != null && draftAdapter.getCount() > 0) {
				for (int i = 0; i < draftAdapter.getCount(); i++) {
					draftAdapter.getDataList().get(i).setDirty(false);
				}
			}
			deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
			checkView.setSelected(false);
			deleteButton.setEnabled(false);
		}
		setEditMode(!editMode);
		if (draftAdapter != null) {
			refreshAdapter(draftAdapter);
		}

	}

	//清空所有选择，重置为最初的画面
	private void clearSelection() {
		// Unlike onActionItemClick, this does not disable the delete button.
		if (this.draftAdapter != null && this.draftAdapter.getCount() > 0) {
			for (int i = 0; i < this.draftAdapter.getCount(); i++) {
				this.draftAdapter.getDataList().get(i).setDirty(false);
			}
		}

		this.deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
		this.checkView.setSelected(false);
	}

	/**
	 * Blocking call, run from bindPageView and from onRefresh's worker thread. Tabs 0 and 1
	 * request page 0 with 20 items into list, and record a timestamp under their tag only on
	 * STATUS_OK. They return false only for a network error, so other failures still count as
	 * loaded. Tab 2 replaces draftList with a new DAO list, logs an event, waits 600 ms and always
	 * returns true. Any other index returns false.
	 */
	public boolean loadPageData(int index, View view, List<CommonInfo> list) {
		if (index == 0) {
			TopicListRequest request = new TopicListRequest(this);
			request.setPath(Analytics.getPath());
			int requestResult = request.setParams(Integer.valueOf(0), Integer.valueOf(20))//page设为0，count设为默认值20
							.setOutput(list, this.topicBuilder)
							.execute();

			if (requestResult == BaseRequest.STATUS_OK) {
				reportEvent("TAG_POST");
			}
			//判断请求是否成功
			return !BaseRequest2.isNetworkError(requestResult);
		} else if (index == 1) {
			CommentListRequest request = new CommentListRequest(this);
			request.setPath(Analytics.getPath());
			int requestResult = request.setParams(Integer.valueOf(0), Integer.valueOf(20))
							.setOutput(list, this.replyBuilder)
							.execute();
			if (requestResult == BaseRequest.STATUS_OK) {
				reportEvent("TAG_COMMENT");
			}
			return !BaseRequest2.isNetworkError(requestResult);
		} else if (index == 2) {
			this.draftList = DraftDao.getInstance(this).getDrafts();
			sendRequest("BK_DISCUSS_DRAFT_BOX", 1);
			boolean bool = true;
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return bool;
		}
		return false;
	}

	private void reportEvent(String value) {
		// Stores the current time in AppSettings under the given tag.
		AppSettings.getInstance(this).putTime(System.currentTimeMillis(), value);
	}

	//监听“刷新”
	@Override
	public void onRefresh(final PullRefreshLayout view) {
		// With the network disabled, the toast and the end of the refresh come after a 1 s delay.
		// Otherwise the page reloads into a temporary list on a worker thread.
		if (MarketApplication.isNetworkDisabled()) {
			runDelayed(new Runnable() {
				public void run() {
					showToast(MyDiscussActivity.this.getResString(R.string.update_net_error_txt), 0);
					view.onRefreshComplete();
				}
			}, 1000L);
		} else {
			TaskExecutor.execute(new Runnable() {
				public void run() {
					// The view id is the page index set in createPageView. Only tabs 0 and 1 can
					// refresh, because pulling is disabled on the draft tab.
					final int id = view.getId();
					List tempList = new ArrayList();
					boolean isSuccess = loadPageData(id, null, tempList);
					// The first test is always false, so only isFinishing decides. Once the
					// activity is finishing, no view is touched.
					if (!(MyDiscussActivity.this == null || MyDiscussActivity.this.isFinishing())) {
						runOnUi(new Runnable() {
							public void run() {
								view.onRefreshComplete();
							}
						});
						// Items are replaced only when the load succeeded and returned something,
						// so an empty result keeps the old list. Any id other than 0 goes to the
						// reply adapter.
						if ((isSuccess) && (tempList.size() > 0)) {
							runOnUi(new Runnable() {
								public void run() {
									if (id == 0) {
										topicAdapter.setItems(tempList);
									} else {
										replyAdapter.setItems(tempList);
									}
								}
							});
						}
					}
				}
			});
		}
	}

	@Override
	public void onPullEvent(PullRefreshLayout view, int state) { }

	@Override
	public void onClick(View view) {
		deleteSelected();
	}

	private void deleteSelected() {
		// Shows dialog 2 while drafts are deleted. The dirty drafts' ids and positions are
		// collected on the UI thread, and the DAO delete runs on a worker thread.
		showDialogSafe(2);
		int draftListSize = 0;
		final List dirtyItemId = new ArrayList();
		final List dirtyIndex = new ArrayList();
		draftListSize = draftAdapter.getDataList().size();
		for (int i = 0; i < draftListSize; i++) {
			DraftInfo draftInfo = draftAdapter.getDataList().get(i);
			if (draftInfo.isDirty()) {
				dirtyItemId.add(Integer.valueOf(draftInfo.getDraftId()));
				dirtyIndex.add(Integer.valueOf(i));
			}
		}
		TaskExecutor.execute(new Runnable() {
			public void run() {
				Object[] dirtyArray = new Object[dirtyItemId.size()];
				for (int i = 0; i < dirtyArray.length; i++) {
					dirtyArray[i] = dirtyItemId.get(i);
				}
				DraftDao.getInstance(MyDiscussActivity.this).deleteBy("draft_id", dirtyArray);
				closeDialog(2);
				runOnUi(new Runnable() {
					public void run() {
						// Positions are removed from last to first so earlier removals don't shift
						// later ones. For example, dirty positions 1 and 3 remove 3, then 1.
						for (int i = dirtyIndex.size() - 1; i >= 0; i--) {
							draftAdapter.getDataList().remove(((Integer) dirtyIndex.get(i)).intValue() + 0);
						}
						editMode = true;
						draftAdapter.setItems(draftAdapter.getDataList());
						refreshAdapter(draftAdapter);
						showToast(getString(R.string.delete_ok), 1);
						// An emptied list resets the action bar and reloads page 2 to its empty
						// view. Otherwise only the delete item stays visible.
						if (draftAdapter.getDataList().size() == 0) {
							editMode = false;
							resetEditState();
						} else {
							showEditMenu();
						}
					}
				});
			}
		});
	}

	private void resetEditState() {
		// Same UI reset as the empty branch of updateEmptyState, but editMode is left unchanged.
		runOnUi(new Runnable() {
			public void run() {
				getMarketActionBar().setItemVisibility(1, 8);
				getMarketActionBar().setItemVisibility(2, 8);
				deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
				deleteOpLayout.setVisibility(8);
				pagerAdapter.resetPage(2);
				pagerAdapter.reloadCurrentPage();
			}
		});
	}

	private void showEditMenu() {
		runOnUi(new Runnable() {
			public void run() {
				getMarketActionBar().setItemVisibility(1, 0);
				getMarketActionBar().setItemVisibility(2, 8);
				deleteButton.setText(formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
				deleteOpLayout.setVisibility(8);
			}
		});
	}

	/**
	 * Called through DraftListAdapter.onSelectionChanged whenever an item's check changes. The
	 * first loop sets selectAll false at the first unchecked draft, and the second counts checked
	 * drafts. For example, 4 drafts with 2 checked gives an unchecked select-all and an enabled
	 * button labelled 2. With no drafts, selectAll stays true, so the label shows 0 but the button
	 * is enabled.
	 */
	public void updateSelectionState() {
		int count = 0;
		boolean hasDirtyItem = false;
		List items = this.draftAdapter.getDataList();
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			if (!((DraftInfo) items.get(i)).isDirty()) {
				this.selectAll = false;
				break;
			}
		}
		for (int i = 0; i < itemSize; i++) {
			if (((DraftInfo) items.get(i)).isDirty()) {
				count++;
				hasDirtyItem = true;
			}
		}
		// The check view is updated while selectAll may be false, which keeps onCheckStatusChanged
		// from changing every draft.
		this.checkView.setChecked(this.selectAll);
		if (this.selectAll) {
			this.deleteButton.setText(this.formatString(R.string.delete_count, new Object[]{itemSize}));
			this.deleteButton.setEnabled(true);
		} else if (hasDirtyItem) {
			this.deleteButton.setText(this.formatString(R.string.delete_count, new Object[]{count}));
			this.deleteButton.setEnabled(true);
		} else {
			this.deleteButton.setText(this.formatString(R.string.delete_count, new Object[]{Integer.valueOf(0)}));
			this.deleteButton.setEnabled(false);
		}
		this.selectAll = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 835 is the request code DraftListAdapter uses to open a draft editor. The draft list is
		// reloaded whatever resultCode is returned.
		if (requestCode == 835) {
			updateEmptyState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getFlag() {
		return 4;
	}

	@Override
	public void onToggle(final int type, int measure) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (MyDiscussActivity.this.tabView != null) {
					if (type > 0) {
						MyDiscussActivity.this.tabView.setBubbleVisible(true);
					} else {
						MyDiscussActivity.this.tabView.setBubbleVisible(false);
					}
				}
			}
		});
	}

	class DiscussPagerAdapter extends ListPageBase {
		public DiscussPagerAdapter(MarketBaseActivity activity, boolean flag, String path) {
			// The path argument is not used; only the flag reaches ListPageBase.
			super(activity, flag, false);
		}

		@Override
		public long getRootUiNode() {
			return 42795008L;
		}

		@Override
		public long getTabItemId(int index) {
			// Fixed id per tab; any index outside 0 to 2 yields 0.
			long tabString = 0L;
			if (index == 0) {
				tabString = 42799104L;
			} else if (index == 1) {
				tabString = 42803200L;
			} else if (index == 2) {
				tabString = 42807296L;
			}
			return tabString;
		}

		@Override
		public long getTabItemKey(int index) {
			long tabUiNode = 0L;
			if (index == 0) {
				tabUiNode = 42795009L;
			} else if (index == 1) {
				tabUiNode = 42795010L;
			} else if (index == 2) {
				tabUiNode = 42795011L;
			}
			return tabUiNode;
		}

		@Override
		public boolean bindPageView(int index, View view) {
			boolean flag = false;
			switch (index) {
				case 0:
					flag = loadPageData(index, view, topicList);
					break;
				case 1:
					flag = loadPageData(index, view, replyList);
					break;
				case 2:
					flag = loadPageData(index, view, null);
					break;
			}
			return flag;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			return getResString(tabTitles[index]);
		}

		@Override
		public int getPageCount() {
			return tabTitles.length;
		}

		@Override
		public View createPageView(int index) {
			MarketListView listView = null;
			PullRefreshLayout pullRefreshView = null;
			switch (index) {
				case 0:
					listView = new MarketListView(MyDiscussActivity.this);
					listView.setOverScrollMode(2);//去除iceCream的滑动渐变
					pullRefreshView = new PullRefreshLayout(MyDiscussActivity.this, listView);
					topicAdapter = new CommonInfoListAdapter(MyDiscussActivity.this, topicList, listView, -1L);
					topicAdapter.setPageType(16748546);
					listView.setAdapter(topicAdapter);
					pullRefreshView.setTipTexts(R.string.update_refresh_state_tip_pull,
									R.string.update_refresh_state_tip_release, R.string.update_refresh_state_tip_refreshing);
					pullRefreshView.setOnRefreshListener(MyDiscussActivity.this);
					pullRefreshView.setOnPullEventListener(MyDiscussActivity.this);
					pullRefreshView.setId(index);//设置标签id
					break;
				case 1:
					listView = new MarketListView(MyDiscussActivity.this);
					listView.setOverScrollMode(2);
					pullRefreshView = new PullRefreshLayout(MyDiscussActivity.this, listView);
					replyAdapter = new PostListAdapter(MyDiscussActivity.this, replyList, listView, -1L);
					listView.setAdapter(replyAdapter);
					pullRefreshView.setTipTexts(R.string.update_refresh_state_tip_pull,
									R.string.update_refresh_state_tip_release, R.string.update_refresh_state_tip_refreshing);
					pullRefreshView.setOnRefreshListener(MyDiscussActivity.this);
					pullRefreshView.setOnPullEventListener(MyDiscussActivity.this);
					pullRefreshView.setId(index);//设置标签id
					break;
				case 2:
					draftListView = new MarketListView(MyDiscussActivity.this);
					draftListView.setBackgroundColor(loadColor(R.color.bg_page));
					pullRefreshView = new PullRefreshLayout(MyDiscussActivity.this, draftListView);
					pullRefreshView.setPullToRefreshMode(PullRefreshLayout.RefreshMode.DISABLED);
					draftAdapter = new DraftListAdapter(MyDiscussActivity.this, draftList, draftListView);
					draftListView.setAdapter(draftAdapter);
					DraftDao.getInstance(MyDiscussActivity.this).addListener(MyDiscussActivity.this);
					break;
			}
			return pullRefreshView;
		}

		@Override
		public View createEmptyView(int index) {
			TextView textView = null;
			View view = super.createEmptyView(index);
			textView = (TextView) view.findViewById(R.id.txt_no_content);
			if (index == 0) {
				textView.setText(getString(R.string.no_content_txt_subject));
			} else if (index == 1) {
				textView.setText(getString(R.string.no_content_txt_reply));
			} else if (index == 2) {
				textView.setText(getString(R.string.no_content_txt_draftbox));
			} else {
				view = null;
			}
			return view;
		}

		@Override
		public boolean hasPageContent(int index) {
			boolean flag = false;
			switch (index) {
				case 0:
					flag = topicList != null && topicList.size() > 0;
					break;
				case 1:
					flag = replyList != null && replyList.size() > 0;
					break;
				case 2:
					flag = draftList != null && draftList.size() > 0;
					if (flag) {
						setEditMode(true);
					}
					break;
			}
			return flag;
		}

		@Override
		protected String getEmptyText(int index) {
			String textString = null;
			if (index == 0) {
				textString = getString(R.string.no_content_txt_subject);
			} else if (index == 1) {
				textString = getString(R.string.no_content_txt_reply);
			} else if (index == 2) {
				textString = getString(R.string.no_content_txt_draftbox);
			}
			return textString;
		}

		@Override
		protected boolean needsPullRefresh(int index) {
			return true;
		}

		@Override
		public int getPageFlags(int index, int state) {
			return 524288;
		}

		@Override
		public void onPageSwitched(int index, boolean selected) {
			switch (index) {
				case 0:
					setEditControlsVisible(false);
					draftLoaded = false;
					break;
				case 1:
					setEditControlsVisible(false);
					draftLoaded = false;
					break;
				case 2:
					if (!draftLoaded) {
						clearSelection();
						editMode = true;
						refreshAdapter(draftAdapter);
						deleteOpLayout.setVisibility(8);
						if (draftList != null && draftList.size() > 0) {
							getMarketActionBar().setItemVisibility(1, 0);
						}
						draftLoaded = true;
					}
					break;
			}

			super.onPageSwitched(index, selected);
		}

		@Override
		public void onPageLoaded(int index) { }

		@Override
		public void onPageUnloaded(int index) { }

		@Override
		public void onTabViewCreated(int index, TagMenuItem item) {
			super.onTabViewCreated(index, item);
			super.onTabViewCreated(index, item);
			int size = getActivity().dip2px(8.0F);
			item.setBubbleWidth(size);
			item.setBubbleHeight(size);
			item.getTextView().setPadding(0, 0, size, 0);
			item.setTagMargins(0, getActivity().dip2px(6.0F), 0, 0);

			switch (index) {
				case 2:
					tabView = item;
					refreshBubble();
					break;
			}
		}
	}

	/**
	 * List adapter for drafts. In selection mode (editMode false), each DraftItemView reports
	 * check changes through onSelectionChanged.
	 */
	class DraftListAdapter extends BaseDynamicAdapter<DraftInfo> implements DraftItemView.DraftItemListener {
		public DraftListAdapter(MarketBaseActivity activity, List<? extends DraftInfo> list, ListView listView) {
			super(activity, list, listView);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (editMode) {
				int headCount = getHeaderViewCount();
				if (position >= headCount) {
					DraftInfo draftInfo = (DraftInfo) getItem(position - headCount);
					Intent intent;
					if ((draftInfo.getType() == 8) || (draftInfo.getType() == 3)) {
						intent = new Intent(getActivity(), SendPostActivity.class);
					} else {
						intent = new Intent(getActivity(), PostDetailsActivity.class);
					}
					clickedPosition = position;
					intent.setAction("from_draft_box");
					intent.putExtra("my_draft_data", draftInfo);
					getActivity().startActivityForResult(intent, 835);
				}
			}

		}

		protected void setAllChecked(boolean isChecked) {
			for (int i = 0; i < getDataList().size(); i++) {
				getDataList().get(i).setDirty(isChecked);
			}

		}

		//每个列表项的内容
		@Override
		protected BindableView createItemView(int index, BindableView view) {
			Logger.error("---------getHolder");
			DraftInfo draftInfo = (DraftInfo) getItem(index);
			DraftItemView itemView = null;
			int descResId = 0;
			boolean useTitle = false;
			if (view instanceof DraftItemView) {
				itemView = (DraftItemView) view;
				itemView.bindData(draftInfo);
			} else {
				itemView = new DraftItemView(getActivity(), draftInfo, getListView());
				itemView.setListener(this);
			}

			if ((draftInfo.getType() == 8) || (draftInfo.getType() == 3)) {
				descResId = R.string.draft_type_post;
				useTitle = true;
			} else if (TextUtils.isEmpty(draftInfo.getCommentId())) {
				descResId = R.string.draft_type_comment;
				useTitle = true;
			} else {
				descResId = R.string.draft_type_comment_to_someone;
			}

			String str = null;
			if (useTitle) {
				if (draftInfo.getTitle() == null) {
					str = "";
				} else {
					str = draftInfo.getTitle();
				}
			} else {
				str = draftInfo.getReplyTo();
			}
			itemView.setTitle(getString(descResId, new Object[]{str}));
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
			itemView.setTime(dateFormat.format(new Date(draftInfo.getUpdateTime())));

			List<ImageEditText.ImageRange> attachmentList = ImageEditText.findImageSpans(draftInfo.getContent());
			StringBuilder contentBuilder = new StringBuilder(draftInfo.getContent());
			if (attachmentList.size() > 0) {
				// Image ranges are deleted from last to first so earlier offsets stay valid. For
				// example, ranges 2–5 and 8–12 delete 8–12 first. Any image adds the "[图片]"
				// prefix, and file attachments then add "[附件]" in front, giving "[附件][图片]..." when
				// both exist.
				for (int i = attachmentList.size() - 1; i >= 0; i--) {
					ImageEditText.ImageRange imageRange = attachmentList.get(i);
					contentBuilder.delete(imageRange.start, imageRange.end);
				}
				contentBuilder.insert(0, "[图片]");
			}
			List<AttachmentInfo> fileAttachment = draftInfo.getFileAttachments();
			if ((fileAttachment != null) && (fileAttachment.size() > 0)) {
				contentBuilder.insert(0, "[附件]");
			}

			itemView.setContent(contentBuilder.toString());
			itemView.setChecked(draftInfo.isDirty());
			// While editMode is true, each bound draft also loses its dirty flag, so no hidden
			// selection remains.
			if (editMode) {
				draftInfo.setDirty(false);
				itemView.setCheckBoxVisibility(8);
			} else {
				itemView.setCheckBoxVisibility(0);
			}

			return itemView;
		}

		@Override
		protected List<DraftInfo> getDataList() {
			return super.getDataList();
		}

		@Override
		public boolean hasHeaderItems() {
			return false;
		}

		@Override
		protected int loadPage(List<DraftInfo> old, List<AppListItem> newList, int from, int to) {
			return 0;
		}

		@Override
		public void onSelectionChanged() {
			updateSelectionState();
		}
	}

	@Override
	protected void onDestroy() {
		Analytics.endPage(1342570496L, true);
		Analytics.commit();
		Analytics.reset();
		// Clears pending bubble messages and unregisters every listener added in onCreate,
		// createPageView and createActionBar.
		handler.removeCallbacksAndMessages(null);
		DraftDao.getInstance(this).removeListener(this);
		BubbleToggleControl.getInstance().removeListener(this);
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	/**
	 * Sends an analytics event with the given key and value from a worker thread.
	 */
	private void sendRequest(String key, int value) {
		Analytics.getPath();
		TaskExecutor.execute(new Runnable() {
			public void run() {
				EventTask eventTask = new EventTask(MyDiscussActivity.this);
				eventTask.setParams(key, Integer.valueOf(value));
				eventTask.setPath(Analytics.getPath());
				eventTask.execute();
			}
		});
	}
}
