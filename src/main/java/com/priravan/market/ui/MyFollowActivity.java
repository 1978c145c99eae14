/*
 * Shows the user's follow list through a FollowList created for the user id known when the content
 * is built. onCreate records the current time divided by 1000 as the dynamic read time and sets
 * the default tab to 0. It also registers for follow and account events, which onDestroy undoes
 * along with releasing the adapter. A "land" notification with a non-empty uid re-shows and
 * refreshes the list, and getVoteAdapter exposes the same adapter to the vote base activity.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.priravan.market.ui.zhiyoo.VoteRefreshActivity;
import com.doki.anzhi.R;

import unnamed.HolderProvider;
import unnamed.ActionBarConfig;
import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.FollowManager;
import unnamed.TimeUtils;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.MainActionBar;
import unnamed.FollowList;

public class MyFollowActivity extends VoteRefreshActivity implements
    FollowManager.FollowStateListener, AccountManager.AccountListener, MainActionBar.NavigationListener {
  private MainActionBar toolbar;
  private FollowList followView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The stored value is TimeUtils' time divided by 1000; for example, 5000 becomes 5.
    AccountManager.getInstance(this).setDynamicReadTime(
        (TimeUtils.currentTime() / 1000L));
    AppSettings.getInstance(this).setDefaultTab(0);
    Analytics.startPage(12648448L);
    FollowManager.getInstance(this).addListener(this);
    AccountManager.getInstance(this).addListener(this);
    // Refreshes only if the content view was already built at this point.
    if (null != followView) {
      followView.refresh();
    }
  }

  @Override
  public View createContentView() {
    // The user id is read once. After a login, onNotify refreshes this same list rather than
    // building one for the new id.
    followView = new FollowList(this, AccountManager.getInstance(this)
        .getUserId());
    return followView.getView();
  }

  @Override
  public ActionBarConfig createActionBar() {
    toolbar = new MainActionBar(this);
    toolbar.setItemVisibility(-1, View.VISIBLE);
    toolbar.setItemVisibility(-4, View.GONE);
    toolbar.setItemVisibility(-9, View.GONE);
    toolbar.setOnNavigationListener(this);
    toolbar.setTitle(getResString(R.string.app_forum_follow));
    return toolbar;
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshAdapter((BaseAdapter) getFollowAdapter());
  }

  private FollowList.FollowAdapter getFollowAdapter() {
    // Null until createContentView runs; onResume, onDestroy and getVoteAdapter all go through
    // this check.
    return (null != followView) ? followView.getAdapter() : null;
  }

  @Override
  protected void onDestroy() {
    // Statistics end, the adapter and FollowManager are released, and listeners are removed before
    // super.onDestroy runs.
    Analytics.endPage(12648448L, true);
    Analytics.commit();
    Analytics.reset();
    if (getFollowAdapter() != null) {
      getFollowAdapter().release();
    }
    FollowManager.getInstance(this).release();
    AccountManager.getInstance(this).removeListener(this);
    AccountManager.getInstance(this).removeListener(toolbar);
    super.onDestroy();
  }

  @Override
  public void onNavigate() {
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onLoginResult(AccountTransactionsActivity.LoginResult result) {
    if (result == AccountTransactionsActivity.LoginResult.CLOSE_LOGIN_PRESS_BACK) {
      finish();
    }
  }

  @Override
  public void onNotify(final String event, Object target, final Object data) {
    runOnUi(new Runnable() {
      @Override
      public void run() {
        if (event.equals("land")) {
          if (data instanceof String) {
            String uid = (String) data;
            if (!StringUtils.isEmpty(uid) && followView != null) {
              followView.showContent();
              followView.refresh();
            }
          }
        }
      }
    });
  }

  @Override
  public HolderProvider getVoteAdapter() {
    return getFollowAdapter();
  }
}
