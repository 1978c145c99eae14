package com.priravan.market.model;

/**
 * A feedback the user sent: its id, text, the answer to it (null until answered) and whether the
 * answer was read.
 */
public class FeedbackInfo {

	private long id;
	private String content;
	private String reply;
	private boolean read;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
