package unnamed;

/**
 * An entry of a subject tab of the games tab (module 1376256): one app list of the subject.
 */
public class SubjectEntry {

	private long id;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
