package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppDetailExtraInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;

import unnamed.AccountManager;
import unnamed.AppDetailRequest;
import unnamed.BaseRequest;
import unnamed.DetailPageListener;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.PageOwner;
import unnamed.ShareManager;
import unnamed.TaskExecutor;

/**
 * An app's details: the app of EXTRA_DATA (an AppInfo; EXTRA_DATA_TYPE 1, or 2 for an installed
 * app of the download list; with no id, the app whose id EXTRA_MAP_ID holds). The screen loads
 * the app's details (AppDetailRequest) and shows them in a {@link PageOwner}, which it hands the
 * lifecycle and the results of the screens it opens; without a connection the page shows what
 * the list knew (offline mode).
 * <p>
 * Extras: EXTRA_PAGE_TYPE (6, 12: the page of a task list), EXTRA_LAUNCH_TYPE (5: opened to
 * download the app), EXTRA_AUTODOWN (1: download, or continue the download, at once),
 * EXTRA_OPEN_SHARE_DIALOG (1: open the share dialog once the page shows), EXTRA_OPEN
 * (open the app when it is installed at this version), EXTRA_LAUNCH_AFTER_INSTALL (open it once
 * installed), EXTRA_DATA_ADS_TYPE / EXTRA_DATA_ADS_ID (the ad the page was opened from; -1 for
 * none). An app with a gift (its details carry a gift id) offers to take the gift's code first;
 * once taken, the page is in grab-code mode: the code is used when the app is opened. The bar's
 * items share the app (-1), open the downloads (-4) and add the app to the favourites.
 */
