/*
 * Builds and runs an app detail page inside its AppDetailsActivity. The page has a header with the
 * icon, a blurred background, name, tags, rating, size and a state-dependent download/install/open
 * button. Below it an introduction tab sits in a sticky scroll view, with a fading action bar, a
 * banner layer and a comment box on top. The constructor builds the views (initViews), shows the
 * current download state (refreshOnUiThread), then binds content and requests icons (loadData).
 * Download-manager, image-loader, click and activity-result callbacks then update those same
 * views. Scrolling drives action-bar alpha, icon theme and banner offset through the shared
 * scrollY and topHeight, and slow work runs on TaskExecutor and returns through runOnUi.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppDetailExtraInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.model.TagInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.ClipContentView;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.priravan.market.ui.widget.RichTxtView;
import com.doki.anzhi.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page listens to its own scroll view, the activity's results, its buttons, icon loading,
 * download state and detail-page calls, so most of its behaviour is driven by these callbacks
 * rather than by direct calls from the owner.
 */
@SuppressLint("NewApi")
public class PageOwner extends FrameLayout implements
		StickyNavLayout.OnScrollChangedListener, MarketBaseActivity.ActivityResultListener,
		View.OnClickListener, ImageLoader.IconCacheListener, DownloadManager.DownloadStateListener,
		DetailPageListener {
	/**
	 * Set when loadDrawable had to fetch an icon instead of reading the file cache; onIconLoaded
	 * passes it through applyBlurBackground to iconView.setIcon as its check flag.
	 */
	private boolean drawableFromNetwork = false;
	private AppInfo appInfo;
	private BannerLayout bannerLayout;
	private AppIntroductionTab introductionView;
	private LinearLayout stickyNavLayout;
	private StickyNavLayout detailScrollView;
	private AppDetailExtraInfo extraInfo;

	private GifImageView topAreaView;

	protected View headerView;
	private IconView iconView;
	private GifImageView gifIconView;
	private IconView iconDecorView;
	private ClipContentView blurBgView;
	private View contentGroup;
	private TextView appNameText;
	private LinearLayout tagLayout;
	private TextView downloadNumText;
	private RichTxtView sizeText;
	private TextView getCodeText;

	private RatingBar ratingBar;

	private LinearLayout downloadLayout;
	private View commentBottomView;
	private EditText commentEdit;
	private View downloadTopView;

	/**
	 * Whether the installed app can be launched; loadCanOpen updates it only when the package is
	 * installed, so it stays true otherwise, and refreshDownloadState enables or disables the open
	 * button from it.
	 */
	private boolean canOpen = true;

	/**
	 * Lets only one gift grab run at a time: grabGiftCode claims it with getAndSet(true) and the
	 * worker sets it back to false when its request finishes.
	 */
	private AtomicBoolean grabInProgress = new AtomicBoolean(false);
	private boolean hasTopBanner = false;

	private TextView commentRestText;

	private View downloadButton;
	private TextView downloadText;

	private View installButton;
	private TextView installText;

	private View updateButton;
	private TextView updateText;

	private View openButton;
	private TextView openText;

	private View noUpdateButton;

	private View installingButton;

	private View validateButton;
	private TextView validatingText;

	private RelativeLayout progressLayout;
	private RelativeLayout optionLayout;
	private MarketProgressBar downloadProgressBar;

	private AppDetailsActivity activity;
	/**
	 * The state last shown by refreshDownloadState, after an installed state for a package that is
	 * not on the device has been turned into the downloaded state.
	 */
	private Integer downloadState;

	/**
	 * Analytics path taken at construction; grabGiftCode puts it in front of the grab request's
	 * task ids.
	 */
	private String pagePath;

	/**
	 * 滚动距离
	 */
	private int scrollY;
	/**
	 * 头部分高度
	 */
	private int topHeight;

	private ImageButton forumEditButton;

	/**
	 * Holds the decor drawable from whichever source delivers it first; onIconLoaded draws it only
	 * once decorDrawableSet shows the main icon has been applied, so the decor does not appear
	 * before the icon.
	 */
	private Drawable decorDrawable;
	private boolean decorDrawableSet;

	/**
	 * Five label backgrounds paired by index with tagTextColors; addTags picks a random index per
	 * tag and removeTagAt removes that entry from both arrays, so the tags on one page get
	 * different styles.
	 */
	private int[] tagBackgrounds = new int[] { R.drawable.bg_lable_blue,
			R.drawable.bg_lable_green, R.drawable.bg_lable_pink,
			R.drawable.bg_lable_yellow, R.drawable.bg_lable_violet, };

	private int[] tagTextColors = new int[] { R.color.bt_text_blue,
			R.color.bt_text_green, R.color.bt_text_pink, R.color.bt_text_yellow,
			R.color.bt_text_violet, };

	private RelativeLayout actionBarLayout;
	private MainActionBar actionBar;

	/**
	 * The blurred icon scaled to the header size by applyBlurBackground on a worker; it is set as
	 * the activity background, the header foreground and the activity's headerBitmap.
	 */
	Bitmap blurBitmap = null;

	/**
	 * Becomes true once a drawable reaches applyBlurBackground; from then on each header layout
	 * stretches blurBgView to screen width and header height.
	 */
	private boolean hasBlurBackground = false;

	/**
	 * True while the dark back and share icons are shown; setDarkThemeIcon and applyLightTheme
	 * change icons only when this flag actually flips, so repeated scroll events don't reload
	 * resources.
	 */
	private AtomicBoolean darkThemeActive;

	private DetailTouchHelper touchHelper;

	/**
	 * Whether a top video replaces the blurred background; it selects item_content or white for
	 * the header texts, the visibility of blurBgView, and whether applyBlurBackground adds the
	 * video banner height.
	 */
	private boolean hasTopVideo;

	/**
	 * The order matters: appInfo is set before the introduction tab and initViews read it,
	 * initViews creates the buttons that refreshOnUiThread toggles, and loadData appends the
	 * introduction and forum views after the header that initViews placed in stickyNavLayout.
	 */
	public PageOwner(AppDetailsActivity activity, boolean offlineMode,
			AppInfo appInfo, boolean onForegroud, boolean hasTopVideo) {
		super(activity);

		this.activity = activity;
		// Registers this page for the activity's DetailPageListener calls, such as
		// applyTopVideoState.
		this.activity.setDetailPageListener(this);

		this.pagePath = Analytics.getPath();
		darkThemeActive = new AtomicBoolean(false);
		setAppInfo(appInfo);
		introductionView = new AppIntroductionTab(this, appInfo, onForegroud);

		// The helper later receives touches from dispatchTouchEvent; it is tagged with the
		// activity's simple class name.
		touchHelper = new DetailTouchHelper(activity);
		touchHelper.setTag(activity.getClass().getSimpleName());
		this.hasTopVideo = hasTopVideo;

		initViews();
		refreshOnUiThread(true);
		getActivity().setActivityResultListener(this);
		loadData();

	}

	public AppDetailsActivity getActivity() {
		return activity;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public int getTopHeight() {
		return topHeight;
	}

	public AppDetailExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public BannerLayout getBannerLayout() {
		return bannerLayout;
	}

	public AppIntroductionTab getAppIntroductionView() {
		return introductionView;
	}

	LinearLayout getStickyNavLayout() {
		return stickyNavLayout;
	}

	StickyNavLayout getDetailScrollView() {
		return detailScrollView;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setExtraInfo(AppDetailExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * The listener consumes every touch that reaches the group itself, so taps on its empty area
	 * stop there instead of passing to the views behind; child buttons still get their own clicks
	 * first.
	 */
	private void blockTouch(ViewGroup grp) {
		grp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {

		removeView(bannerLayout);
		// stickyNavLayout is the only child of the StickyNavLayout scroll view; the header is
		// added to it here and loadData appends the introduction and forum views below.
		stickyNavLayout = new StickyNavLayout2(activity);
		detailScrollView = new StickyNavLayout(activity);
		detailScrollView
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		detailScrollView.setOnScrollChangedListener(this);
		detailScrollView.setFadingEdgeLength(0);
		detailScrollView.setHorizontalScrollBarEnabled(false);
		detailScrollView.setVerticalScrollBarEnabled(false);
		detailScrollView.addView(stickyNavLayout);

		// A header cached by the activity already contains the icon, GIF icon, decor and blur
		// views, so they are only looked up. Otherwise the header is inflated and those icon views
		// are created and added in code.
		if (activity.getCachedHeaderView() != null) {
			headerView = activity.getCachedHeaderView();
			iconView = (IconView) headerView.findViewById(R.id.detail_icon_img);
			gifIconView = (GifImageView) headerView
					.findViewById(R.id.list_gif_icon);
			iconDecorView = (IconView) headerView
					.findViewById(R.id.detail_icon_decor);
			blurBgView = (ClipContentView) headerView
					.findViewById(R.id.blur_bg);
		} else {
			//加载头部
			headerView = activity
					.inflate(R.layout.app_detail_introduction_top);
			iconView = new IconView(activity);
			iconView.setId(R.id.detail_icon_img);
			iconView.setDefaultResource(R.drawable.ic_app_default);
			iconView.setRoundDrawble(true);
			// The icon and the GIF icon are both list_icon_side squares, vertically centred in
			// icon_layout; the GIF view is added second so it draws above, and applyBlurBackground
			// hides the static icon when a GIF movie is available.
			int side = getActivity().getDimensionPixelSize(
					R.dimen.list_icon_side);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					side, side);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);

			RelativeLayout layout = (RelativeLayout) headerView
					.findViewById(R.id.icon_layout);
			layout.addView(iconView, lp);
			gifIconView = new GifImageView(activity);
			gifIconView.setId(R.id.list_gif_icon);
			gifIconView.setSize(side, side);
			lp = new RelativeLayout.LayoutParams(side, side);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(gifIconView, lp);
			//模糊背景
			blurBgView = (ClipContentView) headerView
					.findViewById(R.id.blur_bg);
			// The decor overlay is a 55 dp square using AppStateManager's density, pinned to the
			// top-left of table_cell 14 dp from the left; at density 3.0 it is 165 px on each
			// side.
			int decorSide = (int) (55.0F * AppStateManager.density);
			iconDecorView = new IconView(activity);
			iconDecorView.setId(R.id.detail_icon_decor);
			lp = new RelativeLayout.LayoutParams(decorSide, decorSide);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.leftMargin = getActivity().dip2px(14.0F);
			lp.topMargin = getActivity().getDimensionPixelSize(
					R.dimen.detail_img_decor_top_margin);
			((RelativeLayout) headerView.findViewById(R.id.table_cell))
					.addView(iconDecorView, lp);
		}

		getCodeText = (TextView) headerView.findViewById(R.id.txt_get_appcode);

		downloadLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_download);

		contentGroup = headerView.findViewById(R.id.grp_content);

		appNameText = (TextView) headerView.findViewById(R.id.txt_app_name);
		appNameText.setTypeface(Typeface.DEFAULT);
		ratingBar = (RatingBar) headerView.findViewById(R.id.rat_rating);
		downloadNumText = (TextView) headerView
				.findViewById(R.id.txt_download_num);
		sizeText = (RichTxtView) headerView.findViewById(R.id.txt_size);

		tagLayout = (LinearLayout) headerView.findViewById(R.id.layout_tag);
		// Tags only need appInfo, which the constructor sets before calling initViews.
		addTags();

		// With a translucent status bar and no cached action bar, top_layout is given the
		// status-bar height so the header content starts below the status bar.
		boolean translucent = activity.isTranslucentStatus();
		actionBarLayout = activity.getCachedActionBar();
		if (actionBarLayout == null && translucent) {
			View topLayout = headerView.findViewById(R.id.top_layout);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					activity.getStatusBarHeight());
			topLayout.setLayoutParams(lp);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		stickyNavLayout.addView(headerView, lp);

		bannerLayout = new BannerLayout(getActivity());

		// Both branches install the same body; the A/B switch only chooses a layout-change
		// listener or a global-layout listener. Each layout recomputes topHeight, the scroll
		// distance at which the bar turns opaque: header height minus action-bar height, minus
		// status-bar height when translucent. For example, a 600 px header with a 144 px bar and a
		// 72 px status bar gives 384.
		if (AbTestUtils.isEnabled()) {
			headerView
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View view, int left,
								int top, int right, int bottom, int oldLeft,
								int oldTop, int oldRight, int oldBottom) {
							int height = headerView.getHeight();
							if (hasBlurBackground) {
								blurBgView.layout(0, 0, getActivity()
										.getScreenWidth(), height);
							}
							if (translucent) {
								topHeight = (height
										- getResources()
												.getDimensionPixelSize(
														R.dimen.action_bar_height) - activity
										.getStatusBarHeight());
							} else {
								topHeight = (height - getResources()
										.getDimensionPixelSize(R.dimen.action_bar_height));
							}
							// The banner offset is taken from layout only while the banner's drag
							// top limit is zero or less; after that onScrollChanged keeps it
							// current. The offset is header height plus tab-bar height plus the
							// status bar when translucent.
							if (bannerLayout.getDragTopLimit() <= 0) {
								bannerLayout
										.setTopOffset(
												height
														+ getActivity()
																.getDimensionPixelSize(
																		R.dimen.tab_bar_height)
														+ getStatusBarHeightLimit(),
												false);
							}
						}
					});
		} else {
			headerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int height = headerView.getHeight();
							if (hasBlurBackground) {
								blurBgView.layout(0, 0, getActivity()
										.getScreenWidth(), height);
							}
							if (translucent) {
								topHeight = (height
										- getResources()
												.getDimensionPixelSize(
														R.dimen.action_bar_height) - activity
										.getStatusBarHeight());
							} else {
								topHeight = (height - getResources()
										.getDimensionPixelSize(R.dimen.action_bar_height));
							}
							if (bannerLayout.getDragTopLimit() <= 0) {
								bannerLayout
										.setTopOffset(
												height
														+ getActivity()
																.getDimensionPixelSize(
																		R.dimen.tab_bar_height)
														+ getStatusBarHeightLimit(),
												false);
							}
						}
					});
		}

		// The banner layer sits over the scroll view and follows it. topAreaView is pinned in it
		// and registered as ignored by the activity, and isTouchOnTopView hit-tests against it.
		bannerLayout.setScrollView(detailScrollView);

		topAreaView = new GifImageView(getActivity());
		getActivity().addIgnoredView(topAreaView);
		bannerLayout.addPinnedView(topAreaView, 0, 1);
		DynamicTabPage.requestPopBanner(getActivity(), 1, -1);
		DynamicTabPage.saveBannerRecord(getActivity(), 1, -1);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(bannerLayout, rlp);

		// Without a cached action bar a new MainActionBar is built with items -1 and -4 shown and
		// -9 hidden, a cover background at alpha 0, and navigation and item clicks sent to the
		// activity. With a cached layout the existing bar is looked up by R.id.tab_bar instead.
		if (actionBarLayout == null) {
			removeView(actionBarLayout);
			actionBar = new MainActionBar(activity) {
				@Override
				protected boolean shouldPadNaviIcon() {
					return true;
				}
			};
			actionBar.setItemVisibility(-1, View.VISIBLE);

			actionBar.setItemVisibility(-4, View.VISIBLE);

			actionBar.setItemVisibility(-9, View.GONE);

			AccountManager.getInstance(getActivity()).addListener(actionBar);

			actionBar.setBackgroundResource(R.drawable.cover);
			actionBar.getBackground().setAlpha(0);
			activity.setActionBar(actionBar);

			// The bar's height includes the status bar only when the status bar is translucent and
			// the navigation bar is shown.
			if (translucent && activity.isNavigationBarShown()) {
				rlp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						activity.getDimensionPixelSize(R.dimen.action_bar_height)
								+ activity.getStatusBarHeight());

			} else {
				rlp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						activity.getDimensionPixelSize(R.dimen.action_bar_height));
			}
			actionBar.setId(R.id.tab_bar);
			actionBar.setOnNavigationListener(activity);
			actionBar.setOnActionItemClickListener(activity);
			updateActionBarAlpha(0);
		} else {
			actionBar = (MainActionBar) actionBarLayout.findViewById(R.id.tab_bar);
		}

		// A new wrapper layout carries the action_bar_background whose alpha updateActionBarAlpha
		// animates with scrolling; it starts transparent and its clicks go to this page's onClick.
		if (actionBarLayout == null) {
			actionBarLayout = new RelativeLayout(getActivity());
			actionBarLayout.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.action_bar_background));
			actionBarLayout.getBackground().setAlpha(0);//设置ActionBar背景
			actionBarLayout.setOnClickListener(this);
			actionBarLayout.addView(actionBar, rlp);
		}
		// darkThemeActive is false on a fresh page, so this call changes icons only when the dark
		// theme was active.
		applyLightTheme();
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(actionBarLayout, barLp);

		removeView(downloadTopView);
		downloadTopView = activity
				.inflate(R.layout.app_detail_top_download);

		downloadTopView.setBackgroundColor(0);

		// The whole top download control is hidden when the activity's settings turn the download
		// button off.
		if (!getActivity().settings.isDownloadButtonVisible()) {
			downloadTopView.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams lpdt = new LinearLayout.LayoutParams(
				getActivity()
						.getDimensionPixelSize(R.dimen.list_op_txt_width),
				getActivity()
						.getDimensionPixelSize(R.dimen.list_progress_height));

		// The download control gets a fixed list_op_txt_width by list_progress_height box inside
		// the header's layout_download.
		downloadLayout.addView(downloadTopView, lpdt);

		optionLayout = (RelativeLayout) downloadTopView
				.findViewById(R.id.relative_option_layout);
		progressLayout = (RelativeLayout) downloadTopView.findViewById(R.id.relative_progress_layout);
		// Both groups swallow touches that their child buttons don't take.
		blockTouch(optionLayout);
		blockTouch(progressLayout);

		// Each action button gets its background, this page as click listener and its icon hidden,
		// so only its label shows; refreshDownloadState later decides which one is visible.
		downloadButton = downloadTopView.findViewById(R.id.btn_download);
		downloadButton
		    .setBackgroundDrawable(activity.getDrawableRes(R.drawable.btn_download_details_info_solid));
		downloadButton.setOnClickListener(this); 
		downloadButton.findViewById(R.id.img_download).setVisibility(View.GONE);
		downloadText = (TextView) downloadButton
				.findViewById(R.id.txt_download);

		installButton = downloadTopView.findViewById(R.id.btn_install);
		installButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
		installButton.setOnClickListener(this);
		installButton.findViewById(R.id.img_install).setVisibility(View.GONE);
		installText = (TextView) installButton.findViewById(R.id.txt_install);

		updateButton = downloadTopView.findViewById(R.id.btn_update);
		updateButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
		updateButton.setOnClickListener(this);
		updateButton.findViewById(R.id.img_update).setVisibility(View.GONE);
		updateText = (TextView) updateButton.findViewById(R.id.txt_update);

		openButton = downloadTopView.findViewById(R.id.btn_open);
		openButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
		openButton.setOnClickListener(this);
		openButton.findViewById(R.id.img_open).setVisibility(View.GONE);
		openText = (TextView) openButton.findViewById(R.id.txt_open);

		// The no-update and installing buttons start disabled and only display a state.
		noUpdateButton = downloadTopView.findViewById(R.id.btn_no_update);
		noUpdateButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
		noUpdateButton.setEnabled(false);

		installingButton = downloadTopView.findViewById(R.id.btn_installing);
		installingButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
		installingButton.setEnabled(false);
		installingButton.setOnClickListener(this);

		validateButton = downloadTopView.findViewById(R.id.btn_to_validate);
		validateButton.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.btn_blue));
		validateButton.setOnClickListener(this);

		validatingText = (TextView) downloadTopView
				.findViewById(R.id.btn_validating);
		validatingText.setBackgroundDrawable(activity
				.getDrawableRes(R.drawable.bg_intro_progress));

		RelativeLayout progressLay = (RelativeLayout) downloadTopView
				.findViewById(R.id.progress_layout);
		downloadProgressBar = new MarketProgressBar(activity, true);

		// resetProgress runs before the resources below are set, so bg_init_progress and
		// bg_second_progress set here replace its progress resource until the next reset.
		resetProgress();
		downloadProgressBar
				.setProgressBackgroundResource(R.drawable.bg_gray_progress);
		downloadProgressBar
				.setInitialProgressResource(R.drawable.bg_init_progress);
		downloadProgressBar.setProgressResource(R.drawable.bg_second_progress);
		downloadProgressBar.setProgressTextSize(getActivity()
				.getDimensionPixelSize(R.dimen.general_rule_f_2));
		downloadProgressBar.setProgressTextColor(getActivity().getTextColor(
				R.color.bt_text));
		// Tapping the bar while paused resumes the download through requestGift, and tapping while
		// downloading pauses it; in other states, or with no state, nothing else happens, though
		// the download button background is reset first in every case.
		downloadProgressBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDownloadButton();
				long appId = getAppInfo().getId();

				Integer downloadState = DownloadManager.getInstance(activity)
						.getDownloadState(appId);
				if (downloadState != null) {
					if (downloadState == DownloadManager.STATE_PAUSED) {
						requestGift();
					} else if (downloadState == DownloadManager.STATE_DOWNLOADING) {
						pauseDownload();
					}
				}
			}
		});

		progressLay.addView(downloadProgressBar, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		removeView(commentBottomView);
		commentBottomView = activity
				.inflate(R.layout.comment_bottom);

		commentBottomView.findViewById(R.id.comment_send).setOnClickListener(
				this);
		commentRestText = (TextView) commentBottomView
				.findViewById(R.id.comment_txt_rest);

		commentEdit = (EditText) commentBottomView
				.findViewById(R.id.comment_content);
		// Input is capped at 300 characters. From 280 on, the remaining count is shown: 285 typed
		// shows 15. Below 280 the count is hidden. When the text becomes empty the check is
		// skipped and the counter keeps its previous visibility.
		commentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				300) });
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 1) {
					// show how many characters are left near the limit
					if (s.length() >= 280) {
						String format = String.format(getActivity()
								.getString(R.string.comment_reset),
								300 - s.length());
						commentRestText.setText(format);
						commentRestText.setVisibility(View.VISIBLE);
					} else {
						commentRestText.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		addView(commentBottomView);

		// Registers for download state changes; onDestroy removes this listener again.
		DownloadManager.getInstance(activity).addListener(this);
	}

	/**
	 * Shows at most the first three tags, each with a random style that removeTagAt then drops.
	 * With five styles, no two of the three share a style. The first tag has no left margin and
	 * later ones get 3 dp. An empty list adds nothing and leaves tagLayout's visibility as the
	 * layout set it.
	 */
	private void addTags() {
		Random rnd = new Random();
		List<TagInfo> tags = getAppInfo().getTags();
		int size = tags.size();
		int stopAt = Math.min(size, 3);
		if (stopAt > 0) {
			tagLayout.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < stopAt; i++) {
			int index = rnd.nextInt(tagBackgrounds.length);
			final TagInfo tag = tags.get(i);

			WrappedTextView textView = new WrappedTextView(getActivity());

			textView.setBackgroundDrawable(getActivity().getDrawableRes(
					tagBackgrounds[index]));
			textView.setTextColor(getActivity().getTextColor(
					tagTextColors[index]));
			textView.setText(tag.getName());
			textView.setTextSize(getActivity().getDimensionPixelSize(
					R.dimen.detail_softinfo_size));
			int padding = getActivity().dip2px(6.0F);
			textView.setPadding(padding, getActivity().dip2px(1.0F), padding,
					getActivity().dip2px(1.0F));
			textView.setTag(tag);

			// Clicking opens CategoryDetailActivity. If the tag id equals the app's category id,
			// the extras describe a category: type 0 tags send the app's category id, the ebook
			// title and the hot flag, and other types send the tag's parsed id and name.
			// EXTRA_SOFT_TYPE is 2 for category id 2, else 1. Any other tag is sent as
			// EXTRA_TAG_ID and EXTRA_TAG_NAME, with the id parsed by Integer.parseInt.
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textView.getTag() instanceof TagInfo) {
						TagInfo tagInfo = (TagInfo) textView.getTag();
						Analytics.onEvent(17891338L);
						Intent intent = new Intent(getActivity(),
								CategoryDetailActivity.class);
						if (tagInfo.getId() == getAppInfo().getCategory()
								.getId()) {

							if (tagInfo.getType() == 0) {
								intent.putExtra("EXTRA_CATE_ID",
										getAppInfo().getCategoryId());
								intent.putExtra(
										"EXTRA_CATE_NAME",
										getActivity().getString(
												R.string.ebook));
								intent.putExtra("EXTRA_TAG_NAME",
										tagInfo.getName());
								intent.putExtra(
										"EXTRA_TAG_TYPE_FOR_REQUEST",
										0);
								intent.putExtra("EXTRA_IS_HOT",
										true);
							} else {
								intent.putExtra("EXTRA_CATE_ID",
										Integer.parseInt(tagInfo.getId()));
								intent.putExtra(
										"EXTRA_CATE_NAME",
										tagInfo.getName());
							}
							if (getAppInfo().getCategoryId() == 2) {
								intent.putExtra(
										"EXTRA_SOFT_TYPE", 2);
							} else {
								intent.putExtra(
										"EXTRA_SOFT_TYPE", 1);
							}
						} else {
							intent.putExtra("EXTRA_TAG_ID",
									Integer.parseInt(tagInfo.getId()));
							intent.putExtra("EXTRA_TAG_NAME",
									tagInfo.getName());
						}
						getActivity().startActivity(intent);
					}
				}
			});

			if (i == 0) {
				tagLayout.addView(textView);
			} else {
				LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lpt.leftMargin = activity.dip2px(3.0F);
				tagLayout.addView(textView, lpt);
			}

			removeTagAt(index);
		}
	}

	// drops the used style so that the next tag gets a different one
	private void removeTagAt(int index) {
		// Swap-remove: the last entry moves into the used slot and both arrays shrink by one. For
		// example, [blue, green, pink, yellow, violet] with index 1 becomes [blue, violet, pink,
		// yellow]. Doing the same to both arrays keeps each background paired with its text
		// colour.
		tagBackgrounds[index] = tagBackgrounds[tagBackgrounds.length - 1];
		tagBackgrounds = Arrays.copyOf(tagBackgrounds,
				tagBackgrounds.length - 1);
		tagTextColors[index] = tagTextColors[tagTextColors.length - 1];
		tagTextColors = Arrays.copyOf(tagTextColors, tagTextColors.length - 1);
	}

	/**
	 * A label that draws its own text one character at a time with its own Paint, wrapping at the
	 * screen width. When not given an exact width it measures as one line of text plus padding.
	 */
	class WrappedTextView extends View {
		private Rect bounds = new Rect();

		private String text;
		private Paint paint = new Paint();
		private int textColor;
		private ColorStateList textColors;

		public WrappedTextView(Context context) {
			super(context);
			paint.setAntiAlias(true);
			// Starts in detail_theme_color. setTextColor only stores a ColorStateList, and its
			// colour takes effect the next time drawableStateChanged runs.
			textColor = getActivity().loadColor(R.color.detail_theme_color);
			paint.setColor(textColor);
		}

		public void setText(String text) {
			this.text = text;
			invalidate();
		}

		public void setTextSize(float textSize) {
			paint.setTextSize(textSize);
		}

		public void setTextColor(ColorStateList colors) {
			if (colors != null) {
				textColors = colors;
			}
		}

		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();
			// Picks the colour for the current drawable state, or 0 when no state matches, and
			// repaints with it.
			int newColor = textColors.getColorForState(getDrawableState(), 0);

			if (newColor != textColor) {
				textColor = newColor;
			}

			paint.setColor(textColor);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The wrap width is the display width minus horizontal padding, not the view's own
			// width. Each character is measured; a newline, or a character that no longer fits,
			// starts a new line. The baseline is paddingTop plus half a font height plus line
			// times font height, moved down 4 dp. With font height 30 and paddingTop 3, the second
			// line sits at 3 + 15 + 30 = 48 plus 4 dp. The bounds rect's left and top are added as
			// well.
			int line = 0;

			String t = text.replaceAll("\n", "\r\n");
			if (t != null) {
				char[] chars = t.toCharArray();

				float textWidth = 0;

				float paddingLeft = getPaddingLeft();
				float paddingRight = getPaddingRight();
				float paddingTop = getPaddingTop();

				float totalWidth = getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()
						- paddingLeft
						- paddingRight
						- 0.0F
						- 0.0F;

				Paint.FontMetrics metrics = paint.getFontMetrics();
				float fontHeight = metrics.bottom - metrics.top;

				// draws char by char, wrapping when the line is full
				for (int i = 0; i < chars.length; i++) {
					float charWidth = paint.measureText(chars, i, 1);

					if (chars[i] == '\n') {
						line++;
						textWidth = 0;
					} else {
						if (totalWidth - textWidth < charWidth) {
							line++;
							textWidth = 0;
						}

						float x = bounds.left + paddingLeft + textWidth;
						float y = bounds.top + paddingTop + fontHeight / 2
								+ line * fontHeight;

						canvas.drawText(chars, i, 1, x,
								getActivity().dip2px(4.0F) + y, paint);
						textWidth += charWidth;
					}
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (widthMeasureSpec == 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(
						getLayoutParams().height, MeasureSpec.EXACTLY);
			}
			if (heightMeasureSpec == 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						getLayoutParams().width, MeasureSpec.EXACTLY);
			}

			Paint.FontMetrics metrics = paint.getFontMetrics();
			float fontHeight = metrics.bottom - metrics.top;
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

			// Unless the width mode is EXACTLY, the wanted size is the one-line text width plus
			// horizontal padding, and the ceiling of the font height plus vertical padding.
			// AT_MOST caps both at the given sizes, so 60 px of text with 6+6 padding under
			// AT_MOST 50 measures 50 wide. UNSPECIFIED uses the wanted size unchanged.
			if (widthSpecMode != MeasureSpec.EXACTLY) {
				int desiredWidth = (int) paint.measureText(text)
						+ getPaddingLeft() + getPaddingRight();
				int desiredHeight = (int) Math.ceil(fontHeight)
						+ getPaddingBottom() + getPaddingTop();

				if (widthSpecMode == MeasureSpec.AT_MOST) {
					measuredWidth = Math.min(desiredWidth, measuredWidth);
					measuredHeight = Math.min(measuredHeight, desiredHeight);
				} else {
					measuredHeight = desiredHeight;
					measuredWidth = desiredWidth;
				}
			}

			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}

	/**
	 * Restores the yellow download background; the progress-bar click and the paused state both
	 * call this.
	 */
	private void resetDownloadButton() {
		downloadButton
				.setBackgroundDrawable(activity
						.getDrawableRes(R.drawable.btn_bg_details_download_yellow));
	}

	@Override
	public void onClick(View v) {
		Analytics.getPath();
		// Dispatches by view id: the forum button, the download, install, update, open and
		// validate buttons, and the comment send button. Other ids, including the action-bar
		// wrapper and the installing button, fall to the default and do nothing.
		switch (v.getId()) {
		case R.id.detail_forum_button:
			// Logged-in users are sent to AccountTransactionsActivity with request 1000, which
			// onResultReturned handles; others get checkPostPermission(true, false).
			if (AccountManager.getInstance(getActivity()).isLogin()) {
				Intent intent = new Intent(getActivity(),
						AccountTransactionsActivity.class);
				getActivity().startActivityForResult(intent, 1000);
			} else {
				getAppIntroductionView().checkPostPermission(true, false);
			}
			break;
		case R.id.btn_download:
			// The download starts unless grab-code mode is both enabled and on. In that mode
			// checkDownloadOrPrompt decides: it returns true only for an installed app and
			// otherwise shows its own prompt. Page types 6 and 12 pass fixed task-id lists to
			// downloadApp; any other page records one event and passes null.
			if (!getActivity().isGrabCodeEnabled() || !getActivity().isGrabCodeOn()
					|| checkDownloadOrPrompt(getAppInfo(), getActivity())) {

				String trackEvents = null;
				if (getActivity().getPageType() == 6) {
					trackEvents = "13631488,33685504,33685505,17825792,17825793,17891328,17891331";
				} else if (getActivity().getPageType() == 12) {
					trackEvents = "13631488,196621,17825792,17825793,17891328,17891331";
				} else {
					Analytics.onEvent(17891331L);
				}
				downloadApp(trackEvents);
			}
			break;
		case R.id.btn_install:
			installApp();
			break;
		case R.id.btn_update:
			// In gift mode the update button grabs a gift code instead of downloading.
			if (getActivity().isGiftMode()) {
				grabGiftCode();
			} else {
				String trackEvents = null;
				if (getActivity().getPageType() == 6) {
					trackEvents = "13631488,33685504,33685505,17825792,17825793,17891328,17891332";
				} else if (getActivity().getPageType() == 12) {
					trackEvents = "13631488,196621,17825792,17825793,17891328,17891331";
				} else {
					Analytics.onEvent(17891332L);
				}
				downloadApp(trackEvents);
			}
			break;
		case R.id.btn_open:
			// With grab-code on and enabled, open copies the app's code to the clipboard and shows
			// the gift dialog; in gift mode it grabs a code. Otherwise ad stats are reported on a
			// worker and the app is opened. Bundle.getInt returns 0 when EXTRA_DATA_ADS_TYPE is
			// absent, and 0 is not -1, so stats are reported then as well.
			if (getActivity().isGrabCodeOn() && getActivity().isGrabCodeEnabled()) {
				copyToClipboard(getActivity(), getAppInfo().getCode());
				showGiftDialog();
			} else if (getActivity().isGiftMode()) {
				grabGiftCode();
			} else {
				Intent intent = getActivity().getIntent();
				final int adsType = intent.getExtras().getInt(
						"EXTRA_DATA_ADS_TYPE");
				final long adsId = intent.getExtras().getLong(
						"EXTRA_DATA_ADS_ID");
				if (adsType != -1) {
					TaskExecutor.execute(new Runnable() {

						@Override
						public void run() {
							AdStatsReporter adStats = new AdStatsReporter(
									getActivity());
							adStats.report(adsType, adsId, getAppInfo()
									.getId(), getAppInfo().getPackageName());
							adStats.send();
						}
					});
				}

				openApp();
			}
			break;
		case R.id.btn_to_validate:
			// Asks the download manager to validate this app's download; the checking state it
			// reports later shows the validating text.
			DownloadManager.getInstance(getActivity()).validate(
					getAppInfo().getId());
			break;
		case R.id.comment_send:
			if (commentEdit != null) {
				// A repeat click that ClickGuard.isFastClick(1000) reports as fast is ignored, and
				// empty text only shows a toast. Otherwise a loading indicator appears and the
				// post runs on TaskExecutor with the text, activity and analytics path captured
				// now.
				if (!ClickGuard.isFastClick(1000)) {
					final String content = commentEdit.getEditableText() + "";
					if (content.length() < 1) {
						getActivity().showToast(
								getActivity().getString(
										R.string.comment_too_short),
								Toast.LENGTH_SHORT);
						break;
					}
					LoadingManager.getInstance(getActivity())
							.show(getActivity());

					final AppDetailsActivity activity = getActivity();
					final String path = Analytics.getPath();
					TaskExecutor.execute(new Runnable() {

						@Override
						public void run() {
							// The request carries the comment, the app id, and the installed
							// version code and name from AppManager, with a version code of 0 when
							// none is known. Executing it fills message and builder from the
							// response.
							CommentRequest req = new CommentRequest(activity);
							req.setPath(path);
							AppManager manager = AppManager.getInstance(activity);
							Integer vercode = manager.getVersionCode(
									getAppInfo().getPackageName());
							if (vercode == null) {
								vercode = 0;
							}
							String vername = manager.getVersionName(
									getAppInfo().getPackageName());
							req.submit(content,
									getAppInfo().getId(), vercode,
									vername, 1,
									0, 1);

							final ResponseMessage message = new ResponseMessage();

							StringBuilder builder = new StringBuilder();

							int statusCode = req.execute(
									message, builder).getStatusCode();
							// The loader is dismissed and the remaining count hidden whatever the
							// status. STATUS_OK shows a success toast, clears the input and builds
							// an AppCommentInfo with status 2, whose id is parsed from the
							// response text. Status 406 clears the input and shows the server's
							// message in a non-cancelable dialog 54739763 that its button closes.
							// Other statuses show nothing more.
							LoadingManager.getInstance(activity).dismiss(
									activity);

							activity.runOnUi(new Runnable() {

								@Override
								public void run() {
									commentRestText.setVisibility(View.GONE);
								}
							});

							if (statusCode == BaseRequest.STATUS_OK) {

								activity.showToast(
										activity.getString(R.string.commit_success),
										Toast.LENGTH_SHORT);

								activity.runOnUi(new Runnable() {

									@Override
									public void run() {
										commentEdit.setText("");
									}
								});

								activity.hideProgress();
								AppCommentInfo commentInfo = AppCommentInfo
										.create(activity, content, getAppInfo());
								commentInfo.setCommentId(Long
										.parseLong(builder.toString()));
								commentInfo.setStatus(2);
							} else if (statusCode == 406) {
								activity.runOnUi(new Runnable() {

									@Override
									public void run() {
										commentEdit.setText("");
										activity.hideProgress();
										DialogBuilder.Builder mBuilder = new DialogBuilder.Builder(
												PageOwner.this.activity);

										mBuilder.setMessage(message.getMessage())
												.setTitle(R.string.dialog_exit_title)
												.setPositiveButton(
														R.string.comment_postive_know)
												.setCancelable(false)
												.setPositiveListener(
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																PageOwner.this.activity.closeDialog(54739763);
															}
														});
										MarketDialog dialog = mBuilder
												.create();
										activity.showDialog(54739763, dialog);
									}
								});

							}

						}
					});

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 领取礼包码
	 */
	public void grabGiftCode() {
		// Does nothing outside gift mode. A logged-out user is sent to the account screen with
		// request 17, and onActivityResult calls back here when that returns RESULT_OK.
		if (getActivity().isGiftMode()) {
			// When isLogin() returns true, the account screen opens with PAGE_TYPE 11 for request
			// 17. Otherwise the grab runs at once, but only if grabInProgress was not already
			// claimed.
			if (AccountManager.getInstance(getActivity()).isLogin()) {
				Intent intent = new Intent(getActivity(),
						AccountTransactionsActivity.class);
				intent.putExtra("PAGE_TYPE", 11);
				getActivity().startActivityForResult(intent, 17);
			} else {
				if (!grabInProgress.getAndSet(true)) {
					getActivity().showLoading("领取中");
					TaskExecutor.execute(new Runnable() {
						@Override
						public void run() {
							ObtainGiftRequest req = new ObtainGiftRequest(
									getActivity());
							final AtomicInteger obtainType = new AtomicInteger(
									-1);
							final StringBuilder giftCodeBuilder = new StringBuilder();
							final StringBuilder messageBuilder = new StringBuilder();
							// The task ids are the page path plus a fixed event id. The request is
							// given the app's gift id and fills obtainType, the code and a
							// message.
							req.setTaskIds(pagePath + ",17891351");
							int statusCode = req.withArgs(
									new Object[] { getAppInfo().getGiftId() }).execute(obtainType,
									giftCodeBuilder, messageBuilder).getStatusCode();
							// With STATUS_OK, obtainType decides the outcome. 0 is a new code: it
							// is copied, shown in the gift dialog, adds one point, and is stored
							// with gift state 1 and an activity result. 3 stores the code and
							// result the same way and toasts the repeat message. 1 and 2 toast the
							// server message or a default text, and any other type toasts the raw
							// message; all three set gift state -1. The button row is then redrawn
							// on the UI thread.
							if (statusCode == BaseRequest.STATUS_OK) {
								if (obtainType.get() == 0
										|| obtainType.get() == 3) {// 3为重复领取
									if (obtainType.get() == 0) {
										copyToClipboard(getActivity(),
												giftCodeBuilder.toString());
										showGiftDialog();
										AppStateManager.getInstance()
												.addPoints(1);
										// 标记已经领取
										getAppInfo().setGiftState(1);
										getAppInfo().setGiftCode(
												giftCodeBuilder.toString());
										Intent intent = new Intent();
										intent.putExtra(
												"EXTRA_OBTAIN_STATE",
												obtainType.get());
										intent.putExtra(
												"EXTRA_ACTIVATE_CODE",
												giftCodeBuilder.toString());
										getActivity().setResult(
												Activity.RESULT_OK, intent);
									} else if (obtainType.get() == 3) {
										getAppInfo().setGiftState(1);
										getAppInfo().setGiftCode(
												giftCodeBuilder.toString());
										Intent intent = new Intent();
										intent.putExtra(
												"EXTRA_OBTAIN_STATE",
												obtainType.get());
										intent.putExtra(
												"EXTRA_ACTIVATE_CODE",
												giftCodeBuilder.toString());
										getActivity().setResult(
												Activity.RESULT_OK, intent);
										getActivity()
												.showToast(
														R.string.new_server_grab_repeat,
														Toast.LENGTH_SHORT);
									}
								} else if (obtainType.get() == 1) {
									String msg = messageBuilder.toString();
									getActivity().showToast(
											StringUtils.isEmpty(msg) ? "内测码已被抢完"
													: msg,
											Toast.LENGTH_SHORT);
									getAppInfo().setGiftState(-1);
								} else if (obtainType.get() == 2) {
									String msg = messageBuilder.toString();
									getActivity().showToast(
											StringUtils.isEmpty(msg) ? "内测码已被删除或已过期"
													: msg,
											Toast.LENGTH_SHORT);
									getAppInfo().setGiftState(-1);
								} else {
									getActivity().showToast(messageBuilder.toString(),
											Toast.LENGTH_SHORT);
									getAppInfo().setGiftState(-1);
								}
								getActivity().runOnUi(new Runnable() {
									@Override
									public void run() {
										refreshDownloadState(null, false);
									}
								});
							} else if (BaseRequest.isNetworkError(statusCode)) {
								getActivity().showToast("网络异常，请重试",
										Toast.LENGTH_SHORT);
							}
							getActivity().closeDialog(2);
							grabInProgress.set(false);
						}
					});
				}
			}
		}
	}

	private void showGiftDialog() {
		// Returns at once for a finishing activity. The dialog is built on the UI thread, so the
		// grab worker can call this.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().runOnUi(new Runnable() {
			@Override
			public void run() {
				DialogBuilder.Builder updateBuilder = new DialogBuilder.Builder(
						getActivity());
				updateBuilder
						.setTitle(R.string.gift_obtain_dlg_title_success);
				// Gift type 1 uses the common title. Server status 0 gives a non-cancelable dialog
				// with only OK. Otherwise the positive button reports ad stats under the same
				// ads-type rule as the open button and then opens the app.
				if (getAppInfo().getGiftType() == 1) {
					updateBuilder.setTitle(R.string.dlg_title_common);
				}
				updateBuilder.setNegativeListener((DialogInterface.OnClickListener) null);
				if (getAppInfo().getServerStatus() == 0) {
					updateBuilder
							.setMessage(R.string.new_server_grab_ok_no_start);
					updateBuilder.setCancelable(false);
					updateBuilder.setPositiveButton(R.string.ok);
					updateBuilder.setPositiveListener((DialogInterface.OnClickListener) null);

				} else {
					updateBuilder.setMessage(R.string.new_server_dlg_installed);
					updateBuilder
							.setPositiveButton(R.string.gift_use_dlg_btn_launcher);
					updateBuilder
							.setPositiveListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = getActivity().getIntent();
									final int adsType = intent
											.getExtras()
											.getInt("EXTRA_DATA_ADS_TYPE");
									final long adsId = intent
											.getExtras()
											.getLong(
													"EXTRA_DATA_ADS_ID");
									if (adsType != -1) {
										TaskExecutor
												.execute(new Runnable() {

													@Override
													public void run() {
														AdStatsReporter adStats = new AdStatsReporter(
																getActivity());
														adStats.report(
																adsType,
																adsId,
																getAppInfo()
																		.getId(),
																getAppInfo()
																		.getPackageName());
														adStats.send();
													}
												});
									}

									openApp();
								}
							});
				}
				updateBuilder.create().show();
			}
		});
	}

	/**
	 * 复制到剪贴板
	 * 
	 * @param context
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	public void copyToClipboard(final MarketBaseActivity context,
			final String content) {
		// Posted to the UI thread. It uses the older android.text.ClipboardManager, so the content
		// is stored as plain text, and a null service is skipped.
		getActivity().runOnUi(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip != null) {
					clip.setText(content);
				}
			}
		});
	}

	/**
	 * 判断是否需要下载
	 * 
	 * @param appInfo
	 * @param context
	 * @return
	 */
	public boolean checkDownloadOrPrompt(AppInfo appInfo, MarketBaseActivity context) {
		// Returns true only when the package is installed, which lets the caller go on to
		// download; every other path returns false after informing the user. A null appInfo
		// returns false without any prompt.
		if (appInfo == null) {
			return false;
		}

		String packageName = appInfo.getPackageName();
		if (AppManager.getInstance(context).isInstalled(packageName)) {
			return true;
		} else {
			Integer downloadState = DownloadManager.getInstance(context).getDownloadState(
					appInfo.getId());
			String dialogName =  getActivity().getString(R.string.dlg_newserver_grab_title);
			if (appInfo.getGiftType() == 1) {
				dialogName = getActivity().getString(R.string.dlg_title_common);
			}
			// Null, 0 and paused count as not downloaded and get the download dialog (action 0),
			// whose button shows the formatted size. Downloading, waiting, failed, need-check and
			// checking only show a toast. Downloaded offers install (action 5), and other states
			// do nothing. Gift type 1 changes the title and message texts.
			if (downloadState != null && downloadState != 0 && downloadState != DownloadManager.STATE_PAUSED) {
				switch (downloadState) {
				case DownloadManager.STATE_DOWNLOADING:
				case DownloadManager.STATE_WAITING:
				case DownloadManager.STATE_FAILED:
				case DownloadManager.STATE_NEED_CHECK:
				case DownloadManager.STATE_CHECKING:
					context.showToast(
							context.getString(R.string.gift_toast_download), Toast.LENGTH_SHORT);
					break;
				case DownloadManager.STATE_DOWNLOADED:
					// 已经下载但是未安装,弹出安装对话框
					String dialogMessage = context.getString(R.string.grab_dlg_obtain_downloaded);
					if (appInfo.getGiftType() == 1) {
						dialogMessage = context.getString(R.string.new_server_grab_ok_dlg_not_installed);
					}
					buildDialog(dialogName, dialogMessage, null,
							context.getString(R.string.install),
							5, appInfo, false, context).show();
					break;
				default:
					break;
				}
			} else {
				// 未下载,弹出下载对话框
				String dialogMessage = context.getString(R.string.grab_dlg_obtain_download);
				if (appInfo.getGiftType() == 1) {
					dialogMessage = context.getString(R.string.new_server_grab_ok_dlg_not_download);
				}
				String downloadedMsg = String.format(
						context.getResString(R.string.gift_downloaded), CacheConstants.formatSize(appInfo.getSize()));

				buildDialog(dialogName, dialogMessage, null, downloadedMsg,
						0, appInfo, false, context).show();
			}
		}

		return false;
	}

	private MarketDialog buildDialog(String title, String msg,
			String bottomMsgContent, String positiveText, final int action,
			AppInfo appInfo, boolean showAd, final MarketBaseActivity context) {
		// An empty title falls back to the default. Without showAd the dialog is cancelable with a
		// Cancel button. A non-empty bottom text switches from a plain message to a custom
		// two-text layout. The positive button runs the action: 0 downloads, 3 resumes the
		// download, 5 installs it, and 6 opens the app and reports stats unless
		// showAd is set. Any other value does nothing.
		if (StringUtils.isEmpty(title)) {
			title = context.getString(R.string.dialog_exit_title);
		}

		DialogBuilder.Builder builder = new DialogBuilder.Builder(context) {
			@Override
			protected int getTheme() {
				return -1;
			}
		};
		if (!showAd) {
			builder.setCancelable(true).setNegativeButton(
					context.getString(R.string.cancel));
		} else {
			builder.setCancelable(false);
		}

		if (StringUtils.isEmpty(bottomMsgContent)) {
			builder.setMessage(msg);
		} else {
			// The custom view stacks the message above the bottom text, 11 dp apart, each in its
			// own colour and size; lpDesc is also passed as the custom view's layout params.
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			TextView desc = new DialogTextView(context);
			desc.setTextColor(context.loadColor(R.color.dlg_msg));
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getDimensionPixelSize(R.dimen.dlg_msg_title_size));
			desc.setGravity(Gravity.CENTER_VERTICAL);
			desc.setText(msg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = context.dip2px(11.0F);
			linearLayout.addView(desc, lp);

			TextView intro = new DialogTextView(context);
			intro.setTextColor(context.loadColor(R.color.dlg_msg_cb));
			intro.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getDimensionPixelSize(
							R.dimen.text_size_16_pt));
			intro.setGravity(Gravity.CENTER_VERTICAL);
			intro.setText(bottomMsgContent);

			LinearLayout.LayoutParams lpDesc = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			linearLayout.addView(intro, lpDesc);


			builder.setCustomView(linearLayout, lpDesc);
		}
		return builder.setTitle(title)
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// action is captured at build time. Case 0 applies the page-type 6 task-id
						// list, and records the single event for every other page type.
						switch (action) {
						case 0: {
							String trackEvents = null;
							if (getActivity().getPageType() == 6) {
								trackEvents = "13631488,33685504,33685505,17825792,17825793,17891328,17891331";
							} else {
								Analytics.onEvent(17891331L);
							}
							downloadApp(trackEvents);
							break;
						}
						case 3:
							DownloadManager.getInstance(context).resume(
									appInfo.getId());
							break;
						case 5:
							DownloadManager.getInstance(context)
									.install(appInfo.getId());
							break;
						case 6:
							if (!showAd) {
								context.jumpToApp(appInfo.getPackageName(),
										appInfo.getId());
								// The case 6 stats use type 7 with the app id passed as both ids,
								// and the analytics path is taken before the worker runs.
								String path = Analytics.getPath();
								TaskExecutor.execute(new Runnable() {

									@Override
									public void run() {
										AdStatsReporter adStats = new AdStatsReporter(
												getActivity());
										adStats.report(7,
												appInfo.getId(), appInfo
														.getId(), appInfo
														.getPackageName());
										adStats.setPath(path);
										adStats.send();
									}
								});
							}
							break;
						default:
							break;
						}
					}
				}).setPositiveButton(positiveText).create();
	}

	/**
	 * 顶部view播放还是显示
	 * 
	 * @param state
	 *            true or false
	 */
	@Override
	public void applyTopVideoState(boolean state) {
		// The size text is only computed to test whether it ends with RichTxtView.SUFFIX; when it
		// does, the first-part colour is set too. An app installed at this version code uses the
		// plain formatted size. Text views hidden with GONE keep their colours.
		hasTopVideo = state;
		CharSequence sizeTxt;
		if (AppManager.getInstance(activity).isInstalledVersion(
				getAppInfo().getPackageName(), getAppInfo().getVersionCode(), true)) {
			sizeTxt = CacheConstants.formatSize(getAppInfo().getSize());
		} else {
			sizeTxt = AppManager.getSizeText(activity, getAppInfo()
					.getSize(), getAppInfo().getId(), getAppInfo()
					.getPackageName(), getAppInfo().getVersionCode());
		}
		CharSequence fSizeTxt = sizeTxt;

		if (state) {
			if (downloadNumText != null&& downloadNumText.getVisibility()!=View.GONE) {
				downloadNumText.setTextColor(activity
						.loadColor(R.color.item_content));
			}
			if (sizeText != null&& sizeText.getVisibility()!=View.GONE) {
				if (fSizeTxt.toString().endsWith(RichTxtView.SUFFIX)) {
					sizeText.setRichTextColor(activity
							.loadColor(R.color.item_content));
					sizeText.setRichTextFirstStrColor(activity
							.loadColor(R.color.item_content));
				} else {
					sizeText.setRichTextColor(activity
							.loadColor(R.color.item_content));
				}
			}
		} else {
			if (downloadNumText != null&& downloadNumText.getVisibility()!=View.GONE) {
				downloadNumText.setTextColor(Color.WHITE);
			}
			if (sizeText != null&& sizeText.getVisibility()!=View.GONE) {
				if (fSizeTxt.toString().endsWith(RichTxtView.SUFFIX)) {
					sizeText.setRichTextColor(Color.WHITE);
					sizeText.setRichTextFirstStrColor(Color.WHITE);
				} else {
					sizeText.setRichTextColor(Color.WHITE);
				}
			}
		}

		// The blurred background and the introduction's follow margin follow the stored flag, just
		// as bindAppInfo and applyBlurBackground read it.
		if (hasTopVideo) {
			blurBgView.setVisibility(View.GONE);
		} else {
			blurBgView.setVisibility(View.VISIBLE);
		}

		if (getAppIntroductionView() != null) {
			getAppIntroductionView().setFollowMarginVisible(hasTopVideo);
		}
	}

	/**
	 * 链接替换
	 * 
	 * @param builder
	 * @param span
	 */
	protected void replaceUrlSpan(SpannableStringBuilder builder,
			final URLSpan span, View view) {
		// Replaces the URLSpan with a ClickableSpan over the same range and flags, so the linked
		// text stays clickable but the click is handled here. A txtQQ link calls
		// activity.joinGroup with the URI host when the package checked by isInstalled is present,
		// and shows a toast otherwise. A txtTel link opens the dialer with tel: and the host. Both
		// close the contact popup, and other schemes do nothing.
		int start = builder.getSpanStart(span);
		int end = builder.getSpanEnd(span);
		int flag = builder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View widgetView) {
				Uri target = Uri.parse(span.getURL());
				if (target.getScheme().equals("txtQQ")) {
					if (AppManager.getInstance(getActivity()).isInstalled(
							"com.tencent.mobileqq")) {
						activity.joinGroup(target.getHost());
					} else {
						getActivity().showToast("QQ未安裝", Toast.LENGTH_SHORT);
					}
					getAppIntroductionView().dismissContactPopup();
				} else if (target.getScheme().equals("txtTel")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + target.getHost()));
					activity.startActivity(intent);
					getAppIntroductionView().dismissContactPopup();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Links draw in detail_theme_color without an underline.
				ds.setUnderlineText(false);
				ds.setColor(getActivity().loadColor(
						R.color.detail_theme_color));
			}
		};
		builder.setSpan(clickable, start, end, flag);
		builder.removeSpan(span);
	}

	/**
	 * 显示html标签
	 * 
	 * @param textView
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	protected void setHtmlText(TextView textView, String content) {
		// All URLSpans are collected first and then replaced one by one. A highlight colour of 0
		// removes the tap highlight, and LinkMovementMethod routes taps to the ClickableSpans.
		CharSequence sp = Html.fromHtml(content);
		SpannableStringBuilder sBuilder = new SpannableStringBuilder(sp);
		URLSpan[] urls = sBuilder.getSpans(0, sp.length(), URLSpan.class);
		for (URLSpan span : urls) {
			replaceUrlSpan(sBuilder, span, textView);
		}
		textView.setText(sBuilder);
		textView.setLinksClickable(true);
		textView.setHighlightColor(0);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * add favorite
	 */
	private void addFavorite() {
		// Records the event, captures the path, records it again with the true flag, then saves a
		// FavoritesInfo built from appInfo under that path. onResultReturned calls this for
		// request 5 with RESULT_OK.
		Analytics.onEvent(17891334L);
		String pagePath = Analytics.getPath();
		Analytics.onEvent(17891334L, true);
		AppManager.getInstance(getActivity()).addFavorite(getActivity(),
				FavoritesInfo.fromAppInfo(getAppInfo()), pagePath);
	}

	public boolean getHasTopVideo() {
		return hasTopVideo;
	}

	public boolean getCurrentState() {
		// A null holder counts as dark, so this returns true then.
		return darkThemeActive == null ? true : darkThemeActive.get();
	}

	/**
	 * 打开应用
	 */
	void openApp() {
		// For category id 3, a worker reloads the download tasks and cancels this app's download
		// when AccountStore reports a state other than 0. The jump to the app happens right away
		// on the caller's thread and does not wait for that worker.
		if (getActivity() != null) {
			final AppInfo appInfo = getAppInfo();
			if (appInfo.getCategoryId() == 3) {
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null && AccountStore.getInstance(getActivity())
								.getState(appInfo.getId()) != 0) {
							DownloadManager.getInstance(getActivity())
									.reloadTasks();
							DownloadManager.getInstance(getActivity())
									.cancelDownload(appInfo.getId());
						}
					}
				});

			}
			getActivity().jumpToApp(appInfo.getPackageName(), appInfo.getId());
		}
	}

	/**
	 * 安装应用
	 */
	private void installApp() {
		DownloadManager.getInstance(getActivity()).install(
				getAppInfo().getId());
	}

	/**
	 * 请求礼包码
	 */
	private void requestGift() {
		RequestParams params = new RequestParams();
		params.setExtraParams(getAppInfo().getExtraParam());
		DownloadManager.getInstance(getActivity()).resume(
				getActivity(), getAppInfo().getId(),
				new DownloadManager.DownloadCallback() {
					@Override
					public void onStart(long id) {
					}
				}, params);
	}

	/**
	 * 暂停下载
	 */
	private void pauseDownload() {
		DownloadManager.getInstance(getActivity()).pause(getAppInfo().getId());
	}

	private void updateTitle() {
		// A null name falls back to the default title; the alpha is applied again so the new title
		// matches the current scroll.
		String title = appInfo.getAppName();
		if (title == null) {
			actionBar.setTitle(activity
					.getResString(R.string.detail_actionbar_title));
		} else {
			actionBar.setTitle(title);
		}
		updateTitleAlpha(scrollY);
	}

	public int getCurrentScrollY() {
		return scrollY;
	}

	/**
	 * 更新下载按钮
	 */
	public void updateDownloadButton() {
		// Outside gift mode, download types 2, 3 and 4 get the solid background and the plain
		// download label; other types keep what refreshDownloadState set.
		if (!getActivity().isGiftMode()) {
			switch (getAppInfo().getDownloadType()) {
				case 2:
				case 3:
				case 4:
					downloadButton.setBackgroundDrawable(activity
						    .getDrawableRes(R.drawable.btn_download_details_info_solid));
					downloadText.setText(getActivity().getString(R.string.download));
					break;
				default:
					break;
			}

		}
	}

	public void updateDescription() {
		AppDetailsActivity activity = getActivity();
		// Needs a live activity and appInfo. The size text is computed on the calling thread and
		// applied on the UI thread. Text ending in RichTxtView.SUFFIX uses flow mode with
		// bg_flow_line01 and colours both parts; other text uses plain text mode. The colour is
		// item_content with a top video and white without one.
		if (activity != null && !activity.isFinishing() && getAppInfo() != null) {
			final CharSequence sizeTxt;
			if (AppManager.getInstance(getActivity()).isInstalledVersion(
					getAppInfo().getPackageName(),
					getAppInfo().getVersionCode(), true)) {
				sizeTxt = CacheConstants.formatSize(getAppInfo().getSize());
			} else {
				sizeTxt = AppManager.getSizeText(activity,
						getAppInfo().getSize(), getAppInfo().getId(),
						getAppInfo().getPackageName(),
						getAppInfo().getVersionCode());
			}
			activity.runOnUi(new Runnable() {

				@Override
				public void run() {
					if (hasTopVideo) {
						if (sizeText != null && activity != null
								&& !activity.isFinishing()) {
							if (sizeTxt.toString().endsWith(RichTxtView.SUFFIX)) {
								sizeText.setRichTextColor(activity
										.loadColor(R.color.item_content));
								sizeText.setRichTextFirstStrColor(activity
										.loadColor(R.color.item_content));
								sizeText.setMode(RichTxtView.MODE_FLOW);
								sizeText.setFlowText(
										sizeTxt.toString().trim(),
										R.drawable.bg_flow_line01);
								sizeText.setVisibility(View.VISIBLE);
								sizeText.requestLayout();
							} else {
								sizeText.setRichTextColor(activity
										.loadColor(R.color.item_content));
								sizeText.setMode(RichTxtView.MODE_TEXT);
								sizeText.setRichText(sizeTxt.toString().trim());
								sizeText.setVisibility(View.VISIBLE);
								sizeText.requestLayout();
							}
						}
					} else {

						if (sizeText != null && activity != null
								&& !activity.isFinishing()) {
							if (sizeTxt.toString().endsWith(RichTxtView.SUFFIX)) {
								sizeText.setRichTextColor(Color.WHITE);
								sizeText.setRichTextFirstStrColor(Color.WHITE);
								sizeText.setMode(RichTxtView.MODE_FLOW);
								sizeText.setFlowText(
										sizeTxt.toString().trim(),
										R.drawable.bg_flow_line01);
								sizeText.setVisibility(View.VISIBLE);
								sizeText.requestLayout();
							} else {
								sizeText.setRichTextColor(Color.WHITE);
								sizeText.setMode(RichTxtView.MODE_TEXT);
								sizeText.setRichText(sizeTxt.toString().trim());
								sizeText.setVisibility(View.VISIBLE);
								sizeText.requestLayout();
							}
						}
					}
				}
			});
		}
	}

	private void bindAppInfo() {
		// The rating is 5 when the app has no name, and the app's rating otherwise. The name falls
		// back to the package name.
		float rating = 5f;

		if (StringUtils.isEmpty(getAppInfo().getAppName())) {
			rating = 5f;
		} else {
			rating = getAppInfo().getRating();
		}
		ratingBar.setRating(rating);

		String name = getAppInfo().getAppName();
		if (StringUtils.isEmpty(name)) {
			appNameText.setText(getAppInfo().getPackageName());
		} else {
			appNameText.setText(name);
		}

		// The download count shows with the downloadnums string appended unless it is empty or the
		// literal text "null"; "1200" shows as 1200 followed by that string.
		if (!StringUtils.isEmpty(getAppInfo().getDownloadCount())
				&& !"null".equals(getAppInfo().getDownloadCount())) {
			downloadNumText.setVisibility(View.VISIBLE);
			downloadNumText.setText(getAppInfo().getDownloadCount()
					+ getActivity().getResString(
							R.string.downloadnums));
			if (hasTopVideo) {
				downloadNumText.setTextColor(activity
						.loadColor(R.color.item_content));
			} else {
				downloadNumText.setTextColor(Color.WHITE);
			}
		} else {
			downloadNumText.setVisibility(View.GONE);
		}

		updateDescription();

		if (getAppIntroductionView() != null)
			getAppIntroductionView().setFollowMarginVisible(hasTopVideo);
	}

	public void setActionBarBackground(Bitmap bitmap) {
		if (activity != null) {

			// Only the bitmap's nullness is checked. The activity receives the blurBitmap field,
			// which applyBlurBackground passes in here, and the bar alpha is reapplied for the
			// current scroll.
			if (bitmap != null && actionBarLayout != null) {
				updateActionBarAlpha(scrollY);
				activity.headerBitmap = blurBitmap;
			}
		}
	}

	/**
	 * 更新标题alpha
	 * 
	 * @param scrollY
	 */
	private void updateTitleAlpha(int scrollY) {
		// A linear fade over 0 to topHeight: scrollY 100 with topHeight 400 gives 0.25. At 0 or
		// less the title is transparent, and at topHeight or more it is opaque.
		if (scrollY <= 0) {
			ActionBarAnimator.setAlpha(actionBar.getTitle(), 0f);
		} else if (scrollY >= topHeight) {
			ActionBarAnimator.setAlpha(actionBar.getTitle(), 1f);
		} else {
			float alpha = scrollY / (float) topHeight;
			ActionBarAnimator.setAlpha(actionBar.getTitle(), alpha);
		}
	}

	/**
	 * actionbar背景更新alpha
	 * 
	 * @param scrollY
	 */
	private void updateActionBarAlpha(int scrollY) {
		// Does nothing until both bars and both backgrounds exist. At or past topHeight the dark
		// icons show at full alpha. Without a top video only the wrapper background is opaque and
		// the blurred header stays visible; with one, both backgrounds are opaque and the blur is
		// hidden. At 0 or less both backgrounds are clear and the light icons show.
		if (actionBarLayout == null
				|| actionBarLayout.getBackground() == null
				|| actionBar == null
				|| actionBar.getBackground() == null) {
			return;
		}

		int alpha = 0xff;
		if (scrollY >= topHeight) {
			applyDarkTheme();

			if (!getHasTopVideo()) {
				final int alphaa = 255;
				actionBarLayout.getBackground().setAlpha(alphaa);
				blurBgView.setVisibility(View.VISIBLE);
				actionBar.getBackground().setAlpha(0);
			} else {
				blurBgView.setVisibility(View.GONE);

				actionBarLayout.getBackground().setAlpha(0xff);
				actionBar.getBackground().setAlpha(0xff);
			}
			actionBar.getIvArrow().setAlpha(0xff);

			actionBar.getActionItem(-1)
					.getIconView().setAlpha(0xff);
			actionBar.getActionItem(-4).getIconView()
					.setAlpha(0xff);
		} else {
			if (!getHasTopVideo()) {
				blurBgView.setVisibility(View.VISIBLE);
			} else {
				blurBgView.setVisibility(View.GONE);
			}

			if (scrollY <= 0) {
				applyLightTheme();
				actionBarLayout.getBackground().setAlpha(0);
				actionBar.getBackground().setAlpha(0);
			} else {
				// In between, the background alpha grows linearly: 255 * 300 / 400 = 191 at
				// scrollY 300 with topHeight 400. From half of topHeight on, the dark icons use
				// half the background alpha (95 here); below half, the light icons use (255 -
				// bgAlpha) * 2.
				int bgAlpha = 0xff * scrollY / topHeight;
				actionBarLayout.getBackground().setAlpha(bgAlpha);
				actionBar.getBackground().setAlpha(bgAlpha);
				boolean near = scrollY >= topHeight / 2;
				if (near) {
					applyDarkTheme();
					alpha = bgAlpha / 2;
				} else {
					applyLightTheme();
					alpha = (255 - bgAlpha) * 2;
				}
			}
			actionBar.getIvArrow().setAlpha(alpha);

			actionBar.getActionItem(-1)
					.getIconView().setAlpha(alpha);
			actionBar.getActionItem(-4).getIconView()
					.setAlpha(alpha);
		}

	}

	private void applyDarkTheme() {
		setDarkThemeIcon(-1);
	}

	private void setDarkThemeIcon(int color) {
		// Acts only on the switch from light to dark, so repeated calls at the same scroll do
		// nothing. The badge on item -4 is the updatable count capped at 99, so 150 shows 99. A
		// color of -1 sets the icon resources directly; any other value is used as the drawables'
		// alpha.
		if (darkThemeActive == null) {
			darkThemeActive = new AtomicBoolean(false);
		}
		if (darkThemeActive.get() == false) {
			darkThemeActive.set(true);

			int badge = AppManager.getInstance(MarketApplication.getInstance())
					.getUpdatableCount();
			actionBar.setBadge(-4,
					badge > 99 ? 99 : badge, false, darkThemeActive.get());

			if (color == -1) {
				actionBar.getIvArrow().setImageResource(
						R.drawable.ic_back);
				actionBar.getActionItem(-1)
						.setTagIcon(Integer.valueOf(R.drawable.ic_ab_share_detail_dark));
			} else {
				Drawable d = activity
						.getDrawableRes(R.drawable.ic_back);
				d.setAlpha(color);
				actionBar.getIvArrow().setImageDrawable(d);

				Drawable shareDrawable = activity
						.getDrawableRes(R.drawable.ic_ab_share_detail_dark);
				shareDrawable.setAlpha(color);
				actionBar.getActionItem(-1)
						.setTagIcon(shareDrawable);
			}
		}

	}

	private void applyLightTheme() {
		// The counterpart of setDarkThemeIcon: it acts only when dark was active, then restores
		// the light back and share icons and redraws the badge with the light flag. It has no null
		// check because the constructor creates darkThemeActive before initViews.
		if (darkThemeActive.get() == true) {
			darkThemeActive.set(false);

			int badge = AppManager.getInstance(MarketApplication.getInstance())
					.getUpdatableCount();
			actionBar.setBadge(-4,
					badge > 99 ? 99 : badge, false, darkThemeActive.get());

			actionBar.getIvArrow().setImageResource(
					R.drawable.ic_back_personal);
			actionBar.getActionItem(-1)
					.setTagIcon(Integer.valueOf(R.drawable.ic_ab_share_detail_light));
		}
	}

	public void loadData() {
		// Order: introduction content, canOpen, title and header values first. Then, unless
		// offline, icons are requested for the package name, the icon URL and, when set, the decor
		// URL, each answered through this page's ImageLoader callbacks. The introduction and forum
		// views are appended below the header last.
		introductionView.refresh();
		loadCanOpen();
		updateTitle();
		bindAppInfo();

		if (!activity.offlineMode) {
			ImageLoader.getInstance(getActivity()).requestIcon(
					getAppInfo().getPackageName(), this);
			ImageLoader.getInstance(getActivity()).requestIcon(
					getAppInfo().getIconUrl(), this);
			if (!TextUtils.isEmpty(getAppInfo().getDecorUrl())) {
				ImageLoader.getInstance(getActivity()).requestIcon(
						getAppInfo().getDecorUrl(), this);
			}
		}
		stickyNavLayout.addView(introductionView.getIntroView());
		stickyNavLayout.addView(getAppIntroductionView().getForumLayout());
	}

	public void onActivityResume(int reqCode, int resultCode, Intent data) {
		// Passes activity results on to the introduction tab.
		if (introductionView != null)
			introductionView.onActivityResult(reqCode, resultCode, data);
	}

	public void onResume() {
		if (introductionView != null)
			introductionView.onActivityResume();
		activity.onPageShown();

		// Scrolling is enabled again 100 ms after resume; onPause turns it off while the page is
		// hidden.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				detailScrollView.setScrollAble(true);
			}
		}, 100L);
	}

	public void onPause() {
		if (introductionView != null)
			introductionView.onActivityPause();
		detailScrollView.setScrollAble(false);
	}

	public void onDestroy() {
		// Detaches the introduction tab, unregisters from the download manager, releases the
		// banner and lets the activity recycle the action bar's drawables.
		if (introductionView != null) {
			introductionView.detach();
		}
		DownloadManager.getInstance(activity).removeListener(this);
		if (bannerLayout != null) {
			bannerLayout.release();
		}
		if (activity != null) {
			activity.recycleViewDrawable(actionBarLayout);
		}
	}

	public void setForumEditButtonVisible(boolean show) {
		if (show) {
			// The forum button is created once, as a 64 dp square at the bottom right with a
			// transparent background; later calls only toggle its visibility. Its clicks reach the
			// forum case in onClick.
			if (forumEditButton == null) {
				forumEditButton = new ImageButton(getActivity());
				forumEditButton.setImageResource(R.drawable.ic_edit_forum);
				forumEditButton.setId(R.id.detail_forum_button);
				forumEditButton.setBackgroundColor(0);
				forumEditButton.setOnClickListener(this);

				int dimen = getActivity().dip2px(64.0F);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dimen, dimen);
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				lp.bottomMargin = lp.rightMargin = getActivity()
						.getDimensionPixelSize(
								R.dimen.list_recommend_title_size);
				addView(forumEditButton, lp);
			}
			forumEditButton.setVisibility(View.VISIBLE);
		} else if (forumEditButton != null) {
			forumEditButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the activity holds measureLocked, the page takes the spec sizes as its size and
		// skips measuring its children.
		if (activity.measureLocked) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onResultReturned(int requestCode, int resultCode, Intent data) {
		// Requests 5 and 9 with RESULT_OK add a favorite or follow the app, and only these two
		// report the result as handled. Request 17 with RESULT_OK runs the gift grab again.
		// Request 1000 with RESULT_OK, when isLogin() is false, asks checkPostPermission(true,
		// true).
		boolean handled = true;
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			addFavorite();
		} else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
			getAppIntroductionView().followApp();
		} else {
			if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
				grabGiftCode();
			}
			if (requestCode == 1000 && resultCode == Activity.RESULT_OK
					&& !AccountManager.getInstance(getActivity()).isLogin()) {
				getAppIntroductionView().checkPostPermission(true, true);
			}
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first and their result is returned. Afterwards the helper's
		// ignored views are refreshed for this event, and the helper sees the event with the
		// header height only when the touch is outside topAreaView and the forum list is at
		// selection 0.
		boolean result = super.dispatchTouchEvent(ev);
		final View topView = getActivity().getTouchView();
		AppIntroductionTab introView = getAppIntroductionView();
		if (introView != null) {
			touchHelper.setIgnoredViews(new View[] { introView.getScreenScroll(),
					introView.getUserDownloadLayout(), introView.getForumLayout(),
					introView.getForumView() });

			touchHelper.setIgnoredView(topView);

			if (!isTouchOnTopView(ev)) {
				if (introView.getForumView() != null
						&& introView.getForumView().getSelection() == 0) {

					touchHelper
							.dispatchTouch(ev, getActivity().getHeaderHeight());

				}
			}
		}

		return result;
	}

	public boolean isTouchOnTopView(MotionEvent ev) {
		// Compares raw screen coordinates with topAreaView's rectangle on screen, with right and
		// bottom excluded: at (0, 200) with size 1080x300, y from 200 through 499 counts. A hidden
		// view, a null view or a null event returns false.
		if (topAreaView != null) {
			if (topAreaView.isShown() && ev != null) {
				int[] loc = new int[2];
				topAreaView.getLocationOnScreen(loc);
				int left0 = loc[0];
				int right0 = loc[0] + topAreaView.getWidth();
				int top0 = loc[1];
				int bottom0 = loc[1] + topAreaView.getHeight();
				float x = ev.getRawX();
				float y = ev.getRawY();
				if (x >= left0 && x < right0 && y >= top0 && y < bottom0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onScrollChanged(int x, int y) {
		// y is clamped to topHeight, so alphas and offsets stop changing once the header has
		// scrolled away. The banner offset is topHeight - scrollY plus the action-bar, tab-bar and
		// status-bar heights: 400 - 150 + 144 + 120 + 0 = 514 px.
		if (y >= topHeight) {
			y = topHeight;
		}
		scrollY = y;
		updateActionBarAlpha(scrollY);
		updateTitleAlpha(scrollY);
		// 更新banner位置
		bannerLayout
				.setTopOffset(topHeight
						- scrollY
						+ getActivity().getDimensionPixelSize(
								R.dimen.action_bar_height)
						+ getActivity().getDimensionPixelSize(
								R.dimen.tab_bar_height)
						+ getStatusBarHeightLimit(), true);
	}

	@Override
	public void onScrollStopped() {
	}

	public int getStatusBarHeightLimit() {
		// The status-bar height when the status bar is translucent, since the content then runs
		// under it; otherwise 0.
		return activity.isTranslucentStatus() ? activity.getStatusBarHeight()
				: 0;
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		// With image loading off it returns null after calling applyBlurBackground, which does
		// nothing for a null drawable. A decor URL key is read from ImageCache into decorDrawable.
		// Icon URL and package name keys are read from ImageCache, and other keys give null.
		Drawable drawable = null;
		if (!isImageLoadEnabled()) {
			applyBlurBackground(null, false);
			return drawable;
		}
		if (key.equals(getAppInfo().getDecorUrl())) {
			decorDrawable = ImageCache.get(key);
			if (decorDrawable != null) {
			}
			drawable = decorDrawable;
		} else if (key.equals(getAppInfo().getIconUrl())
				|| key.equals(getAppInfo().getPackageName())) {
			drawable = ImageCache.get(key);
		}

		return drawable;
	}

	@Override
	public Drawable loadDrawable(Object key) {
		Drawable drawable = null;

		// Only the icon and decor URLs load here, under a file name made from the key's hashCode
		// as text, so a key hashing to 12345 uses "12345". A file-cache hit returns at once;
		// otherwise the icon is fetched and drawableFromNetwork is set. Empty keys and any other
		// keys return null.
		if (TextUtils.isEmpty((String) key)) {
			return drawable;
		}
		// 从缓存中读取图标数据
		if (key.equals(getAppInfo().getIconUrl())
				|| key.equals(getAppInfo().getDecorUrl())) {

			final String filename = String.valueOf(key.hashCode());
			drawable = ImageLoader.getCachedDrawable(getActivity(), filename,
					false);
			if (drawable != null) {
				return drawable;
			} else if (!key.equals(getAppInfo().getPackageName())) {
				drawable = ImageLoader.fetchIcon(getActivity(), filename,
						(String) key, false);
				drawableFromNetwork = true;
			}
		} else {
			drawable = null;
		}
		return drawable;
	}

	@Override
	public boolean shouldLoad(Object key) {
		// Only the icon and decor URLs are loaded, and only while image loading is enabled; the
		// package name and other keys return false.
		if (key.equals(getAppInfo().getIconUrl())) {
			return isImageLoadEnabled();
		} else if (key.equals(getAppInfo().getDecorUrl())) {
			return isImageLoadEnabled();
		}
		return false;
	}

	@Override
	public void onIconLoaded(Object key, Drawable drawable) {
		// The decor is stored and drawn only if the main icon is already in place. The main icon
		// is cached and retained, turned into the blurred background, marks decorDrawableSet, and
		// draws a decor that arrived earlier, so either arrival order ends with both shown.
		if (key.equals(getAppInfo().getDecorUrl())) {
			decorDrawable = drawable;
			if (decorDrawableSet) {
				iconDecorView.setDecorDrawable(decorDrawable);
			}
		} else if (key.equals(getAppInfo().getIconUrl())
				|| key.equals(getAppInfo().getPackageName())) {
			ImageCache.put(key, drawable);
			ImageCache.retain(drawable);
			applyBlurBackground(drawable, drawableFromNetwork);
			decorDrawableSet = true;
			if (decorDrawable != null) {
				iconDecorView.setDecorDrawable(decorDrawable);
			}
		}
	}

	public boolean isImageLoadEnabled() {
		return ConfigManager.getInstance(getActivity())
				.isImageLoadEnabled();
	}

	/**
	 * 刷新下载状态
	 * 
	 * @param downloadState
	 *            下载状态
	 * @param forceAnimate
	 *            是否强制刷新
	 */
	private void refreshDownloadState(Integer downloadState,
			boolean forceAnimate) {
		// Rebuilds the button row from scratch: hideActionButtons first hides and re-enables every
		// action button, then each state shows its own. An installed state for a missing package
		// is treated as downloaded, so the user is offered install. The get-code hint is hidden
		// here and shown again only in gift-mode branches.
		if (getAppInfo() == null || getActivity() == null) {
			return;
		}

		String pkgName = getAppInfo().getPackageName();
		if (pkgName == null || !pkgName.equals(getAppInfo().getPackageName())) {
			return;
		}
		Logger.debug("====detail downloadState = " + downloadState + "=====");
		hideActionButtons();
		AppManager appManager = AppManager.getInstance(getActivity());
		DownloadManager downloadManager = DownloadManager.getInstance(getActivity());
		final boolean isInstalled = appManager.isInstalled(pkgName);
		if (downloadState != null && downloadState == DownloadManager.STATE_INSTALLED && !isInstalled) {
			downloadState = DownloadManager.STATE_DOWNLOADED;
		}
		this.downloadState = downloadState;
		getCodeText.setVisibility(View.GONE);

		if (downloadState != null && downloadState != 0) {
			// Waiting and downloading replace the buttons with the progress bar; waiting also
			// shows the waiting label.
			if (downloadState == DownloadManager.STATE_WAITING) {
				optionLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				updateProgress(forceAnimate, true);
			} else if (downloadState == DownloadManager.STATE_DOWNLOADING) {
				optionLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				updateProgress(forceAnimate, false);
			} else if (downloadState == DownloadManager.STATE_PAUSED) {
				// Paused shows the download button on the yellow background with the wait_to_check
				// label.
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				updateProgress(forceAnimate, false);
				validatingText.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				installButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				updateButton.setVisibility(View.GONE);
				noUpdateButton.setVisibility(View.GONE);
				resetDownloadButton();
				downloadText.setText(activity
						.getResString(R.string.wait_to_check));
			} else if (downloadState == DownloadManager.STATE_CHECKING) {
				// Checking shows only the validating text; need-check zeroes the progress and
				// shows only the validate button.
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				validatingText.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				installButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				updateButton.setVisibility(View.GONE);
				noUpdateButton.setVisibility(View.GONE);
			} else if (downloadState == DownloadManager.STATE_NEED_CHECK) {
				resetProgress();
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE);
				validatingText.setVisibility(View.GONE);
				validateButton.setVisibility(View.VISIBLE);
				installButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				updateButton.setVisibility(View.GONE);
				noUpdateButton.setVisibility(View.GONE);
			} else if (downloadState == DownloadManager.STATE_DOWNLOADED) {
				// Downloaded shows install in both the installed and not-installed cases. While
				// the download manager reports an install in progress, install and open are
				// replaced by the installing button.
				resetProgress();
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				validatingText.setVisibility(View.GONE);
				validateButton.setVisibility(View.GONE);
				if (isInstalled) {
					installButton.setVisibility(View.VISIBLE);
					if (getActivity().isGiftMode()) {
						installText.setText(getActivity().getString(R.string.install));
						getCodeText.setVisibility(View.VISIBLE);
					} else {
						installText.setText(getActivity().getString(R.string.install));
					}
					if (getActivity().getPackageName().equals(
							getAppInfo().getPackageName())) {
						installButton.setVisibility(View.VISIBLE);
						installText.setText(getActivity().getString(
								R.string.install));
					}
					else if (!canOpen) {
						openButton.setEnabled(false);
					}
					else {
						openButton.setEnabled(true);
					}
				} else {
					installButton.setVisibility(View.VISIBLE);

					if (getActivity().isGiftMode()) {
						installText.setText(getActivity().getString(R.string.install));
						getCodeText.setVisibility(View.VISIBLE);
					} else {
						installText.setText(getActivity().getString(R.string.install));
					}
				}

				// 如果在安装过程中,则显示安装中
				if (downloadManager.isInstalling(getAppInfo().getId())) {
					installButton.setVisibility(View.GONE);
					openButton.setVisibility(View.GONE);
					installingButton.setVisibility(View.VISIBLE);
				} else {
					installingButton.setVisibility(View.GONE);
				}

			} else if (downloadState == DownloadManager.STATE_INSTALLED) {
				// For the market's own package, update or no-update shows according to hasUpdate.
				// For other apps, open shows with a grab-code, gift or plain label and is enabled
				// by canOpen; when a newer version exists, update replaces open.
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				validatingText.setVisibility(View.GONE);
				validateButton.setVisibility(View.GONE);
				installingButton.setVisibility(View.GONE);

				if (getActivity().getPackageName().equals(
						getAppInfo().getPackageName())) {
					updateButton.setVisibility(View.VISIBLE);
					updateText.setText(R.string.update);
					if (!appManager.hasUpdate(
							pkgName, getAppInfo().getVersionCode())) {
						noUpdateButton.setVisibility(View.VISIBLE);
						updateButton.setVisibility(View.GONE);
					}
				} else {
					openButton.setVisibility(View.VISIBLE);

					if (getActivity().isGrabCodeOn() && getActivity().isGrabCodeEnabled()) {
						openText.setText(getActivity().getString(
								R.string.grab_code_use));
					} else if (getActivity().isGiftMode()) {
						openText.setText(getActivity().getString(
								R.string.detail_gift_obtain));
						getCodeText.setVisibility(View.VISIBLE);
					} else {
						openText.setText(getActivity().getString(R.string.open));
					}
					if (!canOpen) {
						openButton.setEnabled(false);
					}
					else {
						openButton.setEnabled(true);
					}
					if (appManager.hasUpdate(
							pkgName, getAppInfo().getVersionCode())) {
						updateButton.setVisibility(View.VISIBLE);
						updateText.setText(R.string.update);
						openButton.setVisibility(View.GONE);
					}
				}
			} else if (downloadState == DownloadManager.STATE_FAILED
					|| downloadState == DownloadManager.STATE_FILE_ERROR) {
				resetProgress();
				if (isInstalled) {
					optionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					validatingText.setVisibility(View.GONE);
					validateButton.setVisibility(View.GONE);
					if (getActivity().getPackageName().equals(
							getAppInfo().getPackageName())) {
						updateButton.setVisibility(View.VISIBLE);
						updateText.setText(R.string.update);
						if (!appManager.hasUpdate(
								pkgName, getAppInfo().getVersionCode())) {
							updateButton.setVisibility(View.GONE);
							noUpdateButton.setVisibility(View.VISIBLE);
						}
					} else {
						openButton.setVisibility(View.VISIBLE);
						if (getActivity().isGrabCodeOn() && getActivity().isGrabCodeEnabled()) {
							openText.setText(getActivity().getString(
									R.string.grab_code_use));
						} else if (getActivity().isGiftMode()) {
							openText.setText(getActivity().getString(
									R.string.detail_gift_obtain));
							getCodeText.setVisibility(View.VISIBLE);
						} else {
							openText.setText(getActivity().getString(R.string.open));
						}
						if (!canOpen) {
							openButton.setEnabled(false);
						}
						else {
							openButton.setEnabled(true);
						}
						if (appManager.hasUpdate(
								pkgName, getAppInfo().getVersionCode())) {
							updateButton.setVisibility(View.VISIBLE);
							if (getActivity().isGiftMode()) {
								updateText.setText(R.string.detail_gift_obtain);
								getCodeText.setVisibility(View.VISIBLE);
							} else {
								updateText.setText(R.string.update);
							}
							openButton.setVisibility(View.GONE);
						}
					}
				} else {
					optionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
					validatingText.setVisibility(View.GONE);
					validateButton.setVisibility(View.GONE);
				}
			}
		} else {
			// With no download record, an installed app gets the installed layout; when an update
			// exists, update replaces both open and download. A missing app gets the download
			// button labelled for grab-code, gift or plain download.
			if (isInstalled) {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				installingButton.setVisibility(View.GONE);
				if (getActivity().getPackageName().equals(
						getAppInfo().getPackageName())) {
					updateButton.setVisibility(View.VISIBLE);
					updateText.setText(R.string.update);
					if (!appManager.hasUpdate(
							pkgName, getAppInfo().getVersionCode())) {
						updateButton.setVisibility(View.GONE);
						noUpdateButton.setVisibility(View.VISIBLE);
					}
				} else {
					openButton.setVisibility(View.VISIBLE);
					if (getActivity().isGrabCodeOn() && getActivity().isGrabCodeEnabled()) {
						openText.setText(R.string.grab_code_use);
					} else if (getActivity().isGiftMode()) {
						openText.setText(R.string.detail_gift_obtain);
						getCodeText.setVisibility(View.VISIBLE);						
					} else {
						openText.setText(getActivity().getString(R.string.open));
					}
					if (!canOpen) {
						openButton.setEnabled(false);
					}
					else {
						openButton.setEnabled(true);
					}

					if (appManager.hasUpdate(
							pkgName, getAppInfo().getVersionCode())) {
						updateButton.setVisibility(View.VISIBLE);
						if (getActivity().isGiftMode()) {
							updateText.setText(R.string.detail_gift_obtain);
							getCodeText.setVisibility(View.VISIBLE);
						} else {
							updateText.setText(R.string.update);
						}
						openButton.setVisibility(View.GONE);
						downloadButton.setVisibility(View.GONE);
					}
				}

			} else {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				installingButton.setVisibility(View.GONE);
				
				if (getActivity().isGrabCodeEnabled() && getActivity().isGrabCodeOn()) {
					downloadText.setText(R.string.grab_code_use);
				} else if (getActivity().isGiftMode()) {
					downloadButton.setBackgroundDrawable(activity
						    .getDrawableRes(R.drawable.btn_download_details_info_solid));
					downloadText.setText(getActivity().getString(R.string.download));
					getCodeText.setVisibility(View.VISIBLE);
				} else if (getAppInfo().getDownloadType() != 2
						&& getAppInfo().getDownloadType() != 3) {
					downloadButton.setBackgroundDrawable(activity
						    .getDrawableRes(R.drawable.btn_download_details_info_solid));
					downloadText.setText(getActivity().getString(R.string.download));
				} else {
				    downloadButton.setBackgroundDrawable(activity
					    .getDrawableRes(R.drawable.btn_download_details_info_solid));
					downloadText.setText(getActivity().getString(R.string.download));
				}
			}
		}
	}

	public void resetProgress() {
		// Zeroes both progress values and uses feautred_btn_new as the progress resource;
		// updateInitialProgress switches it back to bg_second_progress when initial progress
		// exists.
		downloadProgressBar.setProgress(0);
		downloadProgressBar.setInitialProgress(0);
		downloadProgressBar
				.setProgressBackgroundResource(R.drawable.bg_gray_progress);
		downloadProgressBar
				.setProgressResource(R.drawable.feautred_btn_new);

	}

	private void hideActionButtons() {
		// Leaves installingButton and getCodeText alone; refreshDownloadState sets those itself.
		downloadButton.setEnabled(true);
		downloadButton.setVisibility(View.GONE);
		installButton.setEnabled(true);
		installButton.setVisibility(View.GONE);
		openButton.setEnabled(true);
		openButton.setVisibility(View.GONE);
		updateButton.setEnabled(true);
		updateButton.setVisibility(View.GONE);
		noUpdateButton.setEnabled(true);
		noUpdateButton.setVisibility(View.GONE);
		validatingText.setVisibility(View.GONE);
		validatingText.setEnabled(true);
		validateButton.setVisibility(View.GONE);
		validateButton.setEnabled(true);
	}

	private void updateProgress(boolean forceAnimate, boolean isWaitingState) {
		// Reads this app's progress from the download manager. In the waiting state a zero
		// progress resets the bar and the centre text reads waiting. Otherwise the initial segment
		// is refreshed and the bar animates to the progress, with the second argument set to the
		// opposite of forceAnimate.
		if (downloadProgressBar == null) {
			return;
		}
		if (activity == null || activity.isFinishing())
			return;
		float progress = DownloadManager.getInstance(getActivity())
				.getProgress(getAppInfo().getId());
		if (isWaitingState) {
			if (progress == 0) {
				resetProgress();
			}
			downloadProgressBar.setCenterText(activity.getResources()
					.getText(R.string.waiting).toString());
		} else {
			updateInitialProgress();
			downloadProgressBar
					.setProgressWithAnimation(progress, !forceAnimate);
		}
	}

	private void updateInitialProgress() {
		// Progress already present when the download started (above 0) is drawn as its own segment
		// with bg_init_progress; 0 or less turns that segment off.
		float progress = DownloadManager.getInstance(getActivity())
				.getInitialProgress(getAppInfo().getId());
		if (progress > 0) {
			downloadProgressBar.setInitialProgressEnabled(true);
			downloadProgressBar.setInitialProgress(progress);
			downloadProgressBar
					.setProgressResource(R.drawable.bg_second_progress);
			downloadProgressBar
					.setInitialProgressResource(R.drawable.bg_init_progress);
		} else {
			downloadProgressBar.setInitialProgressEnabled(false);
		}
	}

	public void refreshOnUiThread(final boolean forceAnimate) {
		// Runs at once when called on the UI thread, judged by thread id. Otherwise it posts to
		// this view and checks appInfo and activity again before refreshing.
		if (android.os.Process.myTid() == getActivity().getUiThreadId()) {
			refreshState(forceAnimate);
		} else {
			post(new Runnable() {

				@Override
				public void run() {
					if (getAppInfo() != null && getActivity() != null)
						refreshState(forceAnimate);
				}
			});
		}
	}

	public void setHasTopVideo(boolean hasTopVideo) {
		// Requesting the icon again makes onIconLoaded run applyBlurBackground once more, so the
		// blurred background and its height are rebuilt for the new flag.
		this.hasTopVideo = hasTopVideo;

		if (!activity.offlineMode) {
			ImageLoader.getInstance(getActivity()).requestIcon(
					getAppInfo().getIconUrl(), this);
		}

	}

	private void refreshState(boolean forceAnimate) {
		// Reads the current state for this app, redraws the button row, then applies the
		// download-type styling.
		long appId = getAppInfo().getId();
		Integer downloadState = DownloadManager.getInstance(getActivity())
				.getDownloadState(appId);
		Logger.debug(">>>> refreshState initProgress:" + forceAnimate + " downloadState:"
				+ downloadState + " appId:" + appId);
		refreshDownloadState(downloadState, forceAnimate);
		updateDownloadButton();
	}

	protected void loadCanOpen() {
		// canOpen is asked only for an installed package; otherwise it keeps its previous value.
		if (AppManager.getInstance(getActivity()).isInstalled(
				getAppInfo().getPackageName())) {
			canOpen = AppManager.getInstance(getActivity())
					.canOpen(getAppInfo().getPackageName());
		}
	}

	/**
	 * 启动下载
	 */
	protected void downloadApp(String taskIds) {
		// Passes appInfo's extra params and the task ids (null when there are none) to
		// startDownload; once the download starts, the initial-progress segment is refreshed.
		RequestParams params = new RequestParams();
		params.setExtraParams(getAppInfo().getExtraParam());
		AppInfo appInfo = getAppInfo();
		DownloadManager.getInstance(getActivity()).startDownload(getActivity(),
				appInfo, new DownloadManager.DownloadCallback() {

					@Override
					public void onStart(long id) {
						updateInitialProgress();
					}
				}, params, false, false, taskIds);
	}

	public float getTitleViewAlpha() {
		// For example, scrollY 150 with topHeight 400 gives 0.375; onScrollChanged keeps scrollY
		// at most topHeight.
		return (float) scrollY / (float) topHeight;
	}

	private void applyBlurBackground(Drawable drawable, boolean requestCheck) {
		// A null drawable does nothing. When a movie is cached for the app's GIF URL, gifIconView
		// shows it without auto play and the static icon is hidden; otherwise the drawable becomes
		// the icon. The blur then runs on a worker and its result is scaled to the screen's short
		// side by the header height.
		if (drawable != null) {
			hasBlurBackground = true;

			/**
			 * 设置动态背景
			 */
			if (ImageScaler.isGifUrl(getAppInfo().getGifUrl())
					&& ImageCache.getMovie(getAppInfo().getGifUrl()) != null) {
				gifIconView.autoPlay = false;
				gifIconView.setMovie(ImageCache.getMovie(getAppInfo()
						.getGifUrl()));
				iconView.setVisibility(View.INVISIBLE);
			} else {
				iconView.setIcon(drawable, requestCheck);
			}

			BannerVideoInfo info = getAppInfo().getBannerVideo();
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {

					Bitmap src = ((BitmapDrawable) drawable).getBitmap();
					if (src != null && iconView != null) {
						try {
							Bitmap reflectionImage = ImageScaler.blur(src, 3, 8.0F);

							if (reflectionImage != null) {
								// The height is detail_topview_height, plus the video banner
								// height when a banner video exists and a top video is on; the
								// banner info also gets display mode 2, the page URL, the package
								// and the cover URL. The status-bar height is added when the
								// status bar is translucent and the navigation bar is shown.
								int topHeight = 0;
								AppStateManager appStateManager = AppStateManager.getInstance();
								int screenW = appStateManager.screenShortSide;
								if (getAppInfo().getBannerVideo() != null && hasTopVideo) {
									info.setDisplayMode(2);
									info.setPageUrl(activity.getPageUrl());
									info.setPackageName(getAppInfo().getPackageName());
									info.setCoverUrl(getAppInfo().getCoverUrl());
									topHeight = activity.getDimensionPixelSize(R.dimen.detail_topview_height); 
									topHeight += VideoBannerManager.getBannerHeight(
											activity, info);									
								} else {
									topHeight = getActivity().getDimensionPixelSize(R.dimen.detail_topview_height);
								}

								if (activity.isTranslucentStatus() && activity.isNavigationBarShown()) {
									topHeight += activity.getStatusBarHeight();
								}
		
								blurBitmap = Bitmap.createScaledBitmap(reflectionImage, screenW, topHeight, true);
								// Back on the UI thread the bitmap becomes the activity
								// background. The header shows it unless a top video is on, and
								// the action bar receives it.
								getActivity().runOnUi(new Runnable() {
									@Override
									public void run() {
										if (headerView == null || activity == null) {
											return;
										}
										activity.setBackgroundBitmap(blurBitmap);

										if (hasTopVideo) {
											blurBgView.setVisibility(View.GONE);
										} else {
											blurBgView.setForegroundDrawable(new BitmapDrawable(blurBitmap));
											blurBgView.setVisibility(View.VISIBLE);
										}
										setActionBarBackground(blurBitmap);
									}
								});
							}
						} catch (java.lang.OutOfMemoryError e) {
							Logger.error(e);
							ImageCache.clear();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			});
		}
	}

	@Override
	public void onDownloadStateChanged(int id, DownloadInfo info, boolean b) {
		if (activity != null) {
			// State changes go on to the activity together with this page's action bar, and the
			// activity decides what to redraw.
			activity.dispatchDownloadUpdate(id, info, b, actionBar, activity);
		}
	}

	// ---- the names the introduction tab calls the page's members by

	/** The same as refreshOnUiThread: shows the app's download state again. */
	public void refreshDownloadState(boolean forceAnimate) {
		refreshOnUiThread(forceAnimate);
	}

	/** Restyles the download button (updateDownloadButton) on the UI thread. */
	public void updateBottomBar() {
		if (activity != null) {
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (getAppInfo() != null) {
						updateDownloadButton();
					}
				}
			});
		}
	}

	/** The app was installed: whether it can be opened is asked again. */
	public void onAppInstalled() {
		loadCanOpen();
	}

	/** Shows the app's values in the header again (bindAppInfo). */
	public void refreshViews() {
		bindAppInfo();
	}

	/** The same as downloadApp: starts the app's download with the task ids. */
	public void startDownload(String taskIds) {
		downloadApp(taskIds);
	}

	/** Shows content (HTML; its txtQQ: and txtTel: links act) in the view (setHtmlText). */
	public void setContactText(TextView textView, String content) {
		setHtmlText(textView, content);
	}
}
