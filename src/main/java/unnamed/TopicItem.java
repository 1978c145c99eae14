package unnamed;

/**
 * A topic entry of a list: a vote ({@link #getKind()} 0, with {@link #getVoteInfo()}), a tag
 * (1), a forum (2) or a post (3).
 */
public class TopicItem {

	private long id;
	private String title;
	private String postUrl;
	private int kind;
	private VoteInfo voteInfo;
	private java.util.List<String> imageUrls;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/** The vote of a topic of kind 0, or null. */
	public VoteInfo getVoteInfo() {
		return voteInfo;
	}

	/** The entry's pictures (a post's), or null. */
	public java.util.List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(java.util.List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	// ---- a topic with an app (the topic cards of the forum's scan list)

	private com.priravan.market.model.AppInfo appInfo;
	private String markText;
	private String markColor;
	private AppRef clickedApp;

	/** The app the topic presents, or null. */
	public com.priravan.market.model.AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(com.priravan.market.model.AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/** The same as getAppInfo, as the topic rows name it. */
	public com.priravan.market.model.AppInfo getApp() {
		return getAppInfo();
	}

	/** The topic's id (getId), as the topic rows name it. */
	public long getTopicId() {
		return getId();
	}

	/** The text of the coloured mark before the title; empty for none. */
	public String getMarkText() {
		return markText;
	}

	/** The mark's colour, as "#rrggbb". */
	public String getMarkColor() {
		return markColor;
	}

	/** The same as getMarkText, as the three-app card names it. */
	public String getMarkLabel() {
		return getMarkText();
	}

	/** The same as getMarkText, as the banner card names it. */
	public String getTagText() {
		return getMarkText();
	}

	/** The same as getMarkColor, as the banner card names it. */
	public String getTagColor() {
		return getMarkColor();
	}

	public void setClickedApp(AppRef app) {
		clickedApp = app;
	}

	/** The same as setClickedApp, as the topic rows name it. */
	public void setAppRef(AppRef app) {
		setClickedApp(app);
	}

	/** The same as setClickedApp, as the banner card names it. */
	public void recordApp(com.priravan.market.model.AppInfo app) {
		setClickedApp(app);
	}
}
