/*
 * Builds and drives a one-page account centre: a scrolling area with a user header and a lazily
 * loaded account body, and a fixed top bar over it with a message button and a new-message bubble.
 * The constructor registers the page with AppStateManager (mode and state), AccountManager, the
 * activity's result dispatch and DownloadManager, and onDestroyView removes each of these
 * registrations. createPageView starts the content loader, whose loadData starts a guest or user
 * sync or sleeps for up to 15 seconds. onModeChanged stores the sync's response code, interrupts
 * that sleeping thread through loadThread, and posts the UI refresh and dialog handling. Callbacks
 * that touch views hand their work to the UI thread with post, and responseCode and loadThread are
 * the state shared between the callback side and the loading side.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.priravan.market.ui.MyFollowActivity;
import com.priravan.market.ui.MyMessageActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * Each listener interface here is registered in the constructor and unregistered in onDestroyView,
 * so both lists have to be changed together.
 */
public class PersonalCenterPage extends DynamicTabPage
        implements MarketBaseActivity.ActivityResultListener, View.OnClickListener,
        DownloadManager.DownloadStateListener, AppStateManager.ModeListener, AppStateManager.StateListener,
        AccountManager.AccountListener {

    /**
     * The lower menu of the account body, created in createAccountContent. It stays null until the
     * loader's content is built, so every use checks it for null.
     */
    private AccountMenuView downloadListView;
    private AccountMiddleView bannerPanel;
    /**
     * Header of height headerHeight at the top of the scroll content, holding the account info
     * panel that the count setters write into.
     */
    private AccountHeaderView userInfoView;
    private RelativeLayout contentLayout, scrollContent;
    private RelativeLayout.LayoutParams layoutParams;
    private View headerTopBackView;
    private ScrollView scrollView;
    /**
     * New-message badge on the top bar's message button, shown whenever any of the three message
     * sources reports something new.
     */
    private ImageView messageBubble;
    /**
     * Loader for the body below the header; its loadData and createLoadedView are overridden in
     * createContentLoader.
     */
    private ChannelEmptyView contentLoader;
    private LoadingDialog waitingDialog;

    /**
     * pendingLoad is set by onResultReturned for request 100 with RESULT_OK, and is consumed and
     * cleared by dismissDialogRunnable.
     */
    private boolean pendingLoad, pendingReset;
    /**
     * Thread that last ran loadData, kept so that onModeChanged can interrupt its 15 second sleep.
     */
    private Thread loadThread;
    /**
     * Last code delivered to onModeChanged. loadData reads it to decide success, so it must be
     * assigned before the loader thread is interrupted.
     */
    private int responseCode;

    private int headerHeight = 0;
    /**
     * Height the loader takes while loading: the screen's long side minus headerHeight. It is set
     * in createPageView.
     */
    private int contentHeight = 0;

    /**
     * Action deferred until the page becomes visible. Only the value 1 is acted on, and after the
     * gift request is dispatched it becomes -1.
     */
    private int nextOpt;
    private boolean openFavoritesPending = false;
    private boolean openFollowPending = false;

    private static String draftBoxMessageKey = "DARFTBOXMESSAGE";

    /**
     * Hides the tab bar because the page has a single page, then registers every listener before
     * recording the visit.
     */
    public PersonalCenterPage(MarketBaseActivity activity, boolean original) {
        super(activity, original, false);
        setTabBarVisibility(View.GONE);
        // 注册应用模式监听器
        AppStateManager.getInstance().addModeListener(this);
        AppStateManager.getInstance().addStateListener(this);

        AccountManager.getInstance(activity).addListener(this);
        getActivity().addOnActivityResultListener(this);
        DownloadManager.getInstance(activity).addListener(this);
        StatsRecorder.getInstance(activity).record("USER_CENTER_5500", 1);
        PageTracker.track(activity, 6);
    }

    /**
     * For nextOpt 1, when isLoggedIn() is false it opens AccountTransactionsActivity for result
     * and leaves nextOpt at 1, so the action runs again at the next onPageVisible. Otherwise it
     * runs the gift request.
     */
    private void handleNextOpt() {
        if (nextOpt == 1) {
            if (!isLoggedIn()) {
                final Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
                getActivity().startActivityForResult(intent, 14);
            } else {
                // The loading indicator is shown on the calling thread before the request goes to
                // TaskExecutor. hideLoading at the end of the task runs whether or not the
                // response was STATUS_OK, so a failed request still closes it.
                GiftManager.getInstance(getActivity()).showLoading(0, getActivity());
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        GiftRequest request = new GiftRequest(getActivity());
                        GiftInfo info = new GiftInfo();
                        if (request.load(info).getCode() == BaseRequest.STATUS_OK)
                            GiftManager.getInstance(getActivity()).onGiftReceived(info.getGiftId(), info, true,
                                    "", getActivity(), 0);
                        GiftManager.getInstance(getActivity())
                                .hideLoading(getActivity());
                    }
                });
                // Cleared on the calling thread right after the task is queued, not when it
                // finishes. A second onPageVisible during the request therefore does not start
                // another one.
                nextOpt = -1;
            }
        }
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Deferred actions from setNextOpt run each time the page becomes visible, not just the
        // first time.
        handleNextOpt();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, MainActivity is asked to check for new messages,
        // which can later arrive through onNotify as message keys.
        if (visibility == View.VISIBLE) {
            MainActivity.getInstance().checkNewMessage();
        }
    }

    @Override
    public boolean canSwitchTo(int destination, View destinationView) {
        return true;
    }

    /**
     * With a single page, createPageView and bindPageView ignore their index argument.
     */
    @Override
    public int getPageCount() {
        return 1;
    }

    /**
     * Builds contentLayout, which holds the full-size scrollView and, added after it so it is
     * drawn on top, the fixed top bar. Inside the scroll view, scrollContent stacks userInfoView
     * above the content loader. Loading starts before the view is returned.
     */
    @Override
    public View createPageView(int index) {
        contentLayout = new RelativeLayout(getActivity());
        headerHeight = getActivity().dip2px(210);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the scroll area above the navigation bar.
        layoutParams.bottomMargin = getActivity().getDimensionPixelSize(
                R.dimen.navi_bar_height);
        scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setVerticalScrollBarEnabled(false);
        // setOverScrollMode is only called on SDK levels above GINGERBREAD.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        scrollView.setFadingEdgeLength(0);
        contentLayout.addView(scrollView, layoutParams);

        scrollContent = new RelativeLayout(getActivity());
        scrollContent.setBackgroundColor(Color.WHITE);
        scrollView.addView(scrollContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerTopBackView = getHeaderTopBackView();
        headerTopBackView.setBackgroundColor(getActivity().loadColor(
                R.color.transparent));
        // With a translucent status bar the top bar grows by the status bar height, so its
        // contents sit below the status bar and not under it.
        int padding = getActivity().isTranslucentStatusBar() ? getActivity()
                .getStatusBarHeight() : 0;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getActivity().getDimensionPixelSize(R.dimen.action_bar_height) + padding);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.addView(headerTopBackView, layoutParams);

        // The id is set before the loader's BELOW rule, because that rule refers to this view by
        // id.
        userInfoView = new AccountHeaderView(getActivity(), getActivity().getDimensionPixelSize(R.dimen.action_bar_height));
        userInfoView.setId(R.id.portrait_top_id);

        // For example, a 1920 px long side with 210 dp at density 3 (630 px) gives a contentHeight
        // of 1290 px.
        contentHeight = AppStateManager.screenLongSide - headerHeight;

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        scrollContent.addView(userInfoView, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
        layoutParams.addRule(RelativeLayout.BELOW, userInfoView.getId());
        scrollContent.addView(createContentLoader(), layoutParams);
        // This triggers the overridden loadData. It may sleep, and it posts its layout change
        // instead of setting it directly.
        contentLoader.startLoading();
        return contentLayout;
    }

    @Override
    public boolean shouldCachePage(int index) {
        // Returning true keeps the built view, so createPageView and its loader start do not
        // repeat on every switch.
        return true;
    }

    /**
     * Nothing is loaded before the page is built: its content loader loads the account's state.
     */
    @Override
    public boolean bindPageView(int index, View view) {
        return true;
    }

    /**
     * Builds the overlaid top bar. The title is added but set to GONE. A 50 dp message button sits
     * at the right with a mail icon, and the bubble is pinned to the icon's top-right corner.
     */
    private View getHeaderTopBackView() {
        RelativeLayout headerBack = new RelativeLayout(getActivity());
        // Clicks on the bar itself also reach onClick, which only acts on the message_layout id,
        // so they do nothing.
        headerBack.setOnClickListener(this);
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(getActivity().loadColor(
                R.color.txt_action_bar));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getDimensionPixelSize(R.dimen.action_title_text_size));
        title.setSingleLine(true);
        title.setText(getActivity().getResString(R.string.personalcenter));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setClickable(false);
        title.setPadding(getActivity().getDimensionPixelSize(
                R.dimen.action_nave_icon_left_padding), 0,
                getActivity().getDimensionPixelSize(
                        R.dimen.action_title_right_padding), 0);
        title.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        headerBack.addView(title, layoutParams);

        RelativeLayout messageButton = new RelativeLayout(getActivity());
        messageButton.setId(R.id.message_layout);
        messageButton.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(
                getActivity().dip2px(50), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This top margin matches the status bar padding added to the bar's height in
        // createPageView, keeping the button below the status bar.
        layoutParams.topMargin = getActivity().isTranslucentStatusBar() ? getActivity().getStatusBarHeight() : 0;
        headerBack.addView(messageButton, layoutParams);

        ImageView message = new ImageView(getActivity());
        message.setId(R.id.btn_message_id);
        message.setImageResource(R.drawable.ic_account_person_mail_msg);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageButton.addView(message, layoutParams);

        messageBubble = new ImageView(getActivity());
        messageBubble.setImageResource(R.drawable.bg_msg_bubble);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.btn_message_id);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.btn_message_id);
        // The negative margins push the bubble 2 dp past the icon's top and right edges, so it
        // overhangs the corner.
        layoutParams.rightMargin = -getActivity().dip2px(2);
        layoutParams.topMargin = -getActivity().dip2px(2);
        messageButton.addView(messageBubble, layoutParams);

        // The initial badge state is visible if any of three flags is set: new user message, new
        // forum post or new forum comment. onNotify later keeps the same rule.
        if (!AccountManager.getInstance(getActivity()).hasNewUserMessage()
                && !AppSettings.getInstance(getActivity()).hasNewForumPost()
                && !AppSettings.getInstance(getActivity()).hasNewForumComment()) {
            messageBubble.setVisibility(View.INVISIBLE);
        } else {
            messageBubble.setVisibility(View.VISIBLE);
        }
        return headerBack;
    }

    private View createContentLoader() {
        // loadData's boolean is the result given back to the loader; createLoadedView builds the
        // account body.
        contentLoader = new ChannelEmptyView(getActivity()) {
            @Override
            public boolean loadData(View contentView) {
                // Stored on every call so that onModeChanged interrupts the thread actually
                // waiting now.
                loadThread = Thread.currentThread();
                // The loader is given contentHeight while loading, so its indicator fills the
                // space under the header. This is applied through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = contentLoader
                                .getLayoutParams();
                        params.height = contentHeight;
                        contentLoader.setLayoutParams(params);
                    }
                });

                // When isLoggedIn() is false the guest sync is used. When it is true the user sync
                // is used, but only if no point items are cached.
                if (!isLoggedIn()) {
                    if (!AppManager.getInstance(getActivity())
                            .isGuestSyncRunning()) {
                        AppManager.getInstance(getActivity()).startGuestSync();
                        // The result comes from whatever responseCode holds when the sync starts:
                        // a code left by an earlier onModeChanged, or 0 before any. STATUS_OK
                        // gives true, a network error gives false, and any other code gives true.
                        return BaseRequest.STATUS_OK == responseCode
                                || !BaseRequest.isNetworkError(responseCode);
                    } else {
                        try {
                            // onModeChanged interrupts this wait once the sync has answered
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            Logger.error("\u540c\u6b65\u8bf7\u6c42\u7528\u6237\u672a\u767b\u5f55\u72b6\u6001\u4e0b\u7684\u533f\u540d\u4fe1\u606f\u4e2d\u65ad--\u534f\u8bae\u8fd4\u56de \u5e76\u901a\u8fc7\u89c2\u5bdf\u8005\u53d1\u5e03code");
                            return BaseRequest.STATUS_OK == responseCode
                                    || !BaseRequest.isNetworkError(responseCode);
                        }
                        // If the full 15 seconds pass with no interrupt from onModeChanged, the
                        // load counts as failed.
                        return false;
                    }
                } else {
                    List<PrizeInfo> list = AppStateManager.getInstance().getPointItems();
                    // A non-empty cached list of point items skips the sync entirely and falls
                    // through to return true.
                    if (list == null || list.size() == 0) {
                        if (!AppManager.getInstance(getActivity())
                                .isUserSyncRunning()) {
                            AppManager.getInstance(getActivity()).startUserSync();
                            return BaseRequest.STATUS_OK == responseCode
                                    || !BaseRequest.isNetworkError(responseCode);
                        } else {
                            try {
                                Logger.error(this.getClass().getSimpleName() + ",loadPage sleep login");
                                // Same wait-or-interrupt pattern as the guest branch. The catch
                                // reads responseCode, which onModeChanged assigned before it
                                // interrupted this thread.
                                Thread.sleep(15000);// 登录的时候，这里休眠
                            } catch (InterruptedException e) {
                                Logger.error("\u540c\u6b65\u8bf7\u6c42\u7528\u6237\u767b\u5f55\u72b6\u6001\u4e0b\u7684\u4fe1\u606f\u4e2d\u65ad--\u534f\u8bae\u8fd4\u56de \u5e76\u901a\u8fc7\u89c2\u5bdf\u8005\u53d1\u5e03 code =" + responseCode);
                                return BaseRequest.STATUS_OK == responseCode
                                        || !BaseRequest.isNetworkError(responseCode);
                            }
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public View createLoadedView() {
                // The height goes back to MATCH_PARENT so the loaded body is no longer fixed to
                // contentHeight. From SDK 24 this change is delayed 10 ms through postDelayed;
                // below it the change is applied at once.
                if (Build.VERSION.SDK_INT >= 24) {
                    contentLoader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = contentLoader.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            contentLoader.setLayoutParams(params);
                        }
                    }, 10);
                } else {
                    ViewGroup.LayoutParams params = contentLoader.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    contentLoader.setLayoutParams(params);
                }
                // This runs before createAccountContent, so on the first load downloadListView is
                // still null and only the header is refreshed with assembleUi true.
                // createAccountContent then refreshes again without assembling.
                refreshData(true);
                return createAccountContent();
            }
        };
        return contentLoader;
    }

    /**
     * Stacks the banner panel above the menu view, which receives scrollView. It then refreshes
     * the counts and fills the banner if account info is already held.
     */
    private View createAccountContent() {
        RelativeLayout content = new RelativeLayout(getActivity());
        bannerPanel = new AccountMiddleView(getActivity());
        bannerPanel.setId(R.id.account_middle_id);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content.addView(bannerPanel, layoutParams);

        downloadListView = new AccountMenuView(getActivity(), scrollView);
        downloadListView.setId(R.id.account_underneath);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW depends on the id set on bannerPanel just above.
        layoutParams.addRule(RelativeLayout.BELOW, bannerPanel.getId());
        content.addView(downloadListView, layoutParams);
        refreshUi();
        if (bannerPanel != null && AppStateManager.getInstance().getAccountInfo() != null) {
            bannerPanel.setBannerView(AppStateManager.getInstance().getAccountInfo());
        }
        return content;
    }

    /**
     * Removes every registration made in the constructor. Without this the singletons would keep
     * calling back into a destroyed page. The child views are then stopped or released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁后，需要释放监听器
        AppStateManager.getInstance().removeModeListener(this);
        AppStateManager.getInstance().removeStateListener(this);
        getActivity().removeOnActivityResultListener(this);
        DownloadManager.getInstance(getActivity()).removeListener(this);
        AccountManager.getInstance(getActivity()).removeListener(this);
        if (userInfoView != null) {
            userInfoView.stop();
            userInfoView.release();
        }
        if (downloadListView != null) {
            downloadListView.unregisterListeners();
        }

        if (bannerPanel != null) {
            bannerPanel.release();
        }
        AppStateManager.getInstance().resetSelections();
    }

    /**
     * Setting 1 makes the next onPageVisible run the gift flow in handleNextOpt.
     */
    public void setNextOpt(int nextOpt) {
        this.nextOpt = nextOpt;
    }

    public int getNextOpt() {
        return nextOpt;
    }

    /**
     * Returns true exactly when AccountManager.isLogin() is false. Every branch in this page that
     * tests it follows that meaning.
     */
    private boolean isLoggedIn() {
        return !AccountManager.getInstance(getActivity()).isLogin();
    }

    private void refreshUi() {
        refreshData(false);
    }

    private void setFavoriteCount(int val) {
    }

    /**
     * Writes the FOLLOW item only when isLoggedIn() is true and the header's info panel exists;
     * otherwise it does nothing.
     */
    private void setFollowCount(int val) {
        if (!isLoggedIn())
            return;
        if (userInfoView == null
                || userInfoView.getAccountInfoPanel() == null)
            return;
        userInfoView.getAccountInfoPanel().setItemValue(
                AccountInfoPanel.Item.FOLLOW, val);
    }

    /**
     * Same guards as setFollowCount, applied to the NUMBOX item.
     */
    private void setNumBoxCount(long val) {
        if (!isLoggedIn())
            return;
        if (userInfoView == null
                || userInfoView.getAccountInfoPanel() == null)
            return;
        userInfoView.getAccountInfoPanel().setItemValue(
                AccountInfoPanel.Item.NUMBOX, val);
    }

    /**
     * Refreshes the header, then sets NUMBOX from the wealth balance. With isShowTotalCount false
     * the panel also gets the wealth data and NUMBOX is earned minus spent (500 earned, 120 spent
     * gives 380). With it true NUMBOX is earned alone (500). With no wealth it is -1.
     */
    private void refreshData(boolean assembleUi) {
        if (userInfoView != null) {
            userInfoView.refresh(assembleUi);
            PointBalance wealth = AppStateManager.getInstance().getWealth();
            if (wealth != null) {
                if (!AccountManager.getInstance(getActivity()
                        .getApplicationContext()).isShowTotalCount()) {
                    userInfoView.getAccountInfoPanel().setData(wealth);
                    setNumBoxCount(wealth.getEarned() - wealth.getSpent());
                } else setNumBoxCount(wealth.getEarned());
            } else {
                setNumBoxCount(-1);
            }
            setFavoriteCount(AccountManager.getInstance(
                    getActivity().getApplicationContext()).getFavoriteCount());
            setFollowCount(AccountManager.getInstance(getActivity().getApplicationContext()).getFollowAppCount());
        }
        // The menu's safe visibility follows isLoggedIn(). It is skipped until
        // createAccountContent has built the menu.
        if (downloadListView != null) {
            downloadListView.updateSafeVisibility(isLoggedIn());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the message button is handled: it opens MyMessageActivity and records two analytics
        // events. Every other id falls through.
        switch (view.getId()) {
            case R.id.message_layout: {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                getActivity().startActivity(intent);
                Analytics.onEvent(27262988L);
                SearchMessageActionBar.reportActionBarClick(getActivity(), -9);
            }
            break;
        }
    }

    /**
     * AccountManager callback. The finishing check is made before posting and again inside the
     * runnable, because the activity can finish between the two.
     */
    @Override
    public void onNotify(final String key, final Object oldValue,
                               final Object newValue) {
        if (!getActivity().isFinishing()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!getActivity().isFinishing()) {
                        // An empty or null "land" value marks PRIZE, NUMBOX and FOLLOW as -1. Any
                        // other value restarts the loader if it reports state 0.
                        if (key.equals("land")) {
                            if (newValue == null
                                    || newValue.toString().length() == 0) {
                                if (userInfoView != null) {
                                    userInfoView.getAccountInfoPanel().setItemValue(AccountInfoPanel.Item.PRIZE, -1);
                                    userInfoView.getAccountInfoPanel().setItemValue(AccountInfoPanel.Item.NUMBOX, -1);
                                    userInfoView.getAccountInfoPanel().setItemValue(AccountInfoPanel.Item.FOLLOW, -1);
                                }
                            } else {
                                if (contentLoader != null
                                        && contentLoader.getState() == 0) {
                                    Logger.error("\u4e0a\u4e00\u6b21\u52a0\u8f7d\u5931\u8d25\uff0c\u91cd\u65b0\u767b\u5f55\u540e\uff0c\u91cd\u65b0\u52a0\u8f7d\u6570\u636e\uff01");
                                    contentLoader.startLoading();
                                }
                            }
                        } else if (key.equals("FAV_CNT")) {
                            setFavoriteCount(AccountManager.getInstance(
                                    getActivity()
                                            .getApplicationContext()).getFavoriteCount());

                        } else if (key.equals("KEY_FOLLOW_APP_CNT")) {
                            setFollowCount(AccountManager.getInstance(
                                    getActivity()
                                            .getApplicationContext()).getFollowAppCount());
                        }

                        // This chain is separate from the one above, so a key matches at most one
                        // branch in each. For each message key the new value is ORed with the
                        // other two stored flags, keeping the badge shown while any source is new.
                        // newValue must be a non-null Boolean here, because unboxing null throws.
                        if ("KEY_USER_MSG_NEW".equals(key)) {
                            boolean isMsgNew = (Boolean) newValue
                                    || AppSettings.getInstance(baseActivity)
                                            .hasNewForumComment()
                                    || AppSettings.getInstance(baseActivity)
                                            .hasNewForumPost();
                            if (messageBubble != null) {
                                if (isMsgNew) {
                                    messageBubble.setVisibility(View.VISIBLE);
                                } else {
                                    messageBubble.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if ("KEY_FORUM_MSG_POST_IS_NEW"
                                .equals(key)) {
                            boolean isMsgNew = (Boolean) newValue
                                    || AppSettings.getInstance(baseActivity)
                                            .hasNewForumComment()
                                    || AccountManager.getInstance(baseActivity)
                                            .hasNewUserMessage();
                            if (messageBubble != null) {
                                if (isMsgNew) {
                                    messageBubble.setVisibility(View.VISIBLE);
                                } else {
                                    messageBubble.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if ("KEY_FORUM_MSG_COMMENT_IS_NEW"
                                .equals(key)) {
                            boolean isMsgNew = (Boolean) newValue
                                    || AccountManager.getInstance(baseActivity)
                                            .hasNewUserMessage()
                                    || AppSettings.getInstance(baseActivity)
                                            .hasNewForumPost();
                            if (messageBubble != null) {
                                if (isMsgNew) {
                                    messageBubble.setVisibility(View.VISIBLE);
                                } else {
                                    messageBubble.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Any returned result first closes a leftover waiting dialog. Only request 100 with RESULT_OK
     * opens a new one and sets pendingLoad, so the next dismissDialogRunnable redeems points.
     */
    @Override
    public boolean onResultReturned(int requestCode, int resultCode, Intent data) {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            Logger.error("onActivityResult  dismiss showing dialog  " + waitingDialog);
            waitingDialog = null;
        }
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                waitingDialog = new LoadingDialog(getActivity());
                waitingDialog.setMessage(R.string.waiting);
                waitingDialog.show();
                pendingLoad = true;
            }
        }
        return false;
    }

    @Override
    public void onModeChanged(int responseCode) {
        // Stored first so that an interrupted loadData reads this code in its catch block.
        this.responseCode = responseCode;
        // An invalid session logs out, shows a toast and opens AccountTransactionsActivity. This
        // branch does not interrupt the loader, so a sleeping loadData waits out its 15 seconds.
        if (responseCode == BaseRequest.STATUS_SESSION_INVALID) {
            AccountManager.getInstance(getActivity()).logout();
            getActivity().showToast(
                    getActivity().getResString(R.string.account_invalid),
                    Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.setClass(getActivity(), AccountTransactionsActivity.class);
            getActivity().startActivity(intent);
        } else {
            // With no dialog open, the runnable runs 1200 ms later; with one open, it runs on the
            // next post.
            if (waitingDialog == null) {
                postDelayed(dismissDialogRunnable, 1200);
            } else {
                post(dismissDialogRunnable);
            }

            // Waking the loader here is what ends its sleep early; the page UI is then refreshed
            // through showUiRunnable.
            if (loadThread != null && loadThread.isAlive()) {
                Logger.error(this.getClass().getSimpleName() + ",loadPage interrupted ");
                loadThread.interrupt();
            }
            post(showUiRunnable);
        }
    }

    /**
     * Refreshes the counts and banner, then opens Favorites or Follow if their pending flag is set
     * and isLoggedIn() is true. Both flags are cleared each run whether or not an activity was
     * opened.
     */
    private Runnable showUiRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUi();
            if (bannerPanel != null
                    && AppStateManager.getInstance().getAccountInfo() != null) {
                bannerPanel.setBannerView(AppStateManager.getInstance().getAccountInfo());
            }
            if (openFavoritesPending && isLoggedIn()) {
                getActivity().startActivity(
                        new Intent(getActivity(),
                                MyFavoritesActivity.class));
            }
            openFavoritesPending = false;

            if (openFollowPending && isLoggedIn()) {
                getActivity().startActivity(
                        new Intent(getActivity(),
                                MyFollowActivity.class));
            }
            openFollowPending = false;
            Logger.error("test  showui start act ");
        }
    };

    /**
     * Redeems points for the selected item only when pendingLoad was set by onResultReturned, then
     * clears the flag and closes the waiting dialog.
     */
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingLoad) {
                AppStateManager.getInstance().redeemPoints(getActivity(),
                        AppStateManager.getInstance().getSelectedItem());
            }
            pendingLoad = false;
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
                waitingDialog = null;
            }
        }
    };

    /**
     * Only change 3 updates the panel: PRIZE shows points spent and NUMBOX earned minus spent (500
     * and 120 give 120 and 380). The write is posted to the UI thread. Changes 1, 2 and others are
     * ignored.
     */
    @Override
    public void onStateChanged(int change) {
        switch (change) {
            case 1:
            case 2:
                break;
            case 3:
                // 积分变化
                Logger.debug("==== " + this + " onUserGiftDataChange " + AppStateManager.getInstance().getPointEarned());
                if (isLoggedIn() && userInfoView != null
                        && userInfoView.getAccountInfoPanel() != null)
                    post(new Runnable() {

                        @Override
                        public void run() {
                            userInfoView.getAccountInfoPanel().setItemValue(AccountInfoPanel.Item.PRIZE, AppStateManager.getInstance().getPointSpent());
                            userInfoView.getAccountInfoPanel().setItemValue(AccountInfoPanel.Item.NUMBOX, AppStateManager.getInstance().getPointEarned() - AppStateManager.getInstance().getPointSpent());
                        }
                    });
                break;
        }

    }

    @Override
    public void onDownloadStateChanged(int netState, DownloadInfo downloadInfo,
                                       boolean downloadTask) {
        // Forwarded only once the menu and its download item exist; before the body loads,
        // download events are dropped.
        if (downloadListView != null
                && downloadListView.getDownloadManagerView() != null)
            updateDownloadItem(netState, downloadInfo, downloadTask,
                    downloadListView.getDownloadManagerView(), baseActivity);
    }

    /**
     * Runs on the UI thread through post. With no download info, no download tag on the item, or
     * this activity not on top, it refreshes the activity's download count, unless the info is
     * null and downloadTask is true. It then shows netState. Otherwise the item shows
     * DownloadManager's active count.
     */
    public void updateDownloadItem(final int netState,
                                   final DownloadInfo downloadInfo,
                                   final boolean downloadTask, final AccountMenuView.AccountMenuItem item,
                                   final MarketBaseActivity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    return;
                }
                if ((downloadInfo == null || !item.hasDownloadTag() || !isTopActivity(activity))) {
                    if (downloadInfo != null || !downloadTask) {
                        baseActivity.refreshDownloadCount();
                    }
                    setDownloadProgress(item, netState, downloadTask);
                } else {
                    setDownloadProgress(item,
                            DownloadManager.getInstance(MarketApplication.getInstance()).getActiveCount(),
                            downloadTask);
                }
            }

            // Any exception from the top-activity lookup is logged and treated as not on top.
            private boolean isTopActivity(MarketBaseActivity activity) {
                try {
                    if (MarketBaseActivity.getTopActivity() == activity) {
                        return true;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                return false;
            }
        });
    }

    protected void setDownloadProgress(
            AccountMenuView.AccountMenuItem item, int netState, boolean downloadTask) {
        // The number is capped at 99, so 120 shows as 99 and 5 shows as 5. The flag passed on is
        // the inverse of downloadTask.
        if (item != null)
            item.refreshDownloadTag(netState > 99 ? 99 : netState, !downloadTask, true);
    }

    @Override
    public long getRootUiNode() {
        return 38797312L;
    }

    @Override
    public long getPageLeft(int index) {
        long node = super.getPageLeft(index);
        return node;
    }

    @Override
    public long getPageTop(int index) {
        long node = super.getPageTop(index);
        return node;
    }

}
