package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.priravan.market.ui.widget.TextWithDrawableView;

import java.util.List;

/**
 * The row of one app in a list: icon, name with its badges and a short extra, the subtitle and
 * extra lines, the brief line, a rating, a download progress bar and the action button. The
 * button's action ({@link #getAction()}) follows the app's download and install state:
 * <ul>
 * <li>0 download, 5 update (installed, newer version offered)</li>
 * <li>1 pause (downloading), 7 pause (waiting)</li>
 * <li>2 install (downloaded), 3 nothing to do (installing or validating)</li>
 * <li>4 open (installed)</li>
 * <li>6 resume (paused), 8 retry (failed)</li>
 * <li>9 validate (needs validation)</li>
 * </ul>
 * A tap on the button goes to the {@link BaseItem.ItemListener} (or, when one is attached, to the
 * {@link DownloadButtonController}), which runs the action. {@link #updateStatus(Integer)}
 * redraws the row for a download state (null reads it from {@link DownloadManager}).
 */
public class AppCardBase extends BaseItem<AppInfo> implements RatingView<AppInfo> {

	public static final int ACTION_DOWNLOAD = 0;
	public static final int ACTION_PAUSE = 1;
	public static final int ACTION_INSTALL = 2;
	public static final int ACTION_NONE = 3;
	public static final int ACTION_OPEN = 4;
	public static final int ACTION_UPDATE = 5;
	public static final int ACTION_RESUME = 6;
	public static final int ACTION_PAUSE_WAITING = 7;
	public static final int ACTION_RETRY = 8;
	public static final int ACTION_VALIDATE = 9;

	private final boolean compact;
	private final int sourceType;
	/** Ids of the apps the list has asked to download; only cards of source type 33 get them. */
	private final List<Long> pendingIds;

	protected TextView titleExtraView;
	protected TextView briefView;
	protected RatingBar ratingBar;
	protected MarketProgressBar progressBar;
	protected TextView statusView;
	protected TextView actionButton;
	private LinearLayout iconsView;

	private int action = ACTION_DOWNLOAD;
	private DownloadButtonController downloadController;
	private RatingView.ItemSelectionListener selectionListener;
	private View recommendPanel;
	private boolean recommendShown;

	public AppCardBase(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app) {
		this(activity, adapter, app, false);
	}

	/**
	 * @param compact a lower row with no brief line
	 */
	public AppCardBase(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, boolean compact) {
		super(activity, adapter, app);
		this.compact = compact;
		this.sourceType = -1;
		this.pendingIds = null;
		getRootView();
		showApp();
	}

	public AppCardBase(MarketBaseActivity activity, ScrollAwareListAdapter adapter, AppInfo app, int sourceType,
			List<Long> pendingIds) {
		super(activity, adapter, app);
		this.compact = false;
		this.sourceType = sourceType;
		this.pendingIds = pendingIds;
		getRootView();
		showApp();
	}

