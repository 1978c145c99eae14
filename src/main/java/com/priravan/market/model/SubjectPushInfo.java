/*
 * Holds a subject push as values fixed at construction. Id, type, title and content go to
 * PushInfo's constructor, and the icon goes in through its setter. All other values sit in final
 * fields that only the getters read.
 */
package com.priravan.market.model;

import unnamed.PushInfo;

/**
 * A subject (topic) push (type 2): [id, type, subject id, title, ring, content, icon, image,
 * start, end, stat info, extra, channel].
 */
public class SubjectPushInfo extends PushInfo {

	private final long subjectId;
	private final boolean ring;
	private final String imageUrl;
	private final String startTime;
	private final String endTime;
	private final String statInfo;
	private final String extra;
	private final String channel;

	/**
	 * The parameters keep the order of the record in the class comment, so a parser can pass its
	 * fields straight through. startTime and endTime are stored as the given strings and are not
	 * parsed.
	 */
	public SubjectPushInfo(long id, int type, long subjectId, String title, boolean ring, String content,
			String iconUrl, String imageUrl, String startTime, String endTime, String statInfo, String extra,
			String channel) {
		super(id, type, title, content);
		setIconUrl(iconUrl);
		this.subjectId = subjectId;
		this.ring = ring;
		this.imageUrl = imageUrl;
		this.startTime = startTime;
		this.endTime = endTime;
		this.statInfo = statInfo;
		this.extra = extra;
		this.channel = channel;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public boolean isRing() {
		return ring;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatInfo() {
		return statInfo;
	}

	public String getExtra() {
		return extra;
	}

	public String getChannel() {
		return channel;
	}
}
