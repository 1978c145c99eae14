package unnamed;

/**
 * What the editor of a forum may post (NEWTHREAD_VIEW): images allowed, their types and largest
 * size, and the poster's session (which the reply does not carry).
 */
public class ForumPostSettings {

	private int allowPostImage;
	private String allowedImageTypes;
	private long maxImageSize;
	private String sessionId;
	private long userId;

	public int getAllowPostImage() {
		return allowPostImage;
	}

	public void setAllowPostImage(int allowPostImage) {
		this.allowPostImage = allowPostImage;
	}

	public void setAllowedImageTypes(String allowedImageTypes) {
		this.allowedImageTypes = allowedImageTypes;
	}

	public long getMaxImageSize() {
		return maxImageSize;
	}

	public void setMaxImageSize(long maxImageSize) {
		this.maxImageSize = maxImageSize;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getUserId() {
		return userId;
	}
}
