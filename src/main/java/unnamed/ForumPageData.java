package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a forum column: its threads (as ranked rows with their topic) and the column's title.
 */
public class ForumPageData {

	private List<AppRankInfo> items = new ArrayList<AppRankInfo>();
	private String title;

	public List<AppRankInfo> getItems() {
		return items;
	}

	public void setItems(List<AppRankInfo> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
