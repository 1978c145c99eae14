/*
 * Builds the introduction tab of an app detail page and keeps it current. It shows version and
 * update facts, the description, update history, screenshots and videos, gift, event, open-test
 * and new-server blocks, a few user comments, a strip of other downloads, forum topics, a contact
 * popup and a follow button. setup must run first, because it inflates and finds every view that
 * refresh and updateInfo later fill. refresh binds static data and starts the asynchronous
 * comment, other-download and forum loads through ChannelEmptyView subclasses, and may start,
 * resume or install the app's own download. Download and package callbacks reach the
 * other-download holders through runOnUi and ask the owning page to redraw its download state and
 * bottom bar. detach undoes the listener registrations made in the constructor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppDetailExtraInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppOsaeInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppCommentActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.DetailHistoryActivity;
import com.priravan.market.ui.DetailPermissionActivity;
import com.priravan.market.ui.FeedbackCommitActivity;
import com.priravan.market.ui.HarmReportActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.NewAreaListActivity;
import com.priravan.market.ui.SameAuthorActivity;
import com.priravan.market.ui.ScreenshotsActivity;
import com.priravan.market.ui.VideoActivity;
import com.priravan.market.ui.widget.RotateButton;
import com.priravan.market.ui.widget.recycler.MarketRecyclerView;
import com.priravan.market.ui.zhiyoo.SendPostActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered with DownloadManager and AppManager under five listener roles, and used as the click
 * listener for most views and as the ImageLoader callback for this tab.
 */
