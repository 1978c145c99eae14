package com.priravan.market.ui.zhiyoo;

import android.text.TextUtils;
import android.view.View;

import com.doki.anzhi.R;
import com.priravan.market.ui.ActionBarActivity;

import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.Analytics;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.ForumPageGroup;
import unnamed.ForumTopicInfo;
import unnamed.ForumTopicTask;
import unnamed.MainActionBar;

/**
 * A forum's page (FORUM_ID, FORUM_TITLE as String extras), opened from the forum cards and lists:
 * the forum's topics load (ForumTopicTask, as an app's forum on its detail page), then its threads
 * show a tab per topic (ForumPageGroup). The bar shows the forum's title.
 */
public class ForumDetailsActivity extends ActionBarActivity {

	private MainActionBar bar;
	private final ForumTopicInfo forumInfo = new ForumTopicInfo();

	@Override
	public ActionBarConfig createActionBar() {
		bar = new MainActionBar(this);
		bar.setItemVisibility(-1, View.GONE);
		bar.setItemVisibility(-4, View.GONE);
		bar.setItemVisibility(-9, View.GONE);
		bar.setTitle(R.string.title_forum_details);
		forumInfo.setFid(Integer.parseInt(getIntent().getStringExtra("FORUM_ID")));
		forumInfo.setTitle(getIntent().getStringExtra("FORUM_TITLE"));
		refreshHeader();
		return bar;
	}

	@Override
	public View createContentView() {
		ChannelEmptyView content = new ChannelEmptyView(this) {

			@Override
			public boolean loadData(View view) {
				ForumTopicTask task = new ForumTopicTask(ForumDetailsActivity.this);
				task.setPath(Analytics.getPath());
				return !BaseRequest.isNetworkError(
						task.setParams(new Object[] { forumInfo.getFid() }).setOutput(forumInfo).execute());
			}

			@Override
			public boolean hasData() {
				return forumInfo.getTopics() != null && forumInfo.getTopics().size() > 0;
			}

			@Override
			public View createLoadedView() {
				refreshHeader();
				return new ForumPageGroup(ForumDetailsActivity.this, forumInfo);
			}
		};
		content.startLoading();
		return content;
	}

	/** Shows the forum's title (the server's, else FORUM_TITLE) in the bar again. */
	public void refreshHeader() {
		if (bar != null && !TextUtils.isEmpty(forumInfo.getTitle())) {
			bar.setTitle(forumInfo.getTitle());
		}
	}

	@Override
	protected void onDestroy() {
		AccountManager.getInstance(this).removeListener(bar);
		super.onDestroy();
	}
}
