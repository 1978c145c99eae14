/*
 * Shows the user's messages in three tabs: tab 0 lists PostReplyRequest results, and tabs 1 and 2
 * list MessageRemindRequest results of type "1" and "2". MessagePage drives the tabs: bindPageView
 * fetches a first page of 20 items into a list, hasPageContent chooses between that list and the
 * empty view, and createPageView wraps the same list in a ReplyAdapter or RemindAdapter whose
 * loadPage fetches later pages. Detail and login screens are started for a result, and
 * onActivityResult uses the request code to refresh the matching adapter or reload the tab. The
 * remove-all action bar item deletes every message after a confirmation and is shown only while
 * tab 0 has replies.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.SubjectInfoNew;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AppListItem;
import unnamed.AppSettings;
import unnamed.ActionBarConfig;
import unnamed.BaseDynamicAdapter;
import unnamed.BaseRequest;
import unnamed.BindableView;
import unnamed.DialogBuilder;
import unnamed.LoadingDialog;
import unnamed.LoadingManager;
import unnamed.MainActionBar;
import unnamed.MessageRemindRequest;
import unnamed.PostReplyItem;
import unnamed.PostReplyItemView;
import unnamed.PostReplyRequest;
import unnamed.PullRefreshLayout;
import unnamed.RemindItemView;
import unnamed.RemindMessageInfo;
import unnamed.DeleteRequest;
import unnamed.TabPage;
import unnamed.TagMenuItem;
import unnamed.TaskExecutor;
import unnamed.Analytics;

public class MyMessageActivity extends ActionBarActivity implements ActionBarConfig.ActionBarListener, MainActionBar.NavigationListener {
    /**
     * Tab titles by position; its length is the page count, so adding a tab here also needs new
     * cases in every per-position switch of MessagePage.
     */
    private static final int[] pageTitles = new int[]{R.string.navi_games, R.string.my_msg_forum_post_reply, R.string.my_msg_forum_comment_reply};
    private MessagePage pageView;
    /**
     * User id as a string, written by bindPageView for tabs 1 and 2 and read by
     * RemindAdapter.loadPage, so a later page request carries the id stored by the most recent
     * bind.
     */
    private String pid;
    private MainActionBar actionBar;
    /**
     * Row of the last clicked ReplyAdapter item; -1 until a click, which keeps onActivityResult
     * from marking any row read.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The analytics page is started before super.onCreate and ended with the same id in
        // onDestroy.
        Analytics.startPage(43122688);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // MessagePage registers itself with AccountManager in its constructor; it is removed here
        // so account events stop reaching a destroyed page.
        if (this.pageView != null) {
            AccountManager.getInstance(this).removeListener(this.pageView);
        }
        super.onDestroy();
        AccountManager.getInstance(this).removeListener(this.actionBar);
        // Ends the analytics page begun in onCreate, then commits and resets the collected data.
        Analytics.endPage(43122688, true);
        Analytics.commit();
        Analytics.reset();
    }

    @Override
    public View createContentView() {
        // The page is kept in a field because onActivityResult, onActionItemClick and onDestroy
        // all work through it.
        this.pageView = new MessagePage(this, false, Analytics.getPath());
        return this.pageView;
    }

    /**
     * Shows or hides the remove-all item (id -5); 0 and 8 are View.VISIBLE and View.GONE, and the
     * change is passed to runOnUi rather than applied directly.
     */
    private void setRemoveAllVisible(final boolean isVisible) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    MyMessageActivity.this.actionBar.setItemVisibility(-5, 0);
                } else {
                    MyMessageActivity.this.actionBar.setItemVisibility(-5, 8);
                }
            }
        });
    }

    @Override
    public ActionBarConfig createActionBar() {
        this.actionBar = new MainActionBar(this);
        this.actionBar.setOnNavigationListener(this);
        this.actionBar.setTitle(getResString(R.string.my_msg_title));
        // Hides the action bar items with ids -1, -4 and -9 so only the title, navigation and the
        // item added below remain.
        this.actionBar.setItemVisibility(-1, 8);
        this.actionBar.setItemVisibility(-4, 8);
        this.actionBar.setItemVisibility(-9, 8);
        // Adds remove-all under id -5, the same id onActionItemClick's caller and
        // setRemoveAllVisible use; it starts hidden and is revealed by hasPageContent or
        // onPageSwitched when tab 0 has replies.
        this.actionBar.addItem(-5, null, getString(R.string.msg_remove_all));
        this.actionBar.setOnActionItemClickListener(this);
        this.actionBar.setItemVisibility(-5, 8);
        return this.actionBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; codes 4931, 4934 and 4935 are acted on only on success.
        if (resultCode == -1) {
            switch (requestCode) {
                // 4931 comes from ReplyAdapter's non-type-3 click; the row stored in
                // selectedPosition is set to read state 0 and the list redrawn.
                case 4931:
                    if (!(this.pageView.getMessageAdapter() == null || this.selectedPosition <= -1)) {
                        this.pageView.getMessageAdapter().getDataList().get(this.selectedPosition).setReadState(0);
                        refreshAdapter(this.pageView.getMessageAdapter());
                    }
                    break;
                // 4934 and 4935 come from the login button on tab 1 and tab 2, so a successful
                // login reloads the tab now on screen.
                case 4934:
                case 4935:
                    this.pageView.reloadCurrentTab();
                    break;
            }
        }
        // 4932 and 4933 come from RemindAdapter clicks; the row was already marked read before
        // launch, so the list is redrawn whatever the result code.
        if (!(this.pageView.getPostReplyAdapter() == null || requestCode != 4932)) {
            refreshAdapter(this.pageView.getPostReplyAdapter());
        }
        if (this.pageView.getCommentAdapter() != null && requestCode == 4933) {
            refreshAdapter(this.pageView.getCommentAdapter());
        }
    }

    @Override
    public void onActionItemClick(View view) {
        // Builds a cancelable confirmation dialog; deletion runs only from the positive button.
        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setCancelable(true).setNegativeButton(getString(R.string.cancel));
        builder.setMessage(getString(R.string.msg_dialog_confirm_txt)).setPositiveButton(R.string.ok).setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request runs on TaskExecutor, with the loading dialog id 13 open
                // around it; onCreateDialog builds that dialog.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MyMessageActivity.this.showDialogSafe(13);
                        int status = new DeleteRequest(MyMessageActivity.this).execute();
                        MyMessageActivity.this.closeDialog(13);
                        // On success the new-message flag is cleared and every page reset and the
                        // current tab reloaded on the UI thread; any other status only shows the
                        // failure toast.
                        if (status == BaseRequest.STATUS_OK) {
                            MyMessageActivity.this.showToast(MyMessageActivity.this.getString(R.string.msg_toast_del_success), 0);
                            AccountManager.getInstance(MyMessageActivity.this).setHasNewMessage(false);
                            MyMessageActivity.this.runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    MyMessageActivity.this.pageView.resetPages();
                                    MyMessageActivity.this.pageView.reloadCurrentTab();
                                }
                            });
                            return;
                        }
                        MyMessageActivity.this.showToast(MyMessageActivity.this.getString(R.string.delete_failed_rg), 0);
                    }
                });
            }
        }).setPositiveButton(getString(R.string.ok)).create().show();
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Id 13 is the loading dialog shown while DeleteRequest runs; other ids fall through to
        // the default handling.
        switch (id) {
            case 13:
                LoadingDialog dialog = new LoadingDialog(this);
                dialog.setMessage(getString(R.string.delete_dialog_txt_rg));
                return dialog;
            default:
                return super.onCreateDialog(id, args);
        }
    }

    @Override
    public void onNavigate() {
        finish();
    }

    /**
     * Adapter for tab 0, paging PostReplyRequest results into the list filled by bindPageView.
     */
    class ReplyAdapter extends BaseDynamicAdapter<PostReplyItem> {
        public ReplyAdapter(MarketBaseActivity activity, List<? extends PostReplyItem> datas, ListView lv) {
            super(activity, datas, lv);
        }

        @Override
        protected int loadPage(List<PostReplyItem> results, List<AppListItem> list, int start, int length) {
            PostReplyRequest request = new PostReplyRequest(MyMessageActivity.this);
            request.setPath(Analytics.getPath());
            request.setParams(Integer.valueOf(start), Integer.valueOf(length)).setOutput(results);
            return request.execute();
        }

        @Override
        protected List<PostReplyItem> getDataList() {
            return super.getDataList();
        }

        /**
         * Records the clicked row for onActivityResult and opens a detail screen picked by item
         * type; position is used directly as the data index.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Analytics.startPage(43122689);
            PostReplyItem item = getDataList().get(position);
            MyMessageActivity.this.selectedPosition = position;
            Intent intent;
            AppInfo appInfo;
            switch (item.getType()) {
                // Type 3 opens AppDetailsActivity with startActivity, so no result comes back; the
                // row is marked read and redrawn here instead.
                case 3:
                    intent = new Intent(getActivity(), AppDetailsActivity.class);
                    appInfo = new AppInfo();
                    appInfo.setId(item.getAppId());
                    appInfo.setAppName(item.getAppName());
                    appInfo.setIconUrl(item.getIcon());
                    appInfo.setPackageName(item.getPackageName());
                    intent.putExtra("EXTRA_DATA", appInfo);
                    intent.putExtra("EXTRA_DATA_TYPE", 2);
                    intent.putExtra("EXTRA_FROM_WHERE", 1);
                    intent.putExtra("EXTRA_ID", item.getCommentId());
                    getActivity().startActivity(intent);
                    item.setReadState(0);
                    MyMessageActivity.this.refreshAdapter(this);
                    return;
                default:
                    // Every type other than 3 calls the loading manager's login with null
                    // arguments, then opens AppCommentDetailActivity for result 4931.
                    LoadingManager.getInstance((Context) getActivity()).login(null, null);
                    intent = new Intent(getActivity(), AppCommentDetailActivity.class);
                    // Type 1 sends the item as an AppInfo; any other type sends a SubjectInfoNew
                    // whose title is taken from the item's package name.
                    if (item.getType() == 1) {
                        appInfo = new AppInfo();
                        appInfo.setId(item.getAppId());
                        appInfo.setAppName(item.getAppName());
                        appInfo.setIconUrl(item.getIcon());
                        appInfo.setPackageName(item.getPackageName());
                        intent.putExtra("EXTRA_APP_INFO", appInfo);
                    } else {
                        SubjectInfoNew info = new SubjectInfoNew();
                        info.setId(item.getAppId());
                        info.setIcon(item.getIcon());
                        info.setTitle(item.getPackageName());
                        intent.putExtra("EXTRA_SUB_INFO", info);
                    }
                    intent.putExtra("EXTRA_COMMENT_ID", item.getCommentId());
                    intent.putExtra("EXTRA_TYPE_DETAIL", 2);
                    getActivity().startActivityForResult(intent, 4931);
                    return;
            }
        }

        @Override
        protected BindableView createItemView(int position, BindableView convertView) {
            BindableView bindview = null;
            Object o = getItem(position);
            if (o instanceof PostReplyItem) {
                PostReplyItem item = (PostReplyItem) o;
                PostReplyItemView itemView;
                if (convertView instanceof PostReplyItemView) {
                    itemView = (PostReplyItemView) convertView;
                    itemView.bind(item);
                } else {
                    itemView = new PostReplyItemView(getActivity(), item);
                    itemView.getRootView().setTag(itemView);
                }
                // Fields are set on both paths, so a reused view never keeps text from the row it
                // showed before.
                itemView.setTitle(item.getTitle());
                itemView.setContent(item.getContent());
                itemView.setDate(item.getDate());
                itemView.setIcon(item.getIcon());
                itemView.setCount(item.getCount());
                bindview = itemView;
            }
            return bindview;
        }
    }

    class RemindAdapter extends BaseDynamicAdapter<RemindMessageInfo> {
        // "1" for post replies, "2" for comment replies
        private String type = null;

        /**
         * type is passed unchanged to MessageRemindRequest and decides which request code a click
         * uses.
         */
        public RemindAdapter(MarketBaseActivity activity, List<? extends RemindMessageInfo> datas, ListView lv, String type) {
            super(activity, datas, lv);
            this.type = type;
        }

        @Override
        public Object getItem(int position) {
            // Routes the adapter's getItem through the typed getItemAt so both return the same
            // element.
            return getItemAt(position);
        }

        public RemindMessageInfo getItemAt(int position) {
            return (RemindMessageInfo) super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        protected int loadPage(List<RemindMessageInfo> results, List<AppListItem> list, int start, int length) {
            MessageRemindRequest request = new MessageRemindRequest(getActivity());
            request.setPath(Analytics.getPath());
            // Sends offset, length, the activity's pid and this adapter's type; pid must already
            // be set by bindPageView, or the request carries null.
            return request.setParams(Integer.valueOf(start), Integer.valueOf(length), MyMessageActivity.this.pid, this.type).setOutput(results).execute();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows are skipped and the rest shifted by the header count: with one header,
            // position 3 maps to data index 2.
            int header = ((ListView) getListView()).getHeaderViewsCount();
            if (position >= header) {
                if ("1".equals(this.type)) {
                    Analytics.startPage(43180033);
                } else if ("2".equals(this.type)) {
                    Analytics.startPage(43175937);
                }
                // The row is marked read before the post opens; onActivityResult redraws the list
                // for code 4932 or 4933.
                getDataList().get(position - header).setReadState(0);
                CommonInfo post = new CommonInfo();
                post.setPostUrl(getDataList().get(position - header).getPostUrl());
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                intent.putExtra("POST_INFO", post);
                // Type "1" launches with 4932, every other type with 4933, matching the refresh
                // branches in onActivityResult.
                if ("1".equals(this.type)) {
                    MyMessageActivity.this.startActivityForResult(intent, 4932);
                } else {
                    MyMessageActivity.this.startActivityForResult(intent, 4933);
                }
            }
        }

        @Override
        protected BindableView createItemView(int position, BindableView convertView) {
            // Reuses convertView when it is already a RemindItemView; a new view also gets this
            // adapter passed in.
            RemindMessageInfo item = getItemAt(position);
            RemindItemView itemView;
            if (convertView instanceof RemindItemView) {
                itemView = (RemindItemView) convertView;
                itemView.bind(item);
            } else {
                itemView = new RemindItemView(getActivity(), item, this);
            }
            return itemView;
        }
    }

    /**
     * Tab host for the three message lists; also listens to AccountManager to switch the forum
     * tabs between their login prompt and empty view.
     */
    class MessagePage extends TabPage implements AccountManager.AccountListener {
        /**
         * Filled by bindPageView for tab 0 and handed to ReplyAdapter in createPageView, so both
         * share one list; null until tab 0 is bound.
         */
        private List<PostReplyItem> replies;
        private ReplyAdapter replyAdapter;
        private RemindAdapter postReplyAdapter;
        private RemindAdapter commentAdapter;
        /**
         * Filled by bindPageView for tab 1 and shared with postReplyAdapter; created here so
         * hasPageContent can read its size before any load.
         */
        private ArrayList<RemindMessageInfo> postReplyItems = new ArrayList();
        /**
         * One-slot array given as a second output to MessageRemindRequest for tab 1; its contents
         * are not read in this class.
         */
        private String[] postReplyFlags = new String[1];
        /**
         * Frame of tab 1 from createPageFrame, holding the login prompt and the empty-view
         * containers whose visibility this class toggles.
         */
        private View postReplyEmptyView;
        private ArrayList<RemindMessageInfo> commentItems = new ArrayList();
        /**
         * One-slot array given as a second output to MessageRemindRequest for tab 2; its contents
         * are not read in this class.
         */
        private String[] commentFlags = new String[1];
        private View commentEmptyView;
        /**
         * Tab views by position, stored in onTabViewCreated and read in bindPageView to hide the
         * new-message bubble.
         */
        private SparseArray<TagMenuItem> tabBubbles = new SparseArray(3);

        public MessagePage(MarketBaseActivity activity, boolean isSearch, String currentPath) {
            super(activity, isSearch, false);
            // Paired with removeListener in the activity's onDestroy.
            AccountManager.getInstance(getActivity()).addListener(this);
        }

        public RemindAdapter getPostReplyAdapter() {
            return this.postReplyAdapter;
        }

        public RemindAdapter getCommentAdapter() {
            return this.commentAdapter;
        }

        public ReplyAdapter getMessageAdapter() {
            return this.replyAdapter;
        }

        @Override
        public int getPageCount() {
            return MyMessageActivity.pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getResString(MyMessageActivity.pageTitles[position]);
        }

        @Override
        public boolean bindPageView(final int position, View view) {
            boolean z = true;
            MyMessageActivity.this.setRemoveAllVisible(false);
            // Expects onTabViewCreated to have stored a bubble for this position; the bubble is
            // hidden once the tab is bound.
            post(new Runnable() {
                @Override
                public void run() {
                    MessagePage.this.tabBubbles.get(position).setBubbleVisible(false);
                }
            });
            switch (position) {
                case 0:
                    AccountManager.getInstance(getActivity()).setHasNewMessage(false);
                    this.replies = new ArrayList();
                    BaseRequest request = new PostReplyRequest(getActivity());
                    request.setPath(Analytics.getPath());
                    // Fetches items 0 to 19 into a fresh list; STATUS_OK and STATUS_NO_CONTENT
                    // both count as success, any other status fails the bind.
                    int ret = request.setParams(Integer.valueOf(0), Integer.valueOf(20)).setOutput(this.replies).execute();
                    if (ret != BaseRequest.STATUS_OK) {
                        if (ret != BaseRequest.STATUS_NO_CONTENT) {
                            return false;
                        }
                        AccountManager.getInstance(getActivity()).setHasNewMessage(false);
                        return true;
                    }
                    return true;
                case 1:
                    // When isLogin() reports true the tab is not loaded and the bind reports
                    // failure.
                    if (AccountManager.getInstance(getActivity()).isLogin()) {
                        return false;
                    }
                    // Resets the stored count to 0 and saves the user id in pid before requesting
                    // the first 20 replies of type "1".
                    AppSettings.getInstance(getActivity()).setMessageCount(0);
                    MyMessageActivity.this.pid = String.valueOf(AccountManager.getInstance(getActivity()).getUserId());
                    // Only a network-error status fails the bind; other non-OK statuses still
                    // return true, leaving postReplyItems as the request left it.
                    if (BaseRequest.isNetworkError(new MessageRemindRequest(getActivity()).setParams(Integer.valueOf(0), Integer.valueOf(20), MyMessageActivity.this.pid, "1").setOutput(this.postReplyItems, this.postReplyFlags).execute())) {
                        z = false;
                    }
                    return z;
                case 2:
                    if (AccountManager.getInstance(getActivity()).isLogin()) {
                        return false;
                    }
                    // Same flow as tab 1, with the remind count reset and type "2" written into
                    // commentItems.
                    AppSettings.getInstance(getActivity()).setRemindCount(0);
                    MyMessageActivity.this.pid = String.valueOf(AccountManager.getInstance(getActivity()).getUserId());
                    if (BaseRequest.isNetworkError(new MessageRemindRequest(getActivity()).setParams(Integer.valueOf(0), Integer.valueOf(20), MyMessageActivity.this.pid, "2").setOutput(this.commentItems, this.commentFlags).execute())) {
                        z = false;
                    }
                    return z;
                default:
                    return false;
            }
        }

        /**
         * For tabs 1 and 2 reports true whenever isLogin() is true; all other cases defer to the
         * base readiness check.
         */
        protected boolean hasPageData(int tabIndex) {
            switch (tabIndex) {
                case 1:
                case 2:
                    if (AccountManager.getInstance(getActivity()).isLogin()) {
                        return true;
                    }
                    break;
            }
            return super.isPageReady(tabIndex);
        }

        @Override
        public boolean isPageReady(int tabIndex) {
            // Tabs 1 and 2 count as ready while isLogin() is true; otherwise the case falls
            // through to the base check.
            switch (tabIndex) {
                case 1:
                case 2:
                    if (AccountManager.getInstance(getActivity()).isLogin()) {
                        return true;
                    }
                default:
                    return super.isPageReady(tabIndex);
            }
        }

        @Override
        public boolean hasPageContent(int tabIndex) {
            // Tab 0 has content only with at least one reply, and that case also reveals
            // remove-all; tabs 1 and 2 need a non-empty list; other positions never do.
            switch (tabIndex) {
                case 0:
                    if (this.replies != null && this.replies.size() > 0) {
                        MyMessageActivity.this.setRemoveAllVisible(true);
                        break;
                    }
                    return false;
                case 1:
                    if (this.postReplyItems.size() <= 0) {
                        return false;
                    }
                    return true;
                case 2:
                    if (this.commentItems.size() <= 0) {
                        return false;
                    }
                    return true;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public View createPageView(int tabIndex) {
            View view = null;
            switch (tabIndex) {
                case 0:
                    // The adapter is built on the replies list from bindPageView, so that bind
                    // must run first.
                    MarketListView lv = new MarketListView(getActivity());
                    lv.setDivider(getActivity().getDrawableRes(R.drawable.divider));
                    this.replyAdapter = new ReplyAdapter(getActivity(), this.replies, lv);
                    this.replyAdapter.setLoadMoreEnabled(true);
                    lv.setAdapter(this.replyAdapter);
                    view = lv;
                    break;
                case 1:
                    MarketListView lv1 = new MarketListView(getActivity());
                    lv1.setCacheColorHint(0);
                    this.postReplyAdapter = new RemindAdapter(getActivity(), this.postReplyItems, lv1, "1");
                    this.postReplyAdapter.setLoadMoreEnabled(true);
                    // The list is wrapped in a PullRefreshLayout with pulling disabled, so further
                    // items come only from the adapter's load-more.
                    PullRefreshLayout layout1 = new PullRefreshLayout(getActivity(), lv1);
                    view = layout1;
                    layout1.setPullToRefreshMode(PullRefreshLayout.RefreshMode.DISABLED);
                    // More pages are expected only when the first page brought at least one item;
                    // an empty first page turns load-more off.
                    if (this.postReplyItems.size() > 0) {
                        this.postReplyAdapter.setHasMore(true);
                    } else {
                        this.postReplyAdapter.setHasMore(false);
                    }
                    lv1.setAdapter(this.postReplyAdapter);
                    break;
                case 2:
                    MarketListView lv2 = new MarketListView(getActivity());
                    lv2.setCacheColorHint(0);
                    this.commentAdapter = new RemindAdapter(getActivity(), this.commentItems, lv2, "2");
                    this.commentAdapter.setLoadMoreEnabled(true);
                    // Same setup as tab 1, built on the comment list and adapter.
                    PullRefreshLayout layout2 = new PullRefreshLayout(getActivity(), lv2);
                    view = layout2;
                    layout2.setPullToRefreshMode(PullRefreshLayout.RefreshMode.DISABLED);
                    if (this.commentItems.size() > 0) {
                        this.commentAdapter.setHasMore(true);
                    } else {
                        this.commentAdapter.setHasMore(false);
                    }
                    lv2.setAdapter(this.commentAdapter);
                    break;
            }
            return view;
        }

        @Override
        public void onPageShown(int position) {
        }

        // Builds the login prompt shown over a forum tab while the user has to sign in
        private View createOfflineView(final int type, View emptyView) {
            // The inflated root takes the login id that isLoginViewShown and onNotify search for
            // inside the page frame.
            View v = getActivity().inflate(R.layout.offline_layout);
            v.setId(R.id.account_center_immediately_login);
            ((ImageView) v.findViewById(R.id.img_icon)).setImageResource(R.drawable.bg_content_login);
            ((TextView) v.findViewById(R.id.txt_offline)).setText(R.string.msg_login_tip);
            Button btnLogin = (Button) v.findViewById(R.id.btn_offline_retry);
            btnLogin.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.btn_blue));
            btnLogin.setTextColor(getActivity().getResources().getColor(R.color.bt_text));
            btnLogin.setText(getActivity().getResources().getString(R.string.login));
            // The button starts the account screen for result 4934 on tab 1 or 4935 on tab 2,
            // which onActivityResult turns into a reload; other types do nothing.
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessagePage.this.getActivity(), AccountTransactionsActivity.class);
                    switch (type) {
                        case 1:
                            MessagePage.this.getActivity().startActivityForResult(intent, 4934);
                            return;
                        case 2:
                            MessagePage.this.getActivity().startActivityForResult(intent, 4935);
                            return;
                        default:
                            return;
                    }
                }
            });
            // Initial state: when isLogin() is true the prompt is shown and both empty-view
            // containers of the frame are hidden; otherwise the prompt is gone. onNotify repeats
            // this choice later.
            if (!AccountManager.getInstance(getActivity()).isLogin()) {
                v.setVisibility(8);
            } else {
                v.setVisibility(0);
                emptyView.findViewById(R.id.innercontainer).setVisibility(8);
                emptyView.findViewById(R.id.landscape).setVisibility(8);
            }
            return v;
        }

        @Override
        public View createPageFrame(int i, View view) {
            // The base frame must be a RelativeLayout for tabs 1 and 2, because the prompt is
            // added to it full size and centred (rule 13 is CENTER_IN_PARENT).
            view = super.createPageFrame(i, view);
            RelativeLayout.LayoutParams params;
            switch (i) {
                case 1:
                    params = new RelativeLayout.LayoutParams(-1, -1);
                    params.addRule(13);
                    ((RelativeLayout) view).addView(createOfflineView(i, view), params);
                    // The frame is kept so later calls can find the prompt and containers by id.
                    this.postReplyEmptyView = view;
                    break;
                case 2:
                    params = new RelativeLayout.LayoutParams(-1, -1);
                    params.addRule(13);
                    ((RelativeLayout) view).addView(createOfflineView(i, view), params);
                    this.commentEmptyView = view;
                    break;
            }
            return view;
        }

        @Override
        public void onTabViewCreated(int position, TagMenuItem view) {
            super.onTabViewCreated(position, view);
            // Bubble width, height and the title's right padding all use the same 8dp value, with
            // the bubble pushed 6dp down.
            int textSize = getActivity().dip2px(8.0f);
            view.setBubbleWidth(textSize);
            view.setBubbleHeight(textSize);
            view.getTextView().setPadding(0, 0, textSize, 0);
            view.setBubbleMargin(0, getActivity().dip2px(6.0f), 0, 0);
            switch (position) {
                case 0:
                    // Each tab's bubble starts from its own flag: tab 0 from AccountManager, tabs
                    // 1 and 2 from the stored forum flags.
                    view.setBubbleVisible(AccountManager.getInstance(getActivity()).hasNewUserMessage());
                    break;
                case 1:
                    view.setBubbleVisible(AppSettings.getInstance(getActivity()).hasNewForumPost());
                    break;
                case 2:
                    view.setBubbleVisible(AppSettings.getInstance(getActivity()).hasNewForumComment());
                    break;
            }
            // append keeps the view for bindPageView, which hides the bubble when the tab is
            // bound.
            this.tabBubbles.append(position, view);
        }

        @Override
        public boolean isLoginViewShown(int i) {
            // For tabs 1 and 2 the answer is whether the prompt in the stored frame is VISIBLE;
            // before that frame exists, and for other tabs, the base answer is used.
            switch (i) {
                case 1:
                    if (this.postReplyEmptyView != null) {
                        return this.postReplyEmptyView.findViewById(R.id.account_center_immediately_login).getVisibility() == 0;
                    }
                    break;
                case 2:
                    if (this.commentEmptyView != null) {
                        return this.commentEmptyView.findViewById(R.id.account_center_immediately_login).getVisibility() == 0;
                    }
                    break;
            }
            return super.isLoginViewShown(i);
        }

        @Override
        public ImageView getPageIcon(int position) {
            // Forum tabs have no page icon; tab 0 keeps the base one.
            switch (position) {
                case 1:
                case 2:
                    return null;
                default:
                    return super.getPageIcon(position);
            }
        }

        @Override
        public void onPageSwitched(int position, boolean selected) {
            // Remove-all applies to tab 0 only, and only while it holds at least one reply;
            // switching to any other tab hides it.
            switch (position) {
                case 0:
                    if (this.replies == null || this.replies.size() <= 0) {
                        MyMessageActivity.this.setRemoveAllVisible(false);
                        break;
                    }
                    MyMessageActivity.this.setRemoveAllVisible(true);
                    break;
                case 1:
                case 2:
                    MyMessageActivity.this.setRemoveAllVisible(false);
                    break;
                default:
                    MyMessageActivity.this.setRemoveAllVisible(false);
                    break;
            }
            super.onPageSwitched(position, selected);
        }

        @Override
        public long getRootUiNode() {
            // Fixed analytics value for the page; the per-tab methods below return fixed values
            // too, with 0 for unknown positions.
            return 43122688;
        }

        @Override
        public long getTabItemId(int position) {
            switch (position) {
                case 0:
                    return 43122690;
                case 1:
                    return 43122691;
                case 2:
                    return 43122692;
                default:
                    return 0;
            }
        }

        @Override
        public long getTabItemKey(int position) {
            switch (position) {
                case 0:
                    return 43184128;
                case 1:
                    return 43180032;
                case 2:
                    return 43175936;
                default:
                    return 0;
            }
        }

        @Override
        protected String getEmptyText(int position) {
            // Tabs 1 and 2 share one empty text.
            switch (position) {
                case 0:
                    return MyMessageActivity.this.getString(R.string.msg_no_content);
                case 1:
                    return MyMessageActivity.this.getString(R.string.my_msg_forum_none);
                case 2:
                    return MyMessageActivity.this.getString(R.string.my_msg_forum_none);
                default:
                    return super.getEmptyText(position);
            }
        }

        @Override
        protected boolean isEmptyViewEnabled(int position) {
            // All three tabs use an empty view.
            switch (position) {
                case 0:
                case 1:
                case 2:
                    return true;
                default:
                    return super.isEmptyViewEnabled(position);
            }
        }

        @Override
        public void onPageHidden(int position) {
        }

        @Override
        public void onNotify(String event, Object oldValue, Object newValue) {
            // Handles only the "land" event and only while the activity exists and is not
            // finishing; event must not be null.
            if (getActivity() != null && !getActivity().isFinishing() && event.equals("land")) {
                // Posted so the view changes run through the page's message queue, even when the
                // notification arrives elsewhere.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // When isLogin() is true both forum frames show the prompt and hide both
                        // containers; frames not created yet are skipped.
                        if (AccountManager.getInstance(MessagePage.this.getActivity()).isLogin()) {
                            if (MessagePage.this.postReplyEmptyView != null) {
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.account_center_immediately_login).setVisibility(0);
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.innercontainer).setVisibility(8);
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.landscape).setVisibility(8);
                            }
                            if (MessagePage.this.commentEmptyView != null) {
                                MessagePage.this.commentEmptyView.findViewById(R.id.account_center_immediately_login).setVisibility(0);
                                MessagePage.this.commentEmptyView.findViewById(R.id.innercontainer).setVisibility(8);
                                MessagePage.this.commentEmptyView.findViewById(R.id.landscape).setVisibility(8);
                                return;
                            }
                            return;
                        }
                        // Otherwise the prompt is hidden and exactly one container is shown:
                        // landscape in landscape orientation, innercontainer otherwise.
                        if (MessagePage.this.postReplyEmptyView != null) {
                            MessagePage.this.postReplyEmptyView.findViewById(R.id.account_center_immediately_login).setVisibility(8);
                            if (MessagePage.this.getActivity().isLandscape()) {
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.innercontainer).setVisibility(8);
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.landscape).setVisibility(0);
                            } else {
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.innercontainer).setVisibility(0);
                                MessagePage.this.postReplyEmptyView.findViewById(R.id.landscape).setVisibility(8);
                            }
                        }
                        if (MessagePage.this.commentEmptyView != null) {
                            MessagePage.this.commentEmptyView.findViewById(R.id.account_center_immediately_login).setVisibility(8);
                            if (MessagePage.this.getActivity().isLandscape()) {
                                MessagePage.this.commentEmptyView.findViewById(R.id.innercontainer).setVisibility(8);
                                MessagePage.this.commentEmptyView.findViewById(R.id.landscape).setVisibility(0);
                                return;
                            }
                            MessagePage.this.commentEmptyView.findViewById(R.id.innercontainer).setVisibility(0);
                            MessagePage.this.commentEmptyView.findViewById(R.id.landscape).setVisibility(8);
                        }
                    }
                });
            }
        }
    }
}
