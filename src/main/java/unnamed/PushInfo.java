package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * A message of the push poll (REQ_PUSH): its id, type (1 and 5 bulletin, 2 subject, 3 app, 4
 * link, 6 action, 8 web page, 9 silent download, 10 market, 13 task), what it shows and where it
 * leads.
 */
public class PushInfo {

	private long id;
	private int type;
	private String title;
	private String content;
	private String iconUrl;
	private String targetUrl;
	private LaunchBaseInfo launchInfo;

	public PushInfo() {
	}

	public PushInfo(long id, int type, String title, String content) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Where the message leads, or null when it leads to no page of the client. */
	public LaunchBaseInfo getLaunchInfo() {
		return launchInfo;
	}

	public void setLaunchInfo(LaunchBaseInfo launchInfo) {
		this.launchInfo = launchInfo;
	}
}