public class AppDetailsActivity extends ActionBarActivity implements MainActionBar.NavigationListener,
		AppManager.FollowCallback {

	/** Item of the bar that adds the app to the favourites (request 5 once signed in). */
	public static final int ITEM_FAVORITE = -2;

	/** What the page shows of its own. */
	public static class Settings {
		/** Whether the header shows the download area. */
		public boolean isDownloadButtonVisible() {
			return true;
		}
	}

	public final Settings settings = new Settings();
	/** The details could not be loaded; the page shows what the list knew. */
	public boolean offlineMode;
	/** While set, the page takes the size it is given without measuring its content. */
	public boolean measureLocked;
	/** The blurred header picture, for a bar that takes its colours from it. */
	public Bitmap headerBitmap;

	private AppInfo appInfo;
	private PageOwner pageOwner;
	private FrameLayout container;
	private DetailPageListener detailPageListener;
	private ActivityResultListener resultListener;
	private MainActionBar detailActionBar;
	private Runnable pendingTask;
	private boolean hasTopVideo;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra("EXTRA_DATA_ADS_TYPE")) {
			intent.putExtra("EXTRA_DATA_ADS_TYPE", -1);
		}
		appInfo = intent.getParcelableExtra("EXTRA_DATA");
		if (appInfo != null && appInfo.getId() <= 0 && intent.hasExtra("EXTRA_MAP_ID")) {
			appInfo.setId(Long.parseLong(intent.getStringExtra("EXTRA_MAP_ID")));
		}
		super.onCreate(savedInstanceState);
		if (appInfo == null) {
			finish();
			return;
		}
		loadDetails();
	}

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	public View createContentView() {
		container = new FrameLayout(this);
		return container;
	}

	/** Loads the details in the background, then builds the page. */
	private void loadDetails() {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(R.string.loading);
		showManagedDialog(1, dialog);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppDetailRequest request = new AppDetailRequest(AppDetailsActivity.this);
				int status = request.setParams(appInfo.getId(), appInfo.getPackageName()).setOutput(appInfo).execute();
				final boolean offline = BaseRequest.isNetworkError(status);
				runOnUi(new Runnable() {
					@Override
					public void run() {
						closeDialog(1);
						if (!isFinishing()) {
							offlineMode = offline;
							buildPage();
						}
					}
				});
			}
		});
	}

	private void buildPage() {
		pageOwner = new PageOwner(this, offlineMode, appInfo, false, hasTopVideo);
		container.addView(pageOwner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		showFollowState();
		if (isResumed()) {
			pageOwner.onResume();
		}
		if (getIntent().getIntExtra("EXTRA_OPEN_SHARE_DIALOG", 0) == 1) {
			shareApp();
		}
	}

	/** The page that was built, null while the details load. */
	public PageOwner getPageOwner() {
		return pageOwner;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageOwner != null) {
			pageOwner.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (pageOwner != null) {
			pageOwner.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (pageOwner != null) {
			pageOwner.onDestroy();
		}
		if (detailActionBar != null) {
			AccountManager.getInstance(this).removeListener(detailActionBar);
		}
		if (resultListener != null) {
			removeOnActivityResultListener(resultListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pageOwner != null) {
			pageOwner.onActivityResume(requestCode, resultCode, data);
		}
	}

	// ---- what the page asks of its screen

	public void setDetailPageListener(DetailPageListener listener) {
		detailPageListener = listener;
	}

	/** The page hears the results of the screens it opens. */
	public void setActivityResultListener(ActivityResultListener listener) {
		if (resultListener != null) {
			removeOnActivityResultListener(resultListener);
		}
		resultListener = listener;
		addOnActivityResultListener(listener);
	}

	/** A header kept from an earlier page of the screen; none. */
	public View getCachedHeaderView() {
		return null;
	}

	/** A bar kept from an earlier page of the screen; none. */
	public RelativeLayout getCachedActionBar() {
		return null;
	}

	/** The page's own bar: its back arrow closes the screen, its items come to onActionItemClick. */
	public void setActionBar(MainActionBar bar) {
		detailActionBar = bar;
		bar.addItem(ITEM_FAVORITE, Integer.valueOf(R.drawable.ic_ab_favorite), null);
	}

	public MainActionBar getDetailActionBar() {
		return detailActionBar;
	}

	public boolean isTranslucentStatus() {
		return isTranslucentStatusBar();
	}

	/** Whether the screen lays its content under a navigation bar; the screen does not. */
	public boolean isNavigationBarShown() {
		return false;
	}

	public android.content.res.ColorStateList getTextColor(int resId) {
		return getColorList(resId);
	}

	public int getPageType() {
		return getIntent().getIntExtra("EXTRA_PAGE_TYPE", 0);
	}

	public int getLaunchType() {
		return getIntent().getIntExtra("EXTRA_LAUNCH_TYPE", 0);
	}

	public boolean isAutoDownload() {
		return getIntent().getIntExtra("EXTRA_AUTODOWN", 0) == 1;
	}

	public boolean isOpenRequested() {
		return getIntent().getBooleanExtra("EXTRA_OPEN", false);
	}

	public boolean isLaunchAfterInstall() {
		return getIntent().getBooleanExtra("EXTRA_LAUNCH_AFTER_INSTALL", false);
	}

	/** The app hands out a code (a gift, test or new server code). */
	public boolean isGrabCodeOn() {
		return appInfo.getGiftId() > 0;
	}

	/** The user took the app's code: the page helps to use it. */
	public boolean isGrabCodeEnabled() {
		return appInfo.getGiftState() == 1 && appInfo.getCode() != null && appInfo.getCode().length() > 0;
	}

	/** The app hands out a code the user has not taken yet: its buttons take the code. */
	public boolean isGiftMode() {
		return isGrabCodeOn() && !isGrabCodeEnabled();
	}

	/** Shows the loading dialog (dialog 2) with the message. */
	public void showLoading(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				loadingDialog = new LoadingDialog(AppDetailsActivity.this);
				loadingDialog.setMessage(message);
				showManagedDialog(2, loadingDialog);
			}
		});
	}

	/** Closes the loading dialog of showLoading. */
	public void hideProgress() {
		closeDialog(2);
	}

	/** Shows a ready-made dialog under an id (showManagedDialog). */
	public void showDialog(int id, Dialog dialog) {
		showManagedDialog(id, dialog);
	}

	/** Opens the QQ group named by its number. */
	public void joinGroup(String group) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + group + "&card_type=group&source=qrcode"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (canHandleIntent(intent)) {
			startActivity(intent);
		}
	}

	/** The page was shown (resumed): the follow state may have changed meanwhile. */
	public void onPageShown() {
		showFollowState();
	}

	/** Lets the background of a layout go. */
	public void recycleViewDrawable(RelativeLayout layout) {
		if (layout != null) {
			layout.setBackgroundDrawable(null);
		}
	}

	/** The view at the top whose touches are its own (a video); none. */
	public View getTouchView() {
		return null;
	}

	/** The height at the top taken by the bar: a swipe that starts there is not a back swipe. */
	public int getHeaderHeight() {
		return getDimensionPixelSize(R.dimen.action_bar_height) + (isTranslucentStatus() ? getStatusBarHeight() : 0);
	}

	/** The page's address in the statistics. */
	public String getPageUrl() {
		return "detail/" + appInfo.getId();
	}

	/** The blurred header picture, also behind the screen. */
	public void setBackgroundBitmap(Bitmap bitmap) {
		headerBitmap = bitmap;
		if (bitmap != null) {
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	}

	/** A download changed: the download item of the bar shows it. */
	public void dispatchDownloadUpdate(int state, DownloadInfo info, boolean removed, MainActionBar bar,
			AppDetailsActivity activity) {
		updateDownloadState(state, info, removed, bar, activity);
	}

	public boolean hasPendingTask() {
		return pendingTask != null;
	}

	public void runPendingTask() {
		Runnable task = pendingTask;
		pendingTask = null;
		if (task != null) {
			task.run();
		}
	}

	public void fillExtraInfo(AppDetailExtraInfo info) {
		info.fill(appInfo);
	}

	/** Whether a video plays at the top of the page; the page is told. */
	public void setHasTopVideo(boolean hasTopVideo) {
		this.hasTopVideo = hasTopVideo;
		if (detailPageListener != null) {
			detailPageListener.applyTopVideoState(hasTopVideo);
		}
	}

	/** Pauses the video at the top of the page; the page shows none. */
	public void pausePlayback() {
	}

	// ---- the bar

	@Override
	public void onNavigate() {
		finish();
	}

	@Override
	public void onActionItemClick(View view) {
		Object tag = view.getTag();
		int id = tag instanceof unnamed.MenuItemData ? ((unnamed.MenuItemData) tag).getId() : view.getId();
		if (id == ITEM_FAVORITE) {
			if (AccountManager.getInstance(this).isLogin()) {
				Intent intent = new Intent(this, AccountTransactionsActivity.class);
				intent.putExtra("PAGE_TYPE", 2);
				startActivityForResult(intent, 5);
			} else {
				onActivityResult(5, RESULT_OK, null);
			}
		} else if (id == -1) {
			shareApp();
		} else if (id == -4) {
			startActivity(new Intent(this, DownloadActivity.class));
		}
	}

	/** Opens the share dialog for the app. */
	private void shareApp() {
		new ShareManager(this).setAndShare(appInfo.getAppName(), appInfo.getIconUrl(), appInfo.getBrief(),
				appInfo.getDownloadUrl(), appInfo.getIconUrl(), null, null);
	}

	// ---- follow results

	private void showFollowState() {
		if (pageOwner == null || pageOwner.getAppIntroductionView() == null) {
			return;
		}
		if (AppManager.getInstance(this).isAppFollowed(appInfo.getId())) {
			pageOwner.getAppIntroductionView().showFollowedState();
		} else {
			pageOwner.getAppIntroductionView().showUnfollowedState();
		}
	}

	@Override
	public void onSuccess() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showFollowState();
			}
		});
	}

	@Override
	public void onFailure() {
		showToast(R.string.follow_failed, Toast.LENGTH_SHORT);
		onSuccess();
	}
}
