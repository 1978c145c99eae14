package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.market.app.MarketApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Records how the user moves through the app. Screens {@link #startPage(long)} and
 * {@link #endPage(long, boolean)} the nodes they show; {@link #getPath()} names the current path
 * of nodes and goes with every request; {@link #onEvent(long)} records an action on the current
 * path. {@link #commit()} keeps what was recorded in the app's settings for upload, and
 * {@link #reset()} drops the path and what is not yet kept.
 */
public class Analytics {

	private static final String PREFS = "analytics";
	private static final String KEY_LOG = "log";
	private static final int MAX_LOG = 16 * 1024;

	private static final List<Long> path = new ArrayList<Long>();
	private static final List<String> pending = new ArrayList<String>();
	private static final List<Long> marked = new ArrayList<Long>();

	public static synchronized String getPath() {
		StringBuilder sb = new StringBuilder();
		for (Long node : path) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(node);
		}
		return sb.toString();
	}

	public static synchronized void startPage(long node) {
		path.add(node);
		pending.add("enter " + getPath() + " " + System.currentTimeMillis());
	}

	/**
	 * Leaves the node (and any opened after it); record adds the leave to the log.
	 */
	public static synchronized void endPage(long node, boolean record) {
		int index = path.lastIndexOf(node);
		if (record) {
			pending.add("exit " + getPath() + " " + System.currentTimeMillis());
		}
		if (index >= 0) {
			while (path.size() > index) {
				path.remove(path.size() - 1);
			}
		}
	}

	/**
	 * Puts node now in the place of node old on the current path (the same page reached anew).
	 */
	public static synchronized void replaceFlag(long old, long now) {
		int index = path.indexOf(old);
		if (index >= 0) {
			path.set(index, now);
		}
	}

	/**
	 * Adds an operation node to the current path (a path that names an action rather than a page).
	 */
	public static synchronized void addOpNode(long node) {
		path.add(node);
	}

	/**
	 * Goes back to the node root: the nodes after it leave the path; record logs the leave.
	 */
	public static synchronized void resetUiNode(long root, boolean record) {
		int index = path.lastIndexOf(root);
		if (record) {
			pending.add("exit " + getPath() + " " + System.currentTimeMillis());
		}
		if (index >= 0) {
			while (path.size() > index + 1) {
				path.remove(path.size() - 1);
			}
		}
	}

	/**
	 * Records that a node (a tab of a page, say) was shown, as an event on the current path.
	 */
	public static synchronized void recordNode(long node) {
		onEvent(node);
	}

	/**
	 * The id base of the current page (its node) for the stat ids of its list cells; null while
	 * no page is on the path.
	 */
	public static synchronized ItemIdBase getBaseConfig() {
		return path.isEmpty() ? null : new ItemIdBase(path.get(path.size() - 1));
	}

	public static synchronized void onEvent(long event) {
		pending.add("event " + event + " " + getPath());
	}

	/**
	 * Records the event once: with once set, later calls for the same event are ignored.
	 */
	public static synchronized void onEvent(long event, boolean once) {
		if (once) {
			if (marked.contains(event)) {
				return;
			}
			marked.add(event);
		}
		onEvent(event);
	}

	/**
	 * Keeps a line of key/value data sent by an EventTask.
	 */
	static synchronized void keep(String line) {
		pending.add(line);
		commit();
	}

	/**
	 * Appends what was recorded to the kept log; the oldest lines go once it is full.
	 */
	public static synchronized void commit() {
		Context context = MarketApplication.getContext();
		if (context == null || pending.isEmpty()) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		StringBuilder log = new StringBuilder(prefs.getString(KEY_LOG, ""));
		for (String line : pending) {
			log.append(line).append('\n');
		}
		pending.clear();
		if (log.length() > MAX_LOG) {
			int cut = log.indexOf("\n", log.length() - MAX_LOG);
			log.delete(0, cut + 1);
		}
		prefs.edit().putString(KEY_LOG, log.toString()).apply();
	}

	public static synchronized void reset() {
		path.clear();
		pending.clear();
	}

	/** Enters a screen's page node (startPage), as some screens name it. */
	public static void setNode(long node) {
		startPage(node);
	}

	/** Leaves a page node (endPage), as some pages name it. */
	public static void setFlag(long node, boolean record) {
		endPage(node, record);
	}

	/** Appends what was recorded to the kept log (commit), as some screens name it. */
	public static void endSession() {
		commit();
	}

	/** Forgets the path and what is not kept yet (reset), as some screens name it. */
	public static void clearSession() {
		reset();
	}
}
