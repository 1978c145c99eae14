package unnamed;

import com.priravan.market.model.SubjectDetailCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a subject's list: its rows (apps with the editor's comments, cards, texts). Group
 * type Integer.MAX_VALUE is the subject's own head (its description and like count, its header
 * row not shown); type 2 shows "more" and a line about the group (getHeaderInfo) in its header.
 */
public class SubjectCommentGroup extends ListGroup {

	private List<SubjectDetailCommentInfo> comments = new ArrayList<SubjectDetailCommentInfo>();
	private String headerInfo;
	private String description;
	private int likeCount;

	public List<SubjectDetailCommentInfo> getComments() {
		return comments;
	}

	@Override
	public List<?> getChildren() {
		return comments;
	}

	/** A line about the group, shown in its header. */
	public String getHeaderInfo() {
		return headerInfo;
	}

	public void setHeaderInfo(String headerInfo) {
		this.headerInfo = headerInfo;
	}

	/** The subject's description (the head group). */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** How many users like the subject (the head group). */
	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	/** The list position of the group's category row (a type 2 row with a category card); -1 for none. */
	public int getCategoryPosition() {
		for (int i = 0; getStartPosition() >= 0 && i < comments.size(); i++) {
			if (comments.get(i).getType() == 2 && comments.get(i).getFeedContent() instanceof CategoryInfo2) {
				return getStartPosition() + 1 + i;
			}
		}
		return -1;
	}
}
