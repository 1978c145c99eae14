package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic card among search results (recommend type 1): a title over the apps of the topic, named
 * by their ids among the search's top apps.
 */
public class TopicItemData extends RecommendItem {

	private final List<Long> appIds = new ArrayList<Long>();

	public TopicItemData() {
		setType(1);
	}

	public List<Long> getAppIds() {
		return appIds;
	}
}
