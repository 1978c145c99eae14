/*
 * Builds one cell of a horizontal strip entirely in code: a 72dp-wide column with a 52dp icon, a
 * one-line name and a 26dp button. bind stores the app and calls updateState, which picks the
 * button label from the download manager's state and the installed package. One click listener
 * serves both the cell and the button. onClick opens the details page for a tap on the cell. For a
 * tap on the button it reads the current download state, pauses, resumes, installs, launches or
 * starts a download to match, then refreshes the label.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * An app of the "users also downloaded" strip of a detail page: icon, name and a button that
 * acts by the app's download state (download, pause, continue, install, open). A tap elsewhere
 * opens the app's details.
 */
public class OtherDownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private final MarketBaseActivity activity;
	private final ImageView icon;
	private final TextView name;
	private final TextView button;
	private AppInfo item;
	/**
	 * The state last shown on the button; null when the manager reported none.
	 */
	private Integer state;

	public OtherDownloadHolder(MarketBaseActivity activity) {
		super(new LinearLayout(activity));
		this.activity = activity;
		LinearLayout root = (LinearLayout) itemView;
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int side = activity.dip2px(52f);
		root.setLayoutParams(new RecyclerView.LayoutParams(activity.dip2px(72f),
				RecyclerView.LayoutParams.WRAP_CONTENT));
		icon = new ImageView(activity);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(icon, new LinearLayout.LayoutParams(side, side));
		name = new TextView(activity);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setGravity(Gravity.CENTER);
		name.setTextColor(activity.loadColor(R.color.item_title));
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		root.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button = new TextView(activity);
		button.setId(R.id.other_download_button);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(activity.getColorList(R.color.bt_text));
		button.setBackgroundDrawable(activity.getDrawableRes(R.drawable.btn_detail_bottom_bg));
		root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.dip2px(26f)));
		// The same listener is set on the button and the root, and onClick tells them apart by
		// comparing the view with button.
		button.setOnClickListener(this);
		root.setOnClickListener(this);
	}

	/** Shows the app. */
	public void bind(AppInfo app) {
		item = app;
		name.setText(app.getAppName());
		// The default icon replaces the one a reused holder showed for its previous app before the
		// new icon is requested.
		icon.setImageDrawable(activity.getDrawableRes(R.drawable.ic_app_default));
		ImageLoader.getInstance(activity).display(app.getIconUrl(), icon, activity.dip2px(52f),
				activity.dip2px(52f));
		updateState(null);
	}

	public AppInfo getItem() {
		return item;
	}

	/** Shows the download state; null asks the download manager for it. */
	public void updateState(Integer newState) {
		// Before bind there is no app, so there is nothing to show.
		if (item == null) {
			return;
		}
		state = newState != null ? newState : DownloadManager.getInstance(activity).getDownloadState(item.getId());
		int label;
		// With no task, or a task that failed, the label depends on the installed package. Not
		// installed shows download. Installed with hasUpdate true for the app's version code shows
		// update. Otherwise it shows open.
		if (state == null || state == 0 || state == DownloadManager.STATE_FAILED || state == DownloadManager.STATE_FILE_ERROR) {
			AppManager apps = AppManager.getInstance(activity);
			boolean installed = apps.isInstalled(item.getPackageName());
			label = !installed ? R.string.download
					: apps.hasUpdate(item.getPackageName(), item.getVersionCode()) ? R.string.update : R.string.open;
		} else if (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_WAITING) {
			label = R.string.pause;
		} else if (state == DownloadManager.STATE_PAUSED) {
			label = R.string.resume;
		} else if (state == DownloadManager.STATE_DOWNLOADED) {
			label = R.string.install;
		} else {
			// Any state not named above also shows open.
			label = R.string.open;
		}
		button.setText(label);
	}

	@Override
	public void onClick(View v) {
		// A click before bind is ignored.
		if (item == null) {
			return;
		}
		if (v != button) {
			// The details page receives the app itself in EXTRA_DATA, with 1 in EXTRA_DATA_TYPE.
			Intent intent = new Intent(activity, AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA", item);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			activity.startActivity(intent);
			return;
		}
		DownloadManager downloads = DownloadManager.getInstance(activity);
		long id = item.getId();
		// The state is read again here rather than taken from the state field, so the action
		// follows the manager's current state even if the label is stale.
		Integer s = downloads.getDownloadState(id);
		if (s != null && (s == DownloadManager.STATE_DOWNLOADING || s == DownloadManager.STATE_WAITING)) {
			downloads.pause(id);
		} else if (s != null && s == DownloadManager.STATE_PAUSED) {
			downloads.resume(id);
		} else if (s != null && s == DownloadManager.STATE_DOWNLOADED) {
			// Launch only when the package is installed and has no update. Every other case, such
			// as not installed, an update available, or a failed or absent task, starts a
			// download.
			downloads.install(id);
		} else if (AppManager.getInstance(activity).isInstalled(item.getPackageName())
				&& !AppManager.getInstance(activity).hasUpdate(item.getPackageName(), item.getVersionCode())) {
			activity.launchApp(item.getPackageName(), id);
		} else {
			downloads.startDownload(activity, item);
		}
		// Refreshes the label from the manager after the action.
		updateState(null);
	}
}
