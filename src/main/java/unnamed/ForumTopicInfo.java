package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's forum on its detail page: the forum (fid), its title and its topics, the columns its
 * threads are sorted into (ForumTopicTask loads them).
 */
public class ForumTopicInfo {

	private int fid;
	private String title;
	private List<ForumTopic> topics = new ArrayList<ForumTopic>();

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	/** The forum's id (getFid), as the forum pages name it. */
	public int getId() {
		return fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ForumTopic> getTopics() {
		return topics;
	}

	public void setTopics(List<ForumTopic> topics) {
		this.topics = topics;
	}
}
