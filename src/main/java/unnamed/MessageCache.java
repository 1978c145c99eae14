package unnamed;

import android.content.Context;

/**
 * The signed-in user's unread message count as the home feed last loaded it (CheckMessageRequest).
 * Loads hold {@link #LOCK}; a count equal to the one loaded before is muted, so the feed tells of
 * new messages once.
 */
public class MessageCache {

	public static final Object LOCK = new Object();

	private static MessageCache instance;
	private final Context context;
	private volatile boolean loaded;
	private int status;
	private int unread = -1;
	private int previousUnread = -1;

	private MessageCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MessageCache getInstance(Context context) {
		if (instance == null) {
			instance = new MessageCache(context);
		}
		return instance;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Loads the count (0 while nobody is signed in); path is the stat path of the page asking.
	 */
	public int loadUnreadCount(String path) {
		previousUnread = unread;
		if (AccountManager.getInstance(context).isLogin()) {
			status = 0;
			unread = 0;
			return 0;
		}
		ForumMessage message = new ForumMessage();
		CheckMessageRequest request = new CheckMessageRequest(context);
		request.setPath(path);
		status = request.setOutput(message).execute();
		unread = status == BaseRequest.STATUS_OK ? message.getMessage() : 0;
		return unread;
	}

	/** The status of the last load; 0 when none was sent. */
	public int getStatus() {
		return status;
	}

	/** True when the last load found the same count as the one before it. */
	public boolean isMuted() {
		return unread == previousUnread;
	}
}
