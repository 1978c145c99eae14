package com.priravan.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.doki.anzhi.R;

import unnamed.DialogBuilder;
import unnamed.DisplayMetricsHolder;
import unnamed.MarketDialog;

/**
 * Base of every screen. One name per helper, used by all screens and their views:
 * resources {@link #getResString}, {@link #formatString}, {@link #loadColor},
 * {@link #getColorList}, {@link #getDrawableRes}, {@link #getDimensionPixelSize},
 * {@link #dip2px}; threads {@link #runOnUi}, {@link #runDelayed}, {@link #removeCallbacks};
 * {@link #showToast}; managed dialogs {@link #showDialogSafe}, {@link #showManagedDialog},
 * {@link #closeDialog}; {@link #inflate}; {@link #refreshAdapter}; back {@link #goBack}.
 */
public class MarketBaseActivity extends Activity {

	/** Started activities, oldest first; the last one is on top. */
	private static final List<MarketBaseActivity> activities = new ArrayList<MarketBaseActivity>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MarketBaseActivity.this.handleMessage(msg);
		}
	};
	private final SparseArray<Dialog> managedDialogs = new SparseArray<Dialog>();
	private boolean resumed;
	private int contentHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetricsHolder.init(this);
		synchronized (activities) {
			activities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		synchronized (activities) {
			// The resumed screen is the top one.
			activities.remove(this);
			activities.add(this);
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for (int i = 0; i < managedDialogs.size(); i++) {
			Dialog dialog = managedDialogs.valueAt(i);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		managedDialogs.clear();
		handler.removeCallbacksAndMessages(null);
		synchronized (activities) {
			activities.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * The screen on top of the app's screens, or null when none is started.
	 */
	public static MarketBaseActivity getTopActivity() {
		synchronized (activities) {
			return activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}
	}

	/**
	 * Opens the app's start screen (the home page) over the screens started from it.
	 */
	public static void openHome(Activity activity) {
		Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (home != null) {
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(home);
		}
	}

	/**
	 * True from onResume to onPause while the screen is not finishing.
	 */
	public boolean isActive() {
		return resumed && !isFinishing();
	}

	public boolean isInBackground() {
		return !resumed;
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Whether the screen shows an action bar; ActionBarActivity builds one when true.
	 */
	public boolean hasActionBar() {
		return true;
	}

	/**
	 * Called before the action bar's back arrow closes or navigates away from the screen.
	 */
	public void beforeNavigateBack() {
	}

	/**
	 * Back key and back arrow: closes the screen. Returns true when the back press was handled.
	 */
	protected boolean goBack() {
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (!goBack()) {
			super.onBackPressed();
		}
	}

	// ---- resources ----

	public String getResString(int resId) {
		return getString(resId);
	}

	public String formatString(int resId, Object... args) {
		return getString(resId, args);
	}

	public int loadColor(int resId) {
		return getResources().getColor(resId);
	}

	public ColorStateList getColorList(int resId) {
		return getResources().getColorStateList(resId);
	}

	public Drawable getDrawableRes(int resId) {
		return getResources().getDrawable(resId);
	}

	public int getDimensionPixelSize(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Density-independent pixels to pixels, rounded to the nearest pixel.
	 */
	public int dip2px(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of the system status bar, 0 when the platform gives none.
	 */
	public int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Whether the window draws under a translucent status bar.
	 */
	public boolean isTranslucentStatusBar() {
		return Build.VERSION.SDK_INT >= 19
				&& (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
	}

	/**
	 * Height given to the content view by LayoutHeightFixer.
	 */
	public void setContentHeight(int height) {
		contentHeight = height;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public View inflate(int layoutId) {
		return getLayoutInflater().inflate(layoutId, null);
	}

	public View inflate(int layoutId, ViewGroup parent, boolean attachToRoot) {
		return getLayoutInflater().inflate(layoutId, parent, attachToRoot);
	}

	/**
	 * Opens the system's accessibility settings, where the click-free install service is
	 * turned on.
	 */
	public void openAutoInstallSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Whether some installed screen can be started with the intent.
	 */
	public boolean canHandleIntent(Intent intent) {
		return intent != null && !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * Opens the installed app with the package name; appId names it in the statistics.
	 */
	public boolean launchApp(String packageName, long appId) {
		Intent intent = packageName != null ? getPackageManager().getLaunchIntentForPackage(packageName) : null;
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return true;
	}

	// ---- threads ----

	/**
	 * Messages sent to the screen's handler (getHandler) arrive here, on the UI thread.
	 */
	protected void handleMessage(Message msg) {
	}

	public Handler getHandler() {
		return handler;
	}

	public long getUiThreadId() {
		return Looper.getMainLooper().getThread().getId();
	}

	/**
	 * Posts the task to the UI thread; it runs after the current UI work.
	 */
	public void runOnUi(Runnable r) {
		handler.post(r);
	}

	public void runDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}

	// ---- toasts and dialogs ----

	public void showToast(final CharSequence text, final int duration) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MarketBaseActivity.this, text, duration).show();
			}
		});
	}

	public void showToast(int resId, int duration) {
		showToast(getString(resId), duration);
	}

	public void showToast(int resId, int duration, Object... args) {
		showToast(getString(resId, args), duration);
	}

	/**
	 * The dialogs every screen can show by id; a screen's own onCreateDialog comes here for the
	 * ids it does not know.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return createBaseDialog(id);
	}

	/**
	 * The one-argument form (which the host may call) goes to the screen's onCreateDialog(int, Bundle).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return onCreateDialog(id, null);
	}

	/**
	 * Dialog 16: the app of the chosen share target is missing; onPrepareDialog tells which.
	 */
	private Dialog createBaseDialog(final int id) {
		if (id != 16) {
			return null;
		}
		MarketDialog dialog = new DialogBuilder.Builder(this).setTitle(R.string.tips)
				.setMessage("").setPositiveButton(R.string.ok).create();
		// made anew each time, for the target picked then
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onDismiss(DialogInterface d) {
				removeDialog(id);
			}
		});
		return dialog;
	}

	/**
	 * Dialog 16 names the app (EXTRA_SHARE_APP_NAME) that is not installed (SHARE_WEIBO_ERROR 1
	 * or none) or too old to share (2).
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if (id == 16 && args != null && dialog instanceof MarketDialog) {
			int text = args.getInt("SHARE_WEIBO_ERROR", 1) == 2 ? R.string.share_app_not_supported
					: R.string.share_app_not_installed;
			((MarketDialog) dialog).setMessage(getString(text, args.getString("EXTRA_SHARE_APP_NAME")));
		}
	}

	/**
	 * Shows the dialog that onCreateDialog makes for the id, unless the screen is finishing.
	 */
	public void showDialogSafe(final int id) {
		showDialogSafe(id, null);
	}

	@SuppressWarnings("deprecation")
	public void showDialogSafe(final int id, final Bundle args) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					showDialog(id, args);
				}
			}
		});
	}

	/**
	 * Shows a ready-made dialog under an id, replacing the one shown under that id before.
	 */
	public void showManagedDialog(final int id, final Dialog dialog) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				Dialog old = managedDialogs.get(id);
				if (old != null && old != dialog && old.isShowing()) {
					old.dismiss();
				}
				managedDialogs.put(id, dialog);
				dialog.show();
			}
		});
	}

	public void showManagedDialog(Dialog dialog) {
		showManagedDialog(dialog.hashCode(), dialog);
	}

	/**
	 * Closes the dialog shown under the id, whether ready-made or made by onCreateDialog.
	 */
	@SuppressWarnings("deprecation")
	public void closeDialog(final int id) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = managedDialogs.get(id);
				if (dialog != null) {
					managedDialogs.remove(id);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return;
				}
				try {
					dismissDialog(id);
				} catch (IllegalArgumentException e) {
					// never shown
				}
			}
		});
	}

	/**
	 * Redraws an adapter's rows on the UI thread.
	 */
	public void refreshAdapter(final BaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
