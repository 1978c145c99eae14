/*
 * Builds a forum tile in code: a vertical column with icon, title, post count and a follow button,
 * bound to a ForumInfo. The icon arrives through ImageLoader callbacks keyed by getForumId and is
 * stored in ImageCache; onAttach restarts that loading and onDetach stops it. A tap on the tile
 * opens the forum details screen. The follow button goes through onFollowClick, which either
 * starts the account screen and waits for onLogin, or follows or opens the forum through
 * AppManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.zhiyoo.ForumDetailsActivity;
import com.doki.anzhi.R;

public class ForumItemCard extends BaseInfoCard<ForumInfo> implements
        BindableView, View.OnClickListener,
        ImageLoader.IconCacheListener, LoadingManager.LoginListener {
    private LinearLayout container;
    private IconView iconView;
    private TextView titleView, infoView;
    private TextView followButton;

    /**
     * While true, the container passes at most its first layout request; see requestLayout below.
     */
    private boolean layoutLocked = false;
    /**
     * Set when getCachedDrawable finds a cached icon, so the next onIconLoaded shows that icon
     * without animation.
     */
    private boolean iconPending = false;

    private ImageLoader imageLoader;

    public ForumItemCard(MarketBaseActivity activity, ForumInfo data) {
        super(activity, data);
        imageLoader = ImageLoader.getInstance(activity);
        buildView();
    }

    public void buildView() {
        container = new LinearLayout(getActivity()) {
            private boolean requested = false;

            @Override
            public void requestLayout() {
                // The first request always passes and sets requested. After that, requests made
                // while locked are dropped and unlocked ones pass; requested is never cleared, so
                // this holds for every later lock.
                if (!layoutLocked || !requested) {
                    requested = true;
                    super.requestLayout();
                }
            }
        };

        // One padding value serves as the icon's top margin and as the button's top and bottom
        // margins.
        int padding = getActivity().getDimensionPixelSize(R.dimen.list_icon_padding_left);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.forum_item_bg));
        container.setOnClickListener(this);

        iconView = new IconView(getActivity());
        iconView.setDefaultResource(R.drawable.ic_app_default);
        int iconSize = getActivity().getDimensionPixelSize(R.dimen.forum_icon_size);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconLp.topMargin = padding;
        container.addView((View) iconView, iconLp);

        titleView = new TextView(getActivity());
        int padding2 =  getActivity().getDimensionPixelSize(R.dimen.forum_title_padding_left);
        titleView.setPadding(padding2,0,padding2,0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
        titleView.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
        titleView.setGravity(Gravity.CENTER);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = getActivity().dip2px(6);
        container.addView((View) titleView, titleLp);

        infoView = new TextView(getActivity());
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
        infoView.setTextColor(getActivity().loadColor(R.color.general_rule_c_3));
        infoView.setLines(1);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLp.topMargin = getActivity().dip2px(6);
        container.addView((View) infoView, infoLp);
        
        followButton = new TextView(getActivity());
        // Starting label; bindData replaces it through updateFollowButton.
        followButton.setText("关注");
        followButton.setGravity(Gravity.CENTER);
        followButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
        followButton.setTextColor(getActivity().loadColor(R.color.general_rule_c_default));
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
                .getDimensionPixelSize(R.dimen.list_item_info_text_size));
        LinearLayout.LayoutParams followLayoutParams = new LinearLayout.LayoutParams(getActivity()
                .getDimensionPixelSize(R.dimen.forum_attention_btn_width),
                getActivity().getDimensionPixelSize(R.dimen.forum_attention_btn_height));
        followLayoutParams.topMargin = padding;
        followLayoutParams.bottomMargin = padding;
        container.addView((View) followButton, followLayoutParams);
        followButton.setOnClickListener(this);
    }

    public void lockLayout() {
        layoutLocked = true;
    }

    public void unlockLayout() {
        layoutLocked = false;
    }

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setIcon(Drawable icon, boolean isAnimated) {
        if (iconView != null) {
            // Locks around setImage so layout requests from the icon change are dropped while
            // locked, once the container has passed its first request.
            lockLayout();
            iconView.setImage(icon, isAnimated);
            unlockLayout();
        }
    }

    public String getForumId() {
        // The image URL is the key for icon loading and cache checks; with no data bound it is an
        // empty string.
        return getData() != null ? getData().getImgUrl() : "";
    }

    @Override
    public View getRootView() {
        return container;
    }

    public void bindData() {
        if (getData() != null) {
            // Title and post count are both trimmed, and the post count gets a fixed suffix.
            titleView.setText(getData().getTitle().trim());
            infoView.setText(getData().getPostNum().trim() + "帖数");
            updateFollowButton(getData().getForumId());
        }
    }

    @Override
    public void refreshFollow() {
        updateFollowButton(getData().getForumId());
    }

    public void updateFollowButton(String forumId) {
        // AppManager's followed flag picks label, colour and background. Calling this again after
        // a follow change redraws the button.
        if (AppManager.getInstance((Context) getActivity()).isForumFollowed(forumId)) {
            followButton.setText(getActivity().getResString(R.string.followed_txt));
            followButton.setTextColor(getActivity().loadColor(R.color.general_rule_c_11));
            followButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_follow));
        } else {
            followButton.setText(getActivity().getResString(R.string.app_follow));
            followButton.setTextColor(getActivity().loadColor(R.color.general_rule_c_default));
            followButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.btn_follow_gift_new));
        }
    }

    @Override
    public void onAttach() {
        // Unregisters first, then clears the icon and pending flag, then starts a fresh load for
        // the current key.
        imageLoader.unregister(getForumId(), this);
        setIcon(null, false);
        iconPending = false;
        imageLoader.load(getForumId(), this);
    }

    @Override
    public void onDetach() {
        imageLoader.unregister(getForumId(), this);
    }

    public boolean canLoadIcon() {
        return true;
    }

    @Override
    public Drawable getCachedDrawable(Object key) {
        // canLoadIcon always returns true here, so this check only matters if it is overridden.
        if (!canLoadIcon())
            return null;

        Drawable icon = ImageCache.get(key);

        if (icon != null && !iconPending)
            iconPending = true;

        return icon;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Refuses keys other than the current image URL, so a card bound to a different forum
        // ignores its old key.
        if (key == null || !key.equals(getForumId()))
            return false;
        return canLoadIcon();
    }

    @Override
    public void onIconLoaded(Object key, Drawable icon) {
        if (key == null || !key.equals(getForumId()) || icon == null)
            return;

        // The icon is cached and retained before display. A pending flag from a cache hit
        // suppresses the animation once and is then cleared.
        ImageCache.put(key, icon);
        ImageCache.retain(icon);
        if (iconPending) {
            setIcon(icon, false);
            iconPending = false;
        } else
            setIcon(icon, true);
    }

    @Override
    public Drawable loadDrawable(Object url) {
        Drawable result = null;
        // The hashCode of the URL string is the cache key, the same scheme the followed-app card
        // uses.
        String hashUrl = String.valueOf(url.hashCode());
        result = ImageLoader.getCachedDrawable(getActivity(), hashUrl, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
        if (result == null) {
            result = ImageLoader.fetchIcon(getActivity(), hashUrl, (String) url, false,
                    ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (getData() != null) {
            ForumInfo forumInfo = getData();

            // A tap on the tile sends an analytics event before opening details; the button goes
            // to onFollowClick.
            if (v == container) {
                Analytics.onEvent(25165898L);
                openDetails(forumInfo);
            } else if (v == followButton) {
                onFollowClick();
            }
        }
    }

    /** The sign-in the follow button asked for ended: the follow goes on. */
    @Override
    public void onLogin(Object item) {
        // Posts to the UI thread because onFollowClick changes views and starts activities.
        getActivity().runOnUi(new Runnable() {
            @Override
            public void run() {
                onFollowClick();
            }
        });
    }

    public void openDetails(ForumInfo forumInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, ForumDetailsActivity.class);
        // Appending "" turns the id into a String extra.
        intent.putExtra("FORUM_ID", forumInfo.getForumId() + "");
        intent.putExtra("FORUM_TITLE", forumInfo.getTitle());
        getActivity().startActivity(intent);
    }

    @Override
    public void onFollowClick() {
        if (getData() != null) {
            // When isLogin is true, this opens AccountTransactionsActivity with request code 26
            // and registers this card, whose onLogin calls this method again. Otherwise a followed
            // forum opens its details, and an unfollowed one is followed through AppManager.
            if (AccountManager.getInstance(getActivity()).isLogin()) {
                Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
                LoadingManager.getInstance((Context) getActivity()).registerLoginListener(this);
                getActivity().startActivityForResult(intent, 26);
            } else {
                if (AppManager.getInstance((Context) getActivity()).isForumFollowed(getData().getForumId())) {
                    Analytics.onEvent(25165900L);
                    openDetails(getData());
                } else {
                    Analytics.onEvent(25165899L);
                    AppManager.getInstance((Context) getActivity()).followForum(getActivity(),
                            getData(), Analytics.getPath(),
                            new AppManager.FollowCallback() {
                                @Override
                                public void onSuccess() {
                                    // The success callback redraws the button on the UI thread.
                                    getActivity().runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFollowButton(getData().getForumId());
                                        }
                                    });
                                }

                                // Failure leaves the button as it was.
                                @Override
                                public void onFailure() {

                                }
                            });
                }
            }
        }
    }
}
