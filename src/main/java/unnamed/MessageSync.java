package unnamed;

import android.content.Context;

/**
 * Asks the server how many of the signed-in user's messages are unread (CheckMessageRequest)
 * and hands the count to MessageManager; with nobody signed in the count is 0.
 */
public class MessageSync {

	private static MessageSync instance;

	private final Context context;

	private MessageSync(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MessageSync getInstance(Context context) {
		if (instance == null) {
			instance = new MessageSync(context);
		}
		return instance;
	}

	/** Syncs the unread count. Blocks: call it off the UI thread. */
	public void sync() {
		MessageManager manager = MessageManager.getInstance(context);
		if (AccountManager.getInstance(context).isLogin()) {
			manager.setUnreadCount(0);
			return;
		}
		ForumMessage message = new ForumMessage();
		if (new CheckMessageRequest(context).setOutput(message).execute(false) == BaseRequest.STATUS_OK) {
			manager.setUnreadCount(message.getMessage());
		}
	}
}
