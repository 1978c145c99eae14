package unnamed;

/**
 * What CheckMessageRequest found: how many replies to the user's comments are unread.
 */
public class ForumMessage {

	private int message;

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}
}