public class AppIntroductionTab extends AppDetailModule implements View.OnClickListener,
		ImageLoader.IconCacheListener, AppManager.AppManagerListener, AppManager.PackageListener,
		AppManager.AppStateListener, DownloadManager.DownloadListener, DownloadManager.DownloadProgressListener {
	/**
	 * Root of the inflated tab; every other view field except screenshotsContainer and forumLayout
	 * is found inside it during setup.
	 */
	private View introView;
	private TextView versionText;
	private TextView updateText;
	private TextView systemText;
	private TextView languageText;
	private TextView descriptionText;
	private TableLayout baseInfoTable;
	private RotateButton descExpandButton;
	private RotateButton historyExpandButton;
	private TextView expandCollapseText;
	private TextView historyText;
	private TextView contactText;
	private HorizontalScrollView screenScroll;
	private LinearLayout screenshotsContainer;
	private View detailContentLayout;
	private View expandCollapseLayout;
	private View expandCollapseImgLayout;
	private ImageView expandCollapseImage;
	/**
	 * Screenshot views kept across bindScreenshots calls: existing entries are rebound, and new
	 * ones are appended only when the app has more screenshots than before.
	 */
	private List<ScreenshotView> screenshotViews;

	private LinearLayout detailLayout;
	private LinearLayout introRelLayout;
	private LinearLayout historyIntroLayout;
	private LinearLayout descExpandLayout;
    private LinearLayout historyLayout;
	private LinearLayout commentLayout;
	private LinearLayout otherDownloadLayout;
	private LinearLayout forumLayout;
	private LinearLayout permissionLayout;
	private LinearLayout commentListLayout;
	private LinearLayout followLayout;
	private LinearLayout giftLayout;
	private LinearLayout activitiesLayout;
	private LinearLayout openTestLayout;
	private LinearLayout newServerLayout;
	private LinearLayout scanContentLayout;
	private RelativeLayout userDownloadLayout;
	private RelativeLayout safeLayout;
	private Button followButton;
	private View sameAuthorLine;
	private View followTopMargin;
	private View scanLayout;
	private View scanMoreButton;
	private PopupWindow contactPopup;
	private Button sameAuthorButton;
	/**
	 * Set only by the overridden show and dismiss methods of the popup subclass in
	 * showContactPopup, so it follows what the popup really did.
	 */
	private boolean contactPopupShowing;

	private OpenTestView openTestView;
	private NewServerView newServerView;
	private GiftView giftView;
	private ActivitiesView activitiesView;
	private ChannelEmptyView forumTopicView;
	private ForumTopicInfo forumTopicInfo;
	private ForumPageGroup forumVoteView;
	/**
	 * Starts true and is flipped to false the first time the forum section is built, so repeated
	 * updateInfo calls add the forum view only once.
	 */
	private AtomicBoolean forumInitialized = new AtomicBoolean(true);
	/**
	 * Only one of these two listeners is used, depending on API level; the field lets the next
	 * observeTopHeight call remove the listener it is replacing.
	 */
	private View.OnLayoutChangeListener topHeightLayoutListener;
	private ViewTreeObserver.OnGlobalLayoutListener topHeightGlobalListener;

	/**
	 * When true, the history block shows the app's update info; otherwise it shows the change log,
	 * and only if an update is installed-and-pending.
	 */
	private boolean isUpdateMode = false;
	private AccountManager userAccount;
	/**
	 * Chooses what the follow button does: while false a click starts following, while true it
	 * asks to confirm cancelling.
	 */
	private boolean following;
	private boolean hasForumTopics = false;
	/**
	 * Both flags are read when the description is expanded to decide whether the permission row
	 * and the safety row may become visible.
	 */
	private boolean hasPermissions = false;
	private boolean hasReport = false;
	/**
	 * True between onActivityResume and onActivityPause; the same-author click does nothing
	 * outside that window.
	 */
	private boolean activityVisible = false;
	// 是否有其它下载
	private boolean otherDownloadVisible = false;

	private boolean pendingRefresh = false;

	/**
	 * Filled by the activity on each updateInfo and passed whole to the permission screen.
	 */
	private AppDetailExtraInfo extraInfo;
	private AlphaAnimation hideAnimation;
	private AlphaAnimation showAnimation;
	/**
	 * Last package handled by onPackageInstalled; a repeat callback for the same package name and
	 * version code is ignored, and removal of that package clears it.
	 */
	private PackageInfo installedPackage;
	private String downloadSource;
	/** 其它下载显示出来的个数 **/
	private int visibleDownloadCount;
	/**
	 * Up to nine items copied from otherDownloadInfos when the strip is built; this is the list
	 * the adapter shows.
	 */
	private List<AppInfo> visibleOtherDownloads;
	/**
	 * Filled by OtherDownloadTask; both lists are recreated as synchronized lists on every
	 * loadData.
	 */
	private List<AppInfo> otherDownloadInfos;
	/**
	 * Filled by the comment task off the UI thread, hence synchronized; hasData tests for any page
	 * and the loaded view reads only page 0.
	 */
	private List<CommentCountInfo> commentPages = Collections.synchronizedList(new ArrayList<CommentCountInfo>());
	/**
	 * Same one-shot role as forumInitialized, for the comment section built inside refresh.
	 */
	private AtomicBoolean commentInitialized = new AtomicBoolean(true);

	private MarketRecyclerView userDownloadRecycler;
	@SuppressLint("UseSparseArrays")
	private Map<Long, OtherDownloadHolder> otherDownloadHolders;

	/**
	 * Each cast picks one addListener overload, so the tab is registered five times; detach
	 * removes the same five registrations.
	 */
	public AppIntroductionTab(PageOwner owner, AppInfo appInfo, boolean isUpdateMode) {
		super(owner, appInfo);
		this.isUpdateMode = isUpdateMode;
		extraInfo = new AppDetailExtraInfo();
		DownloadManager.getInstance(getDetailActivity()).addListener((DownloadManager.DownloadListener) this);
		AppManager.getInstance(getDetailActivity()).addListener((AppManager.AppStateListener) this);
		AppManager.getInstance(getDetailActivity()).addListener((AppManager.AppManagerListener) this);
		AppManager.getInstance(getDetailActivity()).addListener((AppManager.PackageListener) this);
		DownloadManager.getInstance(getDetailActivity()).addListener((DownloadManager.DownloadProgressListener) this);

		userAccount = AccountManager.getInstance(getDetailActivity());
	}

	/**
	 * Returns null once the tab has lost its activity, even though the view object still exists.
	 */
	public View getIntroView() {
		return getDetailActivity() == null ? null : introView;
	}

	public HorizontalScrollView getScreenScroll() {
		return screenScroll;
	}

	/**
	 * 用户下载
	 */
	public View getUserDownloadLayout() {
		return userDownloadLayout;
	}

	/**
	 * Must run before refresh or updateInfo, which use every field it assigns. The description and
	 * history start clamped to three lines and both expand buttons start with a false tag meaning
	 * collapsed. The screenshot row and the forum container are created in code rather than
	 * inflated; the forum container is not attached here but exposed through getForumLayout.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setup() {
		introView = getDetailActivity().inflate(R.layout.app_detail_introduction_child);
		baseInfoTable = (TableLayout) introView.findViewById(R.id.layout_base_info);
		versionText = (TextView) introView.findViewById(R.id.txt_version);
		updateText = (TextView) introView.findViewById(R.id.txt_update);
		systemText = (TextView) introView.findViewById(R.id.txt_system);
		languageText = (TextView) introView.findViewById(R.id.txt_language);
		descriptionText = (TextView) introView.findViewById(R.id.txt_description);
		descriptionText.setLineSpacing(0, 1.1f);
		descriptionText.setMaxLines(3);
		descExpandButton = (RotateButton) introView.findViewById(R.id.txt_expand_collapse);
		// switchExpandSection casts this tag to Boolean, so it must be set before the first click
		// or the cast would fail on null.
		descExpandButton.setTag(false);
		descExpandLayout = (LinearLayout) introView.findViewById(R.id.relative_expand_collapse);
		detailLayout = (LinearLayout) introView.findViewById(R.id.relative_detail);
		introRelLayout = (LinearLayout) introView.findViewById(R.id.introduction_rel);
		detailLayout.setOnClickListener(this);
		descExpandLayout.setOnClickListener(this);

		historyLayout = (LinearLayout) introView.findViewById(R.id.relative_history);
		historyExpandButton = (RotateButton) introView.findViewById(R.id.txt_histroy_expand_collapse);
		historyIntroLayout = (LinearLayout) introView.findViewById(R.id.introduction_history_rel);
		historyLayout.setOnClickListener(this);
		historyExpandButton.setTag(false);

		historyText = (TextView) introView.findViewById(R.id.txt_history);
		historyText.setLineSpacing(0, 1.1f);
		historyText.setMaxLines(3);
		permissionLayout = (LinearLayout) introView.findViewById(R.id.layout_permission);
		introView.findViewById(R.id.btn_history).setOnClickListener(this);
		introView.findViewById(R.id.btn_permission).setOnClickListener(this);
		sameAuthorButton = (Button) introView.findViewById(R.id.relative_other_layout);
		sameAuthorLine = introView.findViewById(R.id.line_same_author);

		screenScroll = (HorizontalScrollView) introView.findViewById(R.id.relative_screen);
		screenScroll.setHorizontalScrollBarEnabled(false);
		screenshotsContainer = new LinearLayout(getDetailActivity());
		screenshotsContainer.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The scroll view hosts a single horizontal row; bindScreenshots clears and refills it on
		// every call.
		screenScroll.addView(screenshotsContainer, params);

		otherDownloadLayout = (LinearLayout) introView.findViewById(R.id.relative_down_layout);

		commentLayout = (LinearLayout) introView.findViewById(R.id.relative_comment_layout);
		giftLayout = (LinearLayout) introView.findViewById(R.id.layout_gift);
		giftView = new GiftView(getDetailActivity(), getAppInfo());
		giftLayout.addView(giftView.getView());

		openTestLayout = (LinearLayout) introView.findViewById(R.id.layout_open_test);
		openTestView = new OpenTestView(getDetailActivity(), getAppInfo());
		openTestLayout.addView(openTestView.getView());

		newServerLayout = (LinearLayout) introView.findViewById(R.id.layout_new_server);
		newServerView = new NewServerView(getDetailActivity(), getAppInfo());
		newServerLayout.addView(newServerView.getView());

		activitiesLayout = (LinearLayout) introView.findViewById(R.id.layout_activities);
		activitiesView = new ActivitiesView(getDetailActivity(), getAppInfo());
		activitiesLayout.addView(activitiesView.getView());

		scanLayout = introView.findViewById(R.id.introduction_inner_scan);
		scanMoreButton = introView.findViewById(R.id.introduction_inner_scan_more);
		scanContentLayout = (LinearLayout) introView.findViewById(R.id.introduction_inner_scan_content);

		safeLayout = (RelativeLayout) introView.findViewById(R.id.safe_layout);

		followLayout = (LinearLayout) introView.findViewById(R.id.txt_app_follow);
		followButton = (Button) introView.findViewById(R.id.btn_app_follow);
		followTopMargin = introView.findViewById(R.id.ic_follow_top_margin);
		followButton.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		// Kept hidden until updateFollowVisibility decides from the app's follow type.
		followLayout.setVisibility(View.GONE);

		expandCollapseText = (TextView) introView.findViewById(R.id.detail_expand_collapse);
		expandCollapseImgLayout = introView.findViewById(R.id.detail_expand_collapse_img_layout);
		expandCollapseImage = (ImageView) introView.findViewById(R.id.detail_expand_collapse_img);
		detailContentLayout = introView.findViewById(R.id.detail_content_layout);
		expandCollapseLayout = introView.findViewById(R.id.detail_expand_collapse_layout);
		expandCollapseLayout.setOnClickListener(this);

		forumLayout = new LinearLayout(getDetailActivity());
		forumLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Order matters: the safety row and base info are bound before the owner redraws, and pending
	 * activity tasks run only after everything is in place. Does nothing once the activity is
	 * gone.
	 */
	public void refresh() {
		if (getDetailActivity() == null) {
			return;
		}

		// Appends a new row to safeLayout on each call.
		bindOsaeSection();

		updateInfo();

		getOwner().refreshViews();

		addUserDownloadSection();

		bindSameAuthor();

		// Only the first refresh builds the comment section; later refreshes leave the loaded view
		// as it is.
		if (commentInitialized.get()) {
			commentInitialized.set(false);
			addCommentSection();
		}

		// An app with at least one permission shows the divider and keeps the permission button;
		// otherwise both are hidden and the permission row never appears on expand.
		if (getAppInfo() != null && getAppInfo().getPermissions().size() > 0) {
			hasPermissions = true;
			introView.findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
		} else {
			introView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
			introView.findViewById(R.id.btn_permission).setVisibility(View.GONE);
		}

		AppDetailsActivity mBaseActivity = getDetailActivity();
		// Only launch type 5 or an auto-download launch may act on the download. With
		// auto-download, a finished download with no running task is installed and a paused or
		// failed one resumed. Otherwise a new download starts, or for an already installed
		// matching version the app is opened or a toast says it is installed.
		if (mBaseActivity.getLaunchType() == 5 || mBaseActivity.isAutoDownload()) {

			Integer state = DownloadManager.getInstance(getDetailActivity()).getDownloadState(getAppInfo().getId());
			AppManager appManager = AppManager.getInstance(getDetailActivity());

			if (mBaseActivity.isAutoDownload() && state != null && state == DownloadManager.STATE_DOWNLOADED) {
				if (!DownloadManager.getInstance(getDetailActivity()).hasTask(getAppInfo().getId())) {
					DownloadManager.getInstance(getDetailActivity()).install(getAppInfo().getId());
				}
			} else if (mBaseActivity.isAutoDownload() && state != null && (state == DownloadManager.STATE_PAUSED || state == DownloadManager.STATE_FAILED)) {
				DownloadManager.getInstance(getDetailActivity()).resume(getAppInfo().getId());
			} else if (state == null && !appManager.isInstalled(getAppInfo().getPackageName())
					|| appManager.hasUpdate(getAppInfo().getPackageName(), getAppInfo().getVersionCode())) {
				// Because && binds tighter than ||, this runs either when nothing is tracked and
				// the package is absent, or whenever an update exists regardless of state; for
				// example a paused download of an app with an update, on a launch-type-5 page
				// without auto-download, starts here.
				getOwner().startDownload(null);
			} else if ((state == null || state == DownloadManager.STATE_INSTALLED)
					&& appManager.isInstalledVersion(getAppInfo().getPackageName(), getAppInfo().getVersionCode(), true)) {
				if (mBaseActivity.isOpenRequested()) {
					getOwner().startDownload(null);
				} else {
					getDetailActivity().showToast(R.string.toast_installed, Toast.LENGTH_SHORT,
							new Object[] { getAppInfo().getAppName() });
				}
			}
		}

		// Runs after all binding so a queued action finds the tab and its download state ready.
		if (getDetailActivity().hasPendingTask()) {
			getDetailActivity().runPendingTask();
		}

	}

	/**
	 * 更新信息
	 */
	public void updateInfo() {
		// Called from refresh and again on the UI thread after the app's package is installed, so
		// every step must be safe to repeat.
		if (getDetailActivity() == null) {
			return;
		}
		getDetailActivity().fillExtraInfo(extraInfo);
		bindActivitiesView();
		bindOpenTestView();
		bindNewServerView();

		// A missing version name becomes an empty argument, so the title is still formatted rather
		// than showing the string null.
		String version = StringUtils.isEmpty(getAppInfo().getVersionName()) ? "" : getAppInfo().getVersionName();
		versionText.setText(getDetailActivity().formatString(R.string.version_title, new Object[] { version }));

		String updateDate = getAppInfo().getUpdateDate();
		updateText.setText(getDetailActivity().formatString(R.string.app_update, new Object[] { updateDate }));

		String systemRequirement = getAppInfo().getSystemRequirement();
		// With no system requirement text the field shows a fixed resource string in its place.
		if (StringUtils.isEmpty(systemRequirement)) {
			systemRequirement = getDetailActivity().getResString(R.string.system_title);
		}
		systemText.setText(systemRequirement);

		String language = getAppInfo().getLanguage();
		if (StringUtils.isEmpty(language)) {
			language = "";
		}
		languageText.setText(getDetailActivity().formatString(R.string.language_title, new Object[] { language }));

		descriptionText.setText(getAppInfo().getDescription());

		// Passing null only recomputes the contact entry's visibility; it is attached to a parent
		// in bindOsaeSection.
		addContactEntry(null);
		updateFollowVisibility();

		getOwner().getActivity().setHasTopVideo(getOwner().getHasTopVideo());

		bindScreenshots();

		bindGiftView();

		// 更新历史
		String history = null;

		// Example: in update mode with empty update info the text becomes update_description_none;
		// outside update mode the change log is used only when AppManager reports an update for
		// this package and version code, and otherwise the whole block is hidden with a null text.
		if (isUpdateMode) {
			historyIntroLayout.setVisibility(View.VISIBLE);
			history = StringUtils.isEmpty(getAppInfo().getUpdateInfo())
					? getDetailActivity().getString(R.string.update_description_none)
					: getAppInfo().getUpdateInfo();
		} else if (AppManager.getInstance(getDetailActivity()).hasUpdate(getAppInfo().getPackageName(),
				getAppInfo().getVersionCode())) {

			historyIntroLayout.setVisibility(View.VISIBLE);
			history = StringUtils.isEmpty(getAppInfo().getChangeLog())
					? getDetailActivity().getString(R.string.update_description_none)
					: getAppInfo().getChangeLog();
		} else {
			historyIntroLayout.setVisibility(View.GONE);
		}

		historyText.setText(history);

		// Line count is only known after layout, so the check is posted; more than three lines
		// shows the expand button, three or fewer hides it.
		historyText.post(new Runnable() {

			@Override
			public void run() {
				if (historyText.getLineCount() <= 3) {
					historyExpandButton.setVisibility(View.GONE);
				} else {
					historyExpandButton.setVisibility(View.VISIBLE);
				}
			}

		});

		// Rebuilt from getAreaItems on every updateInfo.
		bindAreaList();

		// Each load names this tab as listener; shouldLoad below lets it go ahead only when image
		// loading is enabled in ConfigManager.
		ImageLoader.getInstance(getDetailActivity()).load(getAppInfo().getPackageName(), this);

		ImageLoader.getInstance(getDetailActivity()).load(getAppInfo().getIconUrl(), this);

		if (!TextUtils.isEmpty(getAppInfo().getExtraImageUrl())) {
			ImageLoader.getInstance(getDetailActivity()).load(getAppInfo().getExtraImageUrl(), this);
		}

		// 有论坛时显示论坛区域并折叠应用介绍
		if (getAppInfo().getForumId() > 0) {
			expandCollapseLayout.setVisibility(View.VISIBLE);
			forumLayout.setVisibility(View.VISIBLE);
			setDescriptionExpanded(false);
			getOwner().setForumEditButtonVisible(true);
			if (forumInitialized.get()) {
				forumInitialized.set(false);
				addForumSection();
			}
			observeTopHeight(true);
		} else {
			observeTopHeight(false);
			expandCollapseLayout.setVisibility(View.GONE);
			forumLayout.setVisibility(View.GONE);
			getOwner().setForumEditButtonVisible(false);
			setDescriptionExpanded(true);
		}
	}

	/**
	 * Recomputes the scroll view's top height after each layout of the intro view. With expanded
	 * true and an owner top height of 300 and an intro height of 1200, the value passed is 1500;
	 * with false it is 300.
	 */
	private void observeTopHeight(final boolean expanded) {
		// OnLayoutChangeListener exists only from Honeycomb on. Older platforms fall back to a
		// global layout listener on the view tree. Each call replaces the previous listener.
		if (ApiLevel.isHoneycombOrLater()) {
			if (topHeightLayoutListener != null) {
				introView.removeOnLayoutChangeListener(topHeightLayoutListener);
			}
			topHeightLayoutListener = new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					if (expanded) {
						int scrollHeight = getOwner().getTopHeight() + introView.getHeight();
						getOwner().getDetailScrollView().setTopViewHeight(scrollHeight);
					} else {
						getOwner().getDetailScrollView().setTopViewHeight(getOwner().getTopHeight());
					}
				}

			};
			introView.addOnLayoutChangeListener(topHeightLayoutListener);
		} else {
			if (topHeightGlobalListener != null) {
				introView.getViewTreeObserver().removeGlobalOnLayoutListener(topHeightGlobalListener);
			}
			topHeightGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (expanded) {
						int scrollHeight = getOwner().getTopHeight() + introView.getHeight();
						getOwner().getDetailScrollView().setTopViewHeight(scrollHeight);
					} else {
						getOwner().getDetailScrollView().setTopViewHeight(getOwner().getTopHeight());
					}
				}

			};
			introView.getViewTreeObserver().addOnGlobalLayoutListener(topHeightGlobalListener);
		}
	}

	/**
	 * 添加联系入口
	 */
	protected void addContactEntry(LinearLayout parent) {
		// The text view is created once and reused; its id pop_ad_content routes its clicks in
		// onClick to showContactPopup. It is shown only when the contact flag is exactly "1" and
		// getServiceQQ or getServicePhone is non-empty, and showing it also sets hasReport.
		String showEntry = getAppInfo().getContactFlag();
		if (contactText == null) {
			contactText = new TextView(getDetailActivity());
			contactText.setPadding(getDetailActivity().dip2px(15), 0, 0, 0);
			contactText.setId(R.id.pop_ad_content);
			contactText.setTextColor(getDetailActivity().loadColor(R.color.item_title));
			contactText.setCompoundDrawablePadding(getDetailActivity().dip2px(2));
			contactText.setCompoundDrawablesWithIntrinsicBounds(getDetailActivity().getDrawableRes(R.drawable.icon_service),
					null, null, null);
			contactText.setText(getDetailActivity().getString(R.string.contact_user));
			contactText.setOnClickListener(this);
		}
		if (parent != null) {
			parent.addView(contactText);
		}

		AccountManager accountManager = AccountManager.getInstance(getDetailActivity());
		if (StringUtils.isEmpty(showEntry) || !"1".equals(showEntry)
				|| (StringUtils.isEmpty(accountManager.getServiceQQ())
						&& StringUtils.isEmpty(accountManager.getServicePhone()))) {
			contactText.setVisibility(View.GONE);
		} else {
			contactText.setVisibility(View.VISIBLE);
			hasReport = true;
		}
	}

	/**
	 * 判断触摸事件是否落在联系入口上
	 */
	public boolean hitTestContact(MotionEvent event) {
		// Uses the platform hit test on the contact text; before that view exists it answers true.
		if (contactText == null) {
			return true;
		}
		return MarketBaseActivity.isTouchInView(contactText, event);
	}

	/**
	 * 当前是否显示着联系人弹出窗口
	 */
	public boolean isContactPopupShowing() {
		return contactPopupShowing;
	}

	/**
	 * 关闭联系人弹出窗口
	 */
	public void dismissContactPopup() {
		// The override of dismiss in showContactPopup clears the showing flag.
		if (contactPopupShowing && contactPopup != null) {
			contactPopup.dismiss();
		}
	}

	/**
	 * Toggles the popup: a second click while it shows dismisses it. The first open builds it
	 * once, and returns without showing when the contact flag is not "1" or neither contact value
	 * is set. qqOrPhone records which values exist, bit 0 for the first and bit 1 for the phone,
	 * so phone alone gives 2 and none gives 0.
	 */
	private void showContactPopup() {
		if (contactPopupShowing) {
			if (contactPopup != null) {
				contactPopup.dismiss();
			}
		} else {
			if (contactPopup == null) {
				View contentView = getDetailActivity().inflate(R.layout.app_detail_introduction_contact);
				contactPopup = new PopupWindow(contentView) {

					@Override
					public void showAtLocation(View parent, int gravity, int x, int y) {
						super.showAtLocation(parent, gravity, x, y);
						contactPopupShowing = true;
					}

					@Override
					public void showAsDropDown(View anchor) {
						super.showAsDropDown(anchor);
						contactPopupShowing = true;
					}

					@Override
					public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
						super.showAsDropDown(anchor, xoff, yoff, gravity);
						contactPopupShowing = true;
					}

					@Override
					public void showAsDropDown(View anchor, int xoff, int yoff) {
						super.showAsDropDown(anchor, xoff, yoff);
						contactPopupShowing = true;
					}

					@Override
					public void dismiss() {
						super.dismiss();
						contactPopupShowing = false;
					}
				};
				String showEntry = getAppInfo().getContactFlag();
				if (StringUtils.isEmpty(showEntry) || !"1".equals(showEntry)) {
					return;
				}
				View customerLayout = contentView.findViewById(R.id.layout_customer_service);
				TextView qqText = (TextView) customerLayout.findViewById(R.id.txt_customer_qq_num);
				TextView phoneText = (TextView) customerLayout.findViewById(R.id.txt_customer_phone_num);

				int qqOrPhone = 0;
				customerLayout.setVisibility(View.VISIBLE);
				AccountManager accountManager = AccountManager.getInstance(getDetailActivity());
				String customerQQ = accountManager.getServiceQQ();
				if (!StringUtils.isEmpty(customerQQ)) {
					customerLayout.findViewById(R.id.layout_customer_qq).setVisibility(View.VISIBLE);
					getOwner().setContactText(qqText, customerQQ);
					qqOrPhone |= 1;
				}

				String customerPhone = accountManager.getServicePhone();
				if (!StringUtils.isEmpty(customerPhone)) {
					customerLayout.findViewById(R.id.layout_customer_phone).setVisibility(View.VISIBLE);
					getOwner().setContactText(phoneText, customerPhone);
					qqOrPhone |= 1 << 1;
				}

				if (qqOrPhone == 0) {
					customerLayout.setVisibility(View.GONE);
					return;
				}

				View onlineText = contentView.findViewById(R.id.contact_online);
				// The online entry is routed through onClick as contact_online, which opens the
				// feedback screen and dismisses the popup.
				onlineText.setOnClickListener(this);

				contactPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contactPopup.setOutsideTouchable(false);
				// A transparent background drawable is set on the popup.
				contactPopup.setBackgroundDrawable(new ColorDrawable(0));
			}
			// Drops the popup below the contact text, lifted by 7 dp; the overridden
			// showAsDropDown records that it is showing.
			contactPopup.showAsDropDown(contactText, 0, -getDetailActivity().dip2px(7));
		}
	}

	/**
	 * Clears and rebuilds the area list each call. Three items give three rows and two dividers,
	 * since none follows the last; an empty or null list hides the whole block.
	 */
	private void bindAreaList() {
		if (scanLayout == null) {
			return;
		}
		final List<AreaItemInfo> data = getAppInfo().getAreaItems();
		if (data == null || data.size() == 0 || scanContentLayout == null) {
			scanLayout.setVisibility(View.GONE);
		} else {
			scanLayout.setVisibility(View.VISIBLE);
			if (scanMoreButton != null) {
				if (getAppInfo().hasMoreAreaItems()) {
					// Only apps flagged with more items get the more button; it opens the area
					// list screen with type 5 and the app as data.
					scanMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = NewAreaListActivity.createIntent(getDetailActivity(), getAppInfo(), 5);
							intent.putExtra("EXTRA_DATA", getAppInfo());
							intent.putExtra("EXTRA_MORE_TYPE", 5);
							getDetailActivity().startActivity(intent);
						}
					});
					scanMoreButton.setVisibility(View.VISIBLE);
				} else {
					scanMoreButton.setVisibility(View.GONE);
				}
			}
			if (scanContentLayout != null) {
				// Views are dropped before rebuilding so repeated updateInfo calls do not stack
				// duplicate rows.
				scanContentLayout.removeAllViews();
				for (int i = 0; i < data.size(); i++) {
					final AreaItemInfo areaItem = data.get(i);
					AreaItemView areaItemView = new AreaItemView(getDetailActivity(), areaItem);
					areaItemView.getRootView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getDetailActivity(), AreaListWebPageActivity.class);
							intent.putExtra("EXTRA_TITLE", areaItem.getTitle());
							intent.putExtra("EXTRA_URL", areaItem.getUrl());
							intent.putExtra("EXTRA_TYPE", 5);
							intent.putExtra("EXTRA_DATA", getAppInfo());
							getDetailActivity().startActivity(intent);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					scanContentLayout.addView(areaItemView.getRootView(), params);
					if (i != data.size() - 1) {
						View line = new View(getDetailActivity());
						line.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.divider));
						LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
					    scanContentLayout.addView(line, paramsLine);
					}
					areaItemView.refreshView();
				}
			}
		}
	}

	/**
	 * 赋值礼包
	 */
	private void bindGiftView() {
		// Shows the gift block when bind reports content; this method never hides it again.
		if (giftView != null && giftView.bind(getAppInfo().getGifts())) {
			giftLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 赋值活动
	 */
	private void bindActivitiesView() {
		if (activitiesView != null && activitiesView.bind(getAppInfo().getActivities())) {
			activitiesLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 赋值公测
	 */
	private void bindOpenTestView() {
		// Both conditions are needed: bind must report content and the open-test time must be
		// non-empty; the block is never hidden here.
		if (openTestView != null && openTestView.bind(getAppInfo())) {
			if (!StringUtils.isEmpty(getAppInfo().getOpenTestTime())) {
				openTestLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 赋值新服
	 */
	private void bindNewServerView() {
		if (newServerView != null && newServerView.bind(getAppInfo())) {
			if (!StringUtils.isEmpty(getAppInfo().getNewServerTime())) {
				newServerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Lays out screenshots three per screen width, each 1.67 times as tall as wide. Entries with a
	 * video URL in getScreenshotVideos are videos; the rest are pictures, copied into four arrays
	 * handed to the gallery screen. Example: width 1080, thumb padding 16 and left margin 10 give
	 * listPadding 52, item width 342 and height 571.
	 */
	private void bindScreenshots() {
		if (screenshotsContainer == null) {
			return;
		}
		screenshotsContainer.removeAllViews();

		AppInfo appInfo = getAppInfo();
		if (appInfo == null) {
			return;
		}
		List<String> screenList = appInfo.getScreenshots();
		if (screenList == null || screenList.size() <= 0) {
			return;
		}
		List<String> wifiScreenList = appInfo.getWifiScreenshots();
		// Without separate wifi screenshots the normal list serves both roles.
		if (wifiScreenList == null || wifiScreenList.size() <= 0) {
			wifiScreenList = screenList;
		}
		List<ScreenshotInfo> thumbList = appInfo.getScreenshotVideos();
		int thumbCount = 0;
		int totalCount = screenList.size();
		// With no video info, one blank entry per screenshot keeps indexes aligned and thumbCount
		// stays 0, so every screenshot counts as a picture.
		if (thumbList == null) {
			thumbList = new ArrayList<ScreenshotInfo>();
			for (String pic : screenList) {
				ScreenshotInfo info = new ScreenshotInfo();
				thumbList.add(info);
			}
		} else {
			// Only entries within the screenshot count are checked, so extra video records beyond
			// it do not shrink the picture arrays.
			for (int i = 0; i < thumbList.size() && i < totalCount; i++) {
				if (!StringUtils.isEmpty(thumbList.get(i).getVideoUrl())) {
					thumbCount++;
				}
			}
		}

		if (screenshotViews == null) {
			screenshotViews = new ArrayList<ScreenshotView>();
		}
		int contentMarginLeft = getDetailActivity().getDimensionPixelSize(
				R.dimen.detail_screen_thumb_vertical_padding);
		int contentMarginRight = getDetailActivity().getDimensionPixelSize(
				R.dimen.detail_screen_thumb_horizontal_padding);
		int screenWidth = getDetailActivity().getScreenWidth();
		int listPadding = getDetailActivity().getDimensionPixelSize(R.dimen.detail_detail_screen_thumb_padding) * 2 + contentMarginLeft*2;

		float itemWidth = (float) (screenWidth - listPadding) / 3;

		int width = (int) itemWidth;
		int height = (int) (width * 1.67f);
		int screenshotCount = screenshotViews.size();

		// Sized to the number of pictures only; for 5 screenshots with 2 videos each array holds 3
		// entries, in screenshot order.
		final String[] screenshotList3G = new String[totalCount - thumbCount];
		final String[] screenshotListWifi = new String[totalCount - thumbCount];
		final String[] screenshotList3GPic = new String[totalCount - thumbCount];
		final String[] screenshotListWifiPic = new String[totalCount - thumbCount];

		List<String> screenList3GPic = appInfo.getScreenshotPics();
		List<String> screenListWifiPic = appInfo.getWifiScreenshotPics();

		int screenCount = screenList.size();

		int totalThumbCount = 0;
		int thumbInfoCount = thumbList.size();

		for (int i = 0; i < screenCount; i++) {
			String thumb = null;
			ScreenshotInfo thumbInfo = null;
			String pic = screenList.get(i);
			// A screenshot is a picture when it has no video info at its index or that info has an
			// empty video URL.
			if (thumbInfoCount <= i
					|| (thumbInfoCount > i && StringUtils.isEmpty(thumbList
							.get(i).getVideoUrl()))) {
				if (totalThumbCount < screenshotList3G.length) {
					screenshotList3G[totalThumbCount] = screenList.get(i);
					screenshotListWifi[totalThumbCount] = wifiScreenList
							.get(i);
					// If either high-resolution picture list is null or empty, the normal
					// screenshot URL fills both picture slots.
					if (screenList3GPic != null && screenListWifiPic != null) {// pic为空时的处理
						if (screenList3GPic.size() > 0
								&& screenListWifiPic.size() > 0) {
							screenshotList3GPic[totalThumbCount] = screenList3GPic
									.get(i);
							screenshotListWifiPic[totalThumbCount] = screenListWifiPic
									.get(i);
						} else {
							screenshotList3GPic[totalThumbCount] = screenList
									.get(i);
							screenshotListWifiPic[totalThumbCount] = screenshotList3GPic[totalThumbCount];
						}
					} else {
						screenshotList3GPic[totalThumbCount] = screenList
								.get(i);
						screenshotListWifiPic[totalThumbCount] = screenshotList3GPic[totalThumbCount];
					}
					totalThumbCount++;
				}
			}
			// The wifi URL, when present, becomes the thumbnail passed to the view and the URL
			// checked on click.
			if (wifiScreenList.size() > i) {
				thumb = wifiScreenList.get(i);
			}
			if (thumbList.size() > i) {
				thumbInfo = thumbList.get(i);
			}

			final String picUrl = thumb;
			final ScreenshotView view;
			// Existing views are rebound instead of recreated, which keeps their click listeners
			// and image state.
			if (i < screenshotCount) {
				view = screenshotViews.get(i);
				view.setPicUrl(pic);
				view.setThumb(thumb, thumbInfo);
			} else {
				view = new ScreenshotView(getDetailActivity(), pic, thumb, thumbInfo,
						new ScreenshotView.OnItemClickListener() {
							@Override
							public void onItemClick(ScreenshotView view) {
								if (getDetailActivity() == null) {
									return;
								}
								// Video items pause playback on the page and open the video screen
								// with the video's id, URL, title and cover plus the app's package
								// and source tag.
								if (view.isVideo()) {
									getDetailActivity().pausePlayback();
									Intent intent = new Intent(getDetailActivity(), VideoActivity.class);
									ScreenshotInfo info = view.getVideoInfo();
									BannerVideoInfo videoInfo = new BannerVideoInfo();
									videoInfo.setVideoId(info.getVideoId());
									videoInfo.setVideoUrl(info.getVideoUrl());
									videoInfo.setTitle(info.getVideoTitle());
									videoInfo.setCoverUrl(info.getCoverUrl());
									videoInfo.setPackageName(getAppInfo().getPackageName());
									videoInfo.setSourceTag(getAppInfo().getSourceTag());
									intent.putExtra("EXTRA_VIDEO_INFO", videoInfo);
									getDetailActivity().startActivity(intent);
								} else {
									// Picture items open the gallery at the view's position,
									// passing the picture arrays plus the tapped view's screen
									// location and measured size; the transition is disabled with
									// zero animations.
									if (!ImageScaler.isInvalidUrl(picUrl)) {
										int[] location = new int[2];
										view.getRootView().getLocationOnScreen(location);
										
										Intent intent = new Intent(getDetailActivity(), ScreenshotsActivity.class);
										intent.putExtra("EXTRA_POS", view.getPosition());
										intent.putExtra("EXTRA_THUMBS",
												screenshotList3G);
										intent.putExtra(
												"EXTRA_THUMBS_WIFI",
												screenshotListWifi);
										intent.putExtra(
												"EXTRA_3G_PIC",
												screenshotList3GPic);
										intent.putExtra(
												"EXTRA_WIFI_PIC",
												screenshotListWifiPic);
										intent.putExtra(
												"EXTRA_LOCATION_X",
												location[0]);
										intent.putExtra(
												"EXTRA_LOCATION_Y",
												location[1]);
										intent.putExtra(
												"EXTRA_SIZE_WIDTH",
												view.getRootView()
														.getMeasuredWidth());
										intent.putExtra(
												"EXTRA_SIZE_HEIGHT",
												view.getRootView()
														.getMeasuredHeight());
										getDetailActivity().startActivity(intent);
										getDetailActivity().overridePendingTransition(0, 0);
									}
								}
							}
						});
				screenshotViews.add(view);
			}
			view.setIndex(i);
			// totalThumbCount is the running count of pictures reached so far in this loop, so
			// this value grows with the index.
			view.setLastIndex(totalThumbCount - 1);
			view.loadImage();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// The last item drops its trailing margin so the row ends flush.
			if (i == screenCount - 1) {
				params.setMargins(0, contentMarginRight, 0, contentMarginRight);
			} else {
				params.setMargins(0, contentMarginRight, contentMarginLeft,
						contentMarginRight);
			}
			
			screenshotsContainer.addView(view.getRootView(), params);
		
		}

		// Views are still built when image loading is off, but the whole row is hidden.
		if (!ConfigManager.getInstance(getDetailActivity()).isImageLoadEnabled()) {
			screenScroll.setVisibility(View.GONE);
		} else {
			screenScroll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Releases every screenshot view and empties the list, so the next bindScreenshots creates
	 * fresh views.
	 */
	public void clearScreenshots() {
		if (screenshotViews == null || screenshotViews.size() <= 0) {
			return;
		}
		int size = screenshotViews.size();
		for (int i = 0; i < size; i++) {
			screenshotViews.get(i).release();
		}
		screenshotViews.clear();
	}

	/**
	 * Adds a self-loading block: loadData fills commentPages, hasData tests that any page came
	 * back, and createLoadedView shows at most three comments from page 0, each followed by a 1 dp
	 * divider and the block closed by an 8 dp one. With no data the empty view shows a text whose
	 * id routes a click to the comment screen.
	 */
	private void addCommentSection() {
		introView.findViewById(R.id.txt_user_comment_change).setOnClickListener(this);

		ChannelEmptyView channelView = new ChannelEmptyView(getDetailActivity()) {

			@Override
			public View createLoadedView() {
				// After detach no view is built, so a late load result does not touch the dead
				// page.
				if (AppIntroductionTab.this.detached) {
					return null;
				}
				commentListLayout = new LinearLayout(getDetailActivity());
				commentListLayout.setOrientation(LinearLayout.VERTICAL);
				List<AppCommentInfo> comments = commentPages.get(0).getComments();
				int count = Math.min(comments.size(), 3);

				for (int i = 0; i < count; i++) {
					AppCommentInfo commentInfo = comments.get(i);
					// Each comment is given the app's name, size, rating, version, download and
					// patch fields before its item view binds.
					AppInfo appInfo = getAppInfo();
					if (appInfo != null) {
						commentInfo.setAppName(appInfo.getAppName());
						commentInfo.setApkSizeText(appInfo.getApkSizeText());
						commentInfo.setCategory(appInfo.getCategory());
						commentInfo.setDownloadCount(appInfo.getDownloadCount());
						commentInfo.setRating(appInfo.getRating());
						commentInfo.setScore(appInfo.getScore());
						commentInfo.setVersionName(appInfo.getVersionName());
						commentInfo.setIconUrl(appInfo.getIconUrl());
						commentInfo.setVersionCode(appInfo.getVersionCode());
						commentInfo.setSignature(appInfo.getSignature());
						commentInfo.setDownloadUrl(appInfo.getDownloadUrl());
						commentInfo.setApkSize(appInfo.getApkSize());
						commentInfo.setMd5(appInfo.getMd5());
						commentInfo.setPatchSize(appInfo.getPatchSize());
						commentInfo.setPatchUrl(appInfo.getPatchUrl());
					}
					CommentItemView commentItemView = new CommentItemView(getDetailActivity(), commentInfo, 1) {

						@Override
						protected int getStatId() {
							return 17891352;
						}

					};
					commentItemView.bindData();
					commentListLayout.addView(commentItemView.getRootView());

					View line = new View(getDetailActivity());
					line.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.divider));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, getDetailActivity().dip2px(1));
					commentListLayout.addView(line, params);
				}

				View bottomLine = new View(getDetailActivity());
				bottomLine.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.divider_8));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, getDetailActivity().dip2px(8));
				commentListLayout.addView(bottomLine, params);
				return commentListLayout;
			}

			@Override
			protected boolean useSpecialLoadView() {
				return true;
			};

			@Override
			public boolean loadData(View button) {
				CommentListTask commentListTask = new CommentListTask(getDetailActivity()) {

					@Override
					protected boolean isCacheEnabled() {
						return false;
					};
				};
				// Caching is turned off for this task so the detail page always fetches fresh
				// comments.
				commentListTask.setParams(getAppInfo().getId(), getAppInfo().getPackageName(), 0, 20);
				commentListTask.setOutput(commentPages, new CommentSorter(), -1);
				commentListTask.setPath(Analytics.getPath());
				commentListTask.execute();
				return true;
			}

			@Override
			public boolean hasData() {
				return commentPages.size() > 0;
			}

			@Override
			public View createEmptyView() {
				commentListLayout = new LinearLayout(getDetailActivity());
				commentListLayout.setOrientation(LinearLayout.VERTICAL);
				TextView commentNoneText = new TextView(getDetailActivity());
				commentNoneText.setId(R.id.forum_scan_inner_bottom_txt_comment);
				commentNoneText.setText(getDetailActivity().getResString(R.string.comment_none));
				commentNoneText.setTextColor(getDetailActivity().loadColor(R.color.item_delta_text));
				commentNoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getDetailActivity().getDimensionPixelSize(R.dimen.text_size_16_pt));
				commentNoneText.setBackgroundColor(
						getDetailActivity().loadColor(R.color.detail_comment_none));
				commentNoneText.setGravity(Gravity.CENTER);
				commentNoneText.setOnClickListener(AppIntroductionTab.this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, getDetailActivity().dip2px(35));
				commentListLayout.addView(commentNoneText, params);
				return commentListLayout;
			};
		};

		commentLayout.addView(channelView);
		channelView.setBackgroundDrawable(null);
		channelView.startLoading();
	}

	/**
	 * Builds the forum block for the app's forum id. loadData sets hasForumTopics from whether the
	 * request hit a network error; hasData recomputes it from the topics and always returns true.
	 * Without topics, createLoadedView returns null and reverses the forum layout done in
	 * updateInfo, showing the introduction expanded.
	 */
	private void addForumSection() {
		forumTopicInfo = new ForumTopicInfo();
		forumTopicInfo.setFid((int) getAppInfo().getForumId());
		forumTopicView = new ChannelEmptyView(getDetailActivity()) {

			@Override
			public boolean loadData(View button) {
				hasForumTopics = false;
				ForumTopicTask forumTopicTask = new ForumTopicTask(getDetailActivity());
				forumTopicTask.setPath(Analytics.getPath());
				int ret = forumTopicTask.setParams(new Object[] { forumTopicInfo.getFid() }).setOutput(forumTopicInfo)
						.execute();
				hasForumTopics = !BaseRequest2.isNetworkError(ret);
				return true;
			}

			@Override
			public boolean hasData() {
				List<ForumTopic> topics = forumTopicInfo.getTopics();
				hasForumTopics = (topics != null && topics.size() > 0);
				return true;
			}

			@Override
			public View createLoadedView() {
				if (hasForumTopics) {
					forumVoteView = new ForumPageGroup(getDetailActivity(), forumTopicInfo, true) {

						@Override
						protected void onPageChanged(int width, int height) {
						}

						@Override
						public ViewGroup getParentViewGroup() {
							return getOwner().getDetailScrollView();
						}

					};

					// The forum pager is registered with the detail scroll view and the activity
					// so swipes inside it are handled as pager gestures.
					getOwner().getDetailScrollView().setViewPager(
							forumVoteView.getMarketViewPager());

					getDetailActivity().setInterceptGroup(forumVoteView);
					// Starts the first toggle of the expand hint after 3 seconds; autoScrollTask
					// then reposts itself.
					forumLayout.postDelayed(autoScrollTask, 3000L);
					return forumVoteView;
				}
				observeTopHeight(false);
				expandCollapseLayout.setVisibility(View.GONE);
				forumLayout.setVisibility(View.GONE);
				getOwner().setForumEditButtonVisible(false);
				setDescriptionExpanded(true);
				return null;

			}

		};
		// Height is the screen's short side minus the action bar and status bar limit; for 1080,
		// 144 and 72 it is 864 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppStateManager.screenShortSide - getDetailActivity().getDimensionPixelSize(R.dimen.action_bar_height)
						- getOwner().getStatusBarHeightLimit());
		forumLayout.addView(forumTopicView, params);
		forumTopicView.setBackgroundDrawable(null);
		forumTopicView.startLoading();
	}

	public LinearLayout getForumLayout() {
		return forumLayout;
	}

	public ForumPageGroup getForumView() {
		return forumVoteView;
	}

	/**
	 * 发帖，必要时先验证发帖权限
	 * 
	 * @param isGoSend
	 *            为 true 时先验证发帖权限
	 * @param isRefresh
	 *            发帖后是否刷新论坛区域
	 */
	public void checkPostPermission(final boolean isGoSend, final boolean isRefresh) {
		if (!isGoSend) {
			LoginChecker.runWithLogin(getDetailActivity(), new Runnable() {

				@Override
				public void run() {
					Analytics.onEvent(1342373889L);
					Intent intent = new Intent(getDetailActivity(), SendPostActivity.class);
					intent.setAction("from_forum");
					intent.putExtra("FID", forumTopicInfo.getFid());
					getDetailActivity().startActivity(intent);
					if (isRefresh) {
						refreshForumView();
					}
				}
			});
		} else {
			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					final Object[] data = new Object[2];
					// The request's cookie argument is the account's user id turned into a string.
					String cookie = String.valueOf(AccountManager.getInstance(getDetailActivity()).getUserId());
					new CheckPermissionRequest(getDetailActivity()).setParams(cookie, 1,
							forumTopicInfo.getFid()).setOutput(data).execute();
					// The result is shown on the UI thread since toasts and activity starts need
					// it.
					getDetailActivity().runOnUi(new Runnable() {

						@Override
						public void run() {
							if (data[0] != null && ((Integer) data[0]) == 1) {
								checkPostPermission(false, false);
							} else {
								getDetailActivity().showToast(
										(data[1] == null ? getDetailActivity().getResString(
												R.string.no_privilege_sp) : data[1])
												+ "", Toast.LENGTH_SHORT);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Reset followed by startLoading reruns loadData and rebuilds the forum view from scratch.
	 */
	public void refreshForumView() {
		if (forumTopicView != null) {
			forumTopicView.reset();
			forumTopicView.startLoading();
		}
	}

	/**
	 * 绑定安全认证区域
	 */
	private void bindOsaeSection() {
		// Adds a right-aligned row to safeLayout. When the app has safety records, a compact badge
		// goes on the left and a report link into the row, and hasReport becomes true; the contact
		// entry is then appended to the same row.
		if (safeLayout == null || getDetailActivity() == null) {
			return;
		}

		LinearLayout layout = new LinearLayout(getDetailActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(0, 0, getDetailActivity().getDimensionPixelSize(R.dimen.settings_padding_left), 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The row is not attached yet, so getRootView returns the row itself.
		safeLayout.addView(layout.getRootView(), params);

		List<AppOsaeInfo> oseaInfos = getAppInfo().getOsaeInfos();
		if (oseaInfos != null && oseaInfos.size() > 0) {
			OsaeBadgeView badgeView = new OsaeBadgeView(getDetailActivity(), oseaInfos);
			badgeView.initView();
			badgeView.setCompactMode(true);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			safeLayout.addView(badgeView.getRootView(), params);
			TextView reportText = new TextView(getDetailActivity());
			reportText.setId(R.id.osae_report);
			reportText.setTextColor(getDetailActivity().loadColor(R.color.item_title));
			reportText.setCompoundDrawablePadding(getDetailActivity().dip2px(2));
			reportText.setCompoundDrawablesWithIntrinsicBounds(getDetailActivity().getDrawableRes(R.drawable.ic_repore),
					null, null, null);
			reportText.setText(getDetailActivity().getString(R.string.report));
			reportText.setOnClickListener(this);
			layout.addView(reportText);
			hasReport = true;
		}
		addContactEntry(layout);
	}

	/**
	 * Shows the author line as HTML, with Unknown when the author is empty. Only an author with
	 * more than one app gets a click handler; otherwise the button loses its drawables and is
	 * disabled.
	 */
	private void bindSameAuthor() {
		String text = StringUtils.isEmpty(getAppInfo().getAuthor()) ? getDetailActivity().getString(
				R.string.same_author_format, "Unknown")
				: getDetailActivity().getString(R.string.same_author_format, getAppInfo().getAuthor());
		sameAuthorButton.setText(Html.fromHtml(text));

		if (getAppInfo().getAuthorAppCount() > 1) {
			sameAuthorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (activityVisible) {
						Analytics.onEvent(17891330L);
						Intent intent = new Intent(getDetailActivity(), SameAuthorActivity.class);
						intent.putExtra("EXTRA_DATA_TYPE", 2);
						intent.putExtra("EXTRA_DATA", getAppInfo());
						getDetailActivity().startActivity(intent);
					}
				}
			});
		} else {
			sameAuthorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sameAuthorButton.setEnabled(false);
		}
	}

	/**
	 * 添加用户其它下载区域
	 */
	private void addUserDownloadSection() {
		// Adds the other-download block each time it is called. loadData creates fresh lists and
		// starts the task; the callback refreshes the adapter. createLoadedView copies at most
		// nine results into the visible list, so 12 results show 9 and 5 results show 5.
		introView.findViewById(R.id.txt_user_download_change).setOnClickListener(this);
		userDownloadLayout = (RelativeLayout) introView.findViewById(R.id.relative_user_download_ayout);
		ChannelEmptyView channelView = new ChannelEmptyView(getDetailActivity()) {

			@Override
			public View createLoadedView() {
				if (AppIntroductionTab.this.detached) {
					return null;
				}
				if (otherDownloadInfos != null && otherDownloadInfos.size() > 0) {
					visibleDownloadCount = 9;
					if (visibleOtherDownloads != null) {
						// Locking the synchronized list itself matches the lock its own methods
						// use, so the copy cannot interleave with writes from the loader.
						synchronized (otherDownloadInfos) {
							if (otherDownloadInfos.size() >= 9) {
								visibleOtherDownloads.addAll(otherDownloadInfos.subList(0, 9));
							} else {
								visibleOtherDownloads.addAll(otherDownloadInfos);
								visibleDownloadCount = otherDownloadInfos.size();
							}
						}
					}
				}
				userDownloadRecycler = (MarketRecyclerView) userDownloadLayout
						.findViewById(R.id.recycle_user_download_ayout);
				userDownloadRecycler.setOrientation(0);
				userDownloadRecycler.addItemDecoration(new ItemDividerDecoration(getDetailActivity()));
				userDownloadRecycler.setItemAnimator(new DefaultItemAnimator());
				userDownloadRecycler.setOnScrollListener(new BottomScrollListener(
						getDetailActivity()) {
					@Override
					public void onScrollToBottom() {
						userDownloadRecycler.setBottomState(true);
					}
				});
				// The holder map is created once and cleared on each rebuild, so stale holders
				// from an earlier adapter are not updated.
				if (otherDownloadHolders == null) {
					otherDownloadHolders = Collections
							.synchronizedMap(new HashMap<Long, OtherDownloadHolder>());
				} else {
					otherDownloadHolders.clear();
				}
				
				OtherDownloadAdapter otherDownloadAdapter = new OtherDownloadAdapter(getDetailActivity(),visibleOtherDownloads,otherDownloadHolders);			
				Logger.error("mDownOtherInfos.size:"+otherDownloadInfos.size());
				userDownloadRecycler.setAdapter(otherDownloadAdapter);
				getDetailActivity().dip2px(14);
				userDownloadRecycler.setPadding(0, 0, 0, 0);
				// Decides right away whether the strip is shown, since the list may already be
				// filled.
				updateOtherDownloadVisibility();
				return userDownloadRecycler;
			}

			@Override
			protected boolean useSpecialLoadView() {
				return true;
			};

			@Override
			protected RelativeLayout.LayoutParams getLoadViewSpecialLayoutParams() {
				// The loading placeholder gets the strip's fixed height so the page does not jump
				// when content arrives.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						getDetailActivity().getDimensionPixelSize(R.dimen.detail_user_other_download_height));
				return params;
			}

			@Override
			public boolean loadData(View button) {
				visibleOtherDownloads = Collections.synchronizedList(new ArrayList<AppInfo>());
				otherDownloadInfos = Collections.synchronizedList(new ArrayList<AppInfo>());
				OtherDownloadTask otherDownloadTask = new OtherDownloadTask(getDetailActivity(),
						getAppInfo().getPackageName());
				otherDownloadTask.setParams((Object) getAppInfo().getRecommendTag());
				otherDownloadTask.setParams(new Object[] { getAppInfo().getPackageName() });
				otherDownloadTask.setOutput(otherDownloadInfos);
				otherDownloadTask.setCallback(new OtherDownloadCallback());
				otherDownloadTask.setPath(downloadSource);
				otherDownloadTask.execute();
				return true;
			}
		};
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		userDownloadLayout.addView(channelView, params);
		channelView.setBackgroundDrawable(null);
		channelView.startLoading();
	}

	/**
	 * The strip shows only when the recycler exists, the result list is non-empty and the account
	 * allows other downloads; otherwise it is hidden. Does nothing before the first load or after
	 * the activity is gone.
	 */
	private void updateOtherDownloadVisibility() {
		if (otherDownloadInfos == null || getDetailActivity() == null) {
			return;
		}
		if (userDownloadRecycler != null && otherDownloadInfos.size() > 0 && userAccount.isOtherDownloadEnabled()) {
			otherDownloadLayout.setVisibility(View.VISIBLE);
			otherDownloadVisible = true;
		} else {
			otherDownloadLayout.setVisibility(View.GONE);
			otherDownloadVisible = false;
		}
	}

	/**
	 * 刷新其它下载的状态
	 */
	private void refreshOtherDownload(long appId) {
		updateDownloadItems(appId, null, true, false);
		Logger.error("otherDowloadItem refreshed=" + appId);
	}

	/**
	 * Posts the work to the UI thread and checks the fields again there, since they may have
	 * changed by the time it runs. With isAll every holder gets status; otherwise only the first
	 * holder keyed by appId is updated, and only when isRefresh is true. onAppUpdateChecked passes
	 * 0, null, true, true to redraw all.
	 */
	private void updateDownloadItems(final long appId, final Integer status, final boolean isRefresh,
			final boolean isAll) {
		MarketBaseActivity mBaseActivity = getDetailActivity();
		if (mBaseActivity == null || userDownloadRecycler == null || otherDownloadHolders == null) {
			return;
		}

		mBaseActivity.runOnUi(new Runnable() {

			@Override
			public void run() {
				if (userDownloadRecycler == null || otherDownloadHolders == null) {
					return;
				}
				Iterator<Long> iterator = otherDownloadHolders.keySet().iterator();
				while (iterator.hasNext()) {
					long key = iterator.next();
					OtherDownloadHolder holder = otherDownloadHolders.get(key);
					if (isAll || (key == appId && isRefresh)) {
						if (userDownloadRecycler == null) {
							return;
						}
						holder.updateState(status);
						if (!isAll) {
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * Redraws the first holder whose app has the given package, with no status, then stops.
	 */
	private void refreshDownloadItemByPackage(final String pkgName) {
		MarketBaseActivity mBaseActivity = getDetailActivity();
		if (mBaseActivity == null || userDownloadRecycler == null || otherDownloadHolders == null) {
			return;
		}

		mBaseActivity.runOnUi(new Runnable() {

			@Override
			public void run() {
				if (userDownloadRecycler == null || otherDownloadHolders == null) {
					return;
				}
				Iterator<Long> iterator = otherDownloadHolders.keySet().iterator();
				while (iterator.hasNext()) {
					long key = iterator.next();
					OtherDownloadHolder holder = otherDownloadHolders.get(key);
					AppInfo info = holder.getItem();
					if (info.getPackageName().equals(pkgName)) {
						if (userDownloadRecycler == null) {
							return;
						}
						holder.updateState((Integer) null);
						return;
					}
				}
			}
		});
	}

	/**
	 * Only a successful result refreshes the adapter and the strip's visibility, on the UI thread;
	 * other states leave the view unchanged.
	 */
	class OtherDownloadCallback implements BaseRequest.LoaderCallback {

		@Override
		public void onLoadStart() {
		}

		@Override
		public void onResult(int state, Object... results) {
			if (state == BaseRequest.STATUS_OK && getDetailActivity() != null) {
				getDetailActivity().runOnUi(new Runnable() {
					@Override
					public void run() {
						if (userDownloadRecycler != null) {
							((BaseListAdapter) userDownloadRecycler
									.getAdapter()).notifyDataSetChanged();
						}
						updateOtherDownloadVisibility();
					}
				});
			}
		}
	}

	/**
	 * 设置marginTop
	 */
	public void setFollowMarginVisible(boolean visible) {
		if (visible) {
			followTopMargin.setVisibility(View.GONE);
		} else {
			followTopMargin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Follow type 1 shows the follow row; any other value hides it.
	 */
	protected void updateFollowVisibility() {
		int isFollow = getAppInfo().getFollowType();

		followLayout.getLayoutParams();
		if (followLayout != null) {
			if (isFollow == 1) {
				followLayout.setVisibility(View.VISIBLE);
			} else {
				followLayout.setVisibility(View.GONE);
			}
			followLayout.requestLayout();
		}
	}

	/**
	 * Switches the button to its following look before AppManager reports back, then asks
	 * AppManager to follow the app with the current analytics path.
	 */
	public void followApp() {
		followButton.setText(R.string.app_following);
		followButton.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.bg_detail_unfollow));
		followButton.setTextColor(getDetailActivity().loadColor(R.color.bt_text));
		Analytics.onEvent(17891349L);
		String from = Analytics.getPath();
		Analytics.onEvent(17891349L, true);
		AppManager.getInstance(getDetailActivity()).follow(getDetailActivity(), FollowsInfo.fromAppInfo(getAppInfo()),
				from, getDetailActivity());
	}

	public void showFollowedState() {
		followButton.setText(R.string.app_follow_cancel);
		followButton.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.bg_detail_followed));
		followButton.setTextColor(getDetailActivity().loadColor(R.color.general_rule_c_11));
		following = true;
	}

	/**
	 * The label depends on the category type: 1 uses the app wording, anything else the game
	 * wording.
	 */
	public void showUnfollowedState() {
		if (getAppInfo().getCategoryType() == 1) { // 应用：关注该应用
			followButton.setText(R.string.detail_follow_app);
		} else {
			followButton.setText(R.string.detail_follow_games);
		}
		followButton.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.bg_detail_unfollow));
		followButton.setTextColor(getDetailActivity().loadColor(R.color.bt_text));

		following = false;
	}

	/**
	 * Routes clicks by view id. For follow clicks, when not following, a logged-in user is sent to
	 * the account transactions page with page type 2 and request code 9, and a logged-out user
	 * follows directly; when following, a confirm dialog asks to cancel. ClickGuard drops repeats
	 * within 500 ms.
	 */
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
			case R.id.forum_scan_inner_bottom_txt_comment:
				Analytics.onEvent(17891354L);
				Intent commentIntent = new Intent(getDetailActivity(), AppCommentActivity.class);
				commentIntent.putExtra("EXTRA_DATA", getAppInfo());
				getDetailActivity().startActivity(commentIntent);
				break;
			case R.id.osae_report:
				reportHarm();
				break;

			case R.id.pop_ad_content:
				showContactPopup();
				break;

			case R.id.contact_online:
				Intent onlineIntent = new Intent(getDetailActivity(), FeedbackCommitActivity.class);
				onlineIntent.putExtra("EXTRA_PKG", getAppInfo().getPackageName());
				onlineIntent.putExtra("EXTRA_AID", getAppInfo().getId());
				getDetailActivity().startActivity(onlineIntent);
				dismissContactPopup();
				break;

			case R.id.txt_app_follow: // 关注，未登录提示登录，否则提示是否取消关注
			case R.id.btn_app_follow:
				if (!following) {
					AccountManager acountManager = AccountManager.getInstance(getDetailActivity());
					if (acountManager.isLogin()) {
						if (!ClickGuard.isFastClick(500)) {
							Intent intent2 = new Intent(getDetailActivity(), AccountTransactionsActivity.class);
							intent2.putExtra("PAGE_TYPE", 2);
							getDetailActivity().startActivityForResult(intent2, 9);
						}
					} else {
						if (!ClickGuard.isFastClick(500)) {
							followApp();
						}
					}
				} else {
					if (!ClickGuard.isFastClick(500)) {
						getDetailActivity().showConfirmDialog(R.string.app_follow_cancel, R.string.app_follow_cancel_msg,
								R.string.ok, new FollowCancelListener(), R.string.cancel, null);
					}
				}
				break;
			case R.id.relative_history:
				switchExpandSection(1);
				break;
			case R.id.relative_detail:
			case R.id.relative_expand_collapse:
				switchExpandSection(2);
				break;
			case R.id.btn_history:
				// 更多历史
				Intent historyIntent = new Intent(getDetailActivity(), DetailHistoryActivity.class);
				historyIntent.putExtra("EXTRA_DATA", getAppInfo());
				getDetailActivity().startActivity(historyIntent);
				break;
			case R.id.btn_permission:
				Intent intent = new Intent(getDetailActivity(), DetailPermissionActivity.class);
				intent.putParcelableArrayListExtra("EXTRA_PERMISSION_LIST",
						(ArrayList) getAppInfo().getPermissions());
				intent.putExtra("APP_EXTRA_INFO", extraInfo);
				getDetailActivity().startActivity(intent);
				break;
			case R.id.txt_user_comment_change:
				Analytics.onEvent(17891353L);
				Intent commentIntent2 = new Intent(getDetailActivity(), AppCommentActivity.class);
				commentIntent2.putExtra("EXTRA_DATA", getAppInfo());
				getDetailActivity().startActivity(commentIntent2);
				break;
			case R.id.detail_expand_collapse_layout:
				// Toggles from the content's current visibility and, when collapsing, scrolls the
				// page back to the intro's top.
				applyExpandState(detailContentLayout.getVisibility() == View.GONE, true);
				break;
		}
	}

	/**
	 * Used from updateInfo and the forum view, so it never moves the scroll position when
	 * collapsing.
	 */
	private void setDescriptionExpanded(boolean expand) {
		applyExpandState(expand, false);
	}

	/**
	 * Expanding saves the scroll offset and restores it after the content appears, so the page
	 * does not jump. Collapsing scrolls to the intro's top only when autoSlideOut is set.
	 */
	private void applyExpandState(boolean expand, boolean autoSlideOut) {
		if (expand) {
			int scrollY = getOwner().getDetailScrollView().getScrollY();
			expandCollapseText.setText(getDetailActivity().getResString(R.string.detail_unexpand_content));
			detailContentLayout.setVisibility(View.VISIBLE);
			expandCollapseImage.setImageResource(R.drawable.ic_detail_pack_up);
			getOwner().getDetailScrollView().scrollTo(0, scrollY);
		} else {
			expandCollapseText.setText(getDetailActivity().getResString(R.string.detail_expand_content));
			detailContentLayout.setVisibility(View.GONE);
			expandCollapseImage.setImageResource(R.drawable.ic_unfold);
			if (autoSlideOut) {
				getOwner().getDetailScrollView().scrollTo(0, introView.getTop());
			}
		}
	}

	/**
	 * Type 1 toggles the history text and type 2 the description, using the button's Boolean tag
	 * as the current state. Collapsing the description also hides the permission, base-info,
	 * divider and safety rows; expanding shows base info and the divider always, and permissions
	 * and safety only when their flags are set.
	 */
	private void switchExpandSection(int type) {
		switch (type) {
			case 1:
				if ((Boolean) historyExpandButton.getTag()) {
					historyText.setMaxLines(3);
					historyExpandButton.setRotate(false);
					historyExpandButton.setTag(false);
				} else {
					historyText.setMaxLines(Integer.MAX_VALUE);
					historyExpandButton.setRotate(true);
					historyExpandButton.setTag(true);
				}
				break;
			case 2:
				if ((Boolean) descExpandButton.getTag()) {
					descriptionText.setMaxLines(3);
					descExpandButton.setRotate(false);
					descExpandButton.setTag(false);
					permissionLayout.setVisibility(View.GONE);
					baseInfoTable.setVisibility(View.GONE);
					sameAuthorLine.setVisibility(View.GONE);
					safeLayout.setVisibility(View.GONE);
					// Without a forum toggle, and with the other-download strip on screen,
					// collapsing scrolls back to the intro's top.
					if (expandCollapseLayout.getVisibility() == View.GONE && otherDownloadLayout.isShown()) {
						getOwner().getDetailScrollView().scrollTo(0, introView.getTop());
					}
				} else {
					descriptionText.setMaxLines(Integer.MAX_VALUE);
					descExpandButton.setRotate(true);
					descExpandButton.setTag(true);
					if (hasPermissions) {
						permissionLayout.setVisibility(View.VISIBLE);
					}
					if (hasReport) {
						safeLayout.setVisibility(View.VISIBLE);
					}
					baseInfoTable.setVisibility(View.VISIBLE);
					sameAuthorLine.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Confirm handler of the cancel-follow dialog: shows a cancelling label, then asks AppManager
	 * to unfollow with the current analytics path.
	 */
	class FollowCancelListener implements DialogInterface.OnClickListener {

		private FollowCancelListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			followButton.setText(R.string.app_follow_canceling);
			followButton.setBackgroundDrawable(getDetailActivity().getDrawableRes(R.drawable.bg_detail_followed));
			followButton.setTextColor(getDetailActivity().loadColor(R.color.general_rule_c_11));
			Analytics.onEvent(17891350L);
			String from = Analytics.getPath();
			Analytics.onEvent(17891350L, true);
			AppManager.getInstance(getDetailActivity()).unfollow(getDetailActivity(),
					FollowsInfo.fromAppInfo(getAppInfo()), from);
		}
	}

	/**
	 * Opens the harm report screen with the app id.
	 */
	private void reportHarm() {
		Intent intent = new Intent(getDetailActivity(), HarmReportActivity.class);
		intent.putExtra("app_id", getAppInfo().getId());
		getDetailActivity().startActivity(intent);
	}

	public AdapterListener getForumVoteAdapter() {
		return forumVoteView == null ? null : forumVoteView.getVoteAdapter();
	}

	// 论坛区域可见时，定时切换展开提示的显示状态
	Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			if (forumLayout.getVisibility() == View.VISIBLE && expandCollapseLayout.isShown()) {
				if (expandCollapseImgLayout.getVisibility() == View.VISIBLE) {
					fadeOutExpandHint();
				} else {
					fadeInExpandHint();
				}
			}
			forumLayout.postDelayed(autoScrollTask, 3000L);
		}
	};

	/**
	 * The animation is created once and reused; reset and clearAnimation let it restart from the
	 * start. The view becomes GONE only when the fade ends.
	 */
	private void fadeOutExpandHint() {
		if (hideAnimation == null) {
			hideAnimation = new AlphaAnimation(1.0f, 0.0f);
			hideAnimation.setDuration(300L);
			hideAnimation.setFillAfter(true);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					expandCollapseImgLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
		}
		expandCollapseImgLayout.clearAnimation();
		hideAnimation.reset();
		expandCollapseImgLayout.setAnimation(hideAnimation);
		hideAnimation.start();
	}

	/**
	 * The view is made visible when the animation starts, otherwise the fade would run on a hidden
	 * view.
	 */
	private void fadeInExpandHint() {
		if (showAnimation == null) {
			showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(300L);
			showAnimation.setFillAfter(true);
			showAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					expandCollapseImgLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
		}
		expandCollapseImgLayout.clearAnimation();
		showAnimation.reset();
		expandCollapseImgLayout.setAnimation(showAnimation);
		showAnimation.start();
	}

	/**
	 * Resumes the forum pager and gift view, and re-enables the same-author click through
	 * activityVisible.
	 */
	public void onActivityResume() {
		if (forumVoteView != null) {
			forumVoteView.onResume();
		}
		activityVisible = true;

		if (giftView != null) {
			giftView.onResume();
		}
	}

	public void onActivityPause() {
		activityVisible = false;
	}

	/**
	 * Forwards results to the gift view only when the app has gifts.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (giftView != null && getAppInfo().getGifts().size() > 0) {
			giftView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void detach() {
		if (forumVoteView != null) {
			forumVoteView.onDestroy();
		}
		DownloadManager.getInstance(getDetailActivity()).removeListener((DownloadManager.DownloadListener) this);
		AppManager.getInstance(getDetailActivity()).removeListener((AppManager.AppStateListener) this);
		AppManager.getInstance(getDetailActivity()).removeListener((AppManager.AppManagerListener) this);
		AppManager.getInstance(getDetailActivity()).removeListener((AppManager.PackageListener) this);

		DownloadManager.getInstance(getDetailActivity()).removeListener((DownloadManager.DownloadProgressListener) this);

		clearScreenshots();

		if (giftView != null) {
			giftView.onDestroy();
		}
		try {
			forumLayout.removeCallbacks(autoScrollTask);
		} catch (Exception e) {
		}
		super.detach();
	}

	@Override
	public void onDownloadInfoChanged(DownloadInfo dInfo) {
		if (getDetailActivity() != null) {
			refreshOtherDownload(dInfo.getId());// 其它下载
			if (getAppInfo().getId() == dInfo.getId()) {
				if (getOwner() != null) {
					getOwner().refreshDownloadState(true);
				}
			}
		}
	}

	@Override
	public void onDownloadStateChanged(long[] appIds, int status, int prevStatus) {
		PageOwner owner = getOwner();
		if (owner == null || getDetailActivity() == null) {
			return;
		}
		if (ConfigManager.getInstance(getDetailActivity()).isInstallAfterDownload()
				&& status == DownloadManager.STATE_DOWNLOADED) {
			owner.refreshDownloadState(true);
			owner.updateBottomBar();
		} else {
			if (appIds != null) {
				for (long appId : appIds) {
					updateDownloadItems(appId, status, true, false);
					if (appId == getAppInfo().getId()) {
						owner.refreshDownloadState(true);
					}
				}
			}
			owner.updateBottomBar();
		}

	}

	@Override
	public void onDownloadProgress(long appId, long totalRead, long totalSize) {
		PageOwner owner = getOwner();
		if (owner == null) {
			return;
		}
		refreshOtherDownload(appId);// 其它下载
		if (appId == getAppInfo().getId()) {
			owner.refreshDownloadState(false);
		}
	}

	@Override
	public void onDownloadsRemoved(long[] appIds) {
		PageOwner owner = getOwner();
		if (owner == null) {
			return;
		}
		// Every removed id is refreshed in the other-downloads strip. All ids are also
		// checked against the main app.
		for (long removedId : appIds) {
			refreshOtherDownload(removedId);// 其它下载
		}
		for (long appId : appIds) {
			if (appId == getAppInfo().getId()) {
				owner.refreshDownloadState(true);
			}
		}
		owner.updateBottomBar();
	}

	@Override
	public void onPackageInstalled(final PackageInfo packageInfo, boolean replacing) {
		PageOwner owner = getOwner();
		AppDetailsActivity activity = getDetailActivity();
		if (owner == null || activity == null || packageInfo == null
				|| StringUtils.isEmpty(packageInfo.packageName)) {
			return;
		}
		if (installedPackage != null
				&& packageInfo.packageName.equals(installedPackage.packageName)
				&& installedPackage.versionCode == packageInfo.versionCode) {
			return;
		}

		if (getAppInfo().getPackageName().equals(packageInfo.packageName)) {
			owner.onAppInstalled();
			refreshDownloadItemByPackage(packageInfo.packageName);// 其它下载
			if (getAppInfo().getPackageName().equals(packageInfo.packageName)) {
				owner.refreshDownloadState(true);
				if (activity.isLaunchAfterInstall() && packageInfo.versionCode == getAppInfo().getVersionCode()) {
					owner.openApp();
				}
			}
			activity.runOnUi(new Runnable() {
				@Override
				public void run() {
					updateInfo();
				}
			});
			if (giftView != null) {
				giftView.refresh();
			}
			installedPackage = packageInfo;
		}
	}

	@Override
	public void onPackageRemoved(String packageName, boolean replacing) {
		PageOwner owner = getOwner();
		if (owner == null || StringUtils.isEmpty(packageName)) {
			return;
		}
		if (packageName.equals(getAppInfo().getPackageName())) {
			owner.refreshDownloadState(true);
		}
		if (installedPackage != null && packageName.equals(installedPackage.packageName)) {
			installedPackage = null;
		}
	}

	@Override
	public Drawable getCachedDrawable(Object info) {
		if ((info.equals(userAccount.getAvatarUrl()))
				|| (info.equals(userAccount.getFallbackAvatarUrl()))) {
			return ImageCache.get(info);
		} else {
			return null;
		}
	}

	@Override
	public Drawable loadDrawable(Object infoObject) {
		Drawable drawable = null;
		String cacheId = null;

		if (!TextUtils.isEmpty((String) infoObject)
				&& (infoObject.equals(userAccount.getAvatarUrl()) 
						|| (infoObject.equals(userAccount.getFallbackAvatarUrl())))) {
			cacheId = String.valueOf(infoObject.hashCode());
			drawable = ImageLoader.getCachedDrawable(getDetailActivity(), cacheId, false);
			if (drawable != null) {
				return drawable;
			}
			if (!infoObject.equals(getAppInfo().getPackageName())) {
				drawable = ImageLoader.fetchIcon(getDetailActivity(), cacheId, (String) infoObject, false);
			}
		}
		return drawable;
	}

	@Override
	public boolean shouldLoad(Object arg0) {
		return isImageLoadAllowed();
	}

	@Override
	public void onIconLoaded(Object arg0, Drawable arg1) {
	}

	public boolean isImageLoadAllowed() {
		return ConfigManager.getInstance(getDetailActivity()).isImageLoadEnabled();
	}

	@Override
	public void onStatusChanged(boolean isRealTime) {
		PageOwner owner = getOwner();
		if (owner != null) {
			owner.updateBottomBar();
		}
	}

	@Override
	public void onAppUpdateChecked(int errorCode, int errType, String msg, boolean isNeedLogin) {
		PageOwner owner = getOwner();
		if (owner != null) {
			owner.updateBottomBar();
			owner.refreshDownloadState(true);
		}
		updateDownloadItems(0, null, true, true);
	}

	@Override
	public void onUpdateCountChanged(int num) {
	}

	@Override
	public void onAppStateChanged(long appId) {
		getOwner().refreshDownloadState(true);
		refreshOtherDownload(appId);
	}

	@Override
	public void onAppInstalled(long appId, boolean bySystem) {
		if (!bySystem) {
			getOwner().refreshDownloadState(true);
		}
		refreshOtherDownload(appId);
	}

	@Override
	public void onAppUpdated(long appId) {
		getOwner().refreshDownloadState(true);
		refreshOtherDownload(appId);
	}
}
