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
import android.os.ResultReceiver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.widget.MarketListView;

import unnamed.AbTestUtils;
import unnamed.AccountManager;
import unnamed.ActionBarConfig;
import unnamed.DialogBuilder;
import unnamed.DisplayMetricsHolder;
import unnamed.DownloadManager;
import unnamed.ExtraItem;
import unnamed.MarketDialog;
import unnamed.TabStateHelper;
import unnamed.TagMenuItem;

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
	/** Screens between onStart and onStop, and whether any screen was started before. */
	private View overlayView;
	private static int startedCount;
	private static boolean wasStarted;
	private final List<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();

	/**
	 * Told of the result of a screen started for a result; true when it took the result.
	 */
	public interface ActivityResultListener {
		boolean onResultReturned(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetricsHolder.init(this);
		needGoHome = getIntent() != null && getIntent().getBooleanExtra("EXTRA_BACK2PARENT", false);
		returnToMain = needGoHome;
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
		AppManager.notifyActivityState(this, 1);
	}

	@Override
	protected void onPause() {
		resumed = false;
		AppManager.notifyActivityState(this, 2);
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
		AppManager.notifyActivityState(this, 3);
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
	 * Finishes every started screen but keep (none when keep is null).
	 */
	public static void finishOthers(Activity keep) {
		List<MarketBaseActivity> started;
		synchronized (activities) {
			started = new ArrayList<MarketBaseActivity>(activities);
		}
		for (MarketBaseActivity activity : started) {
			if (activity != keep) {
				activity.finish();
			}
		}
	}

	public static void finishAllActivities() {
		finishOthers(null);
	}

	/**
	 * Finishes every screen of the app, which so exits.
	 */
	public void clearActivityStackAndExit() {
		finishAllActivities();
	}

	@Override
	protected void onStart() {
		super.onStart();
		boolean toForeground;
		synchronized (activities) {
			toForeground = startedCount++ == 0 && wasStarted;
			wasStarted = true;
		}
		if (toForeground) {
			onChangeToForeground(this);
		}
		AppManager.notifyActivityState(this, 0);
	}

	@Override
	protected void onStop() {
		synchronized (activities) {
			startedCount--;
		}
		super.onStop();
	}

	/**
	 * The app came back to the foreground with this screen (activity) on top.
	 */
	public void onChangeToForeground(MarketBaseActivity activity) {
	}

	/**
	 * The screen's content is in place; the main screen calls it once its first-run view is gone.
	 */
	public void onContentReady() {
	}

	/**
	 * The theme was set anew; screens with a theme of their own set it again here.
	 */
	protected void onThemeReset() {
	}

	/**
	 * Whether a swipe from the left edge closes the screen; no screen of the app has it.
	 */
	public boolean isSwipeBackEnabled() {
		return false;
	}

	/**
	 * Whether the content draws under a translucent status bar.
	 */
	public boolean isImmersiveEnabled() {
		return isTranslucentStatusBar();
	}

	/**
	 * The analytics key the screen was opened with (EXTRA_ANALYSIS_INFO), or null.
	 */
	public String getLaunchAnalysisKey() {
		return getIntent() == null ? null : getIntent().getStringExtra("EXTRA_ANALYSIS_INFO");
	}

	/**
	 * The layer over the screen in which a video plays full screen; GONE while none does.
	 */
	public View getOverlayView() {
		if (overlayView == null) {
			overlayView = new android.widget.FrameLayout(this);
			overlayView.setVisibility(View.GONE);
		}
		return overlayView;
	}

	/** Whether a video plays full screen in the overlay layer now. */
	public boolean isFullScreenVideo() {
		return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Removes the start view laid over the content (the main screen has one); from any thread.
	 */
	public void removeDialogViewSafely() {
	}

	/**
	 * The action the app was installed for (a channel's first-launch action), run once on the
	 * first start; the main screen has it.
	 */
	public void handleStartupAction(String defaultComment) {
	}

	/**
	 * A tab page of the screen showed another of its pages.
	 */
	public void onTabPageChanged() {
	}

	/**
	 * A page shows (true) or hides (false) a background of its own behind the bars.
	 */
	public void onBackgroundChanged(boolean shown) {
	}

	/**
	 * Screens whose bar shows the number of running downloads redraw it.
	 */
	public void refreshDownloadCount() {
	}

	/**
	 * Forgets what TabStateHelper keeps about the screen's current tab.
	 */
	public void clearTabState() {
		TabStateHelper.getInstance(this).clear();
	}

	/** The same as clearTabState. */
	public void resetTabState() {
		clearTabState();
	}

	/**
	 * Whether the click-free install (accessibility service) is offered.
	 */
	public boolean isAutoInstallEnabledFlag() {
		return AbTestUtils.isAutoInstallEnabled();
	}

	/**
	 * The "click-free install is off" tip has been answered and does not come again.
	 */
	public void clearAutoInstallFlag() {
		AccountManager.getInstance(this).setAutoInstallPending(false);
	}

	/**
	 * Adds a listener told of the results of screens started for a result (see onActivityResult).
	 */
	public void addOnActivityResultListener(ActivityResultListener listener) {
		if (!resultListeners.contains(listener)) {
			resultListeners.add(listener);
		}
	}

	public void removeOnActivityResultListener(ActivityResultListener listener) {
		resultListeners.remove(listener);
	}

	/** The same as addOnActivityResultListener (a page that hears results while it lives). */
	public void addStateListener(ActivityResultListener listener) {
		addOnActivityResultListener(listener);
	}

	public void removeStateListener(ActivityResultListener listener) {
		removeOnActivityResultListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(resultListeners)) {
			if (listener.onResultReturned(requestCode, resultCode, data)) {
				break;
			}
		}
	}

	/**
	 * The header a list shows for the extra parameters its request returned (params[0] is its
	 * text); null when there are none.
	 */
	public static View createRpView(MarketBaseActivity activity, Object[] params) {
		if (params == null || params.length == 0 || params[0] == null || String.valueOf(params[0]).length() == 0) {
			return null;
		}
		TextView view = new TextView(activity);
		int padding = activity.dip2px(8f);
		view.setPadding(padding, padding, padding, padding);
		view.setText(String.valueOf(params[0]));
		return view;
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
		if (!handleBack()) {
			super.onBackPressed();
		}
	}

	/** Back key: goBack, under the name the list screens give it. */
	protected boolean handleBack() {
		return goBack();
	}

	/** A page of the screen passed a key-up on to it; nothing by default. */
	public void handleKeyUp() {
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

	/** The same as dip2px. */
	public int dp(float dip) {
		return dip2px(dip);
	}

	/** The screen's resources (getResources). */
	public android.content.res.Resources getAppResources() {
		return getResources();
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
	public boolean hasStatusBar() {
		return isTranslucentStatusBar();
	}

	/**
	 * Whether the window draws under a translucent status bar (hasStatusBar is the same).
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

	/** Whether the screen's optional features are on; screens that have some may say no. */
	protected boolean isFeatureEnabled() {
		return true;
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

	/** The screen's name as click reports give it. */
	public String getPageTag() {
		return getClass().getSimpleName();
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

	// ---- closing, keyboard and dialogs of the search and web screens ----

	/** Set by EXTRA_BACK2PARENT: closing the screen opens the main screen (backToMain). */
	protected boolean needGoHome;
	/** needGoHome, as the list screens read it. */
	protected boolean returnToMain;

	/** The screen's analytics arguments (a search page's keyword). */
	protected Object[] analyticsArgs;

	/** Closes the screen, opening the main screen first when needGoHome is set. */
	public void doFinish() {
		backToMain();
		finish();
	}

	/** Opens the main screen when needGoHome is set. */
	public void backToMain() {
		backToMainIfNeeded();
	}

	/** backToMain under the name the list screens give it (they read returnToMain). */
	public void backToMainIfNeeded() {
		if (needGoHome) {
			openHome(this);
		}
	}

	public void setAnalyticsArgs(Object[] args) {
		analyticsArgs = args;
	}

	/** setAnalyticsArgs under the name the list screens give it. */
	public void setPageArgs(Object[] args) {
		setAnalyticsArgs(args);
	}

	/**
	 * The view group whose sideways swipes are its own (a pager of pages), so that a swipe-back of
	 * the screen leaves them to it.
	 */
	public void setInterceptGroup(View group) {
		interceptGroup = group;
	}

	private View interceptGroup;

	/** 1 when a swipe from the left edge goes back (isSwipeBackEnabled), else 0. */
	public int getGestureMode() {
		return isSwipeBackEnabled() ? 1 : 0;
	}

	/** Extra entries the screen offers beside its content; none by default. */
	protected List<ExtraItem> getExtraItems() {
		return null;
	}

	/** A colour of the platform's resources (android.R.color). */
	public int getSystemColor(int resId) {
		return getResources().getColor(resId);
	}

	public void showSoftInput(View view) {
		showSoftInput(view, false);
	}

	/** Shows the keyboard for the view; forced shows it even when the user did not ask. */
	public void showSoftInput(View view, boolean forced) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideSoftInput() {
		hideSoftInput(null);
	}

	/**
	 * Hides the keyboard; true when the request was taken, and receiver (if any) then hears when
	 * the keyboard is gone.
	 */
	public boolean hideSoftInput(ResultReceiver receiver) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		View view = focus != null ? focus : getWindow().getDecorView();
		return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
	}

	/** Whether the keyboard serves a view of the app now. */
	public boolean isSoftInputActive() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm != null && imm.isActive();
	}

	/**
	 * A dialog with the title and message (string ids, null for none) and two buttons: positive
	 * (ok when null) and negative (cancel when null); a listener runs on its button.
	 */
	public void showConfirmDialog(Integer title, Integer message, Integer positive,
			DialogInterface.OnClickListener positiveListener, Integer negative,
			DialogInterface.OnClickListener negativeListener) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(positive != null ? positive : R.string.ok, positiveListener);
		builder.setNegativeButton(negative != null ? negative : R.string.cancel, negativeListener);
		showManagedDialog(builder.create());
	}

	/**
	 * Redraws the download item (-4) of a bar after a download changed: the downloading icon
	 * while a download runs, the paused one otherwise.
	 */
	public void updateDownloadState(int state, DownloadInfo info, boolean removed, ActionBarConfig bar,
			MarketBaseActivity activity) {
		final TagMenuItem item = bar != null ? bar.getActionItem(-4) : null;
		if (item == null) {
			return;
		}
		final boolean running = DownloadManager.getInstance(this).getRunningTaskCount() > 0;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				item.setTagIcon(getDrawableRes(running ? R.drawable.ic_ab_download : R.drawable.ic_ab_down_pause));
			}
		});
	}

	/** Sets up a result list (listId names it in statistics): the page background behind it. */
	public static void setupListView(MarketBaseActivity activity, MarketListView listView, int listId) {
		listView.setBackgroundColor(activity.loadColor(R.color.bg_page));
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

	/** runOnUi under the name some screens give it. */
	public void postToUi(Runnable r) {
		runOnUi(r);
	}

	/** A colour resource as a plain drawable (a page's background); any other resource as its drawable. */
	public Drawable getColorDrawable(int resId) {
		if ("color".equals(getResources().getResourceTypeName(resId))) {
			return new android.graphics.drawable.ColorDrawable(loadColor(resId));
		}
		return getDrawableRes(resId);
	}

	/** A drawable of the app's resources (getDrawableRes), as the banner views name it. */
	public android.graphics.drawable.Drawable createDrawable(int resId) {
		return getDrawableRes(resId);
	}

	/** Runs r on the UI thread after what is queued there now. */
	public void postRunnable(Runnable r) {
		handler.post(r);
	}

	public void postRunnable(Runnable r, long delayMillis) {
		runDelayed(r, delayMillis);
	}

	/** Opens an installed app (launchApp), as the app lists name it. */
	public boolean openApp(String packageName, long appId) {
		return launchApp(packageName, appId);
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
	public void refreshGroup(BaseAdapter adapter) {
		refreshAdapter(adapter);
	}

	/**
	 * Redraws an adapter's rows on the UI thread (refreshGroup is the same).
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

	// ---- names the detail, download and manage pages use

	/** Opens an installed app (launchApp), as the detail pages name it. */
	public boolean jumpToApp(String packageName, long appId) {
		return launchApp(packageName, appId);
	}

	/** Whether the touch lies on the view as it is shown on the screen. */
	public static boolean isTouchInView(View view, android.view.MotionEvent event) {
		return unnamed.TouchUtils.isTouchInView(event, view);
	}

	/** The same as addOnActivityResultListener, as the manage page names it. */
	public void addActivityResultListener(ActivityResultListener listener) {
		addOnActivityResultListener(listener);
	}

	public void removeActivityResultListener(ActivityResultListener listener) {
		removeOnActivityResultListener(listener);
	}

	/**
	 * An adapter of the screen comes back from a pause (its listeners were off): its list is
	 * drawn again from what it holds now.
	 */
	public void registerListener(android.widget.BaseAdapter adapter) {
		refreshAdapter(adapter);
	}

	/** A drawable of the app's resources for the current theme (getDrawableRes). */
	public Drawable getThemedDrawable(int resId) {
		return getDrawableRes(resId);
	}

	/**
	 * Pads the top of a page's view by the status bar's height when the flags ask for it (8192)
	 * and the status bar is see-through, so that the content starts below it.
	 */
	public static void applyPadding(MarketBaseActivity activity, View view, int flags) {
		if ((flags & 8192) != 0 && activity.isTranslucentStatusBar()) {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + activity.getStatusBarHeight(),
					view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/** A dimension of the app's resources in pixels (getDimensionPixelSize), as the topic rows name it. */
	public int getDimension(int resId) {
		return getDimensionPixelSize(resId);
	}

	/** Opens an installed app (launchApp), as the topic rows name it. */
	public boolean openAppPage(String packageName, long appId) {
		return launchApp(packageName, appId);
	}

	/** A drawable of the app's resources (getDrawableRes), as the banner card names it. */
	public Drawable getDrawableValue(int resId) {
		return getDrawableRes(resId);
	}

	/** A colour list of the app's resources (getColorList), as the banner card names it. */
	public ColorStateList getColorStateListValue(int resId) {
		return getColorList(resId);
	}
}
