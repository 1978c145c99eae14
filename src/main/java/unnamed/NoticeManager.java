/*
 * Keeps one instance per process, created on the first getInstance call. The listener list and the
 * count are guarded by that instance's lock. reset zeroes the count, then calls each listener's
 * onNoticeReset on a copy of the list taken under the lock, so a listener may register or
 * unregister during the callback.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the system notices the user has not read yet and tells listeners when the count changes
 * or is reset.
 */
public class NoticeManager {

	public interface NoticeListener {
		void onNoticeChanged();

		void onNoticeReset();
	}

	/**
	 * Lazily created by getInstance and never replaced afterwards.
	 */
	private static NoticeManager instance;
	private final List<NoticeListener> listeners = new ArrayList<NoticeListener>();
	private int noticeCount;

	private NoticeManager() {
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeManager();
		}
		return instance;
	}

	public synchronized int getNoticeCount() {
		return noticeCount;
	}

	/**
	 * The count is cleared inside the lock, but listeners are called outside it, so a listener
	 * that reads getNoticeCount sees 0.
	 */
	public void reset() {
		synchronized (this) {
			noticeCount = 0;
		}
		for (NoticeListener l : snapshot()) {
			l.onNoticeReset();
		}
	}

	/**
	 * A null listener or one that is already registered is ignored, so each listener is called at
	 * most once per event.
	 */
	public synchronized void registerListener(NoticeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(NoticeListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<NoticeListener> snapshot() {
		return new ArrayList<NoticeListener>(listeners);
	}
}
