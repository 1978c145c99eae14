package unnamed;

import java.util.List;

/**
 * A category card of a feed: a category's icon and name and the names of its tags.
 */
public class CategoryInfo2 extends AppListItem {
	private List<String> tags;

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