	@Override
	public View createTitleView() {
		View info = createInfoView();
		if (info != null) {
			return info;
		}
		LinearLayout lines = new LinearLayout(activity);
		lines.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleRow = new LinearLayout(activity);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleView = createText(R.dimen.text_size_16_pt, R.color.title_text_color);
		titleView.setVisibility(View.VISIBLE);
		titleRow.addView(titleView);
		iconsView = new LinearLayout(activity);
		titleRow.addView(iconsView);
		titleExtraView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		titleRow.addView(titleExtraView);
		lines.addView(titleRow);
		ratingBar = new RatingBar(activity, null, android.R.attr.ratingBarStyleSmall);
		ratingBar.setNumStars(5);
		ratingBar.setIsIndicator(true);
		ratingBar.setVisibility(View.GONE);
		lines.addView(ratingBar);
		subtitleView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		lines.addView(subtitleView);
		extraView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		lines.addView(extraView);
		progressBar = new MarketProgressBar(activity);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		lines.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.dip2px(4f)));
		statusView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		lines.addView(statusView);
		briefView = createText(R.dimen.text_size_14_pt, R.color.item_content);
		if (!compact) {
			lines.addView(briefView);
		}
		return lines;
	}

	private TextView createText(int sizeRes, int colorRes) {
		TextView text = new TextView(activity);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(sizeRes));
		text.setTextColor(activity.loadColor(colorRes));
		text.setVisibility(View.GONE);
		return text;
	}

	@Override
	public View createOpView() {
		if (!hasOpButton()) {
			return null;
		}
		actionButton = new TextView(activity);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setMinWidth(activity.dip2px(56f));
		int padding = activity.dip2px(6f);
		actionButton.setPadding(padding, padding, padding, padding);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		actionButton.setTextColor(activity.getColorList(R.color.app_action_text));
		actionButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_app_action));
		return actionButton;
	}

	@Override
	public String getIconUrl() {
		return getData() == null ? null : getData().getIconUrl();
	}

	/** The row: everything but the recommendation panel. */
	public View getContentView() {
		return getItemView();
	}

	public TextView getActionButton() {
		return actionButton;
	}

	/** The action button's text, colour and background, for a list that words the button itself. */
	public void setButtonText(String text) {
		if (actionButton != null) {
			actionButton.setText(text);
		}
	}

	public void setButtonTextColor(int color) {
		if (actionButton != null) {
			actionButton.setTextColor(color);
		}
	}

	public void setButtonBackground(Drawable background) {
		if (actionButton != null) {
			actionButton.setBackgroundDrawable(background);
		}
	}

	/** The size of the icon, square. */
	public void setIconSize(int size) {
		View icon = getIconView();
		if (icon != null && icon.getLayoutParams() != null) {
			icon.getLayoutParams().width = size;
			icon.getLayoutParams().height = size;
			icon.requestLayout();
		}
	}

	/** Shows another app (setData), as the lists name it. */
	public void setAppInfo(AppInfo app) {
		setData(app);
	}

	/** The background of the whole row, its recommendations included. */
	public void setBackground(Drawable background) {
		getRootView().setBackgroundDrawable(background);
	}

	public void setItemBackground(Drawable background) {
		getContentView().setBackgroundDrawable(background);
	}

	public int getSourceType() {
		return sourceType;
	}

	/** The action the button runs now; see the class comment. */
	public int getAction() {
		return action;
	}

	@Override
	public void setData(AppInfo data) {
		super.setData(data);
		showApp();
	}

	/** Shows the app's name and the state of its download. */
	private void showApp() {
		AppInfo app = getData();
		setTitle(app == null ? null : app.getAppName());
		updateStatus(null);
	}

	/** Clears the text lines, so that a recycled row shows nothing of its last app. */
	public void resetViews() {
		beginUpdate();
		AppInfo app = getData();
		setTitle(app == null ? null : app.getAppName());
		setTitleExtra(null);
		setSubtitle(null);
		setExtraText(null);
		setBrief(null, null);
		setRatingVisible(false);
		setStatusText(null);
		endUpdate();
	}

	public void setTitleExtra(CharSequence text) {
		setText(titleExtraView, text);
	}

	/** The brief line, with a drawable before the text or none. */
	public void setBrief(CharSequence text, Drawable leftDrawable) {
		if (leftDrawable != null) {
			leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
		}
		briefView.setCompoundDrawables(leftDrawable, null, null, null);
		setText(briefView, text);
	}

	/** The line under the name (a subject's countdown), with a drawable before it or none. */
	public void setSubText(CharSequence text, Drawable leftDrawable) {
		setBrief(text, leftDrawable);
	}

	/** A status word next to the app (a rank, a reason, an offer). */
	public void setStatusText(CharSequence text) {
		setText(statusView, text);
	}

	/** A lower row without the brief line, or the full row. */
	public void setCompact(boolean compact) {
		briefView.setVisibility(compact || TextUtils.isEmpty(briefView.getText()) ? View.GONE : View.VISIBLE);
	}

	public void setBriefColor(int color) {
		briefView.setTextColor(color);
	}

	public void setSubtitleColor(int color) {
		subtitleView.setTextColor(color);
	}

	public void setExtraColor(int color) {
		extraView.setTextColor(color);
	}

	/** The colour the info lines have by default. */
	public int getDefaultColor() {
		return activity.loadColor(R.color.item_content);
	}

	public void setRating(float rating) {
		ratingBar.setRating(rating);
	}

	public void setRatingVisible(boolean visible) {
		ratingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Badges shown after the name (official, recommended); null clears them. */
	public void setIcons(Bitmap[] icons, CharSequence title) {
		iconsView.removeAllViews();
		if (icons != null) {
			for (Bitmap icon : icons) {
				android.widget.ImageView badge = new android.widget.ImageView(activity);
				badge.setImageDrawable(new BitmapDrawable(activity.getResources(), icon));
				badge.setPadding(activity.dip2px(2f), 0, 0, 0);
				iconsView.addView(badge);
			}
		}
		setTitle(title);
	}

	private void setText(TextView view, CharSequence text) {
		if (view != null) {
			beginUpdate();
			view.setText(text);
			view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			endUpdate();
		}
	}

	public DownloadButtonController getDownloadController() {
		return downloadController;
	}

	/** Hands the button to a controller, which then runs the taps and keeps the state. */
	public void setDownloadController(DownloadButtonController controller) {
		this.downloadController = controller;
		if (controller != null) {
			controller.attach(actionButton, progressBar);
		}
	}

	public void setSelectionListener(RatingView.ItemSelectionListener listener) {
		this.selectionListener = listener;
	}

	public RecommendPanel getRecommendPanel() {
		return recommendPanel instanceof RecommendPanel ? (RecommendPanel) recommendPanel : null;
	}

	/** The panel of apps recommended after a download, shown below the row. */
	public void setRecommendPanel(View panel) {
		if (recommendPanel != null && recommendPanel.getParent() == getRootView()) {
			((android.view.ViewGroup) getRootView()).removeView(recommendPanel);
		}
		recommendPanel = panel;
		if (panel != null) {
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(android.widget.RelativeLayout.BELOW, R.id.base_item_row);
			((android.view.ViewGroup) getRootView()).addView(panel, lp);
		}
		setRecommendShown(recommendShown);
	}

	public void setRecommendShown(boolean shown) {
		boolean changed = recommendShown != shown;
		recommendShown = shown;
		if (recommendPanel != null) {
			recommendPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
		if (!shown) {
			expandTo(0, 0);
		}
		if (changed && selectionListener != null) {
			if (shown) {
				selectionListener.onSelected(this);
			} else {
				selectionListener.onUnselected(this);
			}
		}
	}


	/** Reads the app's state again and redraws the row. */
	public void refreshState() {
		updateStatus(null);
	}

	/**
	 * Redraws the button, progress and status for a download state; null reads the state from
	 * {@link DownloadManager}.
	 */
	public void updateStatus(Integer state) {
		AppInfo app = getData();
		if (app == null) {
			return;
		}
		DownloadManager downloads = DownloadManager.getInstance(activity);
		if (state == null) {
			state = downloads.getDownloadState(app.getId());
		}
		action = resolveAction(activity, app, state, pendingIds);
		updateOpState(action, action != lastState, downloads.getProgress(app.getId()));
		if (actionButton == null) {
			return;
		}
		if (downloadController != null) {
			downloadController.setState(state);
			return;
		}
		actionButton.setText(getActionText(activity, action));
		boolean showProgress = state != null && (state == DownloadManager.STATE_DOWNLOADING
				|| state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_PAUSED);
		if (progressBar != null) {
			progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		}
		if (showProgress) {
			setDownloadProgress(downloads.getProgress(app.getId()));
		}
	}

	/** Shows the fetched part of the download, 0 to 1. */
	public void setDownloadProgress(float progress) {
		if (progressBar != null) {
			progressBar.setProgress((int) (progress * 100f));
		}
	}

	/**
	 * The action for a download state and the app's install state; an app of pendingIds (or null)
	 * with no download counts as waiting.
	 */
	public static int resolveAction(MarketBaseActivity activity, AppInfo app, Integer state, List<Long> pendingIds) {
		if (state == null && pendingIds != null && pendingIds.contains(app.getId())) {
			state = DownloadManager.STATE_WAITING;
		}
		if (state != null) {
			switch (state) {
				case DownloadManager.STATE_DOWNLOADING:
					return ACTION_PAUSE;
				case DownloadManager.STATE_WAITING:
					return ACTION_PAUSE_WAITING;
				case DownloadManager.STATE_PAUSED:
					return ACTION_RESUME;
				case DownloadManager.STATE_FAILED:
				case DownloadManager.STATE_FILE_ERROR:
					return ACTION_RETRY;
				case DownloadManager.STATE_DOWNLOADED:
					if (DownloadManager.getInstance(activity).isInstalling(app.getId())) {
						return ACTION_NONE;
					}
					if (!AppManager.getInstance(activity).isInstalledVersion(app.getPackageName(),
							app.getVersionCode(), true)) {
						return ACTION_INSTALL;
					}
					break;
				case DownloadManager.STATE_NEED_CHECK:
					return ACTION_VALIDATE;
				case DownloadManager.STATE_CHECKING:
					return ACTION_NONE;
				default:
					break;
			}
		}
		AppManager apps = AppManager.getInstance(activity);
		if (apps.hasUpdate(app.getPackageName(), app.getVersionCode())) {
			return ACTION_UPDATE;
		}
		return apps.isInstalled(app.getPackageName()) ? ACTION_OPEN : ACTION_DOWNLOAD;
	}

	/** The button's word for an action. */
	public static String getActionText(MarketBaseActivity activity, int action) {
		switch (action) {
			case ACTION_PAUSE:
			case ACTION_PAUSE_WAITING:
				return activity.getResString(R.string.pause);
			case ACTION_INSTALL:
				return activity.getResString(R.string.install);
			case ACTION_NONE:
				return activity.getResString(R.string.installing);
			case ACTION_OPEN:
				return activity.getResString(R.string.open);
			case ACTION_UPDATE:
				return activity.getResString(R.string.update);
			case ACTION_RESUME:
				return activity.getResString(R.string.resume);
			case ACTION_RETRY:
				return activity.getResString(R.string.retry);
			case ACTION_VALIDATE:
				return activity.getResString(R.string.wait_to_check);
			default:
				return activity.getResString(R.string.download);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null && v == actionButton && downloadController != null) {
			downloadController.onClick(v);
		} else {
			super.onClick(v);
		}
	}

	// ---- rows that build their own middle (createInfoView) and button (createOpView, drawn by
	// updateOpState); the fields are the views such a middle holds, null for the built-in one

	protected View centerContainer;
	protected View centerContainerNoImg;
	protected View centerContainerWithImg;
	protected TextView titleText;
	protected TextWithDrawableView titleWithDrawable;
	protected TextView subtitleText;
	protected TextView centerInfo;
	protected TextView centerInfoNoImg;
	protected TextView rightInfo;
	protected TextView rightInfoNoImg;
	protected TextView progressRightInfo;
	protected RelativeLayout centerProgress;
	protected RelativeLayout multiProgressLayout;
	protected MultiProgressView multiProgress;
	/** The button state updateOpState drew, -1 for one it does not know. */
	protected int opState = -1;
	/** The action updateOpState was last given. */
	protected int lastState = -1;
	private View[] extraViews;
	private View divider;

	/** The middle of the row in place of the title lines; null for the title lines. */
	public View createInfoView() {
		return null;
	}

	/** Whether the row has an action button (createOpView). */
	protected boolean hasOpButton() {
		return true;
	}

	/**
	 * Draws the row's own button for an action (see the class comment); force is set when the
	 * action changed since the last call, progress is the fetched part of a download (0 to 1).
	 */
	protected void updateOpState(int state, boolean force, float progress) {
	}

	/** Whether the row has a line above it. */
	protected boolean hasTopDivider() {
		return false;
	}

	/** The icon's distance from the row's left edge in pixels; -1 keeps the row's padding. */
	public int getIconOffset() {
		return -1;
	}

	/** The width of the action area. */
	public int getOpWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public View createItemView() {
		View row = super.createItemView();
		if (getIconView() != null && getIconOffset() >= 0) {
			((RelativeLayout.LayoutParams) getIconView().getLayoutParams()).leftMargin = getIconOffset();
		}
		if (getOpView() != null && getOpWidth() != ViewGroup.LayoutParams.WRAP_CONTENT) {
			getOpView().setLayoutParams(new LinearLayout.LayoutParams(getOpWidth(),
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		divider = new View(activity);
		divider.setBackgroundDrawable(activity.getDrawableRes(R.drawable.divider));
		divider.setVisibility(hasTopDivider() ? View.VISIBLE : View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lp.addRule(hasTopDivider() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout) row).addView(divider, lp);
		return row;
	}

	/** Shows or hides the row's line (above it with hasTopDivider, else below it). */
	public void setDividerVisible(boolean visible) {
		getItemView();
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Keeps the views of a middle shown after the rating (the info line). */
	public void bindExtraViews(View layout) {
		extraViews = new View[] { layout.findViewById(R.id.txt_center_info) };
	}

	public View[] getExtraViews() {
		return extraViews;
	}

	/** Whether the middle shows a download in several parts (multiProgress); not in this app. */
	protected boolean hasMultipleProgress() {
		return false;
	}

	/** Readies multiProgress before the middle shows it. */
	protected void initMultiProgress() {
		multiProgress.setProgressTextColor(activity.loadColor(R.color.item_content));
	}

	public int getProgressHeight() {
		return activity.getDimensionPixelSize(R.dimen.list_progress_height);
	}

	/** Style 0 shows the middle with the rating, any other the middle without it. */
	public void setStyle(int style) {
		show(centerContainerWithImg, style == 0);
		show(centerContainerNoImg, style != 0);
	}

	@Override
	public void setTitle(CharSequence text) {
		super.setTitle(text);
		if (titleText != null) {
			titleText.setText(text);
		}
		if (titleWithDrawable != null) {
			titleWithDrawable.setText(text);
		}
	}

	public void setTitleColor(int color) {
		if (titleText != null) {
			titleText.setTextColor(color);
		}
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	/** The title with its badges (titleWithDrawable) when enabled, the plain one otherwise. */
	public void setTitleEnabled(boolean enabled) {
		show(titleWithDrawable, enabled);
		show(titleText, !enabled);
	}

	/** The size at the row's right. */
	public void setSizeVisible(boolean visible) {
		show(rightInfo, visible);
		show(rightInfoNoImg, visible);
	}

	/** The info line after the rating. */
	public void setInfoVisible(boolean visible) {
		show(centerInfo, visible);
		show(centerInfoNoImg, visible);
	}

	/** The badges after the name. */
	public void setTagVisible(boolean visible) {
		show(iconsView, visible);
	}

	/** The text of the info line. */
	public void setDescription(String text) {
		if (centerInfo != null) {
			centerInfo.setText(text);
		}
		if (centerInfoNoImg != null) {
			centerInfoNoImg.setText(text);
		}
		if (centerInfo == null && centerInfoNoImg == null) {
			setBrief(text, null);
		}
	}

	/** Whether the app is being fetched (downloading, waiting or paused). */
	public boolean isDownloading() {
		return action == ACTION_PAUSE || action == ACTION_PAUSE_WAITING || action == ACTION_RESUME;
	}

	/** Shows the download's progress in place of the middle's lines. */
	public void setProgressVisible(boolean visible) {
		show(centerProgress, visible);
		show(centerContainer, centerProgress == null || !visible);
		if (centerProgress == null) {
			show(progressBar, visible);
		}
	}

	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// ------------------------------------------------------------------ the same, as the app lists name it

	/** Shows a download state, null to read it again (updateStatus). */
	public void setProgressValue(Integer state) {
		updateStatus(state);
	}

	public void setState(Integer state) {
		updateStatus(state);
	}

	public void setStatus(Integer state) {
		updateStatus(state);
	}

	/** Who hears the taps on the row's action. */
	public void setOnActionListener(final unnamed.ItemListener.ItemActionListener listener) {
		setItemListener(listener == null ? null : new BaseItem.ItemListener() {
			@Override
			public void onItemAction(BaseItem<?> item) {
				listener.onItemAction(item);
			}
		});
	}

	public void setDescription(CharSequence text, Drawable leftDrawable) {
		setBrief(text, leftDrawable);
	}

	public void setDescriptionColor(int color) {
		setBriefColor(color);
	}

	public int getDefaultTextColor() {
		return getDefaultColor();
	}

	public int getSubtitleColor() {
		return subtitleView != null ? subtitleView.getCurrentTextColor() : getDefaultColor();
	}

	public void setExtraTextColor(int color) {
		setExtraColor(color);
	}

	public void setBadges(Bitmap[] icons, CharSequence title) {
		setIcons(icons, title);
	}

	/** The size at the row's right (the extra line when the row has no such place). */
	public void setSizeText(CharSequence text) {
		if (rightInfo == null && rightInfoNoImg == null) {
			setExtraText(text);
			return;
		}
		if (rightInfo != null) {
			rightInfo.setText(text);
		}
		if (rightInfoNoImg != null) {
			rightInfoNoImg.setText(text);
		}
	}

	public void setSizeTextColor(int color) {
		if (rightInfo != null) {
			rightInfo.setTextColor(color);
		}
		if (rightInfoNoImg != null) {
			rightInfoNoImg.setTextColor(color);
		}
		if (extraView != null) {
			extraView.setTextColor(color);
		}
	}

	public int getPositionInList() {
		return getPosition();
	}


	public DownloadButtonController getDownloadButton() {
		return getDownloadController();
	}

	public void setDownloadButton(DownloadButtonController controller) {
		setDownloadController(controller);
	}

	/** Shows the progress of the app's download, if it has one. */
	public void setDownloadProgress(com.priravan.market.model.DownloadInfo info) {
		if (info != null) {
			setDownloadProgress(DownloadManager.getInstance(activity).getProgress(info.getId()));
		}
	}

	public void setDownloadInfo(com.priravan.market.model.DownloadInfo info) {
		setDownloadProgress(info);
	}

	private int iconMode;

	/** How the row shows its icon (0 the usual way), as its list set it. */
	public int getIconMode() {
		return iconMode;
	}

	public void setIconMode(int mode) {
		this.iconMode = mode;
	}

	/** The download count on the row's info line. */
	public void setDownloadCountText(String text) {
		setDescription(text);
	}

	public void setSizeText(CharSequence text, Drawable icon) {
		setSizeText(text);
	}

	public void setDownloadText(String text) {
		setDescription(text);
	}

	public void setContentColor(int color) {
		setBriefColor(color);
	}

	public void setSecondaryColor(int color) {
		setExtraColor(color);
	}

	public int getSecondaryColor() {
		return extraView != null ? extraView.getCurrentTextColor() : getDefaultColor();
	}

	public void setDownloadState(Integer state) {
		updateStatus(state);
	}

	/** Shows the app's state again after its install state changed ({@link AppManager#getInstallState}). */
	public void setAppState(int installState) {
		updateStatus(null);
	}

	public void refreshState(Integer state) {
		updateStatus(state);
	}

	public int getActionState() {
		return getAction();
	}

	/** The row itself, above what the card adds below it. */
	public View getTopView() {
		return getItemView();
	}

	public View getCardView() {
		return getItemView();
	}

	public AppManager getAppManager() {
		return AppManager.getInstance(activity);
	}

	// ---- names the subject lists use

	/** The action of the card's button now (getAction): what a tap on it does. */
	public int getButtonState() {
		return getAction();
	}

	/** The background of the card's content. */
	public void setContentBackground(android.graphics.drawable.Drawable background) {
		getContentView().setBackgroundDrawable(background);
	}

	/** The download count line (setDownloadCountText). */
	public void setDownloadCount(String text) {
		setDownloadCountText(text);
	}
}
