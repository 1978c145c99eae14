package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which posts and topics the user has opened, so lists can dim them; kept across
 * starts.
 */
public class InstalledChecker {

	private static InstalledChecker instance;
	private final SharedPreferences prefs;
	private final Set<String> ids;

	private InstalledChecker(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("read_items", Context.MODE_PRIVATE);
		ids = new HashSet<String>(prefs.getStringSet("ids", new HashSet<String>()));
	}

	public static synchronized InstalledChecker getInstance(Context context) {
		if (instance == null) {
			instance = new InstalledChecker(context);
		}
		return instance;
	}

	public synchronized boolean contains(long id) {
		return ids.contains(String.valueOf(id));
	}

	public synchronized void add(long id) {
		if (ids.add(String.valueOf(id))) {
			prefs.edit().putStringSet("ids", new HashSet<String>(ids)).apply();
		}
	}

	/** The same as contains, as the topic rows name it. */
	public synchronized boolean isInstalled(long id) {
		return contains(id);
	}
}
