package unnamed;

/**
 * One entry of the point history: what it was for, when, and the points (type 1 spent, shown
 * with their sign; other types earned).
 */
public class PointDetailItem {

	private String title = "";
	private String date = "";
	private long points;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
