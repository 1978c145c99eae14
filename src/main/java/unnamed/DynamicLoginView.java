/*
 * Shows either a login prompt or a followed-items list in one full-size frame, choosing between
 * them from the account state. The constructor registers with AccountManager and builds both
 * children, with the list starting hidden. onShow sets visibility through applyLoginVisibility and
 * passes its result to refreshContent, which reloads the list when needed. Login notifications
 * reach onNotify and repeat those two steps on the UI thread, but only load while the resumed flag
 * set by onShow is on. onHide clears that flag, unregisters from AccountManager and releases the
 * adapter's listeners.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MyFollowManager;
import com.doki.anzhi.R;

public class DynamicLoginView extends RelativeLayout implements View.OnClickListener,
        AccountManager.AccountListener {

    private MarketBaseActivity activity;
    private TabPage page;
    private LinearLayout loginLayout;
    private FollowList dynamicView;
    /**
     * Set by onShow and cleared by onHide; a login notification only triggers a reload while it is
     * true, so a hidden view just updates visibility.
     */
    private boolean resumed = false;

    public DynamicLoginView(MarketBaseActivity context, TabPage page) {
        super(context);
        this.activity = context;
        this.page = page;
        // Registered before any child view exists; removeListener in onHide undoes this.
        AccountManager.getInstance(activity).addListener(this);
        setupViews();
    }

    public void setupViews() {
        loginLayout = buildLoginLayout();
        if (loginLayout != null) {
            RelativeLayout.LayoutParams params1 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Only the login panel keeps clear of the navigation bar; the list added below fills
            // the whole frame.
            params1.bottomMargin = activity.getDimensionPixelSize(R.dimen.navi_bar_height);
            addView(loginLayout, params1);
        }

        // The user id is captured here, and refreshContent sets it again before each reload, so
        // the id in use is read at load time.
        dynamicView = new FollowList(activity, AccountManager.getInstance(activity).getUserId(), page) {

            // 打开关注管理
            @Override
            public void openFollowManager() {
                Analytics.onEvent(12648449L);
                Intent intent1 = new Intent(DynamicLoginView.this.activity, MyFollowManager.class);
                DynamicLoginView.this.activity.startActivityForResult(intent1, 28);

            }

        };

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(dynamicView.getView(), layoutParams);
        // Starts hidden, so the login panel shows until applyLoginVisibility decides otherwise.
        dynamicView.getView().setVisibility(GONE);
    }

    /**
     * Builds a centred vertical column of a background icon, a one-line hint cut with an ellipsis
     * at the end, and a login button whose clicks reach onClick through its fixed id.
     */
    public LinearLayout buildLoginLayout() {
        LinearLayout result = new LinearLayout(activity);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(activity);
        iconView.setBackgroundDrawable(activity
                .getDrawableRes(R.drawable.bg_content_login));
        LinearLayout.LayoutParams vertParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        result.addView(iconView, vertParam);

        TextView hintTextView = new TextView(activity);
        int padding = activity
                .getDimensionPixelSize(R.dimen.loading_frame_text_tip_padding);
        hintTextView.setPadding(padding, 0, padding, 0);

        hintTextView.setText("登录后即可随时获取最新游戏动态");
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                .getDimensionPixelSize(R.dimen.no_content_page_text_size));
        hintTextView.setTextColor(activity
                .loadColor(R.color.general_rule_c_5));
        hintTextView.setLines(1);
        hintTextView.setEllipsize(TextUtils.TruncateAt.END);
        hintTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams vertlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The hint sits 6 dp below the icon; the button further down is 167 dp wide, 13 dp below
        // the hint, with its height from resources.
        vertlp.topMargin = activity.dip2px(6.0F);
        result.addView(hintTextView, vertlp);


        TextView loginButton = new TextView(activity);
        // onClick matches this id, so the id and the click listener must stay together.
        loginButton.setId(R.id.home_group_dynamic_login_btn);
        loginButton.setText("登录");
        loginButton.setBackgroundDrawable(activity
                .getDrawableRes(R.drawable.btn_blue));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
                .getDimensionPixelSize(R.dimen.no_content_page_btn_text_size));
        loginButton.setTextColor(activity.loadColor(R.color.bt_text));
        loginButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
                activity.dip2px(167.0F),
                activity.getDimensionPixelSize(R.dimen.no_content_btn_height));
        loginParams.topMargin = activity.dip2px(13.0F);
        result.addView(loginButton, loginParams);
        loginButton.setOnClickListener(this);
        return result;
    }

    // 返回FollowList的adapter
    public FollowList.FollowAdapter getDynamicAdapter() {
        // Returns the adapter only while isLoggedOut() is true, the same state in which
        // applyLoginVisibility shows the list; otherwise null, which refreshAdapter and onHide
        // treat as nothing to do.
        if (dynamicView == null || !isLoggedOut())
            return null;

        return dynamicView.getAdapter();
    }

    public void refreshAdapter() {
        FollowList.FollowAdapter adapter = getDynamicAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onShow() {
        // Visibility is applied first, so its returned flag decides whether refreshContent may
        // load.
        refreshContent(applyLoginVisibility());
        resumed = true;
    }

    /**
     * Reloads only when the list is empty or MainActivity.sNeedRefresh is set, then clears both
     * refresh flags.
     */
    public void refreshContent(boolean loggedIn) {
        // 已登录再执行动态加载
        if (loggedIn && dynamicView != null
                && (!dynamicView.hasContent()
                || MainActivity.sNeedRefresh)) {
            // Before loading, the current user id is set, the current time divided by 1000 is
            // stored as the read time and the tip count is zeroed.
            dynamicView.setUserId(AccountManager.getInstance(activity)
                    .getUserId());
            AccountManager
                    .getInstance(activity)
                    .setDynamicReadTime(TimeUtils.currentTime() / 1000L);
            AppSettings.getInstance(activity).setDynamicTipCount(0);
            // showContent runs before refresh; both flags are cleared afterwards, so a later call
            // with a non-empty list skips the reload.
            dynamicView.showContent();
            dynamicView.refresh();
            MainActivity.setNeedRefresh(false);
            MainActivity.setForceRefresh(false);
        }

    }

    // 切换登录界面与动态列表的显示，返回是否显示动态列表
    public boolean applyLoginVisibility() {
        // When isLoggedOut() is true the login panel is hidden and the list shown, otherwise the
        // reverse; the same flag is returned and becomes refreshContent's loggedIn argument.
        boolean loggedOut = isLoggedOut();
        if (loggedOut) {
            if (loginLayout != null)
                loginLayout.setVisibility(GONE);
            if (dynamicView != null)
                dynamicView.getView().setVisibility(VISIBLE);
        } else {
            if (loginLayout != null)
                loginLayout.setVisibility(VISIBLE);
            if (dynamicView != null)
                dynamicView.getView().setVisibility(GONE);
        }
        return loggedOut;

    }

    private boolean isLoggedOut() {
        return !AccountManager.getInstance(activity).isLogin();
    }

    @Override
    public void onClick(View v) {
        // Opens AccountTransactionsActivity when the login button from buildLoginLayout is
        // clicked; clicks on any other view are ignored.
        if (v.getId() == R.id.home_group_dynamic_login_btn) {
            Intent intent = new Intent(activity,
                    AccountTransactionsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onNotify(final String action, Object param1, Object param2) {
        // Notifications are ignored once the activity is finishing, and only the land action is
        // handled.
        if (activity != null && !activity.isFinishing()) {
            if (action.equals("land")) {
                // post queues the update on the view's UI message queue, so it runs there whatever
                // thread sent the notification.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // applyLoginVisibility is evaluated first and always updates visibility;
                        // the && resumed means a hidden view loads only on its next onShow.
                        refreshContent(applyLoginVisibility()
                                && resumed);
                    }
                });
            }
        }
    }

    public void onHide() {
        // After this the view gets no more account notifications; the adapter's listeners are
        // released only if getDynamicAdapter returns one.
        resumed = false;
        AccountManager.getInstance(activity).removeListener(this);
        if (getDynamicAdapter() != null) {
            getDynamicAdapter().unregisterListeners();
        }
    }

}
