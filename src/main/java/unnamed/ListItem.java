package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * A forum or community entry shown in a feed: a followed tag or app ({@link #getKind()} 1), a
 * forum (2) or a post (3), with its like and comment counts and what sharing it sends.
 * {@link #getTargetId()} is the id of the thread or tag it stands for, {@link #getTargetKey()}
 * the package name (kind 1) or forum id (kind 2) it belongs to.
 */
public class ListItem extends AppListItem {

	private int kind;
	private long targetId;
	private String targetKey;
	private long likeCount;
	private boolean liked;
	private int commentCount;
	private boolean followed;
	private int viewCount;
	private long postId;
	private String description;
	private String url;
	private String pageTitle;
	private String centerUrl;
	private String commentUrl;
	private String topUrl;
	private AppInfo appInfo;
	private String shareTitle;
	private String shareContent;
	private String shareSummary;
	private String shareImage;
	private String shareThumb;
	private String shareUrl;

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getCenterUrl() {
		return centerUrl;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public String getTopUrl() {
		return topUrl;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	/** The picture a share of the entry shows (the card hands it to ShareManager as the image). */
	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareSummary() {
		return shareSummary;
	}

	/** The text a share of the entry shows (the card hands it to ShareManager as the summary). */
	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public String getShareThumb() {
		return shareThumb;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	// The same fields under the names the feed lists give them.

	private long followCount;

	/** The kind of the entry's target (getKind): 1 an app or tag, 2 and 3 a post or forum. */
	public int getTargetType() {
		return getKind();
	}

	public long getRefId() {
		return getTargetId();
	}

	public int getReplyCount() {
		return getCommentCount();
	}

	public void setReplyCount(int count) {
		setCommentCount(count);
	}

	/** How many follow the entry's target. */
	public long getFollowCount() {
		return followCount;
	}

	public void setFollowCount(long followCount) {
		this.followCount = followCount;
	}
}
