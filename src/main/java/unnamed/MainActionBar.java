/*
 * An action bar with a back arrow and a title on the left, and search, download and message items
 * on the right. setupItems adds the items and sets the message item's bubble from three stored
 * flags. onNotify recomputes that bubble whenever one of the three flags changes. Tapping the
 * arrow-and-title area runs BackClickListener, and two quick downs on the left area reach the
 * DoubleClickListener. The title methods read views that createContentView builds, and they check
 * for null until then.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * 带导航返回图标和标题的ActionBarConfig
 */
public class MainActionBar extends ActionBarConfig implements AccountManager.AccountListener {

	private TextView titleView;
	private ImageView navIcon;
	private NavigationListener navigationListener;
	/**
	 * Optional; DoubleTapTouchListener calls it only when set.
	 */
	private DoubleClickListener doubleClickListener;
	private BackClickListener clickListener;
	private boolean detailsInfor = true;

	public MainActionBar(MarketBaseActivity activity) {
		super(activity);
		this.setupItems(activity);
	}

	public void setupItems(MarketBaseActivity activity) {
		addItem(-1, Integer.valueOf(R.drawable.ic_ab_search), null);
		addMenuItem(new MenuItemData(-4, -4, Integer.valueOf(R.drawable.ic_ab_download), "", 2, null));
		addMenuItem(new MenuItemData(-9, -9, Integer.valueOf(R.drawable.ic_mail_msg), "", 0, null));
		// Item -9 must already be added because getActionItem(-9) looks it up. The bubble
		// shows if there is a new forum comment, a new forum post or a new user message.
		getActionItem(-9).setBubbleVisible(
				AppSettings.getInstance(activity).hasNewForumComment()
						|| AppSettings.getInstance(activity).hasNewForumPost()
						|| AccountManager.getInstance(activity).hasNewUserMessage());

		// Registers this bar for AccountManager notices, which arrive in onNotify.
		AccountManager.getInstance(activity).addListener(this);
		setSupportSearchAnim(true);
	}

	public void setOnNavigationListener(NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
		this.doubleClickListener = doubleClickListener;
	}

	public void setTitle(int resId) {
		// Resolves the string and goes through the text overload, so an empty resource string is
		// ignored as well.
		this.setTitle(getResources().getString(resId));
	}

	public void setTitle(CharSequence title) {
		// Does nothing before createContentView or when StringUtils.isEmpty treats the title as
		// empty, so the previous title stays.
		if (titleView != null && !StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	public String getTitleString() {
		// Concatenation turns the CharSequence into a String; without a title view the result is
		// "".
		return titleView != null ? ("" + titleView.getText()) : "";
	}

	@Override
	public void setTitleVisibility(int visibility) {
		if (titleView != null) {
			// GONE clears the text instead of hiding the view, and the view keeps its current
			// visibility; any other value sets the visibility directly.
			if (visibility == View.GONE) {
				titleView.setText(null);
			} else {
				titleView.setVisibility(visibility);
			}
		}
	}

	public TextView getTitle() {
		return titleView;
	}

	public ImageView getIvArrow() {
		return navIcon;
	}
	/**
	 * 设置是否展示详细信息
	 */
	public void setDetailsInfor(boolean detailsInfor){
		this.detailsInfor=detailsInfor;
	}

	@Override
	public View createContentView() {
		RelativeLayout navContent = new RelativeLayout(activity);

		RelativeLayout contentLayout = new RelativeLayout(activity);

		navIcon = new ImageView(activity);
		navIcon.setImageResource(R.drawable.ic_back);
		// The title's RIGHT_OF rule refers to this id.
		navIcon.setId(6);
		RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imgLp.addRule(RelativeLayout.CENTER_VERTICAL);
		int iconLeftPadding = activity.getDimensionPixelSize(R.dimen.action_nave_icon_left_padding);
		// Lets the arrow show the pressed state of contentLayout, which holds the click listener.
		navIcon.setDuplicateParentStateEnabled(true);
		contentLayout.addView(navIcon, imgLp);

		// When true, only the arrow gets the pressed background plus 8 dp of right padding;
		// otherwise the whole arrow-and-title area gets the background and the arrow has no right
		// padding.
		if (shouldPadNaviIcon()) {
			navIcon.setBackgroundDrawable(activity.getDrawableRes(R.drawable.actionbar_navi));
			navIcon.setPadding(iconLeftPadding, 0, /* imgPadSide */activity.dip2px(8f), 0);
		} else {
			contentLayout.setBackgroundDrawable(activity.getDrawableRes(R.drawable.actionbar_navi));
			navIcon.setPadding(iconLeftPadding, 0, /* imgPadSide */0, 0);
		}

		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(activity.loadColor(R.color.home_action_bar));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				activity.getDimensionPixelSize(R.dimen.action_title_text_size));
		titleView.setSingleLine(true);
		// One line, cut with an ellipsis at the end when too long.
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		titleView.setPadding(0, 0, activity.getDimensionPixelSize(R.dimen.action_title_right_padding), 0);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, navIcon.getId());
		contentLayout.addView(titleView, titleLayoutParams);

		clickListener = new BackClickListener();
		// Arrow and title share one click target because the listener sits on their container.
		contentLayout.setOnClickListener(clickListener);

		RelativeLayout.LayoutParams lpContentLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		navContent.addView(contentLayout, lpContentLp);

		// The listener returns true, so every touch that reaches navContent is consumed there.
		navContent.setOnTouchListener(new DoubleTapTouchListener());

		return navContent;
	}

