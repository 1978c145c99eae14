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

	public void setVoteInfo(VoteInfo voteInfo) {
		this.voteInfo = voteInfo;
	}

	/** The entry's pictures (a post's), or null. */
	public java.util.List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(java.util.List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
