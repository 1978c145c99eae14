/*
 * Builds the vertical list of account-page rows (downloads, favorites, discussions, app
 * management, account safety, feedback) and keeps their badges, dots and visibility in step with
 * the account, feedback and app managers. The constructor registers this view with those managers
 * and then builds the rows. Each row is an inner AccountMenuItem. A row click goes to
 * AccountMenuView.onItemClick and from there to a switch that logs an event and starts the
 * matching activity. Manager callbacks re-read the current counts and hand the view changes to
 * post or activity.runOnUi rather than changing views directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.control.AppManager.AppManagerListener;
import com.priravan.market.control.AppManager.PackageListener;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FeedbackInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.FeedbackListActivity;
import com.priravan.market.ui.ManageActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.priravan.market.ui.WapBindActivity;
import com.priravan.market.ui.zhiyoo.MyDiscussActivity;
import com.doki.anzhi.R;

import java.util.List;

import unnamed.AccountManager.AccountListener;
import unnamed.AccountMenu.AccountMenuType;
import unnamed.FeedbackManager.FeedbackListener;
import unnamed.SettingRowView.ItemActionListener;

/**
 * Acts as the row click listener itself and as the callback target for app updates, package
 * changes, feedback changes and account value notifications. Each callback only refreshes one
 * row's badge, dot or visibility.
 */
