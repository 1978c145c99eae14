package unnamed;

/**
 * A subject card of a feed that the user can subscribe to: the subject ({@link #getSubjectId()}),
 * the subscription state (0 none, 1 subscribed, 2 done) with the button's text, how many
 * subscribed and when.
 */
public class SubjectItem extends AppListItem {

	private long subjectId;
	private int subscribeState;
	private String subscribeText;
	private int subscribeCount;
	private String time;

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	/** setSubscribeCount, as the banner theme lists name it. */
	public void setSubscribeValue(int count) {
		setSubscribeCount(count);
	}

	/** setSubscribeState, as the banner theme lists name it. */
	public void setStatus(int state) {
		setSubscribeState(state);
	}

	public int getSubscribeState() {
		return subscribeState;
	}

	public void setSubscribeState(int subscribeState) {
		this.subscribeState = subscribeState;
	}

	public String getSubscribeText() {
		return subscribeText;
	}

	public void setSubscribeText(String subscribeText) {
		this.subscribeText = subscribeText;
	}

	public int getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(int subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** A copy of a subject, so that a recycled card does not change the item of the list. */
	public static SubjectItem copyOf(SubjectItem item) {
		SubjectItem copy = new SubjectItem();
		copy.setId(item.getId());
		copy.setType(item.getType());
		copy.setPosition(item.getPosition());
		copy.setTarget(item.getTarget());
		copy.setTitle(item.getTitle());
		copy.setSubtitle(item.getSubtitle());
		copy.setIconUrl(item.getIconUrl());
		copy.setStyle(item.getStyle());
		copy.setLayoutType(item.getLayoutType());
		copy.subjectId = item.subjectId;
		copy.subscribeState = item.subscribeState;
		copy.subscribeText = item.subscribeText;
		copy.subscribeCount = item.subscribeCount;
		copy.time = item.time;
		return copy;
	}

	/** The subject's subscription as a SubscribeInfo that keeps the subject. */
	public static SubscribeInfo toSubscribeInfo(SubjectItem item) {
		SubscribeInfo info = new SubscribeInfo();
		info.setSubscribeId(item.getSubjectId());
		info.setTitle(item.getTitle());
		info.setSummary(item.getSubtitle());
		info.setSubscribeCount(item.getSubscribeCount());
		info.setState(item.getSubscribeState());
		info.setStateText(item.getSubscribeText());
		info.setSubject(item);
		return info;
	}

	public String getButtonText() {
		return getSubscribeText();
	}

	public void setButtonText(String text) {
		setSubscribeText(text);
	}
}
