/*
 * Builds and fills a feed card for one app: the picture of the card's entry, then a row with the
 * app's icon, name, brief, a thin progress bar and an action button. bindExtra fills the row from
 * the card's data and hides it when there is no app. Download state flows through updateState.
 * When a DownloadButtonController is set, the card defers to it. Without one, the card picks an
 * action with AppCardBase.resolveAction, labels the button with it and shows the progress bar for
 * downloads in progress. A tap runs the last chosen action and then redraws the state.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A feed card built around one app ({@link SingleAppBanner}): the entry's title, picture and
 * text, then the app's row with its icon, name, brief and download button. The button is driven
 * by a {@link DownloadButtonController} once one is set ({@link #setDownloadController});
 * without one the card drives it itself, by the actions of {@link AppCardBase}.
 */
public class AppBannerCard<T extends SingleAppBanner> extends FeatureCard<T> implements View.OnClickListener,
		DownloadStateHolder {

	private ImageView appIcon;
	private TextView appName;
	private TextView appBrief;
	private TextView actionButton;
	private ProgressBar progressBar;
	/**
	 * Once set, it owns the button and the progress bar; bindExtra and updateState then only ask
	 * it to refresh.
	 */
	private DownloadButtonController downloadController;
	/**
	 * Set by updateState and run by onClick; it stays 0, the download action, until updateState
	 * first runs.
	 */
	private int action;

	public AppBannerCard(MarketBaseActivity activity, T data, ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, data, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		// Layout: a fixed-size icon, a weighted middle column (name, brief, progress bar), then
		// the button on the right.
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, activity.dip2px(6f), 0, 0);
		appIcon = new ImageView(activity);
		int icon = activity.getDimensionPixelSize(R.dimen.list_icon_size);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon, icon);
		iconLp.rightMargin = activity.dip2px(8f);
		row.addView(appIcon, iconLp);
		LinearLayout lines = new LinearLayout(activity);
		lines.setOrientation(LinearLayout.VERTICAL);
		appName = new TextView(activity);
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		appName.setTextColor(activity.loadColor(R.color.title_text_color));
		appName.setSingleLine(true);
		appName.setEllipsize(TextUtils.TruncateAt.END);
		lines.addView(appName);
		appBrief = new TextView(activity);
		appBrief.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		appBrief.setTextColor(activity.loadColor(R.color.item_content));
		appBrief.setSingleLine(true);
		appBrief.setEllipsize(TextUtils.TruncateAt.END);
		lines.addView(appBrief);
		// Hidden until updateState finds a download in progress; max 100 matches the percentage
		// updateState writes.
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		lines.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				activity.dip2px(4f)));
		// Width 0 with weight 1 gives the text column whatever the icon and button leave, so long
		// names are cut with an ellipsis instead of pushing the button out.
		row.addView(lines, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		actionButton = new TextView(activity);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setMinWidth(activity.dip2px(56f));
		int padding = activity.dip2px(6f);
		actionButton.setPadding(padding, padding, padding, padding);
		actionButton.setTextColor(activity.getColorList(R.color.app_action_text));
		actionButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_app_action));
		actionButton.setOnClickListener(this);
		row.addView(actionButton);
		return row;
	}

	@Override
	protected String getImageUrl() {
		T data = getData();
		if (data == null) {
			return null;
		}
		// The entry's own picture wins; with an empty picture URL the app's icon URL is used
		// instead.
		return !TextUtils.isEmpty(data.getImageUrl()) ? data.getImageUrl() : data.getIconUrl();
	}

	@Override
	protected void bindExtra() {
		T data = getData();
		AppInfo app = data == null ? null : data.getApp();
		// The name's parent is the text column and its parent is the whole row, so the icon, text
		// and button are hidden together when there is no app.
		View row = (View) appName.getParent().getParent();
		row.setVisibility(app == null ? View.GONE : View.VISIBLE);
		if (app == null) {
			return;
		}
		appName.setText(app.getAppName());
		// The entry's label, when it has one, replaces the app's brief.
		setText(appBrief, !TextUtils.isEmpty(data.getLabel()) ? data.getLabel() : app.getBrief());
		if (!TextUtils.isEmpty(app.getIconUrl())) {
			ImageLoader.getInstance(activity).display(app.getIconUrl(), appIcon, appIcon.getLayoutParams().width,
					appIcon.getLayoutParams().height);
		}
		// With a controller, give it the current app before asking it to refresh, since a recycled
		// card may now show another app.
		if (downloadController != null) {
			downloadController.setApp(app);
			downloadController.refreshState();
		} else {
			updateState();
		}
	}

	/** The tag line of the app's row. */
	public void setLabel(CharSequence label) {
		setText(appBrief, label);
	}

	/** A word about the app's state on the device, after its name. */
	public void setStatusText(CharSequence text) {
		// With an app, the text follows its name after two spaces: name "Maps" and text
		// "installed" show "Maps  installed". Without an app, only the text shows.
		appName.setText(getData() == null || getData().getApp() == null ? text
				: getData().getApp().getAppName() + "  " + text);
	}

	/** Shows the app's row without its download button. */
	public void showPlainState() {
		actionButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/** The app's row shows its name on one line only. */
	public void setSingleLine(boolean singleLine) {
		appBrief.setVisibility(singleLine ? View.GONE : View.VISIBLE);
	}

	public DownloadButtonController getDownloadController() {
		return downloadController;
	}

	public void setDownloadController(DownloadButtonController controller) {
		this.downloadController = controller;
		// Hands the card's button and progress bar to the controller; a null controller returns
		// the card to drawing them itself.
		if (controller != null) {
			controller.attach(actionButton, progressBar);
		}
	}

	/** Shows the app's download state again. */
	public void updateState() {
		T data = getData();
		AppInfo app = data == null ? null : data.getApp();
		if (app == null) {
			return;
		}
		if (downloadController != null) {
			downloadController.refreshState();
			return;
		}
		Integer state = DownloadManager.getInstance(activity).getDownloadState(app.getId());
		// Waiting, paused and downloading states also count as in progress for the bar below.
		action = AppCardBase.resolveAction(activity, app, state, null);
		actionButton.setText(AppCardBase.getActionText(activity, action));
		boolean downloading = state != null && (state == DownloadManager.STATE_DOWNLOADING
				|| state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_PAUSED);
		progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
		if (downloading) {
			// DownloadManager gives progress as a fraction, scaled here to the bar's 0 to 100:
			// 0.42 becomes 42.
			progressBar.setProgress((int) (DownloadManager.getInstance(activity).getProgress(app.getId()) * 100f));
		}
	}

	/** Shows the download state again when the card's app has this id. */
	public void refreshDownload(long id) {
		T data = getData();
		// Only the card whose app has this download id redraws; other cards ignore the call.
		if (data != null && data.getApp() != null && data.getApp().getId() == id) {
			updateState();
		}
	}

	/** Shows the install state again when the card's app has this package. */
	public void refreshPackage(String packageName) {
		T data = getData();
		// A null package redraws every card that has an app.
		if (data != null && data.getApp() != null
				&& (packageName == null || packageName.equals(data.getApp().getPackageName()))) {
			updateState();
		}
	}

	@Override
	public void onClick(View v) {
		T data = getData();
		// Ignores taps when there is no app, and taps that ClickGuard.isFastClick(500) reports as
		// too quick after the last one.
		if (data == null || data.getApp() == null || ClickGuard.isFastClick(500)) {
			return;
		}
		// Runs the action from the last updateState, then redraws so the button shows the state
		// that follows.
		DownloadButtonController.runAction(activity, data.getApp(), action);
		updateState();
	}
}
