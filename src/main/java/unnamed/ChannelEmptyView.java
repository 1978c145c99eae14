package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A page that loads its data in the background and then shows it. Hooks, one name each:
 * {@link #loadData(View)} fetches in the background and says whether it worked,
 * {@link #hasData()} says whether there is anything to show, {@link #createLoadedView()} builds
 * the page, {@link #onLoadSuccess()} runs once it shows. {@link #startLoading()} starts a load.
 * While loading a spinner shows; a failed load shows the offline view (id offline_view) with a
 * retry button, an empty result the empty view (id no_content_view).
 */
public abstract class ChannelEmptyView extends FrameLayout {

	protected final MarketBaseActivity activity;
	private View loadingView;
	private View loadedView;
	private View emptyView;
	private View offlineView;
	private View currentView;
	private volatile boolean loading;
	private volatile boolean loaded;

	public ChannelEmptyView(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Fetches the page's data; runs on a background thread. view is this view.
	 */
	public boolean loadData(View view) {
		return onRetry(view);
	}

	/** Loads again, synchronously, on the caller's thread (a pull to refresh): loadData. */
	public boolean loadInBackground(View view) {
		return loadData(view);
	}

	public abstract View createLoadedView();

	public boolean hasData() {
		return true;
	}

	/**
	 * Whether a load that worked brought what the page shows; false shows the empty view (a page
	 * whose load may answer "nothing" as a success).
	 */
	public boolean isLoadSucceeded() {
		return isLoaded();
	}

	/** {@link #isLoadSucceeded()} under the name some pages give it. */
	public boolean isLoaded() {
		return true;
	}

	/** Called on the UI thread at the end of each load, whatever it showed. */
	public void onLoadFinished() {
	}

	/**
	 * Called on the UI thread once the loaded view shows.
	 */
	public boolean onLoadSuccess() {
		return true;
	}

	/**
	 * The view shown when the load worked but found nothing; null for the default text.
	 */
	public View createEmptyView() {
		return null;
	}

	/**
	 * The text of the default empty view.
	 */
	protected String getNoContentTxtString() {
		return activity.getResString(R.string.no_content);
	}

	/**
	 * {@link #loadData(View)} under the name the banner theme screens give it (they load again
	 * from the retry button): false, nothing loaded, by default.
	 */
	public boolean onRetry(View view) {
		return false;
	}

	public View getLoadedView() {
		return loadedView;
	}

	public View getCurrentVisibleView() {
		return currentView;
	}

	/**
	 * 0 not loaded (never, or the last load failed), 1 loading, 2 loaded.
	 */
	public int getState() {
		return loading ? 1 : loaded ? 2 : 0;
	}

	/**
	 * Shows what was loaded again, as the data says now: the page (built again) or the empty view.
	 * Does nothing before a load worked.
	 */
	public void refreshView() {
		if (loaded && !loading) {
			resetState();
			onLoaded(true);
		}
	}

	public void startLoading() {
		if (loading) {
			return;
		}
		loading = true;
		showLoading();
		// The load starts once the UI thread is free, so a page that starts it from onCreate has
		// finished setting up what loadData fills.
		activity.runOnUi(() -> TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = loadData(ChannelEmptyView.this);
				} catch (RuntimeException e) {
					Logger.error(e);
					ok = false;
				}
				final boolean loaded = ok;
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						loading = false;
						onLoaded(loaded);
						onLoadFinished();
					}
				});
			}
		}));
	}

	private void onLoaded(boolean ok) {
		loaded = ok;
		if (!ok) {
			showView(getOfflineView());
		} else if (!hasData() || !isLoadSucceeded()) {
			showEmpty();
		} else {
			if (loadedView == null) {
				loadedView = createLoadedView();
			}
			if (loadedView != null) {
				showView(loadedView);
				onLoadSuccess();
			} else {
				showEmpty();
			}
		}
	}

	public void showLoading() {
		if (loadingView == null) {
			LinearLayout box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setGravity(Gravity.CENTER);
			box.addView(new ProgressBar(activity));
			TextView text = new TextView(activity);
			text.setText(R.string.loading);
			text.setTextColor(activity.loadColor(R.color.general_rule_c_5));
			box.addView(text);
			loadingView = box;
			if (useSpecialLoadView()) {
				// A small section loads in a strip of its own height, not over a whole page.
				ViewGroup.LayoutParams special = getLoadViewSpecialLayoutParams();
				addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						special != null ? special.height : activity.dip2px(60f)));
			}
		}
		showView(loadingView);
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showEmpty() {
		if (emptyView == null) {
			emptyView = createEmptyView();
			if (emptyView == null) {
				TextView text = new TextView(activity);
				text.setGravity(Gravity.CENTER);
				text.setText(getNoContentTxtString());
				text.setTextColor(activity.loadColor(R.color.general_rule_c_5));
				emptyView = text;
			}
			emptyView.setId(R.id.no_content_view);
		}
		showView(emptyView);
	}

	/**
	 * Forgets the loaded view, so the next load builds it again.
	 */
	public void resetState() {
		if (loadedView != null) {
			removeView(loadedView);
			loadedView = null;
		}
	}

	/** {@link #resetState()} under the name some pages give it (see also reset). */
	public void clearData() {
		resetState();
	}

	/** {@link #startLoading()} under the names some pages give it. */
	public void show() {
		startLoading();
	}

	public void showLoadingIndicator() {
		startLoading();
	}

	private View getOfflineView() {
		if (offlineView == null) {
			LinearLayout box = new LinearLayout(activity);
			box.setId(R.id.offline_view);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setGravity(Gravity.CENTER);
			TextView text = new TextView(activity);
			text.setText(R.string.network_error);
			text.setTextColor(activity.loadColor(R.color.general_rule_c_5));
			box.addView(text);
			Button retry = new Button(activity);
			retry.setId(R.id.retry_button);
			retry.setText(R.string.retry);
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoading();
				}
			});
			box.addView(retry);
			offlineView = box;
		}
		return offlineView;
	}

	private void showView(View view) {
		if (view.getParent() == null) {
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
		currentView = view;
	}

	/** Whether the loading view is a strip (getLoadViewSpecialLayoutParams) rather than the page. */
	protected boolean useSpecialLoadView() {
		return false;
	}

	/** The size of the loading strip of useSpecialLoadView; null for the default height. */
	protected RelativeLayout.LayoutParams getLoadViewSpecialLayoutParams() {
		return null;
	}

	/** The same as resetState: the next load builds the page again. */
	public void reset() {
		resetState();
	}
}
