package unnamed;

/**
 * A reply to one of the user's comments (request POST_REPLY_LIST): on an app (type 1, or 3 which
 * opens the app's details) or on a subject (type 2, whose title stands in the package name field).
 * Read state 0 is read.
 */
public class PostReplyItem {

	private int id;
	private int type;
	private long appId;
	private String appName;
	private String packageName;
	private String icon;
	private long commentId;
	private String title;
	private String content;
	private int count;
	private String date;
	private int read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getReadState() {
		return read;
	}

	public void setReadState(int read) {
		this.read = read;
	}
}
