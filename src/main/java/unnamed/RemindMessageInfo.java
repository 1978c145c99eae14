/*
 * Holds one forum reminder as plain fields set one by one, with no checks. Rows read the sender,
 * title, content, time and read state from it. getPostUrl() builds the post address from the
 * thread and post ids.
 */
package unnamed;

/**
 * A forum reminder (MESSAGE_REMIND): who replied or commented where, and whether it was read (read
 * state 1).
 */
public class RemindMessageInfo {

	private int id;
	private int type;
	private String fromUserId;
	private String fromUserName;
	private String avatarUrl;
	private String title;
	private String content;
	private String forumId;
	private String threadId;
	private String postId;
	private String time;
	/**
	 * RemindItemView shows 0 in normal type and any other value in bold.
	 */
	private int readState;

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

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	/** The address of the post the reminder is about. */
	public String getPostUrl() {
		// The thread path is resolved through AppUrl, and the post id becomes a fragment only when
		// it is not empty. For example, thread 12 with post 34 gives the resolved
		// "/forum/thread/12" followed by "#pid34"; with no post id the result ends at the thread.
		return AppUrl.resolve("/forum/thread/" + threadId) + (StringUtils.isEmpty(postId) ? "" : "#pid" + postId);
	}
}
