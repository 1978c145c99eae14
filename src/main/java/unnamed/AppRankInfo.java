package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * An app of a ranked list, with the topic shown in its place when the row is a topic
 * ({@link #getTopic()}).
 */
public class AppRankInfo extends AppInfo {

	private TopicItem topic;

	public TopicItem getTopic() {
		return topic;
	}

	public void setTopic(TopicItem topic) {
		this.topic = topic;
	}
}
