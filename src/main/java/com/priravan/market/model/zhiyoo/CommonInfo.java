/*
 * Holds one feed or post entry: ids, text, author, counts, marks, image list and the two sides of
 * an optional vote. It is carried between Android components as a Parcelable whose layout begins
 * with the ViewTypeInfo superclass data, followed by this class's fields in a fixed order. Some
 * getters normalise values on read: the vote counts are clamped at zero, and the view and like
 * counts replace an empty value with "0" by storing it back into the field. fromSummary builds a
 * minimal entry from a TopicItem.
 */
package com.priravan.market.model.zhiyoo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import unnamed.StringUtils;
import unnamed.TopicItem;

/**
 * Extends ViewTypeInfo, so the parcel layout depends on the superclass writing and reading its own
 * part first.
 */
public class CommonInfo extends ViewTypeInfo implements Parcelable {

    private long id;
    private String imageUrl;
    private String title;
    private String content;
    private String author;
    private String authorId;
    private String date;
    private String viewCount;
    private String likeCount;
    private String identifyIcon;
    private String comment;
    private String postUrl;
    /**
     * Set only by unparceling; it is written back out and printed by toString.
     */
    private long[] permissions;
    private long commentId;
    private String rightMarkIcon;

    /**
     * The vote fields pair a left and a right option, each with an id, a title and a count.
     * voteState is stored and parceled as a plain int.
     */
    private int columnId;
    private String columnName;
    private boolean isVotePost;
    private String voteDesc;
    private int voteLeftId;
    private String voteLeftTitle;
    private int voteLeftCount;
    private int voteRightId;
    private String voteRightTitle;
    private int voteRightCount;
    private int voteState;
    private String leftMarkText;
    private String leftMarkColor;
    private String authorAvatar;
    private List<String> imageList;
    private String rightMarkText;
    private String jumpUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getViewCount() {
        // When StringUtils.isEmpty reports the stored count as empty, the field itself is
        // overwritten with "0". After one call, toString and writeToParcel see "0" instead of the
        // original value.
        if (StringUtils.isEmpty(viewCount)) viewCount = "0";
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getIdentifyIcon() {
        return identifyIcon;
    }

    public void setIdentifyIcon(String identifyIcon) {
        this.identifyIcon = identifyIcon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }


    public void setRightMarkIcon(String rightMarkIcon) {
        this.rightMarkIcon = rightMarkIcon;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public boolean isVotePost() {
        return isVotePost;
    }

    public void setVotePost(boolean isVotePost) {
        this.isVotePost = isVotePost;
    }

    public String getVoteDesc() {
        return voteDesc;
    }

    public void setVoteDesc(String voteDesc) {
        this.voteDesc = voteDesc;
    }

    public int getVoteLeftId() {
        return voteLeftId;
    }

    public void setVoteLeftId(int voteLeftId) {
        this.voteLeftId = voteLeftId;
    }

    public String getVoteLeftTitle() {
        return voteLeftTitle;
    }

    public void setVoteLeftTitle(String voteLeftTitle) {
        this.voteLeftTitle = voteLeftTitle;
    }

    public int getVoteLeftCount() {
        // Negative stored counts read as 0, so -3 gives 0 and 12 gives 12. The field keeps the raw
        // value, and that raw value is what gets parceled and printed.
        return Math.max(0, voteLeftCount);
    }

    public void setVoteLeftCount(int voteLeftCount) {
        this.voteLeftCount = voteLeftCount;
    }

    public int getVoteRightId() {
        return voteRightId;
    }

    public void setVoteRightId(int voteRightId) {
        this.voteRightId = voteRightId;
    }

    public String getVoteRightTitle() {
        return voteRightTitle;
    }

    public void setVoteRightTitle(String voteRightTitle) {
        this.voteRightTitle = voteRightTitle;
    }

    public int getVoteRightCount() {
        return Math.max(0, voteRightCount);
    }

    public void setVoteRightCount(int voteRightCount) {
        this.voteRightCount = voteRightCount;
    }

    public int getVoteState() {
        return voteState;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public String getLeftMarkText() {
        return leftMarkText;
    }

    public void setLeftMarkText(String leftMarkText) {
        this.leftMarkText = leftMarkText;
    }

    public String getLeftMarkColor() {
        return leftMarkColor;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getRightMarkText() {
        return rightMarkText;
    }

    public void setRightMarkText(String rightMarkText) {
        this.rightMarkText = rightMarkText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getLikeCount() {
        // Same lazy default as getViewCount: an empty likeCount is replaced in the field by "0" on
        // first read.
        if (StringUtils.isEmpty(likeCount)) likeCount = "0";
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public String toString() {
        // Prints raw fields, not the normalising getters, so viewCount shows as stored and vote
        // counts may show negative. permissions goes through Arrays.toString, which prints "null"
        // for a null array. authorAvatar, imageList, rightMarkText, jumpUrl and likeCount are not
        // included.
        return "CommonInfo [id=" + id + ", imageUrl=" + imageUrl + ", title=" + title + ", content=" + content + ", author=" + author + ", authorId="
                + authorId + ", date=" + date + ", viewCount=" + viewCount + ", identifyIcon=" + identifyIcon + ", comment=" + comment + ", postUrl="
                + postUrl + ", permissions=" + Arrays.toString(permissions) + ", commentId=" + commentId
                + ", rightMarkIcon=" + rightMarkIcon + ", columnId=" + columnId + ", columnName=" + columnName + ", isVotePost=" + isVotePost + ", voteDesc="
                + voteDesc + ", voteLeftId=" + voteLeftId + ", voteLeftTitle=" + voteLeftTitle + ", voteLeftCount=" + voteLeftCount + ", voteRightId="
                + voteRightId + ", voteRightTitle=" + voteRightTitle + ", voteRightCount=" + voteRightCount + ", voteState=" + voteState + ", leftMarkText="
                + leftMarkText + ", leftMarkColor=" + leftMarkColor + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part must go first, because the Parcel constructor calls super(in) before
        // reading any field here. Every write below must keep the same order and type as the
        // matching read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.author);
        dest.writeString(this.authorId);
        dest.writeString(this.authorAvatar);
        dest.writeString(this.date);
        dest.writeString(this.viewCount);
        dest.writeString(this.identifyIcon);
        dest.writeString(this.comment);
        dest.writeString(this.postUrl);
        // Parcel writes a negative length for a null array, and createLongArray then returns null,
        // so a null permissions array round-trips as null.
        dest.writeLongArray(this.permissions);
        dest.writeLong(this.commentId);
        dest.writeString(this.rightMarkIcon);
        dest.writeInt(this.columnId);
        dest.writeString(this.columnName);
        // Parcel has no boolean writer used here, so the flag goes out as byte 1 or 0 and is read
        // back as true for any non-zero byte.
        dest.writeByte(this.isVotePost ? (byte) 1 : (byte) 0);
        dest.writeString(this.voteDesc);
        dest.writeInt(this.voteLeftId);
        dest.writeString(this.voteLeftTitle);
        dest.writeInt(this.voteLeftCount);
        dest.writeInt(this.voteRightId);
        dest.writeString(this.voteRightTitle);
        dest.writeInt(this.voteRightCount);
        dest.writeInt(this.voteState);
        dest.writeString(this.leftMarkText);
        dest.writeString(this.leftMarkColor);
        dest.writeString(this.rightMarkText);
        // A null list is written as a negative count and comes back null from
        // createStringArrayList. A non-null list comes back as a new ArrayList.
        dest.writeStringList(this.imageList);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.likeCount);
    }

    public CommonInfo() {
    }

    /**
     * Protected so that subclasses can chain their own Parcel constructors after this one. Reads
     * mirror writeToParcel field by field, starting with the superclass.
     */
    protected CommonInfo(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.author = in.readString();
        this.authorId = in.readString();
        this.authorAvatar = in.readString();
        this.date = in.readString();
        this.viewCount = in.readString();
        this.identifyIcon = in.readString();
        this.comment = in.readString();
        this.postUrl = in.readString();
        this.permissions = in.createLongArray();
        this.commentId = in.readLong();
        this.rightMarkIcon = in.readString();
        this.columnId = in.readInt();
        this.columnName = in.readString();
        this.isVotePost = in.readByte() != 0;
        this.voteDesc = in.readString();
        this.voteLeftId = in.readInt();
        this.voteLeftTitle = in.readString();
        this.voteLeftCount = in.readInt();
        this.voteRightId = in.readInt();
        this.voteRightTitle = in.readString();
        this.voteRightCount = in.readInt();
        this.voteState = in.readInt();
        this.leftMarkText = in.readString();
        this.leftMarkColor = in.readString();
        this.rightMarkText = in.readString();
        this.imageList = in.createStringArrayList();
        this.jumpUrl = in.readString();
        this.likeCount = in.readString();
    }

    /**
     * Delegates to the Parcel constructor, so superclass and subclass reading stay in one place.
     */
    public static final Creator<CommonInfo> CREATOR = new Creator<CommonInfo>() {
        @Override
        public CommonInfo createFromParcel(Parcel source) {
            return new CommonInfo(source);
        }

        @Override
        public CommonInfo[] newArray(int size) {
            return new CommonInfo[size];
        }
    };

    /**
     * Only id, title and postUrl are copied. Every other field keeps its default: null strings,
     * zero numbers, false for isVotePost. The count getters still report "0" because of their lazy
     * defaults.
     */
    public static CommonInfo fromSummary(TopicItem summaryInfo) {
        CommonInfo news = new CommonInfo();
        news.setId(summaryInfo.getId());
        news.setTitle(summaryInfo.getTitle());
        news.setPostUrl(summaryInfo.getPostUrl());
        return news;
    }
}