	protected boolean shouldPadNaviIcon() {
		return false;
	}

	public interface NavigationListener {
		public void onNavigate();
	}

	public interface DoubleClickListener {
		public void onDoubleClick();
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// beforeNavigateBack runs first in both cases; a set NavigationListener takes the
			// place of finishing the activity.
			activity.beforeNavigateBack();
			if (navigationListener != null) {
				navigationListener.onNavigate();
			} else {
				activity.finish();
			}
		}

	}
	
	class DoubleTapTouchListener implements View.OnTouchListener {
		private final int doubleTapTimeout = ViewConfiguration
				.getDoubleTapTimeout();
		int tapCount;
		long firstTapTime;
		long secondTapTime;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN counts, and every second down ends the pair whether it was fast
			// enough or not. With a 300 ms timeout, downs at 1000 and 1250 ms fire onDoubleClick.
			// Downs at 1000 and 1400 ms fire nothing, and the 1400 ms down does not start a new
			// pair.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tapCount++;
				if (tapCount == 1) {
					firstTapTime = System.currentTimeMillis();
				} else if (tapCount == 2) {
					secondTapTime = System.currentTimeMillis();
					if (secondTapTime - firstTapTime <= doubleTapTimeout) {
						if (doubleClickListener != null) {
							doubleClickListener.onDoubleClick();
						}
					}
					tapCount = 0;
					firstTapTime = 0;
					secondTapTime = 0;
				}
			}
			return true;
		}
	}

	@Override
	public View createRightView() {
		return null;
	}

	@Override
	public void onNotify(String key, Object sender, final Object data) {
		if ("KEY_USER_MSG_NEW".equals(key)) {
			// data must be a Boolean; the new user-message value is combined with the stored forum
			// flags, computed on the calling thread and applied on the UI thread.
			final boolean bubbleVisible = (Boolean) data
					|| AppSettings.getInstance(activity).hasNewForumComment()
					|| AppSettings.getInstance(activity).hasNewForumPost();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		} else if ("KEY_FORUM_MSG_POST_IS_NEW".equals(key)) {
			// Same rule, using the new forum-post value and the other two stored flags.
			final boolean bubbleVisible = (Boolean) data
					|| AppSettings.getInstance(activity).hasNewForumComment()
					|| AccountManager.getInstance(activity).hasNewUserMessage();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		}else if("KEY_FORUM_MSG_COMMENT_IS_NEW".equals(key)) {
			// Same rule, using the new forum-comment value and the other two stored flags.
			final boolean bubbleVisible = (Boolean) data
					||  AccountManager.getInstance(activity).hasNewUserMessage() ||AppSettings.getInstance(activity).hasNewForumPost();
			activity.runOnUi(new Runnable() {
				public void run() {
					getActionItem(-9).setBubbleVisible(
							bubbleVisible);
				}
			});
		}
	}

	/**
	 * Shows count (0 hides it unless showZero) in the bubble of the item id; dark: the bar is
	 * light, so the bubble text is white on the bubble, else dark.
	 */
	public void setBadge(int id, int count, boolean showZero, boolean dark) {
		// An id with no item is ignored.
		TagMenuItem item = getActionItem(id);
		if (item == null) {
			return;
		}
		// The text is set even when the bubble ends up hidden: count 0 with showZero false writes
		// "0" but hides the bubble, while count 3 shows "3".
		item.getBubbleView().setText(String.valueOf(count));
		item.setBubbleTextColor(dark ? 0xffffffff : 0xff333333);
		item.setBubbleVisible(count > 0 || showZero);
	}
}
