package unnamed;

/**
 * An extra entry a screen offers beside its content (a search result may bring some): its title
 * and the web page it opens.
 */
public class ExtraItem {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
