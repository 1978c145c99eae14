package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's unread messages (replies to their comments), as MessageSync last found
 * them; listeners hear when the count changes and when a sync ends.
 */
public class MessageManager {

	/** Hears the unread messages. */
	public interface MessageListener {
		/** The unread count changed. */
		void onMessageCountChanged();

		/** A sync of the messages ended. */
		void onMessagesLoaded();
	}

	private static MessageManager instance;

	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	private volatile int unreadCount;

	public static synchronized MessageManager getInstance(Context context) {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void addListener(MessageListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(MessageListener l) {
		listeners.remove(l);
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	/** The count a sync found; listeners hear a change, and the end of the sync. */
	void setUnreadCount(int count) {
		boolean changed = count != unreadCount;
		unreadCount = count;
		for (MessageListener l : listeners) {
			if (changed) {
				l.onMessageCountChanged();
			}
			l.onMessagesLoaded();
		}
	}
}
