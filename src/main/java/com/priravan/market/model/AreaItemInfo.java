package com.priravan.market.model;

/**
 * An item of an app's area (its news, guides, events): its type, title and the page it opens.
 */
public class AreaItemInfo {

	private int type;
	private String title;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private String description;
	private String time;
	private int status;

	/** A line about the item below its title. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** When the item was published (or the event takes place). */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** The state of an event or code pack: 0 open, 1 ended. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
