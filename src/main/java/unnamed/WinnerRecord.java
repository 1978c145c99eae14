package unnamed;

/**
 * A recent winner of the lottery, as the winners marquee shows it.
 */
public class WinnerRecord {

	private String userName = "";
	private String time = "";
	private String prizeName = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
}
