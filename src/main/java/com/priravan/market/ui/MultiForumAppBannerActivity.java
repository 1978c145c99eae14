/*
 * Shows a banner's list that mixes app cards and forum cards. createContentView reads the banner
 * id and type from the intent. Its loading view then either fetches the first 20 entries through a
 * ForumRequest or takes the list AppStateManager already holds, and later pages come from the
 * adapter's createRequest with the same id and type. The inner adapter picks a card for each entry
 * by item type and colours the follow button from AppManager's follow state. It also re-syncs each
 * entry's followed flag when follow or forum callbacks arrive. A follow click made while
 * AccountManager reports a login is kept in pendingClick and replayed from onActivityResult when
 * request 9 returns RESULT_OK.
 */
package com.priravan.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.MultiForumAppInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.zhiyoo.ForumDetailsActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppCardBase;
import unnamed.AppListItem;
import unnamed.AppStateManager;
import unnamed.Analytics;
import unnamed.BaseItem;
import unnamed.BaseRequest;
import unnamed.BindableView;
import unnamed.ChannelEmptyView;
import unnamed.ForumItemView;
import unnamed.ForumRequest;
import unnamed.ActionBarConfig;
import unnamed.AccountManager;
import unnamed.MainActionBar;
import unnamed.FeatureListAdapter2;
import unnamed.StringUtils;

public class MultiForumAppBannerActivity extends ActionBarActivity implements MainActionBar.NavigationListener {

