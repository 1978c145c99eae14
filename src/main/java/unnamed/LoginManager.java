package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells lists that show login-dependent rows when a user signs in or out. AccountManager reports
 * each change of the signed-in user here.
 */
public class LoginManager {

	public interface LoginListener {
		void onLoginStateChanged();
	}

	private static final LoginManager instance = new LoginManager();

	private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void addListener(LoginListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	void notifyLoginStateChanged() {
		for (LoginListener listener : listeners) {
			listener.onLoginStateChanged();
		}
	}
}
