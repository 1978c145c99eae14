package unnamed;

import android.content.Context;

/**
 * Keeps the action that waits on a sign-in: login(item, listener) parks it, and the next sign-in
 * hands the item to the listener once; login(null, null) drops what was parked.
 */
public class LoadingManager implements AccountManager.AccountListener {

	/** Gets the parked item once a user has signed in. */
	public interface LoginListener {
		void onLogin(Object item);
	}

	private static LoadingManager instance;

	private final Context context;
	private Object loginItem;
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
}
