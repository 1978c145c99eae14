/*
 * Builds one card of a scrolling list. It inflates a layout with a top strip, an icon, a title, a
 * center area that subclasses supply through createCenterView, an optional app action button with
 * a progress bar, and a bottom bar of share, comment and like controls. The constructor builds the
 * views, then binds the item. bindData loads the icon through the shared image loader, fills in
 * the counts, and picks either the follow/browse button or the app button. updateOpState reads
 * download and install status and passes a state number through setState to applyStateUi, and
 * onOpClick later acts on that same stored number. All clicks go to one onClick by view id. Likes
 * and reports run on a background executor and post view changes back to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import unnamed.ImageLoader.IconCacheListener;

/**
 * The card is its own click listener, image-loader callback and share callback, so every child
 * view and helper reports back to this one object.
 */
public abstract class ForumScanItemView<T extends ListItem> extends BaseBannerView<T> implements BindableView,
		View.OnClickListener, IconCacheListener, ShareManager.ShareListener {

	/**
	 * Shared loader from getInstance; this card's registration in it is keyed by imageKey, so the
	 * key must be unregistered before it is replaced.
	 */
	protected final ImageLoader imageLoader;

	/**
	 * Inflated in initViews and returned by getRootView; praiseItem also looks up the like area
	 * through it by id.
	 */
	protected View rootView;

	private View topLine;

	private RelativeLayout optView;

	private IconView iconView;

	// title
	private TextView titleView;

	/**
	 * Holds actionText and progressBar on top of each other; initViews gives it the id grp_op so
	 * that onClick sends its taps to onOpClick.
	 */
	protected View opContainer;
	private TextView actionText;// 具体下载按钮
	protected MarketProgressBar progressBar;
	/**
	 * The state number last stored by setState, from 0 to 10, or -1 for none; onOpClick chooses
	 * its action from it, so it must match what the button shows.
	 */
	protected int state;

	/**
	 * Icon URL currently registered with the loader; the loader callbacks compare against it so
	 * that a rebound card ignores images meant for its previous item.
	 */
	private String imageKey;

	private TextView shareView;

	private TextView commentView;

	private TextView praiseView;

	private TextView plusOneView;

	private TextView followButton;

	private ShareManager shareHelper;

	private DownloadManager downloadManager;
	private AppManager appManager;

	/**
	 * Set from the constructor's last-but-one flag; when true, bindData turns the follow button
	 * into a plain view counter with no click action.
	 */
	private boolean showBrowseCount = false;

	/**
	 * Constructor value is only a starting point: bindData overwrites it from the item whenever
	 * the item is FollowableItem or ForumableItem, and sets it false otherwise.
	 */
	private boolean compactMode = false;

	/**
	 * True only between beginUpdate and endUpdate, which bracket each visibility or text change of
	 * the action views.
	 */
	protected boolean updateInProgress = false;

	/**
	 * True only while resetAndRefresh runs, so that state 1 then sets its progress without
	 * animation.
	 */
	private boolean refreshing;

	/**
	 * State most recently completed by applyStateUi; state 1 skips the progress animation when it
	 * follows state 8.
	 */
	private int lastState = -1;

	public ForumScanItemView(MarketBaseActivity activity, T data, boolean more) {
		// No list adapter is passed on.
		this(activity, data, null, more);
	}

	public ForumScanItemView(MarketBaseActivity activity, T data, ScrollAwareListAdapter manager, boolean more) {
		// Passes false and then more on, so more ends up in the slot that becomes showBrowseCount.
		this(activity, data, manager, false, more);
	}

	public ForumScanItemView(MarketBaseActivity activity, T data, ScrollAwareListAdapter manager, boolean more,
			boolean more1) {
		// Only more1 is passed on, as showBrowseCount; compactMode starts as false here.
		this(activity, data, manager, false, more1, false);
	}

	public ForumScanItemView(MarketBaseActivity activity, T data, ScrollAwareListAdapter manager, boolean more,
			boolean more1, boolean more2) {
		// The loader, share helper and managers are created before initViews and bindData, because
		// bindData may call resetAndRefresh, which reads downloadManager and appManager.
		super(activity, data, manager);
		imageLoader = ImageLoader.getInstance(activity);
		shareHelper = new ShareManager(activity);
		this.showBrowseCount = more1;
		this.compactMode = more2;
		downloadManager = DownloadManager.getInstance(activity);
		appManager = AppManager.getInstance((Context) activity);
		initViews();
		bindData();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			// Lets a share flow started from onClick finish when the activity receives its result;
			// the method returns false in every case.
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	private void initViews() {
		// Inflates the fixed layout, then adds the action button and the bottom bar in code; every
		// later setter depends on the fields filled here.
		rootView = activity.inflate(R.layout.forum_scan_inner_holder);
		topLine = rootView.findViewById(R.id.forum_scan_inner_top_line);
		rootView.findViewById(R.id.forum_scan_inner_top).setOnClickListener(this);
		iconView = (IconView) rootView.findViewById(R.id.forum_scan_inner_img);
		titleView = (TextView) rootView.findViewById(R.id.forum_scan_inner_title);
		optView = (RelativeLayout) rootView.findViewById(R.id.forum_scan_opt_view);
		// createOpView can be overridden, so the id is set here afterwards, which makes onClick
		// match whatever view a subclass returns.
		opContainer = createOpView();
		opContainer.setId(R.id.grp_op);
		RelativeLayout.LayoutParams opParams = new RelativeLayout.LayoutParams(getOpWidth(), getOpHeight());
		opParams.addRule(RelativeLayout.CENTER_VERTICAL);
		opContainer.setPadding(getOpPaddingLeft(), getOpPaddingTop(), getOpPaddingRight(), 0);
		optView.addView(opContainer, opParams);
		followButton = (TextView) rootView.findViewById(R.id.forum_scan_inner_follow);
		followButton.setOnClickListener(this);
		RelativeLayout center = (RelativeLayout) rootView.findViewById(R.id.forum_scan_inner_center);
		center.setOnClickListener(this);
		RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		center.addView(createCenterView(), centerParam);
		RelativeLayout bottom = (RelativeLayout) rootView.findViewById(R.id.forum_scan_inner_bottom);
		AppStateManager.getInstance();
		int padding = getActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_padding);
		// Splits the short screen side into three bottom columns. For example, a short side of
		// 1080 and a padding of 30 give (1080 - 60) / 3 = 340. The share column then gets 370 on
		// the left, the comment column 340 to its right, and the like group 370 on the right.
		int effectiveWidth = (AppStateManager.screenShortSide - 2 * padding) / 3;
		shareView = new TextView(getActivity());
		// Gives the same top padding as the other columns plus 3dp extra at the bottom, and a left
		// inset equal to the column padding.
		shareView.setPadding(padding, getActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_share_padding), 0, getActivity().getDimensionPixelSize(
				R.dimen.forum_scanner_inner_banner_share_padding)
				+ getActivity().dip2px(3.0f));
		shareView.setId(R.id.forum_scan_inner_bottom_txt_share);
		shareView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
		shareView.setOnClickListener(this);
		shareView.setTextColor(getActivity().loadColor(R.color.banner_title_txt_bottom));
		shareView.setSingleLine();
		shareView.setEllipsize(TextUtils.TruncateAt.END);
		shareView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// buildIconText draws the share icon in front of the label; the drawable must be a
		// BitmapDrawable or the cast throws.
		shareView.setText(buildIconText("\u5206\u4eab", (BitmapDrawable) getActivity()
				.getDrawableRes(R.drawable.share_banner_icon)));
		RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(effectiveWidth + padding,
				LayoutParams.MATCH_PARENT);
		shareParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		shareParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottom.addView(shareView, shareParams);
		commentView = new TextView(getActivity());
		commentView.setId(R.id.forum_scan_inner_bottom_txt_comment);
		commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
		commentView.setPadding(0, getActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_share_padding), 0, getActivity().getDimensionPixelSize(
				R.dimen.forum_scanner_inner_banner_share_padding)
				+ getActivity().dip2px(3.0f));
		commentView.setOnClickListener(this);
		commentView.setTextColor(getActivity().loadColor(R.color.banner_title_txt_bottom));
		commentView.setSingleLine();
		commentView.setGravity(Gravity.CENTER);
		commentView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(effectiveWidth,
				LayoutParams.MATCH_PARENT);
		// Positioned by the share view's id, which is why that id is set before this view is
		// added.
		commentParams.addRule(RelativeLayout.RIGHT_OF, R.id.forum_scan_inner_bottom_txt_share);
		commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottom.addView(commentView, commentParams);
		// The whole right group is the click target; the praise and +1 views inside it are set
		// non-clickable, so taps reach this parent and arrive in onClick as
		// forum_scan_inner_bottom_right.
		RelativeLayout right = new RelativeLayout(getActivity());
		right.setId(R.id.forum_scan_inner_bottom_right);
		right.setOnClickListener(this);
		praiseView = new TextView(getActivity());
		praiseView.setId(R.id.forum_scan_inner_bottom_txt_praise);
		praiseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
		praiseView.setPadding(0, getActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_share_padding), padding, getActivity().getDimensionPixelSize(
				R.dimen.forum_scanner_inner_banner_share_padding)
				+ getActivity().dip2px(4.0f));
		praiseView.setTextColor(getActivity().loadColor(R.color.banner_title_txt_bottom));
		praiseView.setSingleLine();
		praiseView.setEllipsize(TextUtils.TruncateAt.END);
		praiseView.setClickable(false);
		praiseView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams praiseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		praiseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		praiseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		praiseParams.leftMargin = getActivity().dip2px(3);
		right.addView(praiseView, praiseParams);
		// Red +1 mark, hidden until praiseItem shows and animates it for a second after a like.
		plusOneView = new TextView(getActivity());
		plusOneView.setText("+1");
		plusOneView.setTextColor(Color.RED);
		plusOneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
		plusOneView.setVisibility(View.GONE);
		plusOneView.setPadding(0, 0, padding, 0);
		plusOneView.setClickable(false);
		RelativeLayout.LayoutParams plusOneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		plusOneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		plusOneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		right.addView(plusOneView, plusOneParams);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(padding + effectiveWidth,
				LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottom.addView(right, rightParams);
	}

	public View createOpView() {
		// A press is ignored while the parent card is already pressed, so tapping the card does
		// not light up the button as well; releases always go through.
		RelativeLayout op = new RelativeLayout(this.getContext()) {
			@Override
			public void setPressed(boolean pressed) {
				if (pressed) {
					if (getParent() instanceof View && ((View) getParent()).isPressed()) {
						return;
					}
				}
				super.setPressed(pressed);
			}
		};
		RelativeLayout.LayoutParams txtParams;
		actionText = new TextView(this.getContext());
		actionText.setGravity(Gravity.CENTER);
		actionText.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.list_item_info_text_size));
		// The text and the bar take their pressed and enabled look from opContainer, so
		// setOpEnabled on the container also greys them out.
		actionText.setDuplicateParentStateEnabled(true);
		actionText.setTextColor(getActivity().getColorList(R.color.featured_btn_txt_new));
		txtParams = new RelativeLayout.LayoutParams(getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), getActivity().getDimensionPixelSize(
				R.dimen.list_progress_height));
		txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		op.addView(actionText, txtParams);

		progressBar = new MarketProgressBar(getActivity());
		progressBar.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
		// The bar starts at zero progress and hidden, so the text button shows first until a
		// download state brings up the bar.
		resetProgress();
		progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(R.dimen.half_row_list_progress_text_size));
		progressBar.setProgressTextColor(getActivity().loadColor(R.color.featured_btn_txt_new));
		progressBar.setDuplicateParentStateEnabled(true);
		setProgressVisible(false);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width),
				getActivity().getDimensionPixelSize(R.dimen.list_progress_height));
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		op.addView(progressBar, progressParams);
		op.setOnClickListener(this);
		return op;
	}

	public MarketBaseActivity getMarketActivity() {
		return getActivity();
	}

	/**
	 * A view over the center part that shows the card pressed (it lets the taps through).
	 */
	protected View getCoverView() {
		View cover = new View(getActivity());
		cover.setBackgroundResource(R.drawable.bg_banner_cover);
		cover.setDuplicateParentStateEnabled(true);
		return cover;
	}

	protected DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public void beginUpdate() {
		this.updateInProgress = true;
	}

	public void endUpdate() {
		this.updateInProgress = false;
	}

	public void setActionText(final CharSequence cs) {
		// Null or empty text leaves the current label untouched, but the progress bar is hidden in
		// every case. A call to setProgressValue must therefore come after this one for the bar to
		// show.
		if (actionText != null && !TextUtils.isEmpty(cs)) {
			beginUpdate();
			actionText.setText(cs);
			actionText.setVisibility(View.VISIBLE);
			endUpdate();
		}
		setProgressVisible(false);
	}

	public void setTopLineVisible(boolean visible) {
		if (topLine != null) {
			int newVisibility = visible ? View.VISIBLE : View.GONE;

			topLine.setVisibility(newVisibility);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the view's place in the RelativeLayout, so the other
	 * overlaid view does not shift.
	 */
	protected void setProgressVisible(boolean visble) {
		if (progressBar != null) {
			beginUpdate();
			progressBar.setVisibility(visble ? View.VISIBLE : View.INVISIBLE);
			endUpdate();
		}
	}

	public void setInitialProgress(float progress) {
		if (progressBar != null) {
			// A negative value turns the initial progress off instead of setting it.
			if (progress >= 0f) {
				beginUpdate();
				progressBar.setInitialProgress(progress);
				progressBar.setVisibility(View.VISIBLE);
				endUpdate();
			} else {
				progressBar.setInitialProgressEnabled(false);
			}
		}
	}

	public void setProgressValue(int value, boolean animate) {
		if (progressBar != null) {
			beginUpdate();
			// With a value of 0 the bar keeps whatever visibility it had, while the action text
			// below is still hidden.
			if (value > 0) {
				progressBar.setProgress(value, animate);
				progressBar.setVisibility(View.VISIBLE);
			}
			endUpdate();
		}
		setActionVisible(false);
	}

	private void setActionVisible(boolean visble) {
		if (actionText != null) {
			beginUpdate();
			actionText.setVisibility(visble ? View.VISIBLE : View.INVISIBLE);
			endUpdate();
		}
	}

	private CharSequence buildIconText(String text, BitmapDrawable bg) {
		// Returns null when either argument is null, which leaves the target TextView with no
		// text.
		SpannableStringBuilder ssb = null;
		if (text != null && bg != null) {
			ssb = new SpannableStringBuilder();

			// One placeholder character carries the ImageSpan, so the bitmap is drawn in its
			// place. For example, text "12" becomes the icon, two spaces, then "12".
			ssb.append("a");
			Bitmap b = bg.getBitmap();
			ssb.setSpan(new ImageSpan(getActivity(), b), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append("  ");

			// Add the text
			ssb.append(text);
		}
		return ssb;
	}

	public void setPraiseText(String text) {
		if (praiseView != null) {

			getActivity().dip2px(15f);

			Drawable drawable;
			// The icon follows the item's liked flag, so this must be called again after the flag
			// changes for the icon to update.
			if (((ListItem) getData()).isLiked()) {
				drawable = getActivity().getDrawableRes(R.drawable.ic_praise_focus);
			} else {
				drawable = getActivity().getDrawableRes(R.drawable.ic_praise_normal);
			}

			praiseView.setText(buildIconText(text, (BitmapDrawable) drawable));
		}
	}

	public void setCommentText(String text) {
		if (commentView != null) {
			commentView.setText(buildIconText(text, (BitmapDrawable) getActivity().getDrawableRes(R.drawable.ic_comment_normal)));
		}
	}

	public void setTitle(String name) {
		if (titleView != null) {
			titleView.setText(name);
		}
	}

	private String getItemKey() {
		// The icon URL doubles as the image cache key and as the check for stale loader callbacks.
		return ((ListItem) getData()).getIconUrl();
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * The width, height and paddings below size and pad opContainer when initViews places it;
	 * subclasses can override them.
	 */
	public int getOpWidth() {
		return getActivity().getDimensionPixelSize(R.dimen.list_item_op_width);
	}

	public int getOpHeight() {
		return LayoutParams.MATCH_PARENT;
	}

	protected int getOpPaddingRight() {
		return 0;
	}

	protected int getOpPaddingTop() {
		return 0;
	}

	protected int getOpPaddingLeft() {
		return 0;
	}

	public void bindData() {
		// Runs first so that the previous item's icon registration is dropped before the new key
		// is loaded.
		registerImageLoader();
		setTitle(((ListItem) getData()).getTitle());
		if (getData() instanceof FollowableItem) {
			this.compactMode = ((FollowableItem) getData()).isCompactMode();
		} else if (getData() instanceof ForumableItem) {
			this.compactMode = ((ForumableItem) getData()).isCompactMode();
		} else {
			this.compactMode = false;
		}
		// Browse mode shows the view count with an eye icon, removes the click listener so a tap
		// does nothing, and sizes the button to wrap its text with no background.
		if (showBrowseCount) {
			followButton.setVisibility(View.VISIBLE);
			followButton.setCompoundDrawablesWithIntrinsicBounds(getActivity().getDrawableRes(R.drawable.ic_browse), null, null, null);
			followButton.setCompoundDrawablePadding(getActivity().dip2px(2));
			followButton.setText(((ListItem) getData()).getViewCount() + "");
			followButton.setOnClickListener(null);
			followButton.setTextColor(getActivity().loadColor(R.color.banner_title_txt_bottom));
			followButton.setEnabled(true);
			ViewGroup.LayoutParams layoutParams = followButton.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			followButton.setBackgroundDrawable(null);
		} else if (((ListItem) getData()).getKind() == 1 || ((ListItem) getData()).getKind() == 2) {
			followButton.setVisibility(View.VISIBLE);
			followButton.setOnClickListener(this);
			followButton.setCompoundDrawablePadding(0);
			followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if (((ListItem) getData()).getKind() == 2) {
				((ListItem) getData()).setFollowed(AppManager.getInstance((Context) getActivity()).isForumFollowed(((ListItem) getData()).getTargetId()));
			} else if (((ListItem) getData()).getKind() == 1) {
				((ListItem) getData()).setFollowed(AppManager.getInstance((Context) getActivity()).isAppFollowed(((ListItem) getData()).getTargetId()));
			}
			if (((ListItem) getData()).isFollowed()) {
				followButton.setText(getActivity().getResString(R.string.followed_txt));
				followButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_follow));
				followButton.setTextColor(getActivity().getColorList(R.color.general_rule_c_11));
			} else {
				followButton.setText(getActivity().getResString(R.string.app_follow));
				followButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.btn_follow_gift_new));

				followButton.setTextColor(getActivity().getColorList(R.color.btn_follow_gift_txt_new));
			}
			// Follow mode gives the button the same fixed size as the action button; browse mode
			// above switches it to wrap content instead.
			ViewGroup.LayoutParams followButtonLayoutParams = followButton.getLayoutParams();
			followButtonLayoutParams.width = getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width);
			followButtonLayoutParams.height = getActivity().getDimensionPixelSize(R.dimen.list_progress_height);
		} else {
			followButton.setVisibility(View.GONE);
		}

		setCommentText(((ListItem) getData()).getCommentCount() + "");
		setPraiseText(((ListItem) getData()).getLikeCount() + "");
		// In compact mode the follow button is always hidden and the app button shows only when
		// the item has an app. resetAndRefresh then forces the button to be painted from scratch.
		if (compactMode) {
			if (shouldShowOp()) {
				opContainer.setVisibility(View.VISIBLE);
				followButton.setVisibility(View.GONE);
			} else {
				opContainer.setVisibility(View.GONE);
				followButton.setVisibility(View.GONE);
			}
			resetAndRefresh();
		} else {
			// This runs last, so it decides the final visibility of both buttons outside compact
			// mode.
			if (opContainer != null && followButton != null) {
				opContainer.setVisibility(View.GONE);
				followButton.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void resetAndRefresh() {
		// With state at -1 any state that comes next counts as changed, so applyStateUi rewrites
		// the label instead of keeping a stale one from a recycled card.
		this.state = -1;
		this.refreshing = true;
		refreshState();
		this.refreshing = false;
	}

	public void onTimeTick(long now) {
	}

	public void onMessage(String msg) {
	}

	public void refreshState() {
		// A null override means the live download state is read from downloadManager.
		updateOpState(null);
	}

	public void updateOpState(Integer overrideTaskState) {
		// Without an app there is nothing to show, and the state and button stay as they were.
		AppInfo appInfo = ((ListItem) getData()).getAppInfo() == null ? null : ((ListItem) getData()).getAppInfo();
		if (appInfo == null) {
			return;
		}

		long resourceId = appInfo.getId();
		String packageName = appInfo.getPackageName();
		int latestVersionCode = appInfo.getVersionCode();
		// A non-null override is used in place of asking downloadManager, so callers can show a
		// state they already know.
		Integer taskState = overrideTaskState == null ? downloadManager == null ? null : downloadManager
				.getDownloadState(resourceId) : overrideTaskState;
		// A null version code means the package is not installed.
		Integer pkgVersionCode = appManager == null ? null : appManager.getVersionCode(packageName);
		boolean installedPackage = pkgVersionCode != null;

		// With no download task: not installed gives state 0 (download); installed but older gives
		// 5 (update), or 0 when force download is set; installed and current gives 4 (open), or 0
		// with force download. For example, installed version 10 with latest 12 and no force gives
		// 5.
		if (taskState == null) {
			if(!installedPackage){
				//没安装
				showOp(0, true);
			}else if(pkgVersionCode < latestVersionCode){
				//有更新
				if(appInfo.isForceDownload()){
					showOp(0, true);
				}else{
					showOp(5, true);
				}
			}else{
				//安装了  无更新
				if(appInfo.isForceDownload()){
					showOp(0, true);
				}else{
					showOp(4, true);
				}
			}
		} else {
			if (taskState == DownloadManager.STATE_DOWNLOADING) {
				// The download progress goes through as a fraction; applyStateUi turns it into a
				// percentage.
				setState(1, downloadManager.getProgress(resourceId), true);
			} else if (taskState == DownloadManager.STATE_PAUSED) {
				setState(6, downloadManager.getProgress(resourceId), true);
			} else if (taskState == DownloadManager.STATE_WAITING) {
				showOp(7, true);
			} else if (taskState == DownloadManager.STATE_DOWNLOADED) {
				// A finished download shows state 3 while it installs and state 2 (install) until
				// then.
				if (downloadManager.isInstalling(resourceId)) {
					showOp(3, true);
				} else {
					showOp(2, true);
				}
			} else if (taskState == DownloadManager.STATE_FAILED || taskState == DownloadManager.STATE_FILE_ERROR) {
				if (installedPackage) {
					if (pkgVersionCode < latestVersionCode) {
						//有更新
						showOp(8, true);
					} else {
						showOp(appInfo.isForceDownload() ? 8 : 4, true);
					}
				} else {
					showOp(8, true);
				}
			} else if (taskState == DownloadManager.STATE_INSTALLED) {
				if (installedPackage) {
					showOp(4, true);
				} else {
					showOp(2, true);
				}
			} else if (taskState == DownloadManager.STATE_NEED_CHECK) {
				showOp(9, true);
			} else if (taskState == DownloadManager.STATE_CHECKING) {
				showOp(10, true);
			}
		}
	}

	protected void showOp(int state, boolean enabled) {
		// A progress of -1 means the state carries no progress value.
		setState(state, -1f, enabled);
	}

	protected void setState(int newState, float progress, boolean enabled) {
		// The changed flag becomes applyStateUi's animate argument, so most states rewrite their
		// label only on a real change. Repeated refreshes in state 4 leave the text alone, while
		// states 1 and 6 rewrite it on every call.
		boolean stateChanged = this.state != newState;
		this.state = newState;

		setOpEnabled(enabled);
		applyStateUi(newState, stateChanged, progress);
	}

	public void setOpEnabled(boolean enabled) {
		if (opContainer != null) {
			opContainer.setEnabled(enabled);
		}
	}

	public void resetProgress() {
		if (progressBar != null) {
			progressBar.setInitialProgress(0);
			progressBar.setProgress(0, false);
		}

	}

	public void setActionEnabled(boolean enabled) {
		if (actionText != null) {
			actionText.setEnabled(enabled);
		}
	}

	/**
	 * 把状态交给操作按钮和进度条处理
	 * @param state
	 */
	public void applyState(int state) {
		// Skips the restyle when the activity is gone or finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			updateOpViews(state, actionText, progressBar);
		}
	}

	/**
	 * The animate parameter is true only when the state changed. Each case sets the label and
	 * enabled flag, then passes a group of 0, 1 or 2 to applyState for the button colours.
	 */
	protected void applyStateUi(int newState, boolean animate, float progress) {
		switch (newState) {
		case 0:
			// State 0 without an app returns early, so lastState keeps its old value.
			if (((ListItem) getData()).getAppInfo() != null) {
				// Link type 2 shows the app's link text; onOpClick opens web details instead of
				// downloading for the same link type.
				if (((ListItem) getData()).getAppInfo().getLinkType() == 2) {
					setActionText(((ListItem) getData()).getAppInfo().getLinkText());
				} else {
					setActionText(getResources().getString(R.string.download));
				}
				setActionEnabled(true);
				if (progressBar != null) {
					progressBar.setProgress(0);
				}
				applyState(0);
				break;
			}
			return;
		case 1:
			setActionText(DownloadManager.getInstance(getActivity()).getProgressText(((ListItem) getData()).getAppInfo().getId()));
			// The fraction becomes an int percentage, for example 0.375 gives 37. The change
			// animates except during resetAndRefresh or right after state 8.
			setProgressValue((int) (progress * 100), !refreshing && lastState != 8);
			setActionEnabled(true);
			applyState(0);
			break;
		case 2:
			if (animate) {
				setActionText(getResources().getString(R.string.install));
				setActionEnabled(true);
			}
			applyState(1);
			break;
		case 3:
			if (animate) {
				setActionText(getResources().getString(R.string.installing));
				setActionEnabled(false);
			}
			applyState(1);
			break;
		case 4:
			if (animate) {
				setActionText(getResources().getString(R.string.open));
				setActionEnabled(true);
			}
			applyState(2);
			break;
		case 5:
			if (animate) {
				resetProgress();
				setActionText(getResources().getString(R.string.update));
				setActionEnabled(true);
			}
			applyState(0);
			break;
		case 6:// 断点续传
			// The progress text is shown, then the bar is updated, which hides the text, and then
			// the resume label replaces both. A bar is present, so the card ends with the resume
			// label visible and the bar hidden.
			setActionText(DownloadManager.getInstance(getActivity()).getProgressText(((ListItem) getData()).getAppInfo().getId()));
			setProgressValue((int) (progress * 100), false);
			if (progressBar != null) {
				setActionText(getResources().getString(R.string.resume));
			}
			setActionEnabled(true);
			applyState(1);
			break;
		case 7:
			if (animate) {
				setActionText(getResources().getString(R.string.feature_waiting));
				setActionEnabled(true);
			}
			// Waiting keeps the button enabled even when the state did not change, so the wait can
			// be paused.
			setActionEnabled(true);
			applyState(0);
			break;
		case 8:
			if (animate) {
				resetProgress();
				setActionText(getResources().getString(R.string.retry));
				setActionEnabled(true);
			}
			applyState(0);
			break;
		case 9:
			if (animate) {
				setActionText(getResources().getString(R.string.wait_to_check));
				setActionEnabled(true);
			}
			applyState(1);
			break;
		case 10:
			if (animate) {
				setActionText(getResources().getString(R.string.checking));
				setActionEnabled(false);
			}
			applyState(0);
			break;
		default:
			// An unknown number clears the stored state and lastState stays as it was, so
			// onOpClick does nothing until a valid state arrives.
			this.state = -1;
			Logger.error("Undefined state " + newState);
			return;
		}
		lastState = newState;
	}

	public long getStateDelay(int state) {
		// Value passed to Analytics.onEvent when the button is clicked in states 0, 5 and 8; it is
		// 0 here and subclasses can override it.
		return 0;
	}

	/** Whether the compact card shows the app's button: when it has an app. */
	protected boolean shouldShowOp() {
		return ((ListItem) getData()).getAppInfo() != null;
	}

	/** Where downloads started from this card come from: the page's stat path. */
	protected String getListSource() {
		return Analytics.getPath();
	}

	/** Colours the button for its state group: 0 a download, 1 waiting or installing, 2 open. */
	protected void updateOpViews(int group, TextView text, MarketProgressBar bar) {
		int background = group == 2 ? R.drawable.feautred_btn_open
				: group == 1 ? R.drawable.feautred_btn_yellow : R.drawable.feautred_btn_new;
		if (text != null) {
			text.setBackgroundDrawable(getActivity().getDrawableRes(background));
		}
		if (bar != null) {
			bar.setBackgroundDrawable(getActivity().getDrawableRes(background));
		}
	}

	public int getState() {
		return state;
	}

	public void onOpClick() {
		// Does nothing without an item or without an app.
		if (getData() == null) {
			return;
		}
		AppInfo appInfo = ((ListItem) getData()).getAppInfo();
		if (appInfo == null) {
			return;
		}
		((ListItem) getData()).setTarget((AppRef) ((ListItem) getData()).getAppInfo());
		long resourceId = appInfo.getId();
		// Acts on the stored state, so it relies on updateOpState having run since the last
		// download change. States 3 and 10 fall through to the default and do nothing.
		switch (getState()) {
		case 0:
			// The source is set before the download starts so that the download records this
			// page's path.
			appInfo.setSource(getListSource());
			if (appInfo.getLinkType() == 2) {
				FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
			} else {
				Analytics.onEvent(getStateDelay(0));
				getDownloadManager().startDownload(getActivity(), appInfo);
			}

			break;
		case 1:
			// States 1 (downloading) and 7 (waiting) both pause the task.
			getDownloadManager().pause(resourceId);
			break;
		case 2:
			getDownloadManager().install(resourceId);
			break;
		case 4:
			getActivity().launchApp(appInfo.getPackageName(), appInfo.getId());
			break;
		case 5:
			Analytics.onEvent(getStateDelay(5));
			appInfo.setSource(getListSource());
			getDownloadManager().startDownload(getActivity(), appInfo);
			break;
		case 6: // 断点续传
			getDownloadManager().resume(resourceId);
			break;
		case 7:
			getDownloadManager().pause(resourceId);
			break;
		case 8:
			// Retry reports the event, resets the source and resumes the existing task instead of
			// starting a new one.
			Analytics.onEvent(getStateDelay(8));
			appInfo.setSource(getListSource());
			getDownloadManager().resume(resourceId);
			break;
		case 9:
			getDownloadManager().validate(resourceId);
			break;
		default:
			break;
		}
	}

	@Override
	public void registerImageLoader() {
		// Drops any earlier registration, so a card rebound to a new item stops receiving the old
		// icon.
		imageLoader.unregister(imageKey, this);
		imageKey = getItemKey();
		// An empty URL gets the black photo placeholder and no load. Kind 3 gets the same
		// placeholder while loading, and every other kind gets the default app icon.
		if (UrlChecker.isEmpty(imageKey)) {
			iconView.setForegroundDrawable(getActivity().getDrawableRes(R.drawable.bg_photo_black));
		} else {
			if (((ListItem) getData()).getKind() == 3) {
				iconView.setForegroundDrawable(getActivity().getDrawableRes(R.drawable.bg_photo_black));
			} else {
				iconView.setForegroundDrawable(getActivity().getDrawableRes(R.drawable.ic_app_default));
			}
			imageLoader.load(imageKey, this);
		}
	}

	@Override
	public void unregisterImageLoader() {
		imageLoader.unregister(imageKey, this);
	}

	@Override
	public Drawable getCachedDrawable(Object cacheKey) {
		// Only the key this card is currently showing is served from ImageCache; other keys return
		// null.
		if (cacheKey != null && cacheKey.equals(imageKey)) {
			return ImageCache.get(cacheKey);
		}
		return null;
	}

	@Override
	public Drawable loadDrawable(final Object cacheKey) {
		// The file id is the key's hash code as text. The key must be a String for the fetch
		// below, and it is looked up in the cache first, then fetched.
		String iconId = String.valueOf(cacheKey.hashCode());
		Drawable d = ImageLoader.getCachedDrawable(getActivity(), iconId, false, cacheKey.equals(getItemKey()) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD
				: ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
		if (d == null) {
			d = ImageLoader.fetchIcon(getActivity(), iconId, (String) cacheKey, false, cacheKey.equals(getItemKey()) ? ImageLoader.ImageSource.ICON_ITEM_IMAGELOAD
					: ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
		}
		// Kind 3 items get their image passed through UiUtils.processDrawable before display.
		if (imageKey != null && imageKey.equals(cacheKey) && ((ListItem) getData()).getKind() == 3) {
			return UiUtils.processDrawable(d);
		}
		return d;
	}

	@Override
	public boolean shouldLoad(Object cacheKey) {
		if (cacheKey != null && cacheKey.equals(imageKey)) {
			return true;
		}
		return false;
	}

	@Override
	public void onIconLoaded(Object cacheKey, Drawable drawable) {
		// Compares against the current item's URL, so a late result for an earlier item is
		// dropped. A shown image is cached and retained.
		if (drawable != null && cacheKey != null && cacheKey.equals(this.getItemKey())) {
			iconView.setForegroundDrawable(drawable);
			ImageCache.put(cacheKey, drawable);
			ImageCache.retain(drawable);

		}
	}

	/**
	 * Empty hooks that subclasses fill in for taps on the top strip and the center area.
	 */
	protected void onTopClick() {
	}

	protected void onCenterClick() {
	}

	protected int getListType() {
		// List type sent with each open-url report.
		return 1;
	}

	/**
	 * 上传点击log
	 * 
	 * @param targetUrl
	 */
	protected void trackOpenUrl(final String targetUrl) {
		// Skipped when there is no item or the activity is finishing. The stat path is read on the
		// calling thread so the report carries the path current at click time; a null description
		// is sent as an empty string.
		if (getData() != null && activity != null && !activity.isFinishing()) {
			final String path = Analytics.getPath();
			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					ReportTask reportTask = new ReportTask(activity, "");
					reportTask.setParams((Object) targetUrl);
					reportTask.setParams(0, getListType(), ((ListItem) getData()).getDescription() == null ? "" : ((ListItem) getData()).getDescription(),
							activity.getPageTag());
					reportTask.setPath(path);
					reportTask.execute();
				}
			});
		}
	}

	private void trackEvent(final String name, final int times) {
		// Reads the path before going to the background, like trackOpenUrl, and sends the item's
		// report data with the event name and count.
		final String path = Analytics.getPath();
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				EventTask task = new EventTask(activity);
				task.setParams((Object) ((ListItem) getData()).getReportData());
				task.setParams(name, times);
				task.setPath(path);
				task.execute();
			}
		});
	}

	protected String getTopLinkUrl() {
		// These link and title getters return an empty string when there is no item.
		return getData() == null ? "" : ((ListItem) getData()).getTopUrl();
	}

	protected String getCenterLinkUrl() {
		return getData() == null ? "" : ((ListItem) getData()).getCenterUrl();
	}

	public String getTitleValue() {
		return getData() == null ? "" : ((ListItem) getData()).getTitle();
	}

	protected String getCommentUrl() {
		return getData() == null ? "" : ((ListItem) getData()).getCommentUrl();
	}

	protected abstract View createCenterView();

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// One handler for every child, chosen by view id. The comment and share taps are ignored
		// within 500ms of the previous click.
		switch (v.getId()) {
		case R.id.forum_scan_inner_bottom_txt_comment:
		case R.id.forum_scan_inner_bottom_center:
			if (!ClickGuard.isFastClick(500)) {
				onClickPrepare();
				trackOpenUrl(getCommentUrl());
				// Kind 1 opens the web area page with the item's title, URL, post id and app.
				// Other kinds open post details with the comment flag set.
				if (((ListItem) getData()).getKind() == 1) {
					intent = new Intent(getActivity(), AreaListWebPageActivity.class);
					intent.putExtra("EXTRA_TITLE", ((ListItem) getData()).getPageTitle());
					intent.putExtra("EXTRA_URL", ((ListItem) getData()).getUrl());
					intent.putExtra("EXTRA_PREVIEW_INNER_ID", ((ListItem) getData()).getPostId());
					intent.putExtra("EXTRA_TYPE", 5);
					intent.putExtra("EXTRA_ANCHOR", true);
					intent.putExtra("EXTRA_DATA", ((ListItem) getData()).getAppInfo());
				} else {
					CommonInfo info = new CommonInfo();
					info.setPostUrl(((ListItem) getData()).getUrl());
					intent = new Intent(getActivity(), PostDetailsActivity.class);
					intent.putExtra("POST_INFO", info);
					intent.putExtra("extraIscomment", true);
				}
				getActivity().startActivity(intent);
			}
			break;
		case R.id.forum_scan_inner_top:
			trackOpenUrl(getTopLinkUrl());
			onTopClick();
			break;
		case R.id.forum_scan_inner_bottom_left:
		case R.id.forum_scan_inner_bottom_txt_share:
			if (!ClickGuard.isFastClick(500)) {
				trackEvent("BK_FORUM_SCANINNER_SHARE", 1);
				// Registers this card as the current share item before the share starts.
				LoadingManager.getInstance((Context) getActivity()).setShareItem(this);
				// Kind 1 shares at once with an uncompressed thumbnail. Other kinds set the data
				// with compression and then load the share targets. In both, the summary is given
				// only for social type 1 and only when it is non-empty.
				if (((ListItem) getData()).getKind() == 1) {
					shareHelper.setCompressThumb(false);
					shareHelper.setCustomUrl("@" + getActivity().getResString(R.string.app_contact_name) + ((ListItem) getData()).getShareTitle()
							+ ((ListItem) getData()).getShareUrl());
					shareHelper.setAndShare(((ListItem) getData()).getShareTitle(), ((ListItem) getData()).getShareContent(), ((ListItem) getData()).getShareImage(),
							((ListItem) getData()).getShareUrl(), ((ListItem) getData()).getShareThumb(), new ShareManager.ShareTextProvider() {

								@Override
								public String getTitleFor(int socialType) {
									return null;
								}

								@Override
								public String getSummaryFor(int socialType) {
									String txt = ((ListItem) getData()).getShareSummary();
									return socialType != 1 || StringUtils.isEmpty(txt) ? null : txt;
								}

							}, this);
				} else {
					shareHelper.setCompressThumb(true);
					shareHelper.setShareData(((ListItem) getData()).getShareTitle(), ((ListItem) getData()).getShareContent(), ((ListItem) getData()).getShareImage(),
							((ListItem) getData()).getShareUrl(), ((ListItem) getData()).getShareThumb(), new ShareManager.ShareTextProvider() {

								@Override
								public String getTitleFor(int socialType) {
									return null;
								}

								@Override
								public String getSummaryFor(int socialType) {
									String txt = ((ListItem) getData()).getShareSummary();
									return socialType != 1 || StringUtils.isEmpty(txt) ? null : txt;
								}

							}, this);
					shareHelper.loadShareTargets();
				}
			}
			break;
		case R.id.forum_scan_inner_bottom_right:
			trackEvent("BK_FORUM_SCANINNER_ZAN", 1);
			praiseItem();
			break;
		case R.id.grp_op:
			onOpClick();
			break;
		case R.id.forum_scan_inner_follow:
			// An item that is already followed acts like a tap on the top strip.
			if (((ListItem) getData()).isFollowed()) {
				onTopClick();
				break;
			} else {
				Analytics.onEvent(131103L);
				if (AccountManager.getInstance(getActivity()).isLogin()) {
					intent = new Intent(getActivity(), AccountTransactionsActivity.class);
					LoadingManager.getInstance((Context) getActivity()).login(this, null);
					getActivity().startActivityForResult(intent, 9);
					getActivity().showToast(getActivity().getResString(R.string.banner_follow_login_tip), 0);
					break;
				}
				followItem();
			}
			break;
		case R.id.forum_scan_inner_center:
			trackOpenUrl(getCenterLinkUrl());
			onCenterClick();
			break;
		default:
			break;
		}
	}

	public void onClickPrepare() {

	}

	@Override
	public void onShareResult(int socialType, int returnCode) {
		// Only social type 1 is reported, with its return code as the event count.
		if (socialType == 1) {
			trackEvent("BK_FORUM_SCANINNER_SHARE_OK", returnCode);
		}
	}

	public void followItem() {
		// Kind 1 follows an app by id, kind 2 follows a forum with the id as a string; other kinds
		// follow nothing.
		if (((ListItem) getData()).getKind() == 1) {
			FollowsInfo info = new FollowsInfo();
			info.setFollowId(((ListItem) getData()).getTargetId());
			info.setDescription(((ListItem) getData()).getDescription());
			AppManager.getInstance((Context) getActivity()).follow(getActivity(), info, Analytics.getPath(), null);
		} else if (((ListItem) getData()).getKind() == 2) {
			ForumInfo forum = new ForumInfo();
			forum.setForumId(String.valueOf(((ListItem) getData()).getTargetId()));
			forum.setDescription(((ListItem) getData()).getDescription());
			AppManager.getInstance((Context) getActivity()).follow(getActivity(), forum, Analytics.getPath(), null);
		}
		LoadingManager.getInstance((Context) getActivity()).login((ForumScanItemView<T>) null, null);
	}

	public void praiseItem() {

		// Does nothing on a click within 500ms or when the item is already liked; the work below
		// runs on a background thread.
		if (!ClickGuard.isFastClick(500) && !((ListItem) getData()).isLiked()) {
			final View zanView = rootView.findViewById(R.id.forum_scan_inner_bottom_right);
			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// Without a network it stops before the like area is disabled, so the area
					// stays clickable.
					if (MarketApplication.isNetworkDisabled()) {
						getActivity().showToast(R.string.network_inavailable, 0);
						return;
					}
					// The like area is disabled for the duration of the request and enabled again
					// at the end or when the login branch returns.
					getActivity().runOnUi(new Runnable() {

						@Override
						public void run() {
							zanView.setClickable(false);
						}
					});
					// The record carries the post id, with kind and category set per item kind:
					// app with category 5 for kind 1, post with category 4 otherwise.
					ZanRecord zanRecord = new ZanRecord();
					zanRecord.setTargetId(((ListItem) getData()).getPostId());
					if (((ListItem) getData()).getKind() == 1) {
						zanRecord.setKind(ZanRecord.kindApp());
						zanRecord.setCategory(5);
					} else {
						zanRecord.setKind(ZanRecord.kindPost());
						zanRecord.setCategory(4);
					}
					zanRecord.setCount(((ListItem) getData()).getLikeCount());
					if (((ListItem) getData()).getKind() == 1) {
						((ListItem) getData()).setLiked(true);
						ZanTask task = new ZanTask(activity);
						task.setPath(Analytics.getPath());
						task.setParams((Object) ((ListItem) getData()).getReportData());
						int statusCode = task.setParams(zanRecord.getTargetId(), 5).execute();
						if (statusCode == BaseRequest.STATUS_OK) {
							trackEvent("BK_FORUM_SCANINNER_ZAN", 2);
						}
						zanRecord.setCount(((ListItem) getData()).getLikeCount() + 1);
						LoadingManager.getInstance((Context) getActivity()).updatePraise(zanRecord, true);
						LoadingManager.getInstance((Context) getActivity()).setPraised(zanRecord.getTargetId(), true);
						getActivity().runOnUi(new Runnable() {
							@Override
							public void run() {
								Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.highopinion);
								plusOneView.setVisibility(View.VISIBLE);
								plusOneView.startAnimation(anim);
								// The +1 mark is hidden again 1000ms after it starts animating.
								getActivity().runDelayed(new Runnable() {

									@Override
									public void run() {
										plusOneView.setVisibility(View.GONE);
									}
								}, 1000);
							}
						});
						getActivity().showToast(R.string.zan_success, 0);
					} else {
						if (AccountManager.getInstance(getActivity()).isLogin()) {
							Intent intent = new Intent(getActivity(), AccountTransactionsActivity.class);
							LoadingManager.getInstance((Context) getActivity()).login(ForumScanItemView.this, null);
							getActivity().startActivityForResult(intent, 3842);
							getActivity().runOnUi(new Runnable() {

								@Override
								public void run() {
									zanView.setClickable(true);
								}
							});
							return;
						}
						ZanQueryTask queryTask = new ZanQueryTask(getActivity());
						queryTask.setPath(Analytics.getPath());
						StringBuilder builder = new StringBuilder();
						// The query writes its answer into the builder, which is read as an
						// integer: 1 marks the post praised and plays the +1 animation, any other
						// value marks it not praised.
						int statusCode = queryTask.setParams(zanRecord.getTargetId(), String.valueOf(AccountManager.getInstance(getActivity()).getUserId())).setOutput(builder).execute();
						if (statusCode == BaseRequest.STATUS_OK) {
							int result = Integer.parseInt(builder.toString());
							if (result == 1) {
								trackEvent("BK_FORUM_SCANINNER_ZAN", 2);
								LoadingManager.getInstance((Context) getActivity()).setPraised(zanRecord.getTargetId(), true);
								getActivity().runOnUi(new Runnable() {
									@Override
									public void run() {
										Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.highopinion);
										plusOneView.setVisibility(View.VISIBLE);
										plusOneView.startAnimation(anim);
										getActivity().runDelayed(new Runnable() {

											@Override
											public void run() {
												plusOneView.setVisibility(View.GONE);
											}
										}, 1000);
									}
								});
							} else {
								LoadingManager.getInstance((Context) getActivity()).setPraised(zanRecord.getTargetId(), false);
							}
						}
						// The success toast shows only after an OK query.
						if (statusCode == BaseRequest.STATUS_OK) {
							getActivity().showToast(R.string.zan_success, 0);
						}
					}
					getActivity().runOnUi(new Runnable() {

						@Override
						public void run() {
							zanView.setClickable(true);
						}
					});
				}
			});
			LoadingManager.getInstance((Context) getActivity()).login((ForumScanItemView<T>) null, null);

		}
	}

	// Refreshes of the row's app that the lists ask for, by the app's id or package (null: any).

	public void refreshDownload(long appId) {
		AppInfo app = getData() == null ? null : getData().getAppInfo();
		// Refreshes only when the id matches this card's app, so a list can broadcast one download
		// change to every card.
		if (app != null && app.getId() == appId) {
			refreshState();
		}
	}

	public void refreshPackage(String packageName) {
		AppInfo app = getData() == null ? null : getData().getAppInfo();
		// A null package name matches any app, which forces a refresh of every card that has one.
		if (app != null && (packageName == null || packageName.equals(app.getPackageName()))) {
			refreshState();
		}
	}

	public void onAppChanged(long appId) {
		// These four methods forward to the two refreshes above, by app id or by package name.
		refreshDownload(appId);
	}

	public void onPackageChanged(String packageName) {
		refreshPackage(packageName);
	}

	public void setItemId(long appId) {
		refreshDownload(appId);
	}

	public void setSubmitText(String packageName) {
		refreshPackage(packageName);
	}

	/** Shows the line above the row (setTopLineVisible), as the app lists name it. */
	public void setShowDivider(boolean visible) {
		setTopLineVisible(visible);
	}
}
