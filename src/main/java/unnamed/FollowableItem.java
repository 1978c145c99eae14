package unnamed;

/**
 * A notice card of a feed for something the user can follow (a tag or an app), shown in one of
 * several styles ({@link #getStyle()}); {@link #getKey()} names what it follows and
 * {@link #getCount()} how many follow it.
 */
public class FollowableItem extends AppSubjectInfo {
	private String key;
	private int count;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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
