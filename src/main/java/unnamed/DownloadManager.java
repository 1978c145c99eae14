package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.util.BSDiff;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: the download tasks, one per app id, kept in shared preferences. Files are fetched over
 * HTTP into the package folder with progress and resumed with a Range request; at most
 * {@link ConfigManager#getMaxDownloadCount()} run at once and the rest wait. A finished package
 * is handed to the system installer; an update of an installed app comes as a BSDiff patch
 * when the server offers one, checked by MD5 and else fetched in full.
 * <p>
 * State codes: 1 downloading, 2 waiting, 3 paused, 4 failed (network), 5 downloaded,
 * 6 installed, 8 needs validation, 9 validating, 10 failed (file).
 */
public class DownloadManager {

	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_DOWNLOADED = 5;
	public static final int STATE_INSTALLED = 6;
	public static final int STATE_NEED_CHECK = 8;
	public static final int STATE_CHECKING = 9;
	public static final int STATE_FILE_ERROR = 10;

	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_STORAGE = 2;
	public static final int ERROR_MD5 = 3;

	private static final String PREFS = "downloads";

	/** Download info added or changed, states changed, tasks removed. */
	public interface DownloadListener {
		void onDownloadInfoChanged(DownloadInfo info);

		void onDownloadStateChanged(long[] ids, int state, int previousState);

		void onDownloadsRemoved(long[] ids);
	}

	/** Bytes fetched so far of the file being fetched. */
	public interface DownloadProgressListener {
		void onDownloadProgress(long id, long current, long total);
	}

	/** One task's new state with its info, for the download badge of a screen. */
	public interface DownloadStateListener {
		void onDownloadStateChanged(int state, DownloadInfo info, boolean removed);
	}

	/** Told the task id once a start request has been taken. */
	public interface DownloadCallback {
		void onStart(long id);
	}

	private static DownloadManager instance;

	private final Context context;
	private final SharedPreferences store;
	private final LinkedHashMap<Long, DownloadInfo> tasks = new LinkedHashMap<Long, DownloadInfo>();
	private final Map<Long, Worker> running = new HashMap<Long, Worker>();
	private final Map<Long, Float> initialProgress = new HashMap<Long, Float>();
	private final Set<Long> installing = Collections.synchronizedSet(new java.util.HashSet<Long>());
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	private final List<DownloadProgressListener> progressListeners = new CopyOnWriteArrayList<DownloadProgressListener>();
	private final List<DownloadStateListener> stateListeners = new CopyOnWriteArrayList<DownloadStateListener>();

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		this.store = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		load();
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				schedule();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	// ------------------------------------------------------------------ listeners

	public void addListener(DownloadListener l) {
		listeners.add(l);
	}

	public void removeListener(DownloadListener l) {
		listeners.remove(l);
	}

	public void addListener(DownloadProgressListener l) {
		progressListeners.add(l);
	}

	public void removeListener(DownloadProgressListener l) {
		progressListeners.remove(l);
	}

	public void addListener(DownloadStateListener l) {
		stateListeners.add(l);
	}

	public void removeListener(DownloadStateListener l) {
		stateListeners.remove(l);
	}

	// ------------------------------------------------------------------ queries

	public synchronized DownloadInfo getDownloadInfo(long id) {
		return tasks.get(id);
	}

	/** The task of a package at a version, or null. */
	public synchronized DownloadInfo findDownload(String packageName, int versionCode) {
		for (DownloadInfo info : tasks.values()) {
			if (info.getPackageName().equals(packageName) && info.getVersionCode() == versionCode) {
				return info;
			}
		}
		return null;
	}

	/** The task's state code, or null when the app has no task. */
	public synchronized Integer getDownloadState(long id) {
		DownloadInfo info = tasks.get(id);
		return info == null ? null : info.getStatus();
	}

	public synchronized boolean hasTask(long id) {
		return tasks.containsKey(id);
	}

	/** Fetched part of the file, 0 to 1. */
	public synchronized float getProgress(long id) {
		DownloadInfo info = tasks.get(id);
		if (info == null || info.getTotalSize() <= 0) {
			return 0f;
		}
		return Math.min(1f, (float) info.getCurrentSize() / info.getTotalSize());
	}

	/** The progress the task had when it last started, so that a bar can grow from there. */
	public synchronized float getInitialProgress(long id) {
		Float p = initialProgress.get(id);
		return p == null ? 0f : p;
	}

	/** "done/total" in readable sizes, or "" without a task. */
	public synchronized String getProgressText(long id) {
		DownloadInfo info = tasks.get(id);
		if (info == null) {
			return "";
		}
		return formatSize(info.getCurrentSize()) + "/" + formatSize(info.getTotalSize());
	}

	static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return String.format(java.util.Locale.US, "%.1fK", bytes / 1024f);
		}
		return String.format(java.util.Locale.US, "%.1fM", bytes / (1024f * 1024f));
	}

	public boolean isInstalling(long id) {
		return installing.contains(id);
	}

	public synchronized List<DownloadInfo> getDownloadInfos() {
		return new ArrayList<DownloadInfo>(tasks.values());
	}

	/** Tasks not yet downloaded (states 1-4, 8-10). */
	public synchronized List<DownloadInfo> getUnfinishedList() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : tasks.values()) {
			if (!isFinished(info.getStatus())) {
				list.add(info);
			}
		}
		return list;
	}

	/** Downloaded or installed tasks (states 5, 6). */
	public synchronized List<DownloadInfo> getFinishedList() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : tasks.values()) {
			if (isFinished(info.getStatus())) {
				list.add(info);
			}
		}
		return list;
	}

	private static boolean isFinished(int state) {
		return state == STATE_DOWNLOADED || state == STATE_INSTALLED;
	}

	/** How many tasks are not finished yet. */
	public synchronized int getActiveCount() {
		return getUnfinishedList().size();
	}

	public synchronized int getRunningTaskCount() {
		return running.size();
	}

	// ------------------------------------------------------------------ commands

	/**
	 * Starts (or restarts) the download of an app. A downloaded one is installed instead; an
	 * update of an installed app is fetched as a patch when the app, or the app manager's update
	 * of that version, carries one.
	 */
	public void startDownload(Context ctx, AppInfo app) {
		startDownload(ctx, app, null, null, false, false, null);
	}

	/**
	 * As {@link #startDownload(Context, AppInfo)}; the callback learns the task id, the params
	 * and the stat tag go to the server with the request.
	 */
	public void startDownload(Context ctx, AppInfo app, DownloadCallback callback,
			RequestParams params, boolean silent, boolean bindChannelTag, String statTag) {
		AppUpdateInfo update = AppManager.getInstance(context).getUpdateInfo(app.getPackageName());
		if ((app.getPatchUrl() == null || app.getPatchUrl().length() == 0) && update != null
				&& update.getVersionCode() == app.getVersionCode()) {
			app = update;
		}
		long id = app.getId();
		synchronized (this) {
			DownloadInfo old = tasks.get(id);
			if (old != null && old.getVersionCode() == app.getVersionCode()) {
				int s = old.getStatus();
				if (s == STATE_DOWNLOADED && old.isFileExists()) {
					install(id);
					return;
				}
				if (s == STATE_DOWNLOADING || s == STATE_WAITING) {
					notifyCallback(callback, id);
					return;
				}
			}
			if (old != null) {
				stopWorker(id);
				deleteFiles(old);
			}
			DownloadInfo info = new DownloadInfo(app);
			String query = params == null ? "" : params.toQuery();
			if (statTag != null) {
				query += (query.length() == 0 ? "" : "&") + "tag=" + Uri.encode(statTag);
			}
			info.setFilePath(FileUtils.getDownloadFolder(context) + app.getPackageName() + "_"
					+ app.getVersionCode() + ".apk");
			PackageInfo installed = AppManager.getInstance(context).getPackageInfo(app.getPackageName());
			if (installed != null) {
				boolean patch = app.getPatchUrl() != null && app.getPatchUrl().length() > 0
						&& app.getMd5() != null && installedApk(app.getPackageName()) != null;
				info.setType(patch ? DownloadInfo.TYPE_PATCH : DownloadInfo.TYPE_UPDATE);
				if (patch) {
					info.setTotalSize(app.getPatchSize());
				}
			}
			info.setQuery(query);
			info.setStatus(STATE_WAITING);
			tasks.remove(id);
			tasks.put(id, info);
			save(info);
		}
		notifyInfo(tasks.get(id));
		notifyState(id, STATE_WAITING, 0);
		notifyCallback(callback, id);
		schedule();
	}

	private static void notifyCallback(DownloadCallback callback, long id) {
		if (callback != null) {
			callback.onStart(id);
		}
	}

	/** Stops a running or waiting task; its bytes stay for {@link #resume(long)}. */
	public void pause(long id) {
		int previous;
		synchronized (this) {
			DownloadInfo info = tasks.get(id);
			if (info == null || (info.getStatus() != STATE_DOWNLOADING && info.getStatus() != STATE_WAITING)) {
				return;
			}
			previous = info.getStatus();
			stopWorker(id);
			info.setStatus(STATE_PAUSED);
			save(info);
		}
		notifyState(id, STATE_PAUSED, previous);
		schedule();
	}

	/**
	 * Continues a paused or failed task from the bytes it has (a failed file check starts over).
	 */
	public void resume(long id) {
		resume(context, id, null, null);
	}

	public void resume(Context ctx, long id, DownloadCallback callback, RequestParams params) {
		int previous;
		synchronized (this) {
			DownloadInfo info = tasks.get(id);
			if (info == null) {
				return;
			}
			previous = info.getStatus();
			if (previous == STATE_DOWNLOADED && info.isFileExists()) {
				install(id);
				return;
			}
			if (previous == STATE_DOWNLOADING || previous == STATE_WAITING) {
				notifyCallback(callback, id);
				return;
			}
			if (previous == STATE_FILE_ERROR || previous == STATE_DOWNLOADED || previous == STATE_INSTALLED) {
				deleteFiles(info);
				info.setCurrentSize(0);
			}
			if (params != null) {
				info.setQuery(params.toQuery());
			}
			info.setErrorCode(0);
			info.setStatus(STATE_WAITING);
			save(info);
		}
		notifyState(id, STATE_WAITING, previous);
		notifyCallback(callback, id);
		schedule();
	}

	/** Stops the task and forgets it, with its files. */
	public void cancelDownload(long id) {
		DownloadInfo info;
		synchronized (this) {
			info = tasks.remove(id);
			if (info == null) {
				return;
			}
			stopWorker(id);
			deleteFiles(info);
			store.edit().remove(String.valueOf(id)).commit();
		}
		installing.remove(id);
		for (DownloadListener l : listeners) {
			l.onDownloadsRemoved(new long[] { id });
		}
		for (DownloadStateListener l : stateListeners) {
			l.onDownloadStateChanged(info.getStatus(), info, true);
		}
		schedule();
	}

	/** Re-reads the tasks from storage, as another part of the app may have changed them. */
	public void reloadTasks() {
		synchronized (this) {
			List<Long> active = new ArrayList<Long>();
			for (DownloadInfo info : tasks.values()) {
				if (info.getStatus() == STATE_DOWNLOADING || info.getStatus() == STATE_WAITING) {
					active.add(info.getId());
				}
			}
			for (long id : new ArrayList<Long>(running.keySet())) {
				stopWorker(id);
			}
			tasks.clear();
			load();
			for (long id : active) {
				DownloadInfo info = tasks.get(id);
				if (info != null && info.getStatus() == STATE_PAUSED) {
					info.setStatus(STATE_WAITING);
					save(info);
				}
			}
		}
		notifyState(0, 0, 0);
		schedule();
	}

	/** Checks a downloaded file against its MD5: state 9 while checking, then 5 or 10. */
	public void validate(final long id) {
		final DownloadInfo info = getDownloadInfo(id);
		if (info == null || !info.isFileExists()) {
			return;
		}
		setState(info, STATE_CHECKING, 0);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = info.getMd5() == null || info.getMd5().equalsIgnoreCase(md5(new File(info.getFilePath())));
				setState(info, ok ? STATE_DOWNLOADED : STATE_FILE_ERROR, ok ? 0 : ERROR_MD5);
			}
		});
	}

	/** Hands a downloaded package to the installer; a missing file is fetched again. */
	public void install(long id) {
		DownloadInfo info = getDownloadInfo(id);
		if (info == null) {
			return;
		}
		if (!info.isFileExists()) {
			resume(id);
			return;
		}
		installing.add(id);
		notifyState(id, info.getStatus(), info.getStatus());
		installFile(info.getFilePath());
	}

	/**
	 * Hands a package file to the installer: "pm install" as root when root quick install is
	 * on, else the system's package installer screen.
	 */
	public void installFile(String path) {
		ConfigManager config = ConfigManager.getInstance(context);
		if (config.isRootQuickInstallOn()) {
			String flag = config.getInstalledLocation() == 1 ? " -s" : config.getInstalledLocation() == 2 ? " -f" : "";
			if (ConfigManager.runAsRoot("pm install -r" + flag + " " + path)) {
				return;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the app of a task. */
	public void launch(Context ctx, long id) {
		DownloadInfo info = getDownloadInfo(id);
		if (info != null) {
			AppManager.getInstance(context).launch(ctx, info.getPackageName());
		}
	}

	/**
	 * Called by the app manager when a package was added: its task becomes installed, and its
	 * file is deleted when the setting says so.
	 */
	public void onPackageInstalled(String packageName, int versionCode) {
		List<DownloadInfo> done = new ArrayList<DownloadInfo>();
		synchronized (this) {
			for (DownloadInfo info : tasks.values()) {
				if (packageName.equals(info.getPackageName()) && info.getVersionCode() <= versionCode
						&& info.getStatus() == STATE_DOWNLOADED) {
					done.add(info);
				}
			}
		}
		for (DownloadInfo info : done) {
			installing.remove(info.getId());
			if (ConfigManager.getInstance(context).isDeleteApkAfterDownloaded()) {
				new File(info.getFilePath()).delete();
			}
			setState(info, STATE_INSTALLED, 0);
			AppManager.getInstance(context).notifyAppInstalled(info.getId(), info.getType() != DownloadInfo.TYPE_NEW);
		}
	}

	// ------------------------------------------------------------------ scheduling

	/** Starts waiting tasks while fewer than the allowed number run (Wi-Fi permitting). */
	public void schedule() {
		List<DownloadInfo> started = new ArrayList<DownloadInfo>();
		synchronized (this) {
			ConfigManager config = ConfigManager.getInstance(context);
			if (config.isWifiOnly() && !isWifiConnected(context)) {
				return;
			}
			int max = config.getMaxDownloadCount();
			for (DownloadInfo info : tasks.values()) {
				if (running.size() >= max) {
					break;
				}
				if (info.getStatus() == STATE_WAITING && !running.containsKey(info.getId())) {
					Worker w = new Worker(info);
					running.put(info.getId(), w);
					initialProgress.put(info.getId(), getProgress(info.getId()));
					info.setStatus(STATE_DOWNLOADING);
					save(info);
					started.add(info);
					executor.execute(w);
				}
			}
		}
		for (DownloadInfo info : started) {
			notifyState(info.getId(), STATE_DOWNLOADING, STATE_WAITING);
		}
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void stopWorker(long id) {
		Worker w = running.remove(id);
		if (w != null) {
			w.stopped = true;
		}
	}

	/** Fetches one task's file (the patch first for a patch update). */
	private class Worker implements Runnable {

		final DownloadInfo info;
		volatile boolean stopped;

		Worker(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			try {
				boolean patch = info.getType() == DownloadInfo.TYPE_PATCH;
				File target = patch ? patchFile(info) : tempFile(info);
				if (!fetch(patch ? info.getPatchUrl() : info.getUrl(), target)) {
					return;
				}
				if (patch) {
					applyPatch(target);
				} else {
					File apk = new File(info.getFilePath());
					apk.delete();
					if (!target.renameTo(apk)) {
						finish(STATE_FILE_ERROR, ERROR_STORAGE);
						return;
					}
					finish(STATE_CHECKING, 0);
					boolean ok = info.getMd5() == null || info.getMd5().equalsIgnoreCase(md5(apk));
					finish(ok ? STATE_DOWNLOADED : STATE_FILE_ERROR, ok ? 0 : ERROR_MD5);
				}
			} catch (Throwable t) {
				Logger.error(t);
				finish(STATE_FAILED, ERROR_NETWORK);
			} finally {
				synchronized (DownloadManager.this) {
					if (running.get(info.getId()) == this) {
						running.remove(info.getId());
					}
				}
				schedule();
			}
		}

		/** Fetches url into target, going on from the bytes target has; false when stopped or failed. */
		private boolean fetch(String address, File target) throws IOException {
			long have = target.exists() ? target.length() : 0;
			String query = info.getQuery();
			if (query != null && query.length() > 0) {
				address += (address.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = null;
			int code;
			InputStream in;
			try {
				conn = (HttpURLConnection) new URL(address).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					InputStream err = conn.getErrorStream();
					if (err != null) {
						err.close();
					}
					throw new IOException("HTTP " + code + " for " + address);
				}
				in = conn.getInputStream();
			} catch (IOException e) {
				if (conn != null) {
					conn.disconnect();
				}
				Logger.error("download failed: " + e);
				finish(STATE_FAILED, ERROR_NETWORK);
				return false;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				have = 0;
			}
			long length = conn.getContentLength();
			synchronized (DownloadManager.this) {
				if (length >= 0) {
					info.setTotalSize(have + length);
				}
				info.setCurrentSize(have);
			}
			OutputStream out = null;
			try {
				target.getParentFile().mkdirs();
				out = new FileOutputStream(target, have > 0);
				byte[] buf = new byte[8192];
				int n;
				while (!stopped) {
					try {
						n = in.read(buf);
					} catch (IOException e) {
						finish(STATE_FAILED, ERROR_NETWORK);
						return false;
					}
					if (n < 0) {
						break;
					}
					synchronized (DownloadManager.this) {
						if (stopped) {
							break;
						}
						out.write(buf, 0, n);
						have += n;
						info.setCurrentSize(have);
					}
					for (DownloadProgressListener l : progressListeners) {
						l.onDownloadProgress(info.getId(), have, info.getTotalSize());
					}
				}
			} catch (IOException e) {
				Logger.error(e);
				finish(STATE_FILE_ERROR, ERROR_STORAGE);
				return false;
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
				synchronized (DownloadManager.this) {
					save(info);
				}
			}
			if (stopped) {
				return false;
			}
			if (info.getTotalSize() > 0 && have < info.getTotalSize()) {
				finish(STATE_FAILED, ERROR_NETWORK);
				return false;
			}
			return true;
		}

		/**
		 * Builds the new APK from the installed one and the patch; when the result does not match
		 * the app's MD5 the task falls back to the full package.
		 */
		private void applyPatch(File patchFile) {
			File apk = new File(info.getFilePath());
			String old = installedApk(info.getPackageName());
			boolean ok = false;
			try {
				if (old != null) {
					apk.delete();
					BSDiff.applyPatch(old, apk.getAbsolutePath(), patchFile.getAbsolutePath());
					ok = apk.exists() && info.getMd5().equalsIgnoreCase(md5(apk));
				}
			} catch (Throwable t) {
				Logger.error(t);
			}
			patchFile.delete();
			if (ok) {
				finish(STATE_DOWNLOADED, 0);
				return;
			}
			Logger.warn("patch of " + info.getPackageName() + " failed, fetching the full package");
			apk.delete();
			synchronized (DownloadManager.this) {
				if (stopped) {
					return;
				}
				info.setType(DownloadInfo.TYPE_UPDATE);
				info.setCurrentSize(0);
				info.setTotalSize(0);
				info.setStatus(STATE_WAITING);
				running.remove(info.getId());
				save(info);
			}
			notifyState(info.getId(), STATE_WAITING, STATE_DOWNLOADING);
		}

		private void finish(int state, int error) {
			synchronized (DownloadManager.this) {
				if (stopped || tasks.get(info.getId()) != info) {
					return;
				}
			}
			setState(info, state, error);
		}
	}

	/**
	 * Fetches a feed's video (its address) into the file cache in the background, so it plays at
	 * once when the user starts it.
	 */
	public void preload(final Context ctx, final String url) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				java.io.InputStream in = ImageLoader.openStream(ctx, String.valueOf(url.hashCode()), url, true);
				if (in != null) {
					try {
						in.close();
					} catch (java.io.IOException e) {
						Logger.debug(e);
					}
				}
			}
		});
	}

	/**
	 * Installs the downloaded ones of the tasks (install) and continues the others.
	 */
	public void downloadAll(Context ctx, List<Long> ids, boolean install) {
		for (Long id : ids) {
			DownloadInfo info = getDownloadInfo(id);
			if (info == null) {
				continue;
			}
			if (install && info.getStatus() == STATE_DOWNLOADED && info.isFileExists()) {
				install(id);
			} else {
				resume(ctx, id, null, null);
			}
		}
	}

	/**
	 * A tip about downloading, shown once on the screen (tipKey SHOW_ROOT_BOOT: let the app start
	 * with the system so downloads and updates finish).
	 */
	public void showTipDialog(com.priravan.market.ui.MarketBaseActivity activity, boolean cancelable, String tipKey,
			boolean fromSettings) {
		if (!"SHOW_ROOT_BOOT".equals(tipKey)) {
			return;
		}
		MarketDialog dialog = new DialogBuilder.Builder(activity).setTitle(com.doki.anzhi.R.string.tips)
				.setMessage(com.doki.anzhi.R.string.root_boot_tip).setPositiveButton(com.doki.anzhi.R.string.ok)
				.setCancelable(cancelable).create();
		activity.showManagedDialog(dialog);
	}

	/**
	 * Brings the download records of the listed apps up to date: a finished download whose file
	 * is gone is marked STATE_FILE_ERROR, so its card offers the download again.
	 */
	public void syncDownloadStates(List<AppInfo> apps) {
		for (AppInfo app : apps) {
			DownloadInfo info = getDownloadInfo(app.getId());
			if (info != null && info.getStatus() == STATE_DOWNLOADED && !info.isFileExists()) {
				setState(info, STATE_FILE_ERROR, 0);
			}
		}
	}

	private void setState(DownloadInfo info, int state, int error) {
		int previous;
		synchronized (this) {
			previous = info.getStatus();
			info.setStatus(state);
			info.setErrorCode(error);
			save(info);
		}
		notifyState(info.getId(), state, previous);
		if (state == STATE_DOWNLOADED && ConfigManager.getInstance(context).isInstallAfterDownload()) {
			install(info.getId());
		}
	}

	// ------------------------------------------------------------------ files

	private static File tempFile(DownloadInfo info) {
		return new File(info.getFilePath() + ".go");
	}

	private static File patchFile(DownloadInfo info) {
		return new File(info.getFilePath() + ".patch");
	}

	private static void deleteFiles(DownloadInfo info) {
		if (info.getFilePath() != null) {
			new File(info.getFilePath()).delete();
			tempFile(info).delete();
			patchFile(info).delete();
		}
	}

	/** The installed package's APK, which a patch applies to. */
	private String installedApk(String packageName) {
		PackageInfo pi = AppManager.getInstance(context).getPackageInfo(packageName);
		ApplicationInfo ai = pi == null ? null : pi.applicationInfo;
		return ai != null && ai.sourceDir != null && new File(ai.sourceDir).isFile() ? ai.sourceDir : null;
	}

	public static String md5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ storage and events

	private void load() {
		for (Object value : store.getAll().values()) {
			try {
				DownloadInfo info = DownloadInfo.fromJson(new JSONObject((String) value));
				int s = info.getStatus();
				if (s == STATE_DOWNLOADING || s == STATE_WAITING) {
					info.setStatus(STATE_PAUSED);
				} else if ((s == STATE_DOWNLOADED || s == STATE_CHECKING) && !info.isFileExists()) {
					info.setStatus(STATE_FILE_ERROR);
				} else if (s == STATE_CHECKING) {
					info.setStatus(STATE_NEED_CHECK);
				}
				tasks.put(info.getId(), info);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/** Keeps a task's changed values (its stat path, say) in the store (DownloadDatabase). */
	void store(DownloadInfo info) {
		synchronized (this) {
			if (tasks.containsKey(info.getId())) {
				save(info);
			}
		}
	}

	private void save(DownloadInfo info) {
		if (tasks.get(info.getId()) != info) {
			return; // cancelled meanwhile
		}
		try {
			store.edit().putString(String.valueOf(info.getId()), info.toJson().toString()).commit();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void notifyInfo(DownloadInfo info) {
		for (DownloadListener l : listeners) {
			l.onDownloadInfoChanged(info);
		}
	}

	private void notifyState(long id, int state, int previous) {
		long[] ids = id == 0 ? new long[0] : new long[] { id };
		for (DownloadListener l : listeners) {
			l.onDownloadStateChanged(ids, state, previous);
		}
		DownloadInfo info = getDownloadInfo(id);
		if (info != null) {
			for (DownloadStateListener l : stateListeners) {
				l.onDownloadStateChanged(state, info, false);
			}
		}
	}
}
