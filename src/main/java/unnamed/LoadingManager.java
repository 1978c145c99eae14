package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the action that waits on a sign-in: login(item, listener) parks it, and the next sign-in
 * hands the item to the listener once; login(null, null) drops what was parked.
 */
public class LoadingManager implements AccountManager.AccountListener {

	/** Gets the parked item once a user has signed in. */
	public interface LoginListener {
		void onLogin(Object item);
	}

	/**
	 * Hears what happened to a forum entry the lists show (by its target id): a like of a followed
	 * tag or app, a reply to it, the new reply count of a post or forum, a like of a post.
	 */
	public interface PackageListener {
		default void notifyItemLiked(long targetId, boolean liked) {
			onLikeChanged(targetId, liked);
		}

		default void notifyItemFollowed(long targetId) {
			onReplyAdded(targetId);
		}

		default void notifyItemCount(long targetId, int count) {
			onReplyCountChanged(targetId, count);
		}

		default void notifyItemUpdated(long targetId, boolean liked) {
			onThreadLikeChanged(targetId, liked);
		}

		// The same events under the names AppListAdapter gives them.

		default void onLikeChanged(long targetId, boolean liked) {
		}

		default void onReplyAdded(long targetId) {
		}

		default void onReplyCountChanged(long targetId, int count) {
		}

		default void onThreadLikeChanged(long targetId, boolean liked) {
		}
	}

	private final List<PackageListener> itemListeners = new CopyOnWriteArrayList<PackageListener>();

	private static LoadingManager instance;

	private final Context context;
	private Object loginItem;
	private Object shareItem;
	private final java.util.Set<Long> praisedIds = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());
	private LoginListener loginListener;

	private LoadingManager(Context context) {
		this.context = context;
		AccountManager.getInstance(context).addListener(this);
	}

	public static synchronized LoadingManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LoadingManager(app);
		}
		return instance;
	}

	/** Parks the item and the listener that acts on it after the next sign-in. */
	public synchronized void login(Object item, LoginListener listener) {
		loginItem = item;
		loginListener = listener;
	}

	/** Parks a listener that acts after the next sign-in (login with no item). */
	public void registerLoginListener(LoginListener listener) {
		login(null, listener);
	}

	@Override
	public void onNotify(String key, Object oldValue, Object newValue) {
		if (!AccountManager.KEY_LAND.equals(key) || newValue == null || newValue.toString().length() == 0) {
			return;
		}
		Object item;
		LoginListener listener;
		synchronized (this) {
			item = loginItem;
			listener = loginListener;
			loginItem = null;
			loginListener = null;
		}
		if (listener != null) {
			listener.onLogin(item);
		}
	}

	/** Keeps the item that is being shared, so that the share's result can reach it. */
	public synchronized void setShareItem(Object item) {
		shareItem = item;
	}

	/** Tells the listeners that the target of the praise was liked (or not) by the user. */
	public void updatePraise(ZanRecord record, boolean liked) {
		notifyItemLiked(record.getTargetId(), liked);
	}

	/** Remembers whether the user praised the target. */
	public void setPraised(long targetId, boolean praised) {
		if (praised) {
			praisedIds.add(targetId);
		} else {
			praisedIds.remove(targetId);
		}
	}

	/**
	 * A forum post's page (id) opened from its preview has loaded; the preview is not kept here,
	 * so there is nothing to drop.
	 */
	public void removePreview(long id) {
	}

	public void register(PackageListener listener) {
		if (listener != null && !itemListeners.contains(listener)) {
			itemListeners.add(listener);
		}
	}

	public void unregister(PackageListener listener) {
		itemListeners.remove(listener);
	}

	public void addListener(PackageListener listener) {
		register(listener);
	}

	public void removeListener(PackageListener listener) {
		unregister(listener);
	}

	/** A followed tag or app (targetId) was liked. */
	public void notifyItemLiked(long targetId, boolean liked) {
		for (PackageListener l : itemListeners) {
			l.notifyItemLiked(targetId, liked);
		}
	}

	/** A followed tag or app (targetId) got a reply. */
	public void notifyItemFollowed(long targetId) {
		for (PackageListener l : itemListeners) {
			l.notifyItemFollowed(targetId);
		}
	}

	/** A post or forum (targetId) has this many replies now. */
	public void notifyItemCount(long targetId, int count) {
		for (PackageListener l : itemListeners) {
			l.notifyItemCount(targetId, count);
		}
	}

	/** A post or forum (targetId) was liked. */
	public void notifyItemUpdated(long targetId, boolean liked) {
		for (PackageListener l : itemListeners) {
			l.notifyItemUpdated(targetId, liked);
		}
	}

	private LoadingDialog loadingDialog;
	private int showCount;

	/** Shows the loading dialog over the screen (a request of its is running); from any thread. */
	public void show(final com.priravan.market.ui.MarketBaseActivity activity) {
		final int token;
		synchronized (this) {
			token = ++showCount;
		}
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				synchronized (LoadingManager.this) {
					if (token != showCount) {
						return;
					}
					if (loadingDialog != null) {
						loadingDialog.dismissSafely();
					}
					loadingDialog = new LoadingDialog(activity);
					loadingDialog.setMessage(com.doki.anzhi.R.string.loading);
					loadingDialog.show();
				}
			}
		});
	}

	/** Closes the loading dialog of show; from any thread. */
	public synchronized void dismiss(com.priravan.market.ui.MarketBaseActivity activity) {
		showCount++;
		if (loadingDialog != null) {
			loadingDialog.dismissSafely();
			loadingDialog = null;
		}
	}
}
