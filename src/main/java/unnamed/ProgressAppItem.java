package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The row of an app whose download it follows ({@link BaseItem}): under the name, the info line
 * (description and size) while idle, or the progress area while it downloads (the bar
 * {@link #downloadProgressView}, the fetched size {@link #downloadedSizeView}, the state text and
 * the right-hand text {@link #centerProgressRightInfoView}); the action button's look by its type
 * (0 download, 1 waiting for the user, 2 open, -1 disabled). The option menu is
 * {@link #createOptionMenu()}, its button {@link #createExpandButton()}.
 */
public abstract class ProgressAppItem<T> extends BaseItem<T> {

	protected RelativeLayout progressLayView;
	protected ProgressBar downloadProgressView;
	protected TextView downloadedSizeView;
	protected TextView centerProgressRightInfoView;
	private TextView progressTextView;
	private LinearLayout infoLine;
	private TextView descView;
	private TextView sizeView;
	private boolean progressAlwaysVisible;
	private long totalSize;
	private float iconProgress;
	private boolean idle = true;

	public ProgressAppItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, T data) {
		super(activity, adapter, data);
	}

	@Override
	public View createTitleView() {
		View lines = super.createTitleView();
		lines.setId(R.id.txt_title);
		infoLine = new LinearLayout(activity);
		descView = createText(R.color.item_content);
		sizeView = createText(R.color.item_content);
		infoLine.addView(descView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		infoLine.addView(sizeView);
		((LinearLayout) lines).addView(infoLine);
		return lines;
	}

	/** The row with the progress area under the title lines. */
	@Override
	public View createItemView() {
		RelativeLayout row = (RelativeLayout) super.createItemView();
		progressLayView = new RelativeLayout(activity);
		downloadProgressView = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		downloadProgressView.setId(R.id.base_item_progress);
		downloadProgressView.setMax(100);
		progressLayView.addView(downloadProgressView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, activity.dip2px(4f)));
		downloadedSizeView = createText(R.color.item_content);
		progressTextView = createText(R.color.item_content);
		centerProgressRightInfoView = createText(R.color.item_content);
		LinearLayout texts = new LinearLayout(activity);
		texts.addView(downloadedSizeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		texts.addView(progressTextView);
		texts.addView(centerProgressRightInfoView);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textLp.addRule(RelativeLayout.BELOW, R.id.base_item_progress);
		progressLayView.addView(texts, textLp);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.base_item_icon);
		lp.addRule(RelativeLayout.LEFT_OF, R.id.base_item_op);
		lp.addRule(RelativeLayout.BELOW, R.id.txt_title);
		progressLayView.setVisibility(View.GONE);
		row.addView(progressLayView, lp);
		return row;
	}

	private TextView createText(int colorRes) {
		TextView text = new TextView(activity);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		text.setTextColor(activity.loadColor(colorRes));
		return text;
	}

	/** Builds the row's views (once) and shows the app's name, description and size. */
	public void setupViews() {
		getRootView();
		bindApp();
	}

	/** Shows another item in this row (an app: its name, description and size). */
	@Override
	public void setData(T data) {
		super.setData(data);
		bindApp();
	}

	private void bindApp() {
		if (descView != null && getData() instanceof AppInfo) {
			AppInfo app = (AppInfo) getData();
			setTitle(app.getAppName());
			descView.setText(app.getBrief());
			sizeView.setText(SizeFormatter.format(app.getSize()));
		}
	}

	public Context getAppContext() {
		return activity.getApplicationContext();
	}

	/** The progress area's layout, a child of the row under the title lines. */
	public RelativeLayout getProgressLayout() {
		setupViews();
		return progressLayView;
	}

	/** The views of the row's details; this row has none. */
	public View getDetailView() {
		return null;
	}

	public View getExtraDetailView() {
		return null;
	}

	public void setInfoVisible(boolean visible) {
		setupViews();
		infoLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDescVisible(boolean visible) {
		setupViews();
		descView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSizeVisible(boolean visible) {
		setupViews();
		sizeView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the progress area; a progress kept visible (setProgressAlwaysVisible) stays. */
	public void setProgressVisible(boolean visible) {
		setupViews();
		progressLayView.setVisibility(visible || progressAlwaysVisible ? View.VISIBLE : View.GONE);
	}

	public void setProgressAlwaysVisible(boolean always) {
		progressAlwaysVisible = always;
		if (always) {
			setProgressVisible(true);
		}
	}

	/** Empties the progress area. */
	public void resetProgressView() {
		setupViews();
		downloadProgressView.setProgress(0);
		downloadProgressView.setSecondaryProgress(0);
		downloadedSizeView.setText("");
		progressTextView.setText("");
		centerProgressRightInfoView.setText("");
		iconProgress = 0f;
	}

	public void setProgress(int percent, boolean animate) {
		setupViews();
		downloadProgressView.setProgress(percent);
	}

	public void setSecondaryProgress(int percent, boolean animate) {
		setupViews();
		downloadProgressView.setSecondaryProgress(percent);
	}

	public void setProgressColor(int color) {
		setupViews();
		downloadProgressView.getProgressDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
	}

	public void setTotalSize(long size) {
		totalSize = size;
	}

	/** The fetched part (fraction of the total size) in the size text. */
	public void setProgressFraction(float fraction, boolean animate) {
		setupViews();
		downloadedSizeView.setText(SizeFormatter.format((long) (totalSize * fraction)) + "/" + SizeFormatter.format(totalSize));
	}

	public void setProgressText(String text) {
		setupViews();
		progressTextView.setText(text);
	}

	public void setProgressTextColor(int color) {
		setupViews();
		progressTextView.setTextColor(color);
	}

	public void setRightInfoText(String text) {
		setupViews();
		centerProgressRightInfoView.setText(text);
	}

	/** The colour of the lines under the name. */
	public void setSubTextColor(int color) {
		setupViews();
		descView.setTextColor(color);
		sizeView.setTextColor(color);
	}

	/** How far the app's download got, for the icon. */
	public void setIconProgress(float progress) {
		iconProgress = progress;
	}

	public void setPausedIconProgress(float progress) {
		iconProgress = progress;
	}

	/** Hides the marks of a running download: the right-hand text. */
	public void hideDownloadingMarks() {
		setupViews();
		centerProgressRightInfoView.setText("");
	}

	/** Shows the paused download: its bar stays with its fetched size. */
	public void showPausedMarks() {
		setProgressVisible(true);
	}

	/** Whether nothing runs for the app (no download): the button is its plain action. */
	public void setIdleState(boolean idle) {
		this.idle = idle;
	}

	/** The action button's look: 0 download, 1 waiting for the user, 2 open, -1 disabled. */
	public void setActionButtonType(int type) {
		TextView button = getActionButton();
		button.setEnabled(type >= 0);
		button.setBackgroundDrawable(activity.getDrawableRes(type == 2 ? R.drawable.feautred_btn_follow
				: R.drawable.bg_app_action));
		button.setTextColor(activity.loadColor(type == 1 ? R.color.general_rule_c_11 : R.color.title_text_color));
	}

	/** The picture at url for a source (loadImage), as the follow rows name it. */
	public Drawable getIconDrawable(String url, ImageLoader.ImageSource source) {
		return loadImage(url, source);
	}

	// The option menu and its button, under the names the follow rows give them.

	@Override
	public View createOptionView() {
		return createOptionMenu();
	}

	/** The option menu under the row, or null for none. */
	public View createOptionMenu() {
		return null;
	}

	@Override
	public View createArrowButton() {
		return canShowMenu() ? createExpandButton() : null;
	}

	/** The button that opens the option menu. */
	public View createExpandButton() {
		return super.createArrowButton();
	}

	/** The key the icon is loaded by (getKey), as the follow rows name it. */
	public Object getItemId() {
		return super.getKey();
	}

	@Override
	public Object getKey() {
		return getItemId();
	}

	/** The icon's address (getIconUrl), as the follow rows name it. */
	public String getItemName() {
		return super.getIconUrl();
	}

	@Override
	public String getIconUrl() {
		return getItemName();
	}
}
