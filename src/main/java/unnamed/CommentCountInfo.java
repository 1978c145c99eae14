/*
 * A page of comments from BaseInfoList plus a separate total count; getComments returns the
 * inherited items.
 */
package unnamed;

import com.priravan.market.model.AppCommentInfo;

public class CommentCountInfo extends BaseInfoList<AppCommentInfo> {
	private int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** The comments of the page. */
	public java.util.List<AppCommentInfo> getComments() {
		return getItems();
	}
}
