package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides whether a push is left out of the shown ones: a link push (type 4), which the poll hands
 * on in its link list, and one whose id was already shown. The shown ids are kept in the
 * SharedPreferences file "push_shown".
 */
public class PushDisplayChecker {

	private static PushDisplayChecker instance;

	private final SharedPreferences prefs;

	private PushDisplayChecker(Context context) {
		prefs = context.getSharedPreferences("push_shown", Context.MODE_PRIVATE);
	}

	public static synchronized PushDisplayChecker getInstance(Context context) {
		if (instance == null) {
			instance = new PushDisplayChecker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * True for a link push and for a push shown before; otherwise it counts as shown from now on.
	 * source says where it came from (1 the push poll).
	 */
	public synchronized boolean shouldFilter(PushInfo push, int source) {
		if (push instanceof LinkPushInfo) {
			return true;
		}
		String key = String.valueOf(push.getId());
		if (prefs.contains(key)) {
			return true;
		}
		prefs.edit().putInt(key, source).apply();
		return false;
	}
}
