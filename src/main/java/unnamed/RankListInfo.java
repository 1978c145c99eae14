package unnamed;

import java.util.List;

/**
 * A ranked list shown as one feed card: its first entries ({@link #getEntries()}) and, when the
 * card stands for a topic of the list, that topic ({@link #getTopic()}, whose kind picks the card).
 */
public class RankListInfo extends AppListItem {

	private List<SingleAppBanner> entries;
	private TopicItem topic;

	public List<SingleAppBanner> getEntries() {
		return entries;
	}

	public void setEntries(List<SingleAppBanner> entries) {
		this.entries = entries;
	}

	/** The first entry, or null when the list is empty. */
	public SingleAppBanner getTopEntry() {
		return entries == null || entries.isEmpty() ? null : entries.get(0);
	}

	public TopicItem getTopic() {
		return topic;
	}

	public void setTopic(TopicItem topic) {
		this.topic = topic;
	}
}
