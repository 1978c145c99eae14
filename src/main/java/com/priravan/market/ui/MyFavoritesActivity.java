/*
 * Shows the user's favorites in groups, built inside a ChannelEmptyView whose callbacks hand back
 * to this activity. loadData pulls the groups from AppManager and collapses every favorite, and
 * createListView wraps them in a FavoritesAdapter. When there are no groups, createEmptyView
 * builds a centred message with a button to the home screen. The activity registers with
 * ConfigManager, FollowManager and AccountManager in onCreate and removes or releases them in
 * onDestroy. A "land" account notification with a non-empty uid resets and reloads the page, and
 * leaving the login screen with back finishes the activity.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.FavoritesGroupInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.ChannelEmptyView;
import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.FollowManager;
import unnamed.ConfigManager;
import unnamed.AccountManager;
import unnamed.MainActionBar;
import unnamed.FavoritesAdapter;

public class MyFavoritesActivity extends ActionBarActivity implements
    FollowManager.FollowStateListener, ConfigManager.FavoritesListener, AccountManager.AccountListener,
    MainActionBar.NavigationListener {

  private MarketListView listView;
  private MainActionBar toolbar;
  private FavoritesAdapter adapter;

  /**
   * Built by createEmptyView and handed to the page controller through getEmptyIcon; null until
   * the empty view is created.
   */
  private ImageView emptyIcon;
  /**
   * Replaced on each load by collapseFavorites and read by hasData.
   */
  private List<FavoritesGroupInfo> groups = new ArrayList<FavoritesGroupInfo>();
  private AppManager appManager;
  private ChannelEmptyView pageController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ConfigManager.getInstance(this).addListener(this);
    // pageController is only assigned in createContentView, so loading starts here only if that
    // view already exists.
    if (pageController != null) {
      pageController.startLoading();
    }
    Analytics.startPage(9437184L);
    FollowManager.getInstance(this).addListener(this);
    AccountManager.getInstance(this).addListener(this);
  }

  @Override
  public ActionBarConfig createActionBar() {
    toolbar = new MainActionBar(this);
    toolbar.setItemVisibility(-1, View.GONE);
    toolbar.setItemVisibility(-4, View.GONE);
    toolbar.setItemVisibility(-9, View.GONE);
    toolbar.setOnNavigationListener(this);
    toolbar.setTitle(getResString(R.string.menu_favorites));
    return toolbar;
  }

  @Override
  public View createContentView() {
    // Every callback routes to an activity method, so refreshPage and onNotify reload through the
    // same steps.
    pageController = new ChannelEmptyView(this) {

      @Override
      public View createEmptyView() {
        return MyFavoritesActivity.this.createEmptyView();
      }

      @Override
      public boolean loadData(View view) {
        return MyFavoritesActivity.this.collapseFavorites();
      }

      @Override
      public View createLoadedView() {
        return MyFavoritesActivity.this.createListView();
      }

      public void onEmptyAction() {
        MyFavoritesActivity.this.onEmptyAction();
      }

      @Override
      public boolean hasData() {
        // Null or empty groups return false.
        if (groups != null && groups.size() > 0) {
          return true;
        } else {
          return false;
        }
      }

      public ImageView getEmptyIcon() {
        return emptyIcon;
      }

      public int getPageID() {
        return 32;
      }
    };
    return pageController;
  }

  private View createEmptyView() {

    RelativeLayout emptyView;
    TextView guideText1;
    TextView guideText2;

    // The inner layout stacks the icon, text and button; the outer container below centres that
    // stack on the page.
    emptyView = new RelativeLayout(this);

    emptyView.setBackgroundColor(getResources().getColor(R.color.settings_bg));

    emptyIcon = new ImageView(this);
    emptyIcon.setImageResource(R.drawable.bg_no_comment);

    // The icon gets a fixed id so the text can be placed BELOW it, and the text gets its own id
    // for the same reason with the button.
    emptyIcon.setId(android.R.id.icon);
    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    iconParams.setMargins(0, 0, 0,
        getDimensionPixelSize(R.dimen.my_favorite_icon_margin_bottom));
    emptyView.addView(emptyIcon, iconParams);

    guideText1 = new TextView(this);
    guideText1.setId(36984370);
    guideText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getDimensionPixelSize(R.dimen.no_content_page_text_size));
    RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    guideParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    guideParams.addRule(RelativeLayout.BELOW, emptyIcon.getId());

    guideText1.setText(R.string.no_favirites);
    guideText1.setTextColor(getResources().getColor(R.color.txt_no_content));
    emptyView.addView(guideText1, guideParams);

    /*
     *add button
     */
    TextView noContentButton = new TextView(this);
    noContentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getDimensionPixelSize(R.dimen.no_content_page_btn_text_size));
    // The button is 167dp wide, its height comes from a dimension resource, and it sits 8dp under
    // the text.
    RelativeLayout.LayoutParams noContentButtonParams = new RelativeLayout.LayoutParams(
        dip2px(167.0F), getDimensionPixelSize(R.dimen.no_content_btn_height));
    noContentButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    noContentButtonParams.addRule(RelativeLayout.BELOW, guideText1.getId());
    noContentButtonParams.topMargin = dip2px(8.0F);
    noContentButton.setGravity(Gravity.CENTER);
    noContentButton.setText(R.string.no_content_goto_home);
    noContentButton.setTextColor(loadColor(R.color.bt_text));
    noContentButton.setBackgroundDrawable(getDrawableRes(R.drawable.btn_blue));
    noContentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        MarketBaseActivity.openHome(MyFavoritesActivity.this);
      }
    });
    emptyView.addView(noContentButton, noContentButtonParams);

    RelativeLayout container = new RelativeLayout(this);
    container.setGravity(Gravity.CENTER);
    android.widget.RelativeLayout.LayoutParams emptyViewParams = new android.widget.RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    emptyViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    container.addView(emptyView, emptyViewParams);
    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    return container;
  }

  protected boolean collapseFavorites() {
    // Re-reads the groups on each load and sets every non-null favorite to COLLAPSED. Null groups
    // and null entries are skipped. It always returns true, so a load never reports failure from
    // here.
    appManager = AppManager.getInstance(this);
    groups = appManager.getFavoriteGroups();
    for (FavoritesGroupInfo group : groups) {
      if (group != null) {
        List<FavoritesInfo> favs = group.getFavorites();
        for (FavoritesInfo info : favs) {
          if (info != null) {
            info.setExpandState(BaseAppInfo.ExpandState.COLLAPSED);
          }
        }
      }
    }
    return true;
  }

  protected View createListView() {
    listView = new MarketListView(this);
    // Built on the groups as they stand after collapseFavorites.
    adapter = new FavoritesAdapter(this, groups, listView);
    listView.setAdapter(adapter);
    return listView;
  }

  protected void onEmptyAction() {
  }

  @Override
  protected void handleMessage(Message msg) {
    super.handleMessage(msg);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Redraws the list each time the activity resumes; adapter is still null until the list view
    // has been built.
    refreshAdapter(adapter);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Ends the page statistics started in onCreate under the same id.
    Analytics.endPage(9437184L, true);
    Analytics.commit();
    Analytics.reset();
    super.onDestroy();
    if (adapter != null) {
      adapter.release();
    }
    AccountManager.getInstance(this).removeListener(toolbar);

    ConfigManager.getInstance(this).removeListener(this);
    // FollowManager is released here rather than having this listener removed.
    FollowManager.getInstance(this).release();
    AccountManager.getInstance(this).removeListener(this);
  }

  @Override
  public void onNavigate() {
    finish();
  }

  @Override
  public boolean hasActionBar() {
    return super.hasActionBar();
  }

  /**
   * 刷新页面
   */
  public void refreshPage() {
    // Restarts loading without resetState, unlike the login path in onNotify.
    if (pageController != null) {
      pageController.startLoading();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onAccountEvent(String event, Object target, Object data) {
    if (AccountManager.getInstance(this).isLogin()) {
    }
  }

  @Override
  public void onLoginResult(AccountTransactionsActivity.LoginResult result) {
    // Only closing the login screen with back finishes the activity; other results are ignored.
    if (result == AccountTransactionsActivity.LoginResult.CLOSE_LOGIN_PRESS_BACK) {
      finish();
    }
  }

  @Override
  public void onNotify(final String event, Object target, final Object data) {
    // Deferred through post. event must be non-null. Only a "land" event with a non-empty uid
    // reloads, and resetState() runs first so loading starts over.
    runOnUi(new Runnable() {
      @Override
      public void run() {
        if (event.equals("land")) {
          if (data instanceof String) {
            String uid = (String) data;
            if (!StringUtils.isEmpty(uid) && pageController != null) {
              pageController.resetState();
              pageController.startLoading();
            }
          }
        }
      }
    });
  }

}
