package unnamed;

import java.util.List;

/**
 * A group of app lists of a feed (item type 41), as the sectioned lists and the header cards name
 * it: its lists are its children.
 */
public class AppGroupInfo extends BannerData {

	public List<AppListItem2> getChildren() {
		return getApps();
	}
}
