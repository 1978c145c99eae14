package unnamed;

/**
 * A forum post shown as a feed card: its summary (the post as a topic entry: id, title, address
 * and pictures) and the link of the post.
 */
public class PostInfo extends ListItem {
	private TopicItem summary;
	private String linkUrl;

	public TopicItem getSummary() {
		return summary;
	}

	public void setSummary(TopicItem summary) {
		this.summary = summary;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	private String code;

	/** The code the server gave the post card for its reports, when it has no report data. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
