package com.priravan.market.control;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesGroupInfo;
import com.priravan.market.model.FavoritesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AccountManager;
import unnamed.BannerInfo;
import unnamed.BaseRequest;
import unnamed.CacheConstants;
import unnamed.DownloadManager;
import unnamed.FileUtils;
import unnamed.FavoritesRequest;
import unnamed.Logger;
import unnamed.ManagedAppInfo;
import unnamed.PackageMonitor;
import unnamed.TaskExecutor;
import unnamed.UpdateHelper;
import unnamed.UpdateListRequest;

/**
 * 应用管理: the packages installed on the device (read from the PackageManager and kept current by
 * the {@link PackageMonitor} it registers), the updates the server offers for them, and the listeners
 * that screens register to follow installs, removals and updates.
 */
public class AppManager {

	/** A package was added or removed. */
	public interface PackageListener {
		void onPackageInstalled(PackageInfo info, boolean replacing);

		void onPackageRemoved(String packageName, boolean replacing);
	}

	/** The result of an update check, and the number of updates whenever it changes. */
	public interface AppManagerListener {
		void onAppUpdateChecked(int updatableCount, int newCount, String packageNames, boolean fromServer);

		void onUpdateCountChanged(int count);
	}

	/** Changes of one market app, by its id. */
	public interface AppStateListener {
		void onAppStateChanged(long id);

		void onAppInstalled(long id, boolean isUpdate);

		void onAppUpdated(long id);

		/**
		 * The installed apps were read again from the device (isRealTime: the states are those of
		 * the device now), so every app's state may have changed.
		 */
		default void onStatusChanged(boolean isRealTime) {
		}
	}

	/** The managed apps (installed apps with their market flags) were rebuilt. */
	public interface AppsUpdateListener {
		void onAppsUpdated(List<ManagedAppInfo> apps);
	}

	/** The lifecycle of a screen, told to the views of that screen (see registerListener). */
	public interface ActivityStateListener {
		/** Whether the listener is a view of this screen. */
		boolean isHostedBy(com.priravan.market.ui.MarketBaseActivity activity);

		void onActivityStarted();

		void onActivityResumed();

		void onActivityPaused();

		void onActivityDestroyed();
	}

	/** What happens to the page or tab a banner row (an inline video) is on. */
	public interface BannerStateListener {
		/** The main screen showed another tab; the banner leaves its player. */
		void onBannerDetached(boolean detached);

		/** The view the banner is on (see isShownIn) showed its page at position. */
		void onBannerSelected(int position);

		/** The banner may try its video again. */
		void onBannerRetry();

		boolean isShownIn(unnamed.TabPage page);

		boolean isShownIn(unnamed.SelectableView view);
	}

	private static AppManager instance;

	private final Context context;
	private final Map<String, PackageInfo> installed = new HashMap<String, PackageInfo>();
	private final Map<String, AppUpdateInfo> updates = new HashMap<String, AppUpdateInfo>();

	private final List<PackageListener> packageListeners = new CopyOnWriteArrayList<PackageListener>();
	private final List<AppManagerListener> managerListeners = new CopyOnWriteArrayList<AppManagerListener>();
	private final List<AppStateListener> stateListeners = new CopyOnWriteArrayList<AppStateListener>();
	private final List<AppsUpdateListener> appsListeners = new CopyOnWriteArrayList<AppsUpdateListener>();

	private AppManager(Context context) {
		this.context = context.getApplicationContext();
		syncPackages();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		this.context.registerReceiver(new PackageMonitor(), filter);
	}

