package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.ui.AccountTransactionsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the sign-in that the screens of the signed-in user need, one manager per screen:
 * load opens the sign-in screen while nobody is signed in, and the listeners hear how the
 * sign-in screen was left (left with back, the screen closes). Also marks the follow news read.
 */
public class FollowManager {

	public interface FollowStateListener {
		void onLoginResult(AccountTransactionsActivity.LoginResult result);
	}

	private static final Map<Context, FollowManager> managers = new WeakHashMap<Context, FollowManager>();

	private final Context context;
	private final List<FollowStateListener> listeners = new CopyOnWriteArrayList<FollowStateListener>();

	private FollowManager(Context context) {
		this.context = context;
	}

	public static synchronized FollowManager getInstance(Context context) {
		FollowManager manager = managers.get(context);
		if (manager == null) {
			manager = new FollowManager(context);
			managers.put(context, manager);
		}
		return manager;
	}

	/**
	 * Opens the sign-in screen when nobody is signed in.
	 */
	public void load() {
		if (AccountManager.getInstance(context).isLogin()) {
			Intent intent = new Intent(context, AccountTransactionsActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public void addListener(FollowStateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Drops this screen's manager and its listeners.
	 */
	public void release() {
		synchronized (FollowManager.class) {
			managers.remove(context);
		}
		listeners.clear();
	}

	/** Marks the follow news read. */
	public void markRead() {
		AppSettings.getInstance(context).setFollowMsgNew(false);
	}

	/**
	 * Tells every screen's listeners how the sign-in screen was left.
	 */
	public static void notifyLoginResult(AccountTransactionsActivity.LoginResult result) {
		List<FollowManager> all;
		synchronized (FollowManager.class) {
			all = new ArrayList<FollowManager>(managers.values());
		}
		for (FollowManager manager : all) {
			for (FollowStateListener listener : manager.listeners) {
				listener.onLoginResult(result);
			}
		}
	}
}
