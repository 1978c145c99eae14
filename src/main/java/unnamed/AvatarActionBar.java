/*
 * An action bar whose left side is a tappable avatar cell with a message badge and whose right
 * side is a search box. The public constructor registers with AccountManager and NoticeManager.
 * Account notices in onNotify drive the avatar: on login the avatar URL goes to ImageLoader with
 * this bar as the IconCacheListener, and loadDrawable and onIconLoaded serve that listener role.
 * Notice changes and message keys toggle the badge. createContentView and createRightView must run
 * before the setters that touch their views. View updates are pushed to the UI thread through
 * runOnUi or post.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * 追加了头像的ActionBarConfig 追加功能 {@link #setSearchKeywords(String)}
 *
 */
public class AvatarActionBar extends ActionBarConfig
implements View.OnClickListener, ImageLoader.IconCacheListener,
NoticeManager.NoticeListener,
AccountManager.AccountListener {

	/**
	 * Created in createContentView; updateAvatar skips the update while it is still null.
	 */
	private ImageView avatarImage;
	/**
	 * Set VISIBLE by onNotify and refreshBadge when there are unread notices or new messages,
	 * INVISIBLE otherwise.
	 */
	private ImageView badgeView;

	private RelativeLayout rootLayout;
	private RelativeLayout leftIconLayout;
	/**
	 * Centered in the same cell as the avatar; setLayerDrawable and setLayerAlpha change it and do
	 * nothing before createContentView.
	 */
	private ImageView layerImage;
	/**
	 * Placed to the right of the avatar cell and created GONE.
	 */
	private RelativeLayout hiddenLayout;

	private LeftViewClickListener leftViewListener;
	private AccountManager userManager;
	private ImageLoader imageLoader;
	/**
	 * Last object given to setSearchKeywords; null makes the box show an empty string.
	 */
	private SearchKeyword searchKeywords;
	/**
	 * Created in createRightView; setTwoDimcodeVisible and both setSearchKeywords overloads
	 * dereference it, so they need that call first.
	 */
	private SearchBoxView twoDimcodeView;

	/**
	 * Registers no listeners, unlike the public constructor.
	 */
	protected AvatarActionBar() {
		super(null);
	}

	/**
	 * The bar of a screen with a search bar (see ActionBarActivity): it shows the signed-in
	 * user's avatar and follows the account and notices until unregisterListeners.
	 */
	public AvatarActionBar(MarketBaseActivity activity) {
		super(activity);
		userManager = AccountManager.getInstance(activity);
		imageLoader = ImageLoader.getInstance(activity);
		userManager.addListener(this);
		NoticeManager.getInstance(activity.getApplicationContext()).registerListener(this);
	}

	protected Integer getIconBackground() {
		return null;
	}

	/**
	 * 设置头像点击事件
	 */
	public void setOnLeftViewClickListerner(LeftViewClickListener listener) {
		leftViewListener = listener;
	}

	public void unregisterListeners() {
		userManager.removeListener(this);
		NoticeManager.getInstance(getContext()
				.getApplicationContext()).unregisterListener(this);
	}

	@Override
	protected Drawable getPauseDrawable(boolean bHighlight) {
		// The yellow drawable is returned whether bHighlight is true or false;
		// getDownloadingDrawable does the same.
		return activity
				.getDrawableRes(R.drawable.ic_ab_down_pause_yellow);
	}

	@Override
	protected Drawable getDownloadingDrawable(boolean bHighlight) {
		return activity
				.getDrawableRes(R.drawable.ic_ab_download_yellow);
	}

	@Override
	protected Drawable getDownloadCircleDrawable() {
		return activity.getDrawableRes(R.drawable.ic_ab_down_circle_yellow);
	}

	@Override
	public View createContentView() {
		rootLayout = new RelativeLayout(activity);
		leftIconLayout = new RelativeLayout(activity);
		// The id lets hiddenLayout's RIGHT_OF rule refer to this cell.
		leftIconLayout.setId(R.id.action_left_icon_lay);
		layerImage = new ImageView(getContext());
		// Lets the layer image take its drawable state, such as pressed, from the clickable cell.
		layerImage.setDuplicateParentStateEnabled(true);
		RelativeLayout.LayoutParams layerLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		leftIconLayout.addView(layerImage, layerLayout);

		avatarImage = new ImageView(getContext());
		// The badge's ALIGN_TOP and ALIGN_RIGHT rules refer to the avatar by this id.
		avatarImage.setId(5);
		avatarImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Default photo until onNotify applies a loaded avatar.
		avatarImage.setImageDrawable(activity.getDrawableRes(R.drawable.ic_ab_photo));

		RelativeLayout.LayoutParams avatarLayout = new RelativeLayout.LayoutParams(
				getEvenNumberWidth(), getEvenNumberWidth());
		avatarLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		leftIconLayout.addView(avatarImage, avatarLayout);

		badgeView = new ImageView(activity);
		badgeView.setImageResource(R.drawable.bg_msg_bubble);

		RelativeLayout.LayoutParams dataLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dataLayout.addRule(RelativeLayout.ALIGN_TOP, avatarImage.getId());
		dataLayout.addRule(RelativeLayout.ALIGN_RIGHT, avatarImage.getId());
		// The negative margin pushes the badge 2 dp past the avatar's right edge, so it overlaps
		// the corner.
		dataLayout.rightMargin = -activity.dip2px(2f);

		leftIconLayout.addView(badgeView, dataLayout);

		// Cell width is 38 dp plus the action item right margin on both sides; height fills the
		// bar.
		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
				activity.dip2px(38f) + activity.getDimensionPixelSize(R.dimen.action_item_right_margin) * 2,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		rootLayout.addView(leftIconLayout, containerLayoutParams);

		hiddenLayout = new RelativeLayout(activity);
		hiddenLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams hiddenLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hiddenLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftIconLayout.getId());
		rootLayout.addView(hiddenLayout, hiddenLayoutParams);

		// The whole cell takes taps, not only the avatar; onClick forwards them to
		// leftViewListener.
		leftIconLayout.setOnClickListener(this);
		return rootLayout;
	}

	/**
	 * Converts 27 dp to pixels and drops one pixel if the result is odd, so the avatar square has
	 * an even side: a dip2px result of 41 gives 40, while 40 stays 40.
	 */
	private int getEvenNumberWidth() {
		int width = activity.dip2px(27f);
		if (width % 2 != 0) {
			width--;
		}
		return width;
	}

	@Override
	public View createRightView() {
		twoDimcodeView = new SearchBoxView(activity);
		return twoDimcodeView;
	}

	private void updateAvatar(Drawable obj, boolean anonymous) {
		// Applies the drawable only when the caller marks it anonymous or no user is logged in; in
		// any other case the call has no effect.
		if (anonymous || !userManager.isLogin()) {
			if (avatarImage != null) {
				avatarImage.setImageDrawable(obj);
			}
		}

	}

	public void setLayerDrawable(Drawable d) {
		if (layerImage != null) {
			layerImage.setImageDrawable(d);
		}
	}

	public void setLayerAlpha(float alpha) {
		if (layerImage != null) {
			layerImage.setAlpha(alpha);
		}
	}

	public void setTwoDimcodeVisible(int visibility) {
		// Needs createRightView to have run, as twoDimcodeView is created there.
		twoDimcodeView.setTwoDimcodeVisible(visibility);
	}


	@Override
	public void onClick(View v) {
		// leftIconLayout is the view given this listener in createContentView; with no
		// leftViewListener set, taps do nothing.
		if (v == leftIconLayout) {
			if (this.leftViewListener != null) {
				this.leftViewListener.onLeftViewClick();
			}
		}
	}

	public interface LeftViewClickListener {
		public void onLeftViewClick();
	}

	public void setSearchKeywords(SearchKeyword searchKeywords) {
		this.searchKeywords = searchKeywords;
		// A null object becomes an empty string and the view's tag is set to null, so the box
		// shows no keyword.
		String keywords = this.searchKeywords == null ? "" : this.searchKeywords.getKeyword();
		twoDimcodeView.setTag(this.searchKeywords);
		this.setSearchKeywords(keywords);
	}

	public void setSearchKeywords(String text) {
		twoDimcodeView.setSearchKeywords(text);
	}

	@Override
	public Drawable getCachedDrawable(Object icoData) {
		// The "_ACT" suffix matches the key onIconLoaded stores under, so a drawable loaded once
		// is found here on later requests.
		return ImageCache.get(icoData + "_ACT");
	}


	@Override
	public Drawable loadDrawable(Object obj) {
		Drawable result = null;
		if (activity != null) {
			// The object's hash code names the cache entry, and the cast below requires obj to be
			// the URL String.
			final String path = String.valueOf(obj.hashCode());
			// Holding the activity's monitor makes the cache check, fetch and processing one step
			// relative to other code locked on the same activity.
			synchronized (activity) {
				result = ImageLoader.getCachedDrawable(activity, path, false);
				if (result == null) {
					String url = (String) obj;
					result = ImageLoader.fetchIcon(activity, path, url, false);
				}
				// The result goes through processDrawable whether it came from the cache or from
				// the fetch.
				result = UiUtils.processDrawable(result);
			}
		}
		return result;
	}

	@Override
	public boolean shouldLoad(Object icoData) {
		// Every request is allowed to load; icon data is not filtered.
		return true;
	}

	@Override
	public void onIconLoaded(Object obj, final Drawable drawable) {
		if (drawable != null && activity != null) {
			// View work runs on the UI thread, while the cache writes below happen at once on the
			// calling thread.
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (activity != null) {
						int paddingLeft = avatarImage.getPaddingLeft();
						int paddingTop = avatarImage.getPaddingTop();
						int right = avatarImage.getWidth()
								- avatarImage.getPaddingRight();
						int bottom = avatarImage.getHeight()
								- avatarImage.getPaddingBottom();
						// Bounds are set only when the padded area is non-empty, which fails
						// before the avatar is laid out and its size is still 0. Example: a 40 px
						// view with 2 px padding on each side gives bounds 2, 2, 38, 38.
						if(right > paddingLeft && bottom > paddingTop){
							drawable.setBounds(paddingLeft, paddingTop, right, bottom);								
						}
						updateAvatar(drawable, false);
					}
				}
			});
			// Stored under the same suffixed key that getCachedDrawable reads, and retained in
			// ImageCache.
			ImageCache.put(obj + "_ACT", drawable);
			ImageCache.retain(drawable);
		}

	}


	public int getLeftViewMeasureWidth() {
		int leftWidth = 0;
		if (rootLayout != null) {
			// UNSPECIFIED specs let the layout report the width it wants; before createContentView
			// the method returns 0.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			rootLayout.measure(widthSpec, heightSpec);
			leftWidth = rootLayout.getMeasuredWidth();
		}
		return leftWidth;
	}

	@Override
	public void onNotify(String key, Object sender, final Object data) {
		if (activity != null) {
			if ("KEY_USER_MSG_NEW".equals(key)
					|| "KEY_FOLLOW_MSG_IS_NEW".equals(key)) {
				// For these two keys data must be a Boolean; the badge stays visible when the
				// notice count or the follow-message setting calls for it, even if isNew is false.
				final boolean isNew = (Boolean) data;
				activity.runOnUi(new Runnable() {
					public void run() {
						int messageCount = NoticeManager.getInstance(activity).getNoticeCount();
						if (isNew || messageCount > 0
								|| AppSettings.getInstance(activity).isFollowMsgNew()) {
							badgeView.setVisibility(View.VISIBLE);
						} else {
							badgeView.setVisibility(View.INVISIBLE);
						}
					}
				});
			} else if (key.equals("land")) {
				// A null or empty value means logged out; anonymous true makes updateAvatar apply
				// the default photo.
				if (data == null || data.toString().length() == 0) { // 退出登录
					activity.runOnUi(new Runnable() {

						public void run() {
							if (activity != null) {
								updateAvatar(activity.getDrawableRes(R.drawable.ic_ab_photo), true);
							}
						}
					});
				} else { // 登录
					// The avatar URL is tried first and the fallback only when it is empty; a
					// non-empty URL is loaded with this bar as the IconCacheListener.
					String iconUrl = userManager.getAvatarUrl();
					if (TextUtils.isEmpty(iconUrl)) {
						iconUrl = userManager.getFallbackAvatarUrl();
					}
					if (!TextUtils.isEmpty(iconUrl)) {
						imageLoader.load(iconUrl, this);
					} else {
						if (activity != null) {
							activity.runOnUi(new Runnable() {
								public void run() {
									if (activity != null) {
										// Passes anonymous false, so the default photo is applied
										// only if isLogin reports false.
										updateAvatar(activity.getDrawableRes(R.drawable.ic_ab_photo),
												false);
									}
								}
							});
						}
					}
				}
			} else if (key.equals("AVATAR_URL")) {
				// Unlike the "land" case, no fallback URL is tried, and an empty URL leaves the
				// avatar unchanged.
				String iconUrl = userManager.getAvatarUrl();
				if (!TextUtils.isEmpty(iconUrl)) {
					imageLoader.load(iconUrl, this);
				}
			}
		}
	}

	@Override
	public void onNoticeChanged() {
		refreshBadge();
	}

	@Override
	public void onNoticeReset() {
		refreshBadge();
	}

	/**
	 * This path checks only the user message flag and the notice count, not isFollowMsgNew.
	 * INVISIBLE keeps the badge's space.
	 */
	private void refreshBadge() {
		if (badgeView != null) {
			post(new Runnable() {
				public void run() {
					if (activity != null) {
						int messageCount = NoticeManager.getInstance(activity).getNoticeCount();
						if (AccountManager.getInstance(activity)
								.hasNewUserMessage()
								|| messageCount > 0) {
							badgeView.setVisibility(View.VISIBLE);
						} else {
							badgeView.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}
	}

}
