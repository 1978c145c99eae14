package unnamed;

/**
 * A topic entry of a list.
 */
public class TopicItem {

	private long id;
	private String title;
	private String postUrl;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPostUrl() {
		return postUrl;
	}
}