  private MainActionBar toolbar;
  /**
   * Shared by loadData and the adapter. When the list comes from AppStateManager, this field is
   * replaced, so the adapter built afterwards in createLoadedView wraps that replacement list.
   */
  private List<MultiForumAppInfo> appList = new ArrayList<MultiForumAppInfo>();
  private ForumAppListAdapter adapter;
  /**
   * Set once in createContentView and reused by every page request and as the banner id stamped on
   * follows. bannerType falls back to 0 when the extra is absent.
   */
  private String bannerId;
  private int bannerType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with endPage in onDestroy, which uses the same page id.
    Analytics.startPage(12779520L);
  }

  @Override
  public View createContentView() {
    bannerId = getIntent().getStringExtra("EXTRA_BANNER_ID");
    bannerType = getIntent().getIntExtra("EXTRA_BANNER_TYPE", 0);
    ChannelEmptyView emptyView = new ChannelEmptyView(this) {
      @Override
      public boolean loadData(View view) {
        boolean result = false;
        // The extra defaults to false, so unless the caller sets it, no request is sent and the
        // list is taken from AppStateManager.
        boolean isLoadData = getIntent().getBooleanExtra("EXTRA_IS_LOAD_DATA", false);
        if (isLoadData) {
          ForumRequest request = new ForumRequest(MultiForumAppBannerActivity.this);
          request.setPath(Analytics.getPath());
          // Fetches the first page: start 0, 20 entries, written into appList. The load counts as
          // successful unless BaseRequest classes the response as a network error.
          result = !BaseRequest.isNetworkError(request.setParams(bannerId, bannerType, 0, 20)
              .setOutput(appList).execute());
        } else {
          // Always reports success here; whether anything shows is left to hasData on the replaced
          // list.
          appList = AppStateManager.getInstance().getForumApps();
          result = true;
        }

        return result;
      }

      @Override
      public View createLoadedView() {
        MarketListView listView = new MarketListView(MultiForumAppBannerActivity.this);
        // Must run after loadData, because it captures whichever list appList refers to at this
        // moment.
        adapter = new ForumAppListAdapter(MultiForumAppBannerActivity.this, appList, listView);
        listView.setAdapter(adapter);
        // Balanced by unregisterListeners in onDestroy.
        adapter.registerListeners();
        adapter.setLoadMoreEnabled(true);
        return listView;
      }

      @Override
      public boolean hasData() {
        // A null or empty list returns false.
        if (appList != null && appList.size() > 0) {
          return true;
        } else {
          return false;
        }
      }
    };
    emptyView.startLoading();
    return emptyView;
  }

  @Override
  public ActionBarConfig createActionBar() {
    toolbar = new MainActionBar(this);
    toolbar.setItemVisibility(-1, View.VISIBLE);
    toolbar.setItemVisibility(-4, View.GONE);
    toolbar.setItemVisibility(-9, View.VISIBLE);
    toolbar.setOnNavigationListener(this);
    // A null or empty EXTRA_TITLE falls back to the built-in default title below.
    String title = getIntent().getStringExtra("EXTRA_TITLE");
    if (StringUtils.isEmpty(title)) {
      toolbar.setTitle("多排论坛软件列表");
    } else {
      toolbar.setTitle(title);
    }
    return toolbar;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // adapter is only assigned in createLoadedView, so it is still null if the activity is
    // destroyed before the list was built.
    if (adapter != null) {
      adapter.unregisterListeners();
    }
    AccountManager.getInstance(this).removeListener(toolbar);
    Analytics.endPage(12779520L, true);
    Analytics.commit();
    Analytics.reset();
  }

  /**
   * Serves both as the list adapter and as the ForumItemView listener for forum cards' follow
   * buttons.
   */
  class ForumAppListAdapter extends FeatureListAdapter2 implements ForumItemView.ForumItemListener {
    public ForumAppListAdapter(MarketBaseActivity activity, List<MultiForumAppInfo> appList, ListView listView) {
      super(activity, appList, listView);
    }

    @Override
    protected int getTotalItemCount() {
      // Reports one row more than the base count.
      return super.getTotalItemCount() + 1;
    }

    @Override
    public int getAppClickStatId() {
      return 12779521;
    }

    @Override
    protected BaseRequest createRequest(List<AppInfo> appList, List<AppListItem> itemList, int start, int offset) {
      ForumRequest request = new ForumRequest(getActivity());
      request.setPath(Analytics.getPath());
      return request.setParams(bannerId, bannerType, start, offset).setOutput(appList, itemList);
    }

    @Override
    public int getSubItemType(int pos, int depth) {
      Object item = super.getItem(pos - depth);
      if (item instanceof MultiForumAppInfo) {
        MultiForumAppInfo appInfo = (MultiForumAppInfo) item;
        if (appInfo.getItemType() == 1) {
          switch (appInfo.getDisplayType()) {
          case 4:
            return 4;

          default:
            return 3;
          }
        } else if (appInfo.getItemType() == 2) {
          return 43;
        }
      }
      return -1;
    }

    @Override
    protected BindableView createAppViewHolderSimple(int i, BindableView view) {
      Object appInfo = getItem(i);
      MultiForumAppInfo multiForumAppInfo = null;
      BindableView holder = null;
      if (appInfo instanceof MultiForumAppInfo) {
        multiForumAppInfo = (MultiForumAppInfo) appInfo;
      } else {
        return null;
      }
      if (multiForumAppInfo.getItemType() == 2) {
        ForumItemView holder2 = null;
        if (view instanceof ForumItemView) {
          holder2 = (ForumItemView) view;
        } else {
          holder2 = new ForumItemView(getActivity().inflate(R.layout.item_game_forum), getActivity());
        }

        holder2.bindForum(multiForumAppInfo.getForumInfo());
        // This colour is overwritten by both branches below.
        holder2.setButtonTextColor(-1);
        holder2.setListener(this);
        // Follow state is read from AppManager on each bind, not from the entry's followed flag.
        boolean isFollow = AppManager.getInstance(activity).isForumFollowed(multiForumAppInfo.getForumInfo().getId());
        if (isFollow) {
          holder2.setButtonBackground(activity.getDrawableRes(R.drawable.feautred_btn_follow));
          holder2.setButtonTextColor(activity.loadColor(R.color.general_rule_c_11));
        } else {
          holder2.setButtonBackground(getActivity().getDrawableRes(R.drawable.btn_follow_gift_new));
          holder2.setButtonTextColor(activity.loadColor(R.color.general_rule_c_default));
        }
        holder = holder2;
      } else {
        AppCardBase holder2 = (AppCardBase) super.createAppViewHolderSimple(i, view);
        // Only follow type 2 entries get a follow/followed button; other app cards keep the base
        // button.
        if (multiForumAppInfo.getFollowType() == 2) {
          boolean isFollow = AppManager.getInstance(getActivity()).isAppFollowed(multiForumAppInfo.getPackageName());
          if (isFollow) {
            holder2.setButtonText(getActivity().getResString(R.string.followed_txt));
            holder2.setButtonBackground(getActivity().getDrawableRes(R.drawable.feautred_btn_follow));
            holder2.setButtonTextColor(activity.loadColor(R.color.general_rule_c_11));
          } else {
            holder2.setButtonText(getActivity().getResString(R.string.app_forum_follow));
            holder2.setButtonBackground(getActivity().getDrawableRes(R.drawable.btn_follow_gift_new));
            holder2.setButtonTextColor(activity.loadColor(R.color.general_rule_c_default));
          }
        }
        holder = holder2;
      }
      return holder;
    }

    @Override
    protected void onBindAppRow(int i, AppCardBase holder, AppInfo appInfo) {
      // The 90dp icon size is converted to pixels and set before the base binding runs.
      int size = getActivity().dip2px(90.0F);
      holder.setIconSize(size);
      super.onBindAppRow(i, holder, appInfo);
    }

    @Override
    protected CharSequence getSubtitle(int pos, AppInfo appInfo) {
      if (appInfo instanceof MultiForumAppInfo) {
        return appInfo.getName();
      } else {
        return "";
      }
    }

    @Override
    protected CharSequence getItemExtra(int i, AppInfo appInfo) {
      // The download count is followed by the localised suffix, e.g. a count of 120 becomes "120"
      // plus the downloadnums text.
      return appInfo.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }

    @Override
    public boolean isSameApp(AppInfo info1, AppInfo info2) {
      if (info1 != null && info2 != null) {
        MultiForumAppInfo app1 = (MultiForumAppInfo) info1;
        MultiForumAppInfo app2 = (MultiForumAppInfo) info2;
        if (app1.getItemType() == 1 && app2.getItemType() == 1) {
          return info1.getPackageName().equals(info2.getPackageName());
        } else {
          return false;
        }
      }
      return false;
    }

    @Override
    protected int getTypeCount(int pos) {
      // Maps positions 0, 5 and 8 to their stat ids. Any other position, e.g. 3, returns 0.
      int id = 0;
      switch (pos) {
      case 0:
        id = 12779522;
        break;
      case 5:
        id = 12779524;
        break;
      case 8:
        id = 12779523;
        break;
      }
      return id;
    }

    @Override
    public void openAppDetails(AppInfo appInfo) {
      MultiForumAppInfo app = (MultiForumAppInfo) appInfo;
      if (app.getItemType() == 2) {
        ForumInfo forumInfo = app.getForumInfo();
        openForumDetails(forumInfo);
      } else {
        super.openAppDetails(appInfo);
      }
    }

    // holder whose click waits for the login result
    private View.OnClickListener pendingClick;

    @Override
    public void onItemAction(BaseItem<?> holder) {
      if (holder instanceof AppCardBase) {
        MultiForumAppInfo appInfo = (MultiForumAppInfo) ((AppCardBase) holder).getData();
        int type = appInfo.getFollowType();
        if (type == 2) {
          Analytics.onEvent(131103L);
          if (AccountManager.getInstance(getActivity()).isLogin()) {
            Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
            getActivity().startActivityForResult(intent, 9);
            pendingClick = holder;
          } else {
            if (appInfo.getItemType() == 1) {
              AppManager appManager = AppManager.getInstance(getActivity());
              boolean followed = appManager.isAppFollowed(appInfo.getPackageName());

              if (followed) {
                openAppDetails(appInfo);
              } else {
                // The follow record is tagged with this banner's id before being passed to
                // AppManager.
                FollowsInfo info = FollowsInfo.fromApp(appInfo);
                info.setBannerId(bannerId);
                appManager.follow(getActivity(), info, Analytics.getPath(), null);
              }
            }
          }
        } else {
          super.onItemAction(holder);
        }
      }
    }

    @Override
    public void onFollowStateChanged() {
      // Re-reads every follow type 2 entry's state from AppManager, apps by package name and
      // forums by forum id, before the base refresh.
      List<? extends AppInfo> list = getAppList();
      for (AppInfo info : list) {
        if (info instanceof MultiForumAppInfo) {
          MultiForumAppInfo appInfo = (MultiForumAppInfo) info;
          int type = appInfo.getFollowType();
          if (type == 2) {
            if (appInfo.getItemType() == 1) {
              boolean isFollowed = AppManager.getInstance(getActivity()).isAppFollowed(appInfo.getPackageName());
              appInfo.setFollowed(isFollowed);
            } else if (appInfo.getItemType() == 2) {
              boolean isFollowed = AppManager.getInstance(getActivity()).isForumFollowed(appInfo.getForumInfo().getId());
              appInfo.setFollowed(isFollowed);
            }
          }
        }
      }
      super.onFollowStateChanged();
    }

    @Override
    public void onFollowsUpdated(boolean result, boolean followed, FollowsInfo follows,
        MarketBaseActivity activity) {
      // The base runs first. Then only the first follow type 2 app entry whose package matches is
      // re-synced; the adapter is refreshed once and the loop stops, so later duplicates keep
      // their old flag.
      super.onFollowsUpdated(result, followed, follows, activity);
      List<? extends AppInfo> list = getAppList();
      for (AppInfo info : list) {
        if (!(info instanceof MultiForumAppInfo)) {
          continue;
        }
        MultiForumAppInfo appInfo = (MultiForumAppInfo) info;
        int type = appInfo.getFollowType();
        if (type != 2) {
          continue;
        }
        int itemType = appInfo.getItemType();
        if (itemType != 1) {
          continue;
        }

        if (appInfo.getPackageName().equals(follows.getPackageName())) {
          boolean isFollowed = AppManager.getInstance(getActivity()).isAppFollowed(appInfo.getPackageName());
          appInfo.setFollowed(isFollowed);
          getActivity().refreshAdapter(this);
          break;
        }
      }
    }

    @Override
    public void notifyFollowsChanged(boolean isAdd, FollowsInfo follows) {
      // Same matching as onFollowsUpdated, except every list entry is cast to MultiForumAppInfo
      // here.
      super.notifyFollowsChanged(isAdd, follows);
      List<? extends AppInfo> list = getAppList();
      for (AppInfo info : list) {
        MultiForumAppInfo appInfo = (MultiForumAppInfo) info;
        int type = appInfo.getFollowType();
        if (type != 2) {
          continue;
        }
        int itemType = appInfo.getItemType();
        if (itemType != 1) {
          continue;
        }

        if (appInfo.getPackageName().equals(follows.getPackageName())) {
          boolean isFollowed = AppManager.getInstance(getActivity()).isAppFollowed(appInfo.getPackageName());
          appInfo.setFollowed(isFollowed);
          getActivity().refreshAdapter(this);
          break;
        }
      }
    }

    @Override
    public void onForumUpdated(boolean result, boolean followed, ForumInfo forum, MarketBaseActivity activity) {
      // Forum counterpart of onFollowsUpdated: it matches item type 2 entries by forum id and
      // stops at the first hit.
      super.onForumUpdated(result, followed, forum, activity);
      List<? extends AppInfo> list = getAppList();
      for (AppInfo info : list) {
        if (!(info instanceof MultiForumAppInfo)) {
          continue;
        }

        MultiForumAppInfo appInfo = (MultiForumAppInfo) info;
        int type = appInfo.getFollowType();
        if (type != 2) {
          continue;
        }
        int itemType = appInfo.getItemType();
        if (itemType != 2) {
          continue;
        }

        if (appInfo.getForumInfo().getId().equals(forum.getId())) {
          boolean isFollowed = AppManager.getInstance(getActivity()).isForumFollowed(appInfo.getForumInfo().getId());
          appInfo.setFollowed(isFollowed);
          getActivity().refreshAdapter(this);
          break;
        }
      }
    }

    @Override
    public void notifyForumChanged(boolean isAdd, ForumInfo forum) {
      // Same forum-id matching as onForumUpdated, triggered by a follow change notification.
      super.notifyForumChanged(isAdd, forum);
      List<? extends AppInfo> list = getAppList();
      for (AppInfo info : list) {
        if (!(info instanceof MultiForumAppInfo)) {
          continue;
        }

        MultiForumAppInfo appInfo = (MultiForumAppInfo) info;
        int type = appInfo.getFollowType();
        if (type != 2) {
          continue;
        }
        int itemType = appInfo.getItemType();
        if (itemType != 2) {
          continue;
        }

        if (appInfo.getForumInfo().getId().equals(forum.getId())) {
          boolean isFollowed = AppManager.getInstance(getActivity()).isForumFollowed(appInfo.getForumInfo().getId());
          appInfo.setFollowed(isFollowed);
          getActivity().refreshAdapter(this);
          break;
        }
      }
    }

    @Override
    public void onClickHolder(RecyclerView.ViewHolder holder) {
      if (holder instanceof ForumItemView) {
        Analytics.onEvent(131103L);
        if (AccountManager.getInstance(getActivity()).isLogin()) {
          Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
          getActivity().startActivityForResult(intent, 9);
          pendingClick = (ForumItemView) holder;
        } else {
          ForumItemView itemView = (ForumItemView) holder;
          ForumInfo info = itemView.getForumInfo();
          AppManager appManager = AppManager.getInstance(getActivity());
          boolean isFollow = appManager.isForumFollowed(info.getId());
          if (isFollow) {
            openForumDetails(info);
          } else {
            info.setDescription(bannerId);
            appManager.follow(getActivity(), info, Analytics.getPath(), null);
          }
        }
      }
    }

    public void retryPendingAction() {
      // Replays the kept click through its original handler, then clears it, so each kept click is
      // replayed at most once.
      if (pendingClick instanceof AppCardBase) {
        onItemAction((AppCardBase) pendingClick);
      } else if (pendingClick instanceof ForumItemView) {
        ForumItemView holder = (ForumItemView) pendingClick;
        onClickHolder(holder);
      }
      pendingClick = null;
    }

    private void openForumDetails(ForumInfo info) {
      // A null forum info does nothing. The forum id and title are passed as extras, with request
      // code 1000.
      if (info != null) {
        Intent intent = new Intent();
        intent.setClass(activity, ForumDetailsActivity.class);
        intent.putExtra("FORUM_ID", info.getId());
        intent.putExtra("FORUM_TITLE", info.getTitle());
        activity.startActivityForResult(intent, 1000);
      }
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 9 with RESULT_OK replays. A cancelled result leaves pendingClick in place.
    if (resultCode == Activity.RESULT_OK && requestCode == 9) {
      if (adapter != null) {
        adapter.retryPendingAction();
      }
    }
  }

  @Override
  public void onNavigate() {
    finish();
  }

}
