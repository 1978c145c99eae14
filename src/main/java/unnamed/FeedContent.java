package unnamed;

/**
 * One entry that a server list puts between the data rows of a feed: a banner, a card or a row
 * of apps. {@link #getPosition()} is the slot it takes in the list, {@link #getType()} the kind
 * of entry (which row layout shows it) and {@link #getTarget()} what a tap on it opens, handed
 * to {@link ActionDispatcher}. An entry that was moved behind the loaded rows is marked
 * appended, so it is not moved twice.
 */
public class FeedContent extends AppRef {

	private String id;
	private int type;
	private int position = -1;
	private AppRef target;
	private boolean appended;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The slot in the list, counted among all rows; -1 when it has none. */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public AppRef getTarget() {
		return target;
	}

	public void setTarget(AppRef target) {
		this.target = target;
	}

	/** What a tap on the entry opens; the target under its other name. */
	public AppRef getTask() {
		return target;
	}

	public void setTask(AppTask task) {
		this.target = (AppRef) task;
	}

	public boolean isAppended() {
		return appended;
	}

	public void setAppended(boolean appended) {
		this.appended = appended;
	}
}
