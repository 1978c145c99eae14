package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of a discover group: style 1 a picture with a title that opens a page (its URL), style 2
 * a title over a row of apps.
 */
public class AppCardData {

	private int style;
	private String id;
	private String title;
	private String subtitle;
	private String imageUrl;
	private String url;
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<AppInfo> getApps() {
		return apps;
	}
}
