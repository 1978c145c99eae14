/*
 * Shows the subjects for one category id taken from the launching intent, fetched with ListRequest
 * and shown in a list that is built once loading succeeds. Category "1", which is also used when
 * the intent has no id, takes a richer path: its request also fills extra items and folders, and
 * the first folder feeds a header view above a list wrapped in a BannerLayout. Later results
 * arrive through ResultCallback, which appends them to the adapter and refreshes the header on the
 * UI thread. A result from the subject detail screen updates the matching row's opinion, read and
 * comment figures.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.AppListItem;
import unnamed.BannerLayout;
import unnamed.BaseBannerView;
import unnamed.BaseRequest;
import unnamed.CategoryHeaderView;
import unnamed.ChannelEmptyView;
import unnamed.FolderItem;
import unnamed.ListRequest;
import unnamed.Logger;
import unnamed.MainActionBar;
import unnamed.StringUtils;
import unnamed.SubjectListAdapter;

public class SubjectCategoryActivity extends ActionBarActivity implements
		MainActionBar.NavigationListener {

	/**
	 * Shared backing list: loadSubjects fills it, hasData reads it, and createListView hands it to
	 * the SubjectListAdapter.
	 */
	private List<SubjectInfoNew> subjectList;

	/**
	 * Category id from EXTRA_CATID. An empty value becomes "1", and "1" selects the
	 * banner-and-header path in both loadSubjects and createListView.
	 */
	private String catId;

	private MainActionBar actionBar;

	private MarketListView subjectListView;

	private SubjectListAdapter subjectAdapter;

	private MarketListView categoryListView;

	private String basePath;

	private ChannelEmptyView contentView;

	/**
	 * Receives the extra list items from the category "1" first-page request.
	 */
	private List<AppListItem> items = new ArrayList<AppListItem>(20);

	/**
	 * First folder returned for category "1", or null until one arrives. Both the first load and
	 * ResultCallback may replace it, and the header view displays it.
	 */
	private FolderItem subjectHeader = null;

	/**
	 * Created only for category "1" and otherwise null, which is why onDestroy and the callback
	 * check it.
	 */
	private CategoryHeaderView headerView = null;

	public SubjectCategoryActivity() {
		super();
		subjectList = new ArrayList<SubjectInfoNew>(20);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The page is started and its path read before anything else, so basePath carries this
		// page into every request made here.
		Analytics.startPage(29360128L);
		basePath = Analytics.getPath();
		catId = getIntent().getStringExtra("EXTRA_CATID");
		String title = getIntent().getStringExtra("EXTRA_TITLE");
		// Page arguments take the raw extras, so an empty category is recorded as given, before
		// the default "1" is applied below.
		setPageArgs(new Object[] { title, catId });
		if (StringUtils.isEmpty(catId)) {
			catId = "1";
		}
		// Runs after catId has its default, so anything built during the parent's setup sees the
		// final id. The title is set afterwards on the actionBar field that createActionBar
		// assigns.
		super.onCreate(savedInstanceState);
		if (!StringUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		} else {
			// With no title extra, the generic subject banner string is used.
			actionBar.setTitle(getResString(R.string.banner_subject));
		}

	}

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	protected void onDestroy() {
		// Ends the same page id that onCreate started, then commits and resets the analytics
		// state.
		Analytics.endPage(29360128L, true);
		Analytics.commit();
		Analytics.reset();
		if (subjectAdapter != null) {
			refreshAdapter(subjectAdapter);
		}
		// The header view is released and the field cleared; it exists only for category "1",
		// hence the null check.
		if (headerView != null) {
			headerView.release();
			headerView = null;
		}
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public View createContentView() {
		// loadData delegates to loadSubjects, createLoadedView delegates to createListView, and
		// hasData reports whether subjectList received any entries.
		contentView = new ChannelEmptyView(this) {
			@Override
			public boolean loadData(View v) {
				return loadSubjects();
			}

			@Override
			public View createLoadedView() {
				return createListView();
			}

			@Override
			public boolean hasData() {
				return subjectList.size() > 0;
			}
		};
		contentView.startLoading();
		return contentView;
	}

	/**
	 * Fetches the first page (offset 0, count 20) for catId into subjectList. It returns true on
	 * HTTP 200 and also on any status that is not a network error. A network error, or a null
	 * intent, returns false.
	 */
	private boolean loadSubjects() {
		boolean ret = false;
		if (getIntent() != null) {
			// Category "1" also requests extra items and folders; the first folder, if there is
			// one, becomes subjectHeader.
			if (catId.equals("1")) {
				ListRequest request = new ListRequest(this);
				ResultCallback subjectCallBack = new ResultCallback();
				// Results land in a local list and are copied into subjectList only on HTTP 200,
				// so a failed request leaves subjectList unchanged.
				List<SubjectInfoNew> appList = new ArrayList<SubjectInfoNew>(20);
				request.setCallback(subjectCallBack);
				request.setPath(basePath);
				List<FolderItem> folders = new ArrayList<FolderItem>();
				request.setParams(0, 20).setOutput(appList, items, folders);
				int httpStatusCode = request.execute();
				if (HttpURLConnection.HTTP_OK == httpStatusCode) {
					subjectList.addAll(appList);
					if (folders.size() > 0) {
						subjectHeader = folders.get(0);
					}
					ret = true;
				} else if (!BaseRequest.isNetworkError(httpStatusCode)) {
					ret = true;
				}
			} else {
				// Other categories pass catId as a third parameter and request only the subject
				// list.
				ListRequest request = new ListRequest(this);
				ResultCallback subjectCallBack = new ResultCallback();
				List<SubjectInfoNew> appList = new ArrayList<SubjectInfoNew>(20);
				request.setCallback(subjectCallBack);
				request.setParams(0, 20, catId).setOutput(appList);
				request.setPath(basePath);
				int httpStatusCode = request.execute();
				if (HttpURLConnection.HTTP_OK == httpStatusCode) {
					subjectList.addAll(appList);
					ret = true;
				} else if (!BaseRequest.isNetworkError(httpStatusCode)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the view shown after a successful load and branches on catId again. For "1" it builds
	 * a BannerLayout holding a list with a CategoryHeaderView header, load-more turned on and
	 * adapter mode 1. Otherwise it builds a plain list with mode 0 and the category id.
	 */
	private View createListView() {
		View view;
		if (catId.equals("1")) {
			BannerLayout layout = new BannerLayout(this);
			subjectListView = new MarketListView(this);
			subjectAdapter = new SubjectListAdapter(this, subjectList,
					subjectListView, basePath, 1);
			subjectAdapter.setLoadMoreEnabled(true);
			subjectAdapter.setBannerLayout(layout);
			// The header is built from subjectHeader as loaded so far, which may be null;
			// ResultCallback later passes it newer folders through setFolder.
			headerView = new CategoryHeaderView(this, subjectListView,
					subjectHeader, subjectAdapter, true, true) {
				@Override
				public int getItemType() {
					return 42139651;
				}
			};
			// The header is moved to its first entry only when it has entries.
			if (headerView.hasItems()) {
				headerView.setPosition(0);
			}
			headerView.refresh();
			subjectAdapter.setHeaderView((BaseBannerView) headerView);
			// The header is added before setAdapter, which older Android ListView versions
			// require.
			subjectListView.addHeaderView(headerView.getRootView(), null, true);
			MarketBaseActivity.setupListView(this, subjectListView, 262144);
			subjectListView.setAdapter(subjectAdapter);
			layout.setListView(subjectListView);
			view = layout;
		} else {
			categoryListView = new MarketListView(this);
			subjectAdapter = new SubjectListAdapter(this, subjectList,
					categoryListView, basePath, 0, catId);
			categoryListView.setAdapter(subjectAdapter);
			view = categoryListView;
		}
		return view;
	}

	/**
	 * Attached to every ListRequest made here. It acts only once subjectAdapter exists, so a
	 * result delivered before createListView is dropped here; the first page reaches the list
	 * through subjectList instead.
	 */
	class ResultCallback implements BaseRequest.LoaderCallback {

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onResult(int errorType, Object... obj) {
			if (subjectAdapter == null) {
				return;
			}
			// The array shape picks the handling. One element is a plain subject list. Two or more
			// mean subjects plus extra items, and an optional third element holds folders.
			if (obj != null && errorType == BaseRequest.STATUS_OK) {
				if (obj.length == 1) {
					subjectAdapter.appendSubjects((List<SubjectInfoNew>) obj[0]);
				} else if (obj.length >= 2) {
					List<AppListItem> items = (List<AppListItem>) obj[1];
					if (obj.length >= 3 && obj[2] instanceof List) {
						List<FolderItem> folders = (List<FolderItem>) obj[2];
						if (folders.size() > 0) {
							subjectHeader = folders.get(0);
						}
					}
					subjectAdapter.appendSubjectsWithItems((List<SubjectInfoNew>) obj[0], items);
					// The header update touches views, so it runs through runOnUi. headerView is
					// checked there because it is null outside category "1" and after onDestroy.
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (headerView != null) {
								headerView.setFolder(subjectHeader);
								if (headerView.hasItems()) {
									headerView.setPosition(0);
								}
								headerView.refresh();
							}
						}
					});
				}
			}
		}

	}

	@Override
	public void onNavigate() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return so that changes made while paused appear; the adapter is null
		// until the list is built.
		if (subjectAdapter != null) {
			subjectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.error("onActivityResult --- requestCode=" + requestCode);
		// Handles only an OK result for request code 2302738 that carries a row position in
		// SUBJECT_LIST_POSITION.
		if (resultCode == RESULT_OK
				&& requestCode == 2302738) {
			if (data != null) {
				int pos = data.getIntExtra("SUBJECT_LIST_POSITION", -1);
				if (subjectAdapter != null && pos > -1) {
					// Only a SubjectInfoNew at that position is updated; any other object is
					// ignored.
					Object obj = subjectAdapter.getItem(pos);
					if (obj instanceof SubjectInfoNew) {
						SubjectInfoNew item = (SubjectInfoNew) obj;
						Logger.error("position=" + pos + ",name=" + item.getName());
						if (data.getBooleanExtra("RESULT_DATA_ISHIGHOPINION",
								false)) {
							item.setHighOpinion(true);
							// A new high opinion marks the row and raises its count by one, so 41
							// becomes 42.
							item.setHighOpinionCount(item.getHighOpinionCount() + 1L);
						}
						if (data.getBooleanExtra("RESULT_DATA_ISREAD", false)) {
							String readTotal = data
									.getStringExtra("SUBJECT_ITEM_READTOTAL");
							if (!StringUtils.isEmpty(readTotal)) {
								item.setReadTotal(readTotal);
							}
						}
						if (data.getBooleanExtra("RESULT_DATA_ISCOMMENT",
								false)) {
							int commentTotal = data.getIntExtra(
									"EXTRA_SUBJECT_ITEM_COMMENT", -1);
							// -1 is the default for a missing extra, so an absent comment count
							// leaves the old count in place.
							if (commentTotal != -1) {
								item.setCommentCount(commentTotal);
							}
						}
						// The fields were changed on the shared item itself, so refreshing the
						// adapter redraws the row with the new figures.
						refreshAdapter(subjectAdapter);
					}
				}
			}
		}
	}

}