	public static synchronized AppManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppManager(context);
		}
		return instance;
	}

	// ------------------------------------------------------------------ listeners

	public void addListener(PackageListener l) {
		packageListeners.add(l);
	}

	/** Adds a package listener at a position of the call order (0 is called first). */
	public void addListener(int index, PackageListener l) {
		packageListeners.add(Math.min(index, packageListeners.size()), l);
	}

	public void removeListener(PackageListener l) {
		packageListeners.remove(l);
	}

	public void addListener(AppManagerListener l) {
		managerListeners.add(l);
	}

	public void removeListener(AppManagerListener l) {
		managerListeners.remove(l);
	}

	public void addListener(AppStateListener l) {
		stateListeners.add(l);
	}

	public void removeListener(AppStateListener l) {
		stateListeners.remove(l);
	}

	public void addListener(AppsUpdateListener l) {
		appsListeners.add(l);
	}

	public void removeListener(AppsUpdateListener l) {
		appsListeners.remove(l);
	}

	private final List<ActivityStateListener> activityListeners = new CopyOnWriteArrayList<ActivityStateListener>();
	private final List<BannerStateListener> bannerListeners = new CopyOnWriteArrayList<BannerStateListener>();

	public void addListener(ActivityStateListener l) {
		if (!activityListeners.contains(l)) {
			activityListeners.add(l);
		}
	}

	public void removeListener(ActivityStateListener l) {
		activityListeners.remove(l);
	}

	public void addListener(BannerStateListener l) {
		if (!bannerListeners.contains(l)) {
			bannerListeners.add(l);
		}
	}

	public void removeListener(BannerStateListener l) {
		bannerListeners.remove(l);
	}

	/**
	 * Tells the views of the screen that it was started (0), resumed (1), paused (2) or destroyed
	 * (3). Views register through getInstance, so without an instance there is no one to tell.
	 */
	public static void notifyActivityState(com.priravan.market.ui.MarketBaseActivity activity, int state) {
		AppManager manager;
		synchronized (AppManager.class) {
			manager = instance;
		}
		if (manager == null || manager.context != activity.getApplicationContext()) {
			return;
		}
		for (ActivityStateListener l : manager.activityListeners) {
			if (!l.isHostedBy(activity)) {
				continue;
			}
			switch (state) {
				case 0:
					l.onActivityStarted();
					break;
				case 1:
					l.onActivityResumed();
					break;
				case 2:
					l.onActivityPaused();
					break;
				default:
					l.onActivityDestroyed();
					break;
			}
		}
	}

	/** The view (a pager) showed its page at position; the banners on it are told. */
	public void notifyBannerSelected(unnamed.SelectableView view, int position) {
		for (BannerStateListener l : bannerListeners) {
			if (l.isShownIn(view)) {
				l.onBannerSelected(position);
			}
		}
	}

	/**
	 * Hears what happened to a forum entry the lists show, by its target id (the events of
	 * {@link unnamed.LoadingManager.PackageListener} under the names the sectioned lists use).
	 */
	public interface FollowListener extends unnamed.LoadingManager.PackageListener {
		void onFollowStateChanged(long targetId, boolean liked);

		void onLiked(long targetId);

		void onCountChanged(long targetId, int count);

		void onToggled(long targetId, boolean liked);

		@Override
		default void notifyItemLiked(long targetId, boolean liked) {
			onFollowStateChanged(targetId, liked);
		}

		@Override
		default void notifyItemFollowed(long targetId) {
			onLiked(targetId);
		}

		@Override
		default void notifyItemCount(long targetId, int count) {
			onCountChanged(targetId, count);
		}

		@Override
		default void notifyItemUpdated(long targetId, boolean liked) {
			onToggled(targetId, liked);
		}
	}

	/**
	 * Hears when the user's follows of apps, topics and forums change (the events of
	 * {@link unnamed.ShareResultHub.LoginListener} under the names the sectioned lists use).
	 */
	public interface ForumListener extends unnamed.ShareResultHub.LoginListener {
		void onFollowsChanged(boolean success, boolean accepted, com.priravan.market.model.FollowsInfo follows,
				com.priravan.market.ui.MarketBaseActivity activity);

		void onFollowsUpdated(boolean accepted, com.priravan.market.model.FollowsInfo follows);

		void onStatsChanged();

		void onForumUpdated(boolean accepted, com.priravan.market.model.zhiyoo.ForumInfo forum);

		@Override
		default void onFollowsUpdated(boolean success, boolean accepted, com.priravan.market.model.FollowsInfo follows,
				com.priravan.market.ui.MarketBaseActivity activity) {
			onFollowsChanged(success, accepted, follows, activity);
		}

		@Override
		default void notifyFollowsChanged(boolean accepted, com.priravan.market.model.FollowsInfo follows) {
			onFollowsUpdated(accepted, follows);
		}

		@Override
		default void notifyTopicChanged() {
			onStatsChanged();
		}

		@Override
		default void notifyForumChanged(boolean accepted, com.priravan.market.model.zhiyoo.ForumInfo forum) {
			onForumUpdated(accepted, forum);
		}
	}

	private List<unnamed.FeedContent> feedContents;

	/** Listens to the forum entries of the lists (index: the place in the call order, unused). */
	public void addFollowListener(int index, FollowListener l) {
		unnamed.LoadingManager.getInstance(context).register(l);
	}

	public void removeFollowListener(FollowListener l) {
		unnamed.LoadingManager.getInstance(context).unregister(l);
	}

	public void addForumListener(ForumListener l) {
		unnamed.ShareResultHub.getInstance().register(l);
	}

	public void removeForumListener(ForumListener l) {
		unnamed.ShareResultHub.getInstance().unregister(l);
	}

	/** Keeps the entries a feed list shows among its apps. */
	public void attachFeedContents(List<unnamed.FeedContent> contents) {
		feedContents = contents;
	}

	/** Hears how a follow request ended. */
	public interface FollowCallback {
		void onSuccess();

		void onFailure();
	}

	private final java.util.Set<Long> followedApps = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
	private final java.util.Set<String> followedForums = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/** Whether the signed-in user follows the app, as far as this run knows. */
	public boolean isAppFollowed(long appId) {
		return followedApps.contains(appId);
	}

	/** Whether the signed-in user follows the forum, as far as this run knows. */
	public boolean isForumFollowed(long forumId) {
		return followedForums.contains(String.valueOf(forumId));
	}

	/** Follows the app of info for the signed-in user; the callback (may be null) hears the end. */
	public void follow(android.app.Activity activity, final com.priravan.market.model.FollowsInfo info, String path,
			final FollowCallback callback) {
		sendFollow(1, info.getFollowId(), path, new FollowCallback() {
			@Override
			public void onSuccess() {
				if (info.getPackageName() != null) {
					followedPackages.add(info.getPackageName());
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure();
				}
			}
		});
	}

	private final java.util.Set<String> followedPackages = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/** Whether the signed-in user follows the app of the package, as far as this run knows. */
	public boolean isAppFollowed(String packageName) {
		return followedPackages.contains(packageName);
	}

	/** isAppFollowed(String), as the forum tiles name it. */
	public boolean isFollowed(String packageName) {
		return isAppFollowed(packageName);
	}

	/** Whether the signed-in user follows the forum (its id as text), as far as this run knows. */
	public boolean isForumFollowed(String forumId) {
		return followedForums.contains(String.valueOf(forumId));
	}

	/** Follows the forum (follow), as the forum cards name it. */
	public void followForum(android.app.Activity activity, com.priravan.market.model.zhiyoo.ForumInfo forum, String path,
			FollowCallback callback) {
		follow(activity, forum, path, callback);
	}

	/**
	 * Takes the follow list state the server sent: the apps (ids and packages) and the forums the
	 * signed-in user follows.
	 */
	public void setFollowed(java.util.Collection<com.priravan.market.model.AppInfo> apps,
			java.util.Collection<com.priravan.market.model.zhiyoo.ForumInfo> forums) {
		for (com.priravan.market.model.AppInfo app : apps) {
			followedApps.add(app.getId());
			followedPackages.add(app.getPackageName());
		}
		for (com.priravan.market.model.zhiyoo.ForumInfo forum : forums) {
			followedForums.add(forum.getForumId());
		}
	}

	/** A list of follows ends: it stops hearing of follow changes. */
	public void unregisterAdapter(Object adapter) {
		if (adapter instanceof ForumListener) {
			removeForumListener((ForumListener) adapter);
		}
	}

	/** Follows the forum for the signed-in user; the callback (may be null) hears the end. */
	public void follow(android.app.Activity activity, com.priravan.market.model.zhiyoo.ForumInfo forum, String path,
			FollowCallback callback) {
		sendFollow(2, forum.getForumId(), path, callback);
	}

	private void sendFollow(final int type, final Object id, final String path, final FollowCallback callback) {
		unnamed.TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				unnamed.FollowRequest request = new unnamed.FollowRequest(context);
				request.setPath(path);
				boolean ok = request.setParams(type, id).execute() == BaseRequest.STATUS_OK;
				if (ok && type == 1) {
					followedApps.add(Long.valueOf(String.valueOf(id)));
				} else if (ok) {
					followedForums.add(String.valueOf(id));
				}
				if (callback != null) {
					if (ok) {
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		});
	}

	/**
	 * Adds listener (a view of the screen activity) for each kind of app event it listens to.
	 */
	public void registerListener(android.app.Activity activity, Object listener) {
		if (listener instanceof PackageListener) {
			addListener((PackageListener) listener);
		}
		if (listener instanceof AppManagerListener) {
			addListener((AppManagerListener) listener);
		}
		if (listener instanceof AppStateListener) {
			addListener((AppStateListener) listener);
		}
		if (listener instanceof AppsUpdateListener) {
			addListener((AppsUpdateListener) listener);
		}
		if (listener instanceof ActivityStateListener) {
			addListener((ActivityStateListener) listener);
		}
	}

	// ------------------------------------------------------------------ installed packages

	/** Re-reads the installed packages from the PackageManager. */
	public void syncPackages() {
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		synchronized (this) {
			installed.clear();
			for (PackageInfo pi : list) {
				installed.put(pi.packageName, pi);
			}
		}
		notifyAppsUpdated();
		for (AppStateListener l : stateListeners) {
			l.onStatusChanged(true);
		}
	}

	/**
	 * Re-reads the installed packages and asks the server, in the background, for their updates
	 * (the main screen's start).
	 */
	public void refresh() {
		syncPackages();
		refreshUpdates();
	}

	/**
	 * Gives the apps of the banners the download state they have now, so that their cards start
	 * with the right button.
	 */
	public void bindBannerApps(List<? extends unnamed.AppListItem> items) {
		DownloadManager downloads = DownloadManager.getInstance(context);
		for (unnamed.AppListItem item : items) {
			if (item instanceof unnamed.SingleAppBanner && ((unnamed.SingleAppBanner) item).getApp() != null) {
				AppInfo app = ((unnamed.SingleAppBanner) item).getApp();
				app.setDownloadState(downloads.getDownloadState(app.getId()));
			}
		}
	}

	/** The packages installed on the device, as last read. */
	public synchronized List<PackageInfo> getInstalledPackages() {
		return new ArrayList<PackageInfo>(installed.values());
	}

	public synchronized PackageInfo getPackageInfo(String packageName) {
		return packageName == null ? null : installed.get(packageName);
	}

	public boolean isInstalled(String packageName) {
		return getPackageInfo(packageName) != null;
	}

	/**
	 * Whether the package is installed at this version (or, with orNewer, at a newer one).
	 */
	public boolean isInstalledVersion(String packageName, int versionCode, boolean orNewer) {
		PackageInfo pi = getPackageInfo(packageName);
		return pi != null && (orNewer ? pi.versionCode >= versionCode : pi.versionCode == versionCode);
	}

	/** Whether the package is installed at a version older than this one. */
	public boolean hasUpdate(String packageName, int versionCode) {
		PackageInfo pi = getPackageInfo(packageName);
		return pi != null && pi.versionCode < versionCode;
	}

	/** The installed version code, or null when not installed. */
	public Integer getVersionCode(String packageName) {
		PackageInfo pi = getPackageInfo(packageName);
		return pi == null ? null : pi.versionCode;
	}

	public String getVersionName(String packageName) {
		PackageInfo pi = getPackageInfo(packageName);
		return pi == null ? null : pi.versionName;
	}

	/** Whether the installed package has a screen to open. */
	public boolean canOpen(String packageName) {
		return isInstalled(packageName)
				&& context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	/** Opens an installed app; false when it cannot be opened. */
	public boolean launch(Context ctx, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		if (ctx == null) {
			ctx = context;
		}
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
		return true;
	}

	/**
	 * Called by the package monitor when the system added or replaced a package.
	 */
	public void onPackageAdded(String packageName, boolean replacing) {
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("added package not found: " + packageName);
			return;
		}
		boolean updateGone;
		synchronized (this) {
			installed.put(packageName, pi);
			AppUpdateInfo u = updates.get(packageName);
			updateGone = u != null && u.getVersionCode() <= pi.versionCode;
			if (updateGone) {
				updates.remove(packageName);
			}
		}
		DownloadManager.getInstance(context).onPackageInstalled(packageName, pi.versionCode);
		for (PackageListener l : packageListeners) {
			l.onPackageInstalled(pi, replacing);
		}
		if (updateGone) {
			notifyUpdateCount();
		}
		notifyAppsUpdated();
	}

	/**
	 * Called by the package monitor when the system removed a package.
	 */
	public void onPackageRemoved(String packageName, boolean replacing) {
		boolean updateGone;
		synchronized (this) {
			installed.remove(packageName);
			updateGone = !replacing && updates.remove(packageName) != null;
		}
		for (PackageListener l : packageListeners) {
			l.onPackageRemoved(packageName, replacing);
		}
		if (updateGone) {
			notifyUpdateCount();
		}
		notifyAppsUpdated();
	}

	/** Tells the state listeners that a market app got installed by its download. */
	public void notifyAppInstalled(long id, boolean isUpdate) {
		for (AppStateListener l : stateListeners) {
			l.onAppInstalled(id, isUpdate);
		}
	}

	// ------------------------------------------------------------------ updates

	/**
	 * Asks the server, in the background, for newer versions of the installed apps (the
	 * market itself aside).
	 */
	public void refreshUpdates() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				checkUpdates();
			}
		});
	}

	/** The update check itself; blocks. Returns the request's status. */
	public int checkUpdates() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		synchronized (this) {
			for (PackageInfo pi : installed.values()) {
				if (!pi.packageName.equals(context.getPackageName())) {
					apps.add(pi);
				}
			}
		}
		List<AppUpdateInfo> list = new ArrayList<AppUpdateInfo>();
		int status = new UpdateListRequest(context).setParams(new Object[] { apps }).setOutput(list).execute(false);
		if (status == BaseRequest.STATUS_OK) {
			setUpdates(list);
			UpdateHelper.getInstance(context).notifyUpdates(getUpdateList());
		}
		return status;
	}

	/**
	 * Asks the server whether the market itself has a newer version; blocks. A newer version
	 * is downloaded (and then installed); else the handler gets the request's status as
	 * msg.obj, and null when there was an update.
	 */
	public void checkSelfUpdate(boolean manual, String path, Handler handler, boolean reportResult) {
		List<PackageInfo> self = new ArrayList<PackageInfo>();
		PackageInfo pi = getPackageInfo(context.getPackageName());
		if (pi != null) {
			self.add(pi);
		}
		List<AppUpdateInfo> list = new ArrayList<AppUpdateInfo>();
		int status = new UpdateListRequest(context).setParams(new Object[] { self }).setOutput(list).setPath(path).execute(false);
		boolean found = status == BaseRequest.STATUS_OK && !list.isEmpty();
		if (found) {
			DownloadManager.getInstance(context).startDownload(context, list.get(0));
		}
		if (handler != null && reportResult) {
			Message msg = handler.obtainMessage();
			msg.obj = found ? null : Integer.valueOf(status);
			handler.sendMessage(msg);
		}
	}

	/** Replaces the known updates with the list the server sent. */
	public void setUpdates(List<AppUpdateInfo> list) {
		List<AppUpdateInfo> changed = new ArrayList<AppUpdateInfo>();
		int newCount = 0;
		StringBuilder names = new StringBuilder();
		synchronized (this) {
			Map<String, AppUpdateInfo> old = new HashMap<String, AppUpdateInfo>(updates);
			updates.clear();
			for (AppUpdateInfo u : list) {
				if (hasUpdate(u.getPackageName(), u.getVersionCode())) {
					updates.put(u.getPackageName(), u);
					AppUpdateInfo before = old.get(u.getPackageName());
					if (before == null || before.getVersionCode() != u.getVersionCode()) {
						newCount++;
						changed.add(u);
					}
					names.append(names.length() == 0 ? "" : ",").append(u.getPackageName());
				}
			}
		}
		for (AppUpdateInfo u : changed) {
			for (AppStateListener l : stateListeners) {
				l.onAppUpdated(u.getId());
			}
		}
		int count = getUpdatableCount();
		for (AppManagerListener l : managerListeners) {
			l.onAppUpdateChecked(count, newCount, names.toString(), true);
		}
		notifyUpdateCount();
		notifyAppsUpdated();
	}

	public synchronized List<AppUpdateInfo> getUpdateList() {
		return new ArrayList<AppUpdateInfo>(updates.values());
	}

	/** The update offered for an installed package, or null. */
	public synchronized AppUpdateInfo getUpdateInfo(String packageName) {
		return updates.get(packageName);
	}

	public synchronized int getUpdatableCount() {
		return updates.size();
	}

	/**
	 * Bytes an update of this app fetches (the patch when there is one), or null when the app
	 * has no update.
	 */
	public synchronized Long getDownloadSize(long id) {
		for (AppUpdateInfo u : updates.values()) {
			if (u.getId() == id) {
				boolean patch = u.getPatchUrl() != null && u.getPatchUrl().length() > 0;
				return patch ? u.getPatchSize() : u.getSize();
			}
		}
		return null;
	}

	private void notifyUpdateCount() {
		int count = getUpdatableCount();
		for (AppManagerListener l : managerListeners) {
			l.onUpdateCountChanged(count);
		}
	}

	/** Tells the apps listeners the installed apps with their flags. */
	private void notifyAppsUpdated() {
		if (appsListeners.isEmpty()) {
			return;
		}
		List<ManagedAppInfo> apps = new ArrayList<ManagedAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list;
		synchronized (this) {
			list = new ArrayList<PackageInfo>(installed.values());
		}
		for (PackageInfo pi : list) {
			AppUpdateInfo u = getUpdateInfo(pi.packageName);
			ApplicationInfo ai = pi.applicationInfo;
			int flags = ManagedAppInfo.FLAG_INSTALLED;
			if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				flags |= ManagedAppInfo.FLAG_USER;
			}
			if (u != null) {
				flags |= ManagedAppInfo.FLAG_UPDATABLE;
			}
			CharSequence label = ai == null ? pi.packageName : ai.loadLabel(pm);
			apps.add(new ManagedAppInfo(u == null ? 0 : u.getId(), pi.packageName,
					String.valueOf(label), flags));
		}
		for (AppsUpdateListener l : appsListeners) {
			l.onAppsUpdated(apps);
		}
	}

	// ------------------------------------------------------------------ texts of list rows

	/**
	 * The state of an app for a row: its download state while it has a task, else installed,
	 * updatable (when showUpdate) or null when neither.
	 */
	public static CharSequence getStatusText(Context ctx, int versionCode, long id, String packageName,
			boolean showUpdate) {
		DownloadManager dm = DownloadManager.getInstance(ctx);
		DownloadInfo info = dm.getDownloadInfo(id);
		if (info != null && info.getStatus() != DownloadManager.STATE_INSTALLED) {
			if (dm.isInstalling(id)) {
				return ctx.getString(R.string.app_state_installing);
			}
			switch (info.getStatus()) {
			case DownloadManager.STATE_DOWNLOADING:
				return ctx.getString(R.string.app_state_downloading, (int) (dm.getProgress(id) * 100));
			case DownloadManager.STATE_WAITING:
				return ctx.getString(R.string.app_state_waiting);
			case DownloadManager.STATE_PAUSED:
				return ctx.getString(R.string.app_state_paused);
			case DownloadManager.STATE_DOWNLOADED:
				return ctx.getString(R.string.app_state_downloaded);
			case DownloadManager.STATE_NEED_CHECK:
				return ctx.getString(R.string.app_state_need_check);
			case DownloadManager.STATE_CHECKING:
				return ctx.getString(R.string.app_state_checking);
			default:
				return ctx.getString(R.string.app_state_failed);
			}
		}
		AppManager am = getInstance(ctx);
		if (showUpdate && am.hasUpdate(packageName, versionCode)) {
			return ctx.getString(R.string.app_state_updatable);
		}
		if (am.isInstalled(packageName)) {
			return ctx.getString(R.string.app_state_installed);
		}
		return null;
	}

	/**
	 * The size of an app for a row: the bytes fetched so far while it downloads, else its size.
	 */
	public static CharSequence getSizeText(Context ctx, long size, long id, String packageName, int versionCode) {
		DownloadManager dm = DownloadManager.getInstance(ctx);
		Integer state = dm.getDownloadState(id);
		if (state != null && (state == DownloadManager.STATE_DOWNLOADING || state == DownloadManager.STATE_PAUSED)) {
			return dm.getProgressText(id);
		}
		return CacheConstants.formatSize(size);
	}

	/**
	 * The info line of an app row by its update state (AppInfo.getUpdateState): the size; for a
	 * full update the updatable state before it; for an update by patch the size and the patch's
	 * size. versionCode is the version the row offers (the state compares it already).
	 */
	public static CharSequence formatInfo(Context ctx, long size, int versionCode, int updateState, long patchSize) {
		String sizeText = CacheConstants.formatSize(size);
		if (updateState == 2) {
			return ctx.getString(R.string.app_info_patch, sizeText, CacheConstants.formatSize(patchSize));
		}
		return updateState == 1 ? ctx.getString(R.string.app_state_updatable) + " " + sizeText : sizeText;
	}

	/** The install state of an app: 0 not installed, 1 installed at this version or newer, 2 an older version. */
	public static int getInstallState(Context ctx, String signature, long id, String packageName, int versionCode) {
		PackageInfo pi = getInstance(ctx).getPackageInfo(packageName);
		if (pi == null) {
			return 0;
		}
		return pi.versionCode < versionCode ? 2 : 1;
	}

	/** The app's id when this version of it is installed, -1 otherwise. */
	public static long getAppId(Context ctx, int versionCode, long id, String packageName, String versionName) {
		PackageInfo pi = getInstance(ctx).getPackageInfo(packageName);
		return pi != null && pi.versionCode == versionCode ? id : -1;
	}

	/**
	 * The size of an app for a row with its extra data (extraSize bytes, 0 for none) after it.
	 */
	public static CharSequence getSizeDescription(Context ctx, long size, long id, String packageName, long extraSize) {
		CharSequence text = getSizeText(ctx, size, id, packageName, 0);
		return extraSize > 0 ? text + "+" + CacheConstants.formatSize(extraSize) : text;
	}

	/**
	 * The summary line of an app: its state once installed or downloading, else the summary the
	 * server sent.
	 */
	public static CharSequence getStateText(Context ctx, int summaryType, String summaryData, String packageName,
			int versionCode) {
		PackageInfo pi = getInstance(ctx).getPackageInfo(packageName);
		if (pi != null) {
			return ctx.getString(pi.versionCode < versionCode ? R.string.app_state_updatable : R.string.app_state_installed);
		}
		return summaryData;
	}

	/**
	 * The summary line of an app row: its state while it downloads, once installed or when it can
	 * be updated (getStatusText), else the text given.
	 */
	public static CharSequence getDisplayTitle(Context ctx, CharSequence text, long id, String packageName,
			String versionName) {
		CharSequence state = getStatusText(ctx, 0, id, packageName, false);
		return state != null ? state : text;
	}

	/**
	 * The summary line of an app row with no text of its own: its state (getStatusText), with the
	 * update offered when the installed version is older; null when there is none.
	 */
	public static CharSequence formatAppTitle(Context ctx, long id, int versionCode, String packageName,
			String signature) {
		return getStatusText(ctx, versionCode, id, packageName, true);
	}

	// ------------------------------------------------------------------ favourites

	/**
	 * The signed-in user's favourites as the server lists them (newest first), grouped by the
	 * apps' category in the order the groups first appear; empty when there are none or the
	 * request fails. Blocks: call it off the UI thread.
	 */
	public List<FavoritesGroupInfo> getFavoriteGroups() {
		List<FavoritesInfo> favorites = new ArrayList<FavoritesInfo>();
		new FavoritesRequest(context).setOutput(favorites).execute();
		Map<String, FavoritesGroupInfo> groups = new LinkedHashMap<String, FavoritesGroupInfo>();
		for (FavoritesInfo info : favorites) {
			FavoritesGroupInfo group = groups.get(info.getGroupName());
			if (group == null) {
				group = new FavoritesGroupInfo(info.getGroupName());
				groups.put(info.getGroupName(), group);
			}
			group.getFavorites().add(info);
		}
		return new ArrayList<FavoritesGroupInfo>(groups.values());
	}

	private int tabChanges;

	/** The main screen showed another of its tabs. */
	public void notifyTabChanged() {
		synchronized (this) {
			tabChanges++;
		}
		for (BannerStateListener l : bannerListeners) {
			l.onBannerDetached(true);
		}
	}

	/** How many times the main screen changed its tab since the app started. */
	public synchronized int getPendingCount() {
		return tabChanges;
	}

	/**
	 * "Update all" from a notification: checks the updates, then downloads every app with one;
	 * path is the stat path of the screen asking.
	 */
	public void checkUpdatesFrom(final Context ctx, final String path) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Logger.debug("update all from " + path);
				checkUpdates();
				for (AppUpdateInfo info : getUpdateList()) {
					DownloadManager.getInstance(ctx).startDownload(ctx, info);
				}
			}
		});
	}

	/**
	 * The apps a page's ads show may have been installed or removed meanwhile: the installed
	 * packages are read again.
	 */
	public void refreshAdApps() {
		syncPackages();
	}

	// ------------------------------------------------------------------ pop banners

	private final List<BannerInfo> popBanners = new ArrayList<BannerInfo>();

	/** The banners that pop up over pages, as the home feed's request last brought them. */
	public void setPopBanners(List<BannerInfo> banners) {
		synchronized (popBanners) {
			popBanners.clear();
			popBanners.addAll(banners);
		}
	}

	/**
	 * The pop banner of a page display and sub-display (-1 for any); withImage: only one with a
	 * picture. Null when there is none.
	 */
	public BannerInfo getAvailablePopBanner(int display, int subDisplay, boolean withImage) {
		synchronized (popBanners) {
			for (BannerInfo banner : popBanners) {
				if (banner.getPosition() == display
						&& (subDisplay == -1 || banner.getSubPosition() == -1 || banner.getSubPosition() == subDisplay)
						&& (!withImage || (banner.getImageUrl() != null && banner.getImageUrl().length() > 0))) {
					return banner;
				}
			}
		}
		return null;
	}

	public BannerInfo getPopBanner(int display, int subDisplay) {
		return getAvailablePopBanner(display, subDisplay, false);
	}

	/**
	 * Keeps the banner's picture where the pages look for it: the banner cache, named by the hash
	 * of its image URL.
	 */
	public void savePopBannerImage(BannerInfo banner, byte[] image) {
		java.io.File file = new java.io.File(FileUtils.getBannerCacheDir(context)
				+ String.valueOf(banner.getImageUrl().hashCode()));
		file.getParentFile().mkdirs();
		try {
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			try {
				out.write(image);
			} finally {
				out.close();
			}
		} catch (java.io.IOException e) {
			Logger.error(e);
		}
	}

	/** The banner popped up: it is not offered again (its id joins the shown ones). */
	public void markPopBannerShown(BannerInfo banner) {
		AccountManager account = AccountManager.getInstance(context);
		String shown = account.getShownPopBanners();
		if (!shown.endsWith(CacheConstants.SEPARATOR)) {
			shown += CacheConstants.SEPARATOR;
		}
		account.setShownPopBanners(shown + banner.getId() + CacheConstants.SEPARATOR);
	}

	private final java.util.concurrent.atomic.AtomicBoolean guestSync = new java.util.concurrent.atomic.AtomicBoolean();
	private final java.util.concurrent.atomic.AtomicBoolean userSync = new java.util.concurrent.atomic.AtomicBoolean();

	public boolean isGuestSyncRunning() {
		return guestSync.get();
	}

	public boolean isUserSyncRunning() {
		return userSync.get();
	}

	/**
	 * Loads in the background what the personal centre shows a guest: the points-shop rules and
	 * the prizes points buy. Ends in AppStateManager.loadState with the reply's status.
	 */
	public void startGuestSync() {
		sync(guestSync, false);
	}

	/** As startGuestSync, for a signed-in user, with the user's points. */
	public void startUserSync() {
		sync(userSync, true);
	}

	private void sync(final java.util.concurrent.atomic.AtomicBoolean running, final boolean user) {
		if (!running.compareAndSet(false, true)) {
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					unnamed.PageConfig config = new unnamed.PageConfig();
					unnamed.PointBalance wealth = new unnamed.PointBalance();
					List<unnamed.PrizeInfo> items = new ArrayList<unnamed.PrizeInfo>();
					unnamed.ActivityRuleProtocol rule = new unnamed.ActivityRuleProtocol(context);
					rule.setParams();
					rule.setOutput(config);
					unnamed.PrizeListProtocol prizes = new unnamed.PrizeListProtocol(context);
					prizes.setParams(2, 1, 20);
					prizes.setOutput(items, true);
					unnamed.ProtocolRequest request = new unnamed.ProtocolRequest(context);
					int code;
					if (user) {
						com.priravan.market.net.protocol.tms.UserWealthProtocol balance =
								new com.priravan.market.net.protocol.tms.UserWealthProtocol(context);
						balance.setParams();
						balance.setOutput(wealth);
						code = request.combine(rule, prizes, balance).execute();
					} else {
						code = request.combine(rule, prizes).execute();
					}
					unnamed.AppStateManager.getInstance().loadState(config, user && code == BaseRequest.STATUS_OK
							? wealth : null, items, null, code);
				} finally {
					running.set(false);
				}
			}
		});
	}

	/** Whether the signed-in user follows the app, as the server told with the app's details. */
	public void setAppFollowed(long appId, boolean followed) {
		if (followed) {
			followedApps.add(appId);
		} else {
			followedApps.remove(appId);
		}
	}

	/**
	 * The signed-in user stops following the app of info; an activity that is a FollowCallback
	 * hears the end (isAppFollowed then tells the state).
	 */
	public void unfollow(final android.app.Activity activity, final com.priravan.market.model.FollowsInfo info,
			final String path) {
		unnamed.TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				unnamed.UnfollowRequest request = new unnamed.UnfollowRequest(context);
				request.setPath(path);
				boolean ok = request.setParams(1, info.getFollowId()).execute() == BaseRequest.STATUS_OK;
				if (ok) {
					followedApps.remove(info.getFollowId());
					followedPackages.remove(info.getPackageName());
				}
				if (activity instanceof FollowCallback) {
					if (ok) {
						((FollowCallback) activity).onSuccess();
					} else {
						((FollowCallback) activity).onFailure();
					}
				}
			}
		});
	}

	/**
	 * Adds the app of info to the signed-in user's favourites, and tells the user how it went.
	 */
	public void addFavorite(final com.priravan.market.ui.MarketBaseActivity activity, final FavoritesInfo info,
			final String path) {
		unnamed.TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				unnamed.FavoriteAddRequest request = new unnamed.FavoriteAddRequest(context);
				request.setPath(path);
				boolean ok = request.setParams(new Object[] { info.getAppInfo().getId() }).execute() == BaseRequest.STATUS_OK;
				activity.showToast(ok ? R.string.favorite_added : R.string.favorite_failed, android.widget.Toast.LENGTH_SHORT);
			}
		});
	}
}
