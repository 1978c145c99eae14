/*
 * Holds a post or reply draft: target forum or subject ids, reply target, title, content, type,
 * update time, and lists of image and file attachments, plus source, community and product
 * metadata. Only the core fields and the two attachment lists travel through the Parcel. The
 * version, dirty flag, source fields, community and subject names, sendPostType, productId, read
 * and extra fields return to their defaults after a round trip. Two helpers encode a post
 * reference into a small JSON string and decode it back into a PostDetailInfo. toImageInfos turns
 * the image markers that ImageEditText finds in the content into DraftImageInfo records, which
 * match the input type of the AttachmentInfo constructor.
 */
package com.priravan.market.model.zhiyoo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priravan.market.ui.widget.zhiyoo.ImageEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftInfo implements Parcelable {

	private int draftId;
	private String forumId;
	private String subjectId;
	private int version;
	private String commentId;
	private String replyTo;
	private String title; // 标题
	private String content; // 内容
	private int type;
	private long updateTime; // 更新时间
	/**
	 * May be null until getImageAttachments or setImageAttachments creates it. fileAttachments is
	 * created only by setFileAttachments or by unparceling.
	 */
	private List<AttachmentInfo> imageAttachments;
	private List<AttachmentInfo> fileAttachments;
	/**
	 * Kept only in memory; writeToParcel does not include it.
	 */
	private boolean dirty;
	private String lastSavedPath;

	private String sourceUrl;
	private String sourceName;
	private String sourceId;
	private int sourceType;
	private String pageUrl;
	private String sourceTitle;
	private String sourceContent;
	private String sourceAuthor;

	private String forumName;
	private String communityId;
	private String communityName;
	private String subCommunityId;
	private String subCommunityName;
	private String subjectName;
	private int sendPostType;
	private String productId;
	private int read; // 1 未读
	private String extra;

	public DraftInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. The class loader lets readList find
	 * AttachmentInfo's creator. Both lists are created here before readList fills them, so after
	 * unparceling they are non-null, even when empty.
	 */
	public DraftInfo(Parcel in) {
		draftId = in.readInt();
		forumId = in.readString();
		subjectId = in.readString();
		commentId = in.readString();
		replyTo = in.readString();
		title = in.readString();
		content = in.readString();
		type = in.readInt();
		updateTime = in.readLong();
		lastSavedPath = in.readString();

		imageAttachments = new ArrayList<AttachmentInfo>();
		in.readList(imageAttachments, getClass().getClassLoader());
		fileAttachments = new ArrayList<AttachmentInfo>();
		in.readList(fileAttachments, getClass().getClassLoader());
	}

	public String getSourceUrl() {
		return this.sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getSourceName() {
		return this.sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceId() {
		return this.sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceTitle() {
		return this.sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public String getSourceContent() {
		return this.sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public String getSourceAuthor() {
		return this.sourceAuthor;
	}

	public void setSourceAuthor(String sourceAuthor) {
		this.sourceAuthor = sourceAuthor;
	}

	public int getSourceType() {
		return this.sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getPageUrl() {
		return this.pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getSubCommunityId() {
		return subCommunityId;
	}

	public void setSubCommunityId(String subCommunityId) {
		this.subCommunityId = subCommunityId;
	}

	public String getSubCommunityName() {
		return subCommunityName;
	}

	public void setSubCommunityName(String subCommunityName) {
		this.subCommunityName = subCommunityName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getSendPostType() {
		return sendPostType;
	}

	public void setSendPostType(int sendPostType) {
		this.sendPostType = sendPostType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getDraftId() {
		return draftId;
	}

	public String getForumId() {
		return forumId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Creates the list on first access, so callers can add to the result directly.
	 * getFileAttachments has no such default and can return null.
	 */
	public List<AttachmentInfo> getImageAttachments() {
		if (imageAttachments == null) {
			imageAttachments = new ArrayList<AttachmentInfo>();
		}
		return imageAttachments;
	}

	public List<AttachmentInfo> getFileAttachments() {
		return fileAttachments;
	}

	/**
	 * Copies the elements into the draft's own list instead of keeping the caller's reference, so
	 * later changes to the argument do not affect the draft. A null argument makes addAll throw
	 * NullPointerException.
	 */
	public void setImageAttachments(List<AttachmentInfo> imageAttachments) {
		if (this.imageAttachments == null) {
			this.imageAttachments = new ArrayList<AttachmentInfo>();
		} else {
			this.imageAttachments.clear();
		}
		this.imageAttachments.addAll(imageAttachments);
	}

	/**
	 * Same copy-in behaviour as setImageAttachments, applied to the file list.
	 */
	public void setFileAttachments(List<AttachmentInfo> fileAttachments) {
		if (this.fileAttachments == null) {
			this.fileAttachments = new ArrayList<AttachmentInfo>();
		} else {
			this.fileAttachments.clear();
		}
		this.fileAttachments.addAll(fileAttachments);
	}

	public void setDraftId(int draftId) {
		this.draftId = draftId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Sets the comment id and the reply target together, since both describe the same reply.
	 */
	public void setComment(String commentId, String replyTo) {
		this.commentId = commentId;
		this.replyTo = replyTo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Chooses the id by type. With type 8 the result is forumId; with any other type, including
	 * the default 0, it is subjectId.
	 */
	public String getTargetId() {
		return getType() == 8 ? getForumId()
				: getSubjectId();
	}

	public String getLastSavedPath() {
		return lastSavedPath;
	}

	public void setLastSavedPath(String lastSavedPath) {
		this.lastSavedPath = lastSavedPath;
	}

	/**
	 * Uses only the given post and index and no draft fields, so its output is independent of this
	 * draft's state. Android's JSONObject.put drops the key when the value is null. A
	 * JSONException is printed, and the object built so far is still returned as a string.
	 */
	public final String toPostJson(CommonInfo post, int index) {
		JSONObject json = new JSONObject();
		try {
			json.put("post_url", post.getPostUrl());
			json.put("title", post.getTitle());
			json.put("id", post.getId());
			json.put("index", index);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Reads the same four keys that toPostJson writes, so the two round-trip. Null or empty input
	 * gives null, and so does unparsable JSON. Missing keys fall back to the opt defaults: an
	 * empty string for post_url and title, 0 for id and index.
	 */
	public final PostDetailInfo parsePostDetail(String data) {
		PostDetailInfo info = null;
		if (!TextUtils.isEmpty(data)) {
			info = new PostDetailInfo();
			try {
				JSONObject json = new JSONObject(data);
				info.postUrl = json.optString("post_url");
				info.id = json.optLong("id");
				info.title = json.optString("title");
				info.pageIndex = json.optInt("index");
			} catch (JSONException ex) {
				info = null;
			}
		}
		return info;
	}

	/**
	 * A non-static inner class, so each instance is tied to the DraftInfo that created it in
	 * parsePostDetail.
	 */
	public class PostDetailInfo {
		public int pageIndex;
		public long id;
		public String postUrl;
		public String title;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("PostDetailInfo [pageIndex=").append(pageIndex)
					.append(", id=").append(id).append(", postUrl=")
					.append(postUrl).append(", title=").append(title)
					.append("]");
			return sb.toString();
		}
	}

	/**
	 * Each image span parsed from the content becomes one record with its path, this draft's id
	 * and type 241. The name is the last path segment, so "/sdcard/a/b.jpg" gives "b.jpg". fileDes
	 * stays null, so an AttachmentInfo built from the record has a null description.
	 */
	public List<DraftImageInfo> toImageInfos() {
		List<ImageEditText.ImageInfo> imageSpans = ImageEditText
				.parseImages(getContent());
		List<DraftImageInfo> result = new ArrayList<DraftInfo.DraftImageInfo>(
				imageSpans.size());
		for (ImageEditText.ImageInfo span : imageSpans) {
			DraftImageInfo info = new DraftImageInfo();
			info.setLocalPath(span.path);
			info.setDraftId(getDraftId());
			info.setName(new File(info.getLocalPath()).getName());
			info.setType(241);

			result.add(info);
		}
		return result;
	}

	/**
	 * Prints only the core fields and both attachment lists. The lists print through
	 * AttachmentInfo.toString.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[")
				.append("draftId=").append(draftId)
				.append(",forumId=").append(forumId)
				.append(",subjectId=").append(subjectId)
				.append(",commentId=").append(commentId)
				.append(",title=").append(title)
				.append(",content=").append(content)
				.append(",type=").append(type)
				.append(",updateTime=").append(updateTime)
				.append(",imageAttachments=").append(imageAttachments)
				.append(",fileAttachments=").append(fileAttachments)
				.append("]");
		return sb.toString();
	}

	/**
	 * Field order and types must match the Parcel constructor exactly. The lists are written with
	 * writeList, which parcels each AttachmentInfo through its own writeToParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(draftId);
		dest.writeString(forumId);
		dest.writeString(subjectId);
		dest.writeString(commentId);
		dest.writeString(replyTo);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(type);
		dest.writeLong(updateTime);
		dest.writeString(lastSavedPath);

		dest.writeList(imageAttachments);
		dest.writeList(fileAttachments);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DraftInfo> CREATOR = new Creator<DraftInfo>() {

		@Override
		public DraftInfo[] newArray(int size) {
			return new DraftInfo[size];
		}

		@Override
		public DraftInfo createFromParcel(Parcel source) {
			return new DraftInfo(source);
		}
	};

	/**
	 * A plain holder that is not Parcelable, used to describe one image belonging to a draft by
	 * draftId.
	 */
	public static class DraftImageInfo {

		private int imageId;

		private String localPath;

		private String uri;

		private int draftId;
		private int type;
		private String name;
		private String cacheName;
		private String fileDes;

		public String getLocalPath() {
			return localPath;
		}

		public String getCacheName() {
			return cacheName;
		}

		public void setCacheName(String cacheName) {
			this.cacheName = cacheName;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public int getDraftId() {
			return draftId;
		}

		public void setDraftId(int draftId) {
			this.draftId = draftId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFileDes() {
			return fileDes;
		}

		public void setFileDes(String fileDes) {
			this.fileDes = fileDes;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		/**
		 * imageId, cacheName and fileDes are not included.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("DraftImageInfo [").append("localPath=").append(localPath).append(", uri=").append(uri)
					.append(", draftId=").append(draftId).append(", type=").append(type)
					.append(", name=").append(name).append("]");
			return sb.toString();
		}
	}

}
