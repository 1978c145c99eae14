package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * Drives the download button of a list row for one app: shows the action its download and install
 * state calls for (codes as in {@link AppCardBase}) with the progress, and runs a tap. When the
 * row is a {@link BaseItem} and a {@link DownloadButtonListener} is set, the tap goes to the
 * listener, which runs the row's action; otherwise the controller runs it itself.
 */
public class DownloadButtonController implements View.OnClickListener {

	/** Hears taps on the button of a row that is a {@link BaseItem}. */
	public interface DownloadButtonListener {
		void onItemAction(BaseItem<?> item);
	}

	private final MarketBaseActivity activity;
	private final Object holder;
	private final ScrollAwareListAdapter adapter;
	private AppInfo app;
	private int position = -1;
	private int action = AppCardBase.ACTION_DOWNLOAD;
	private DownloadButtonListener listener;
	private TextView button;
	private ProgressBar progressBar;

	/**
	 * @param holder the row the button belongs to
	 */
	public DownloadButtonController(MarketBaseActivity activity, Object holder, ScrollAwareListAdapter adapter,
			AppInfo app) {
		this.activity = activity;
		this.holder = holder;
		this.adapter = adapter;
		this.app = app;
	}

	/** The button (and progress bar, or null) of the row. */
	public void attach(TextView button, ProgressBar progressBar) {
		this.button = button;
		this.progressBar = progressBar;
		if (button != null) {
			button.setOnClickListener(this);
		}
		refreshState();
	}

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		this.app = app;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ScrollAwareListAdapter getAdapter() {
		return adapter;
	}

	public void setListener(DownloadButtonListener listener) {
		this.listener = listener;
	}

	public int getAction() {
		return action;
	}

	/** Reads the app's download state again and redraws the button. */
	public void refreshState() {
		setState(app == null ? null : DownloadManager.getInstance(activity).getDownloadState(app.getId()));
	}

	/** Redraws the button for a download state; null means no download. */
	public void setState(Integer state) {
		if (app == null) {
			return;
		}
		action = AppCardBase.resolveAction(activity, app, state, null);
		if (button != null) {
			button.setText(AppCardBase.getActionText(activity, action));
		}
		if (progressBar != null) {
			boolean downloading = state != null && (state == DownloadManager.STATE_DOWNLOADING
					|| state == DownloadManager.STATE_WAITING || state == DownloadManager.STATE_PAUSED);
			progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
			if (downloading) {
				progressBar.setProgress((int) (DownloadManager.getInstance(activity).getProgress(app.getId()) * 100f));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (app == null || ClickGuard.isFastClick(500)) {
			return;
		}
		if (holder instanceof BaseItem && listener != null) {
			listener.onItemAction((BaseItem<?>) holder);
			return;
		}
		runAction(activity, app, action);
		refreshState();
	}

	/** Runs a button action for an app through {@link DownloadManager}. */
	public static void runAction(MarketBaseActivity activity, AppInfo app, int action) {
		DownloadManager downloads = DownloadManager.getInstance(activity);
		switch (action) {
			case AppCardBase.ACTION_DOWNLOAD:
			case AppCardBase.ACTION_UPDATE:
				downloads.startDownload(activity, app);
				break;
			case AppCardBase.ACTION_PAUSE:
			case AppCardBase.ACTION_PAUSE_WAITING:
				downloads.pause(app.getId());
				break;
			case AppCardBase.ACTION_INSTALL:
				downloads.install(app.getId());
				break;
			case AppCardBase.ACTION_OPEN:
				activity.launchApp(app.getPackageName(), app.getId());
				break;
			case AppCardBase.ACTION_RESUME:
			case AppCardBase.ACTION_RETRY:
				downloads.resume(app.getId());
				break;
			case AppCardBase.ACTION_VALIDATE:
				downloads.validate(app.getId());
				break;
			default:
				break;
		}
	}

	// The same calls under the names the app lists give them.

	public void setData(AppInfo app) {
		setApp(app);
	}

	public void setAppInfo(AppInfo app) {
		setApp(app);
	}

	public void setItemPosition(int position) {
		setPosition(position);
	}

	/** setAppInfo, as the ranked lists name it. */
	public void bindApp(AppInfo app) {
		setAppInfo(app);
	}

	/** setDownloadState, as the ranked lists name it. */
	public void updateState(Integer state) {
		setDownloadState(state);
	}

	public void setDownloadState(Integer state) {
		setState(state);
	}

	public void refresh() {
		refreshState();
	}
}
