package unnamed;

/**
 * An event card of a feed that leads to a forum, shown in one of several styles
 * ({@link #getStyle()}).
 */
public class ForumableItem extends EventItem {
	private String forumId;

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	/** Whether the card shows in its compact form (the app's button in place of the follow button). */
	public boolean isCompactMode() {
		return compactMode;
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	private boolean compactMode;
}
