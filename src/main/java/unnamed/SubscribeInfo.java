package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * A subscription of the user: the task or app event subscribed to, its app, how many have
 * subscribed, and its state (1 subscribed, 2 done) with the text shown for it.
 */
public class SubscribeInfo {

	private long id;
	private long subscribeId;
	private String title = "";
	private String summary = "";
	private AppInfo appInfo;
	private int state;
	private String stateText = "";
	private int subscribeCount;
	private String time = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(long subscribeId) {
		this.subscribeId = subscribeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/** The app of the subscription, or null. */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/** setSubscribeCount, as the banner theme lists name it. */
	public void setSubscribeValue(int count) {
		setSubscribeCount(count);
	}

	/** setState, as the banner theme lists name it. */
	public void setStatus(int state) {
		setState(state);
	}

	/** The line under the title: its summary (setSummary), as the banner theme lists name it. */
	public void setSubtitle(String text) {
		setSummary(text);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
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

	// The same fields under the names the feed lists give them.

	private Object subject;

	public long getSubjectId() {
		return getSubscribeId();
	}

	public int getSubscribeState() {
		return getState();
	}

	public void setSubscribeState(int state) {
		setState(state);
	}

	public String getSubscribeText() {
		return getStateText();
	}

	public void setSubscribeText(String text) {
		setStateText(text);
	}

	public String getButtonText() {
		return getStateText();
	}

	public void setButtonText(String text) {
		setStateText(text);
	}

	/** The feed entry the subscription was made from (a subject card), or null. */
	public Object getSubject() {
		return subject;
	}

	public void setSubject(Object subject) {
		this.subject = subject;
	}
}
