package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * An outside link's detail page: its title, the app it shows, extra info and the page URL.
 */
public class WapDetailItem {

	private String title;
	private AppInfo appInfo;
	private String extraInfo;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
