package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * An app row of a discover group: the app, the style of its row (1 plain, 2 compact, 3 with its
 * brief) and how many people follow it (a number as text; a return from its details may add one).
 */
public class AppItemData extends AppInfo {

	private int style;
	private String count;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
