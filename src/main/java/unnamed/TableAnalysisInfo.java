package unnamed;

/**
 * One row of table_analysis_bbs: how often a path was recorded within one hour ("yyyy-MM-dd HH").
 */
public class TableAnalysisInfo {

	private int aid;
	private String duration;
	private String path;
	private int count;

	public TableAnalysisInfo() {
	}

	/**
	 * A first record of the path in that hour: count 1.
	 */
	public TableAnalysisInfo(String duration, String path) {
		this.duration = duration;
		this.path = path;
		this.count = 1;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
