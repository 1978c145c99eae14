package unnamed;

/**
 * A topic (column) of a forum: its id, name and the key its page is known by.
 */
public class ForumTopic {

	private final int id;
	private final String name;
	private final String key;

	public ForumTopic(int id, String name, String key) {
		this.id = id;
		this.name = name;
		this.key = key;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
