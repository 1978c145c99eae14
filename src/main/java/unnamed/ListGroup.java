package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a grouped list (CommentsListActivity.CommentsAdapter): a header row with the
 * group's title, then the group's rows. The adapter tells the group where its header row is.
 */
public class ListGroup {

	private String title;
	private int groupType;
	private int startPosition = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The kind of the group (how its header shows). */
	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	/** The group's rows. */
	public List<?> getChildren() {
		return new ArrayList<Object>();
	}

	/** The list position of the group's header row; -1 before the list placed it. */
	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
}
