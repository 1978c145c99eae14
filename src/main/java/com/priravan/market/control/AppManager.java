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

import unnamed.BaseRequest;
import unnamed.CacheConstants;
import unnamed.DownloadManager;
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
	}

	/** The managed apps (installed apps with their market flags) were rebuilt. */
	public interface AppsUpdateListener {
		void onAppsUpdated(List<ManagedAppInfo> apps);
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
}
