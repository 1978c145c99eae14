package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * A banner that pops up over a page, or is docked at its side as a small (GIF) picture: what it
 * shows, where (position, the page display it belongs to) and until when, and the launch entry it
 * opens. A banner with a link opens PopBannerActivity when it pops up.
 */
public class BannerInfo {

	/** How the banner comes: popping up over the page, docked at its side, or as a docked GIF. */
	public enum BannerAnimType {
		PopType, DockType, GifType
	}

	/** The picture: a still image or a GIF. */
	public enum BannerImageType {
		StaticType, GifImageType
	}

	private long id;
	private String bannerId;
	private String imageUrl;
	private String gifUrl;
	private String linkUrl;
	private BannerAnimType animType = BannerAnimType.PopType;
	private BannerImageType imageType = BannerImageType.StaticType;
	private int displayFlag;
	private int position;
	private int subPosition = -1;
	private long endTime;
	private LaunchBaseInfo launchInfo;
	private String jumpDefine;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	/** The page the banner links to; null for a banner that only shows. */
	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setAnimType(BannerAnimType animType) {
		this.animType = animType;
	}

	public void setImageType(BannerImageType imageType) {
		this.imageType = imageType;
	}

	public void setDisplayFlag(int displayFlag) {
		this.displayFlag = displayFlag;
	}

	/** The page display the banner belongs to (4 the home feed). */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** The page's sub-display, -1 for any. */
	public int getSubPosition() {
		return subPosition;
	}

	public void setSubPosition(int subPosition) {
		this.subPosition = subPosition;
	}

	/** How long the docked GIF shows (ms); 0 for as long as its page shows. */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public LaunchBaseInfo getLaunchInfo() {
		return launchInfo;
	}

	public void setLaunchInfo(LaunchBaseInfo launchInfo) {
		this.launchInfo = launchInfo;
	}

	/** The launch entry as the server sent it (JSON text). */
	public String getJumpDefine() {
		return jumpDefine;
	}

	public void setJumpDefine(String jumpDefine) {
		this.jumpDefine = jumpDefine;
	}
}