public class AccountMenuView extends LinearLayout implements ItemActionListener, AppManagerListener,
        PackageListener,FeedbackListener,AccountListener {
    /**
     * Obtained in registerListeners and read by every app and package callback to get the current
     * updatable count.
     */
    private AppManager appManager;
    /**
     * Scratch layout params: initViews assigns a new instance before each addView, so no two rows
     * share one params object.
     */
    private LinearLayout.LayoutParams itemParams;
    //下载管理
    private AccountMenuItem downloadItem;
    //收藏
    private AccountMenuItem collectItem;
    //我的讨论
    private AccountMenuItem discussItem;
    //软件管理
    private AccountMenuItem appManagerItem;
    //账号安全
    private AccountMenuItem safeItem;
    //意见反馈
    private AccountMenuItem feedbackItem;
    /**
     * Host activity, used for resources, dp conversion and starting the target screens. The inner
     * rows also read it through AccountMenuView.this.
     */
    private MarketBaseActivity activity;
    private ScrollView scrollView;

    /**
     * Single dispatcher for row clicks: every row is bound to this view, whose onItemClick
     * forwards here with the row's menu type. A type with no case does nothing.
     */
    private ItemActionListener itemClickListener = new ItemActionListener() {

        @Override
        public void onItemClick(AccountMenuType type) {
            switch (type) {
                case ACCOUNT_DOWNLOAD_MANAGER:
                    Analytics.onEvent(38797329L);
                    // Besides the analytics event, the download and app-management rows also send
                    // a keyed event through reportEvent, with value 1 and 2 respectively.
                    reportEvent("BK_ACCOUNT_PERSON",1);
                    activity.startActivity(new Intent(activity, DownloadActivity.class));
                    break;
                case ACCOUNT_COLLECT:
                    Analytics.onEvent(38797315L);
                    // The same row opens a different screen depending on login state. Logged-in
                    // users get AccountTransactionsActivity started for a result with request code
                    // 20. Others get the favorites list, after which the follow manager is marked
                    // read.
                    if (AccountManager.getInstance(activity).isLogin()) {
                        activity.startActivityForResult(new Intent(activity, AccountTransactionsActivity.class),
                                20);
                    } else {
                        activity.startActivity(new Intent(activity, MyFavoritesActivity.class));
                        FollowManager.getInstance(activity).markRead();
                    }
                    break;
                case ACCOUNT_DISCUSS:
                    Analytics.onEvent(38797330L);
                    // Same login split as the collect row, but with request code 27 and the
                    // discussion list as the logged-out target.
                    if (AccountManager.getInstance(activity).isLogin()) {
                        activity.startActivityForResult(new Intent(activity, AccountTransactionsActivity.class),
                                27);
                    } else {
                        activity.startActivity(new Intent(activity, MyDiscussActivity.class));
                        FollowManager.getInstance(activity).markRead();
                    }
                    break;
                case ACCOUNT_APP_MANAGER:
                    Analytics.onEvent(38797331L);
                    reportEvent("BK_ACCOUNT_PERSON",2);
                    activity.startActivity(new Intent(activity, ManageActivity.class));
                    break;
                case ACCOUNT_SAFE:
                    Analytics.onEvent(38797332L);
                    activity.startActivity(new Intent(activity, WapBindActivity.class));
                    break;
                case ACCOUNT_FEEDBACK:
                    Analytics.onEvent(38797333L);
                    Intent intent = null;
                    // With at least one stored feedback entry the list screen opens; a null or
                    // empty list opens the submit screen instead.
                    List<FeedbackInfo> list = FeedbackManager.getInstance(activity).getFeedbackList();
                    if (list != null && list.size() > 0) {
                        intent = new Intent(activity, FeedbackListActivity.class);
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(activity, FeedbackCommitActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * registerListeners() must run before initViews(), because initViews() reads
     * appManager.getUpdatableCount() for the app-manager badge.
     */
    public AccountMenuView(MarketBaseActivity activity, ScrollView scrollView) {
        super(activity);
        setOrientation(VERTICAL);
        this.activity = activity;
        this.scrollView=scrollView;
        registerListeners();
        initViews();
    }

    /**
     * Registers this view with the account and feedback managers and, as two separate listener
     * types, with the app manager, whose instance is stored for later badge reads. Pair it with
     * unregisterListeners when the view is discarded; this class never calls that itself.
     */
    public void registerListeners() {
        AccountManager.getInstance(activity).addListener(this);
        FeedbackManager.getInstance(activity).addListener(this);
        appManager = AppManager.getInstance((Context) activity);
        appManager.addListener((AppManagerListener) this);
        appManager.addListener((PackageListener) this);
    }

    public void unregisterListeners() {
        AccountManager.getInstance(activity).removeListener(this);
        FeedbackManager.getInstance(activity).removeListener(this);
        // appManager is null only if registerListeners never ran, in which case the app-manager
        // removals are skipped while the other two removals still run.
        if (appManager != null) {
            appManager.removeListener((AppManagerListener) this);
            appManager.removeListener((PackageListener) this);
        }
    }

    /**
     * Returns a bare view with the divider drawable; the caller gives it its 1 px height.
     */
    private View getHorizontalLine() {
        View v = new View(activity);
        v.setBackgroundDrawable(activity.getDrawableRes(R.drawable.divider));
        return v;
    }

    /**
     * Adds the six rows in fixed order, each full width and 60 dp tall, then a 1 px divider at the
     * bottom. Only the download row hides its arrow, so it shows its download-count tag instead.
     */
    private void initViews() {
        setBackgroundColor(activity.loadColor(R.color.bg_page));
        downloadItem = new AccountMenuItem(activity);
        downloadItem.bind(this, AccountMenuType.ACCOUNT_DOWNLOAD_MANAGER);
        downloadItem.setIsRightArrowVisible(false);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(downloadItem, itemParams);
        // The download row's visibility is decided once here from the account setting; nothing in
        // this class re-reads it for this row later.
        boolean isDownLoadEnabled = AccountManager.getInstance(activity)
                .isDownloadEnabled();
        if (isDownLoadEnabled) {
            downloadItem.setVisibility(View.VISIBLE);
        } else {
            downloadItem.setVisibility(View.GONE);
        }

        collectItem = new AccountMenuItem(activity);
        collectItem.bind(this, AccountMenuType.ACCOUNT_COLLECT);
        collectItem.setIsRightArrowVisible(true);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(collectItem, itemParams);

        discussItem = new AccountMenuItem(activity);
        discussItem.bind(this, AccountMenuType.ACCOUNT_DISCUSS);
        discussItem.setIsRightArrowVisible(true);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(discussItem, itemParams);

        appManagerItem = new AccountMenuItem(activity);
        appManagerItem.bind(this, AccountMenuType.ACCOUNT_APP_MANAGER);
        appManagerItem.setIsRightArrowVisible(true);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(appManagerItem, itemParams);
        // Seeds the app-management badge with the current updatable count; later app and package
        // callbacks refresh it.
        appManagerItem.updateBadgeCount(appManager.getUpdatableCount());

        safeItem = new AccountMenuItem(activity);
        safeItem.bind(this, AccountMenuType.ACCOUNT_SAFE);
        safeItem.setIsRightArrowVisible(true);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(safeItem, itemParams);

        feedbackItem = new AccountMenuItem(activity);
        feedbackItem.bind(this, AccountMenuType.ACCOUNT_FEEDBACK);
        feedbackItem.setIsRightArrowVisible(true);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,activity.dip2px(60.0f));
        addView(feedbackItem, itemParams);
        itemParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
        addView(getHorizontalLine(), itemParams);

        // Sets the feedback dot from the unread count at build time; the feedback callbacks repeat
        // this whenever feedback changes.
        refreshFeedbackBadge();
    }

    /**
     * Exposes the download row so a caller can, for example, call refreshDownloadTag on it.
     */
    public AccountMenuItem getDownloadManagerView() {
        return downloadItem;
    }

    public AccountMenuItem getDiscussViewView(){
        return discussItem;
    }

    /**
     * Both feedback events refresh the same dot, since only the unread count decides it.
     */
    @Override
    public void onFeedbackChanged() {
        refreshFeedbackBadge();
    }

    @Override
    public void onFeedbackRead() {
        refreshFeedbackBadge();
    }

    /**
     * Posts the work so the unread count is read and the dot is changed on the UI thread. The
     * outer check skips a call made before initViews has created the feedback row. The checks
     * inside repeat because the runnable runs later.
     */
    private void refreshFeedbackBadge() {
        if (feedbackItem != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    int unreadCount = FeedbackManager.getInstance(activity)
                            .getUnreadCount();
                    if (feedbackItem != null) {
                        // Any unread entry, for example a count of 1, shows the dot; 0 hides it as
                        // INVISIBLE, keeping its space.
                        feedbackItem.setDotIndicatorVisible(unreadCount > 0);
                    }

                }
            });

        }
    }

    /**
     * The account manager's hidden flag wins over the argument. When that flag is set, the safe
     * row is always GONE, even for visible true. Otherwise true shows the row and false removes it
     * from layout.
     */
    public void updateSafeVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (AccountManager.getInstance(activity).isSafeHidden()) {
            safeItem.setVisibility(View.GONE);
        } else {
            safeItem.setVisibility(visibility);
        }
    }

    /**
     * All four app and package callbacks ignore their arguments and re-read the count from
     * appManager, so the badge shows the manager's current total. The null checks cover a callback
     * that arrives before initViews has created the row.
     */
    @Override
    public void onAppUpdateChecked(int state, int status, String path,
                             boolean isInstalled) {
        if (appManager != null && appManagerItem != null) {
            appManagerItem.updateBadgeCount(appManager.getUpdatableCount());
        }

    }

    @Override
    public void onUpdateCountChanged(int updateCount) {
        if (appManager != null && appManagerItem != null) {
            appManagerItem.updateBadgeCount(appManager.getUpdatableCount());
        }
    }

	@Override
	public void onPackageInstalled(PackageInfo info, boolean isUpdate) {
		if (appManager != null && appManagerItem != null) {
            appManagerItem.updateBadgeCount(appManager.getUpdatableCount());
        }
	}

	@Override
	public void onPackageRemoved(String packageName, boolean isUpdate) {
		if (appManager != null && appManagerItem != null) {
            appManagerItem.updateBadgeCount(appManager.getUpdatableCount());
        }
	}

    //点击列表项跳转统一处理
    @Override
    public void onItemClick(AccountMenuType type) {
        // Forwards to itemClickListener; rows bind to this view rather than to that field
        // directly.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(type);
        }
    }

    // 事件上报
    public void reportEvent(final String key, final int value) {
        // The analytics path is read now, on the calling thread, so the event carries the path at
        // click time rather than the path when the background task runs.
        final String path = Analytics.getPath();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EventTask task = new EventTask(activity);
                task.setParams(key, value);
                task.setPath(path);
                task.execute();
            }

        });
    }

    @Override
    public void onNotify(final String name, Object previousValue, final Object newValue) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUi(new Runnable() {

                @Override
                public void run() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (name.equals("land")) {
                        if (newValue!=null && newValue.toString().length()!=0) {
                            updateSafeVisibility(true);
                        } else {
                            updateSafeVisibility(false);
                        }
                    }
                }
            });
        }
    }

    //个人页单项
    public class AccountMenuItem extends RelativeLayout {

        //左边图标
        private ImageView iconView;
        //文字
        private TextView titleView;
        //右边
        private LinearLayout countLayout;
        /**
         * Scratch params reassigned for each child that buildLayout adds.
         */
        private RelativeLayout.LayoutParams params;
        //右侧箭头
        private RelativeLayout arrowLayout;
        //内容布局
        private RelativeLayout rowView;
        //右侧的点
        private ImageView dotView;
        //右侧的升级数量
        private TextView badgeView;
        /**
         * Host activity for resources. The class also reads the outer view's activity field, which
         * initViews fills with the same activity.
         */
        private MarketBaseActivity activity;
        /**
         * Both this field and the listener are set by bind; a row click reports this type to that
         * listener.
         */
        private AccountMenuType type;
        private ItemActionListener listener;
        /**
         * Latest pending hide task, kept so a new bubble flash can cancel the old one before
         * scheduling its own.
         */
        private BubbleHideTask bubbleHideTask;

        /**
         * Builds the whole row at once; the title, icon and listener stay empty until bind is
         * called.
         */
        public AccountMenuItem(MarketBaseActivity activity) {
            super(activity);
            this.activity = activity;
            buildLayout();
        }

        private void setTitle(CharSequence title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        private void setIcon(Drawable icon) {
            if (iconView != null) {
                iconView.setImageDrawable(icon);
            }
        }

        //绑定点击回调，并按类型设置标题和图标
        public void bind(ItemActionListener listener,
                         AccountMenuType accountMenuType) {
            // Stores the listener and type used by the row click, then sets the text and icon for
            // that type. A type with no case leaves both unchanged.
            this.listener = listener;
            this.type = accountMenuType;
            switch (accountMenuType) {
                case ACCOUNT_DOWNLOAD_MANAGER:
                    setTitle("下载管理");
                    setIcon(activity.getDrawableRes(R.drawable.ic_download));
                    break;

                case ACCOUNT_COLLECT:
                    setTitle("我的收藏");
                    setIcon(activity.getDrawableRes(R.drawable.ic_collection));
                    break;

                case ACCOUNT_DISCUSS:
                    setTitle("我的讨论");
                    setIcon(activity.getDrawableRes(R.drawable.ic_discuss));
                    break;

                case ACCOUNT_APP_MANAGER:
                    setTitle("软件管理");
                    setIcon(activity.getDrawableRes(R.drawable.ic_management));
                    break;

                case ACCOUNT_SAFE:
                    setTitle("账号安全");
                    setIcon(activity.getDrawableRes(R.drawable.ic_safety));
                    break;

                case ACCOUNT_FEEDBACK:
                    setTitle("意见反馈");
                    setIcon(activity.getDrawableRes(R.drawable.ic_feedback));
                    break;
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Clicks are handled by the inner row view, so the enabled state is copied to it as
            // well.
            super.setEnabled(enabled);
            if (rowView != null) {
                rowView.setEnabled(enabled);
            }
        }

        /**
         * Shows or hides the dot next to the arrow. The dot sits inside the arrow layout, so a
         * hidden arrow is switched back on first, which also hides the count layout.
         */
        public void setDotIndicatorVisible(boolean isVisible) {

            if (arrowLayout != null && arrowLayout.getVisibility() != View.VISIBLE) {
                setIsRightArrowVisible(true);
            }

            if (dotView != null) {
                dotView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

                // The dot and the badge share the same spot left of the arrow icon, so a visible
                // dot hides the number badge.
                if (badgeView != null && dotView.getVisibility() == View.VISIBLE) {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Posts the update to the view's message queue, so the text and visibility change on the
         * UI thread.
         */
        public void updateBadgeCount(final int count) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (AccountMenuView.this.activity == null) {
                        return;
                    }
                    // For a positive count such as 3, the badge text becomes "3". It only becomes
                    // visible while downloads are enabled, and the dot is hidden so the two don't
                    // overlap. A count of 0 or less hides the badge.
                    if (count > 0 && badgeView != null) {
                        badgeView.setText(String.valueOf(count));
                        boolean isDownLoadEnabled = AccountManager
                                .getInstance(AccountMenuView.this.activity).isDownloadEnabled();
                        if (isDownLoadEnabled) {
                            badgeView.setVisibility(View.VISIBLE);
                        }
                        if (dotView != null) {
                            dotView.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        badgeView.setVisibility(View.INVISIBLE);
                    }
                    badgeView.postInvalidate();
                }
            });
        }

        /**
         * Lays out a vertical wrapper holding a top divider and a row. The row has the icon on the
         * left and the title to its right. It also has two alternative right-side groups in the
         * same spot: the count layout with a download tag, and the arrow layout with arrow, dot
         * and badge.
         */
        private void buildLayout() {
            LinearLayout mSetting = new LinearLayout(activity);
            mSetting.setOrientation(LinearLayout.VERTICAL);

            rowView = new RelativeLayout(activity);
            rowView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.setting_item_back_selector));
            //设置内部控件
            rowView.setPadding(AccountMenuView.this.activity.dip2px(12.0f), 0,
                    AccountMenuView.this.activity.dip2px(12.0f), 0);
            // The whole row is the click target; without a bound listener a click does nothing.
            rowView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(type);
                    }
                }
            });


            // 左边icon
            iconView = new ImageView(AccountMenuView.this.activity);
            iconView.setId(R.id.undernearth_left_icon);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = AccountMenuView.this.activity.dip2px(8.0f);
            // Lets the icon take the row's pressed and selected state, so state-list drawables
            // change with it.
            iconView.setDuplicateParentStateEnabled(true);
            rowView.addView(iconView, params);

            // 中间文字
            titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(activity.loadColor(R.color.setting_title_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getDimensionPixelSize(R.dimen.text_size_17_pt));
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            rowView.addView(titleView, params);

            // 右边控件
            createCountLayout();
            // Every row gets a download tag with the right-arrow icon, no background icon and tag
            // type 2, which selects the bubble style in addDownloadTag. The tag is only seen on
            // rows whose arrow is hidden.
            MenuItemData data = new MenuItemData(-4,
                    -4,
                    R.drawable.clean_arrow_right, "", 2, null);
            addDownloadTag(data);

            // The displayed count is capped at 99: 150 active downloads show as 99 and 5 as 5. A
            // count of 0 takes the no-count icon path in refreshDownloadTag.
            int activeCount = DownloadManager.getInstance(AccountMenuView.this.activity).getActiveCount();
            int displayCount = activeCount > 99 ? 99 : DownloadManager.getInstance(AccountMenuView.this.activity)
                    .getActiveCount();
            refreshDownloadTag(displayCount, false, true);

            params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // countLayout and arrowLayout are both aligned to the right edge;
            // setIsRightArrowVisible keeps exactly one of them visible.
            rowView.addView(countLayout, params);

            // 箭头的layout
            arrowLayout = new RelativeLayout(AccountMenuView.this.activity);
            arrowLayout.setId(R.id.undernearth_arrow_layout);
            // 箭头图标
            ImageView arrowIcon = new ImageView(AccountMenuView.this.activity);
            arrowIcon.setId(R.id.arrow_img);
            arrowIcon.setImageDrawable(AccountMenuView.this.activity
                    .getDrawableRes(R.drawable.clean_arrow_right));
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowLayout.addView(arrowIcon, params);

            // 小圆点
            dotView = new ImageView(AccountMenuView.this.activity);
            dotView.setImageResource(R.drawable.bg_nav_bubble);
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.LEFT_OF, arrowIcon.getId());
            params.rightMargin = AccountMenuView.this.activity.dip2px(15.0f);
            arrowLayout.addView(dotView, params);
            // The dot starts hidden; setDotIndicatorVisible and updateBadgeCount toggle it.
            dotView.setVisibility(View.INVISIBLE);

            // 个数
            badgeView = new TextView(AccountMenuView.this.activity);
            badgeView.setBackgroundDrawable(AccountMenuView.this.activity
                    .getDrawableRes(R.drawable.bg_actionbar_bubble));
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextColor(AccountMenuView.this.activity
                    .loadColor(R.color.general_rule_c_1));
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AccountMenuView.this.activity.getDimensionPixelSize(R.dimen.general_rule_f_8));
            badgeView.setVisibility(View.INVISIBLE);
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.LEFT_OF, arrowIcon.getId());
            params.rightMargin = AccountMenuView.this.activity.dip2px(15.0f);
            arrowLayout.addView(badgeView, params);

            // 添加箭头View
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rowView.addView(arrowLayout, params);

            // 添加分割线
            View separator = new View(AccountMenuView.this.activity);
            separator.setBackgroundDrawable(AccountMenuView.this.activity
                    .getDrawableRes(R.drawable.divider));
            // 1 px divider above each row's content.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            mSetting.addView(separator, params);

            // 添加布局
            mSetting.addView(rowView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            // 添加主布局
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(mSetting, params);

            // Rows default to showing the arrow; initViews switches the download row to its count
            // tag.
            setIsRightArrowVisible(true);
        }

        /**
         * Switches the right side between the arrow group and the count group. Before both groups
         * are built, the call does nothing.
         */
        public void setIsRightArrowVisible(boolean visible) {

            if (countLayout != null && arrowLayout != null) {
                if (visible) {
                    arrowLayout.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.GONE);
                } else {
                    arrowLayout.setVisibility(View.GONE);
                    countLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Creates and stores the right-aligned container for the download tag; buildLayout uses
         * the field, not the return value.
         */
        public View createCountLayout() {
            countLayout = new LinearLayout(AccountMenuView.this.activity);
            countLayout.setId(R.id.undernearth_count_layout);
            countLayout.setGravity(Gravity.RIGHT);
            return countLayout;
        }

        /**
         * Builds a TagMenuItem from the given data and appends it to countLayout. Data without an
         * icon adds nothing, and later lookups in refreshDownloadTag then find no tag.
         */
        public void addDownloadTag(MenuItemData menuItemData) {
            if (AccountMenuView.this.activity == null || menuItemData.getIconRes() == null) {
                return;
            }
            // A null tag icon, as passed from buildLayout, means no background icon is set.
            Integer bgIconRes = menuItemData.getTagIconRes();
            TagMenuItem menuItem = new TagMenuItem(AccountMenuView.this.activity, menuItemData.getTagType(),
                    true, bgIconRes != null);
            if (bgIconRes != null) {
                menuItem.setBackgroundIcon(AccountMenuView.this.activity
                        .getDrawableRes(bgIconRes));
            }
            menuItem.setTagIcon(AccountMenuView.this.activity.getDrawableRes(menuItemData.getIconRes()));
            // If the tag icon is an animation, it is stopped so the tag starts still.
            Drawable d = menuItem.getIconView().getDrawable();
            if (d != null && d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).stop();
            }
            // refreshDownloadTag finds the tag again by this id.
            menuItem.setId(R.id.undernearth_download_text);
            menuItem.setTagText(menuItemData.getTagText());
            menuItem.setFocusable(true);
            menuItem.setClickable(true);
            menuItem.setTag(menuItemData);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // 气泡样式
            if (menuItemData.getTagType() == 2) {
                // Bubble-style tags get their own text color and size, plus a bubble background
                // whose animation is stopped right away; refreshDownloadTag starts it when needed.
                menuItem.setTagTextColor(AccountMenuView.this.activity
                        .loadColor(R.color.action_bar_download_count));
                menuItem.setTagTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AccountMenuView.this.activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
                BubbleAnimationDrawable bubbleDrawable = new BubbleAnimationDrawable(AccountMenuView.this.activity,
                        DisplayMetricsHolder.density);
                menuItem.setBubbleBackground(bubbleDrawable);
                bubbleDrawable.stop();
            }

            // The bubble stays hidden until refreshDownloadTag shows it.
            menuItem.setBubbleVisible(false);
            // Tapping the tag opens the download screen directly, without going through the row
            // listener and its analytics event.
            menuItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountMenuView.this.activity.startActivity(
                            new Intent(AccountMenuView.this.activity, DownloadActivity.class));
                }
            });

            countLayout.addView(menuItem, params);
        }

        /**
         * True when the count group is showing, which is when the arrow is hidden.
         */
        public boolean hasDownloadTag() {
            return countLayout != null && countLayout.getVisibility() == View.VISIBLE;
        }

        /**
         * Updates the download tag. A positive count shows the number on a circle background and
         * can flash the bubble. Zero or less clears the text and shows either a pause icon or the
         * arrow. Does nothing if no tag was added.
         */
        public void refreshDownloadTag(int tagCount, boolean shouldShowBubble,
                                       boolean shouldBubbleAnimate) {
            TagMenuItem tagMenuItem = (TagMenuItem) countLayout.findViewById(
                    R.id.undernearth_download_text);
            if (tagMenuItem != null) {
                if (tagCount > 0) {
                    tagMenuItem.setTagText(String.valueOf(tagCount));
                    tagMenuItem.setTagIcon(getDownloadCircleDrawable());
                    tagMenuItem.setTagTextColor(getResources().getColor(R.color.bt_text));

                    if (shouldShowBubble) {
                        // Cancels any earlier hide task, so a second flash started soon after
                        // isn't cut short by the first timer.
                        AccountMenuView.this.activity.removeCallbacks(bubbleHideTask);
                        tagMenuItem.setBubbleVisible(true);
                        TextView bubbleView = tagMenuItem.getBubbleView();
                        if (bubbleView != null) {
                            Drawable bg = bubbleView.getBackground();
                            if (bg != null && bg instanceof BubbleAnimationDrawable) {
                                ((BubbleAnimationDrawable) bg).stop();
                                ((BubbleAnimationDrawable) bg).start();
                                bubbleHideTask = new BubbleHideTask((BubbleAnimationDrawable) bg,
                                        tagMenuItem);
                                // The bubble animates for 3000 ms; then BubbleHideTask stops it
                                // and hides it.
                                AccountMenuView.this.activity.runDelayed(bubbleHideTask, 3000L);
                            }
                        }
                    }
                } else {
                    tagMenuItem.setTagText("");
                    // The pause icon is used only when hasActiveDownload finds that every entry
                    // qualifies; otherwise the tag shows the plain arrow.
                    if (hasActiveDownload()) {
                        tagMenuItem.setTagIcon(getPauseDrawable(shouldBubbleAnimate));
                    } else {
                        tagMenuItem.setTagIcon(getDownloadDrawable());
                    }
                    TextView bubbleView = tagMenuItem.getBubbleView();
                    if (bubbleView != null) {
                        Drawable bg = bubbleView.getBackground();
                        if (bg != null && bg instanceof BubbleAnimationDrawable) {
                            ((BubbleAnimationDrawable) bg).stop();
                        }
                    }
                    tagMenuItem.setBubbleVisible(false);
                }
            }
        }

        protected Drawable getDownloadCircleDrawable() {
            return AccountMenuView.this.activity.getDrawableRes(R.drawable.bg_download);
        }

        protected Drawable getPauseDrawable(final boolean shouldBubbleAnimate) {
            return AccountMenuView.this.activity.getDrawableRes(R.drawable.ic_download_pause);
        }

        protected Drawable getDownloadDrawable() {
            return AccountMenuView.this.activity.getDrawableRes(R.drawable.clean_arrow_right);
        }

        // 列表非空且每一项的状态和类型都符合时才返回true
        public boolean hasActiveDownload() {
            // Checks entries in order and returns false at the first one whose status isn't
            // downloading, paused or installed, or whose type isn't 4 or 3. For example,
            // [downloading/type 4, paused/type 3] gives true, adding an entry of type 1 gives
            // false, and an empty list gives false.
            boolean result = false;
            List<DownloadInfo> list = DownloadManager.getInstance(
                    getContext()).getDownloadInfos();
            if (list.size() > 0) {
                for (DownloadInfo info : list) {
                    if (info.getStatus() == DownloadManager.STATE_DOWNLOADING
                            || info.getStatus() == DownloadManager.STATE_PAUSED
                            || info.getStatus() == DownloadManager.STATE_INSTALLED) {
                        if (info.getType() == 4
                                || info.getType() == 3) {
                            result = true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            return result;
        }

        /**
         * Delayed action that stops a bubble's animation and hides the bubble; it holds the exact
         * drawable and tag it was created for.
         */
        class BubbleHideTask implements Runnable {
            private BubbleAnimationDrawable bubble;
            private TagMenuItem tagItem;

            public BubbleHideTask(BubbleAnimationDrawable bubble,
                                  TagMenuItem tagItem) {
                this.bubble = bubble;
                this.tagItem = tagItem;
            }

            @Override
            public void run() {
                if (bubble != null) {
                    bubble.stop();
                }
                if (tagItem != null) {
                    tagItem.setBubbleVisible(false);
                }
            }
        }
    }

}
