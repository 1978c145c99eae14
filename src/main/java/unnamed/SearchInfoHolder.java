package unnamed;

/**
 * The tip a search result carries: where it shows (showPlace 0 keeps the no-result header's
 * section title, 1 puts the no-result header above the results with this message) and its text.
 */
public class SearchInfoHolder {

	private int showPlace;
	private String message;

	public int getShowPlace() {
		return showPlace;
	}

	public void setShowPlace(int showPlace) {
		this.showPlace = showPlace;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
