package unnamed;

/**
 * The progress notification of one draft being sent: its id is the draft's id.
 */
public class DraftNotification {

	private final int id;
	private String title;
	private int progress;

	public DraftNotification(int draftId) {
		this.id = draftId;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Percent sent, 0 to 100. */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
