/*
 * Shows a list whose adapter loads comment pages on demand. loadItems runs a CommentListTask for
 * the next offset, then posts to the UI thread. The posted step appends the page to the shared
 * comments list, sets whether more remain and refreshes the view. Each row is a CommentItemView
 * built from that list.
 */
package com.priravan.market.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.BaseRequest;
import unnamed.BindableView;
import unnamed.CommentCountInfo;
import unnamed.CommentItemView;
import unnamed.CommentListTask;
import unnamed.CommentSorter;
import unnamed.MainActionBar;
import unnamed.ScrollAwareListAdapter;

/**
 * The comments on the app of EXTRA_DATA, newest first, a page at a time (COMMENT_LIST, as the
 * preview on the app's details loads them), until the count the server gives is shown.
 */
public class AppCommentActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

	/**
	 * Appended to only in the runnable posted to the UI thread; getDataCount, getItem and
	 * obtainItem read it.
	 */
	private final List<AppCommentInfo> comments = new ArrayList<AppCommentInfo>();
	private AppInfo app;
	private MainActionBar actionBar;

	@Override
	public ActionBarConfig createActionBar() {
		actionBar = new MainActionBar(this);
		actionBar.setTitle(R.string.title_app_comment);
		actionBar.setOnNavigationListener(this);
		actionBar.setItemVisibility(-4, View.GONE);
		return actionBar;
	}

	@Override
	public View createContentView() {
		// createContentView runs inside onCreate, so app is set before any page loads; loadItems
		// uses its id and package name.
		app = getIntent().getParcelableExtra("EXTRA_DATA");
		ListView listView = new ListView(this);
		CommentAdapter adapter = new CommentAdapter();
		adapter.setListView(listView);
		adapter.setLoadMoreEnabled(true);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(actionBar);
		super.onDestroy();
	}

	@Override
	public void onNavigate() {
		goBack();
	}

	private class CommentAdapter extends ScrollAwareListAdapter {

		CommentAdapter() {
			super(AppCommentActivity.this);
		}

		@Override
		public BindableView obtainItem(int position, BindableView view) {
			// Builds a new view on every call and does not reuse the view passed in.
			CommentItemView item = new CommentItemView(AppCommentActivity.this, comments.get(position), 0);
			item.bindData();
			return item;
		}

		/** Loads the page from offset on; the rows join the list on the UI thread. */
		@Override
		protected int loadItems(int offset, int count) {
			final List<CommentCountInfo> pages = new ArrayList<CommentCountInfo>();
			CommentListTask task = new CommentListTask(AppCommentActivity.this);
			task.setParams(app.getId(), app.getPackageName(), offset, count);
			// The task fills pages; only the first entry is read, which holds this page's comments
			// and the server's total count.
			task.setOutput(pages, new CommentSorter(), -1);
			final int status = task.execute();
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (status == BaseRequest.STATUS_OK && !pages.isEmpty()) {
						List<AppCommentInfo> page = pages.get(0).getComments();
						comments.addAll(page);
						// More remain only if the page was not empty and fewer comments are shown
						// than the total. For example, with a total of 45 and pages of 20,
						// comments holds 45 after the third load and loading stops. An empty page
						// also stops loading, even below the total.
						setHasMore(!page.isEmpty() && comments.size() < pages.get(0).getCount());
					} else {
						setHasMore(false);
					}
					notifyDataSetChanged();
				}
			});
			// The count returned comes straight from the task's output, while the rows may not yet
			// be in comments, since the append runs later on the UI thread.
			return pages.isEmpty() ? 0 : pages.get(0).getComments().size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getLoadingView(int position, View convertView, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.list_load_more, parent, false);
		}

		@Override
		public int getDataCount() {
			return comments.size();
		}

		@Override
		public boolean isLoadMoreAvailable() {
			return loadMoreEnabled;
		}
	}
}
