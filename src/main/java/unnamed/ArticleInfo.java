package unnamed;

import java.util.List;

/**
 * A group of article banners of a feed (item types 8 and 9), shown in a pager; its layout type
 * picks the form of the pager.
 */
public class ArticleInfo extends MultiRowBanner {

	public List<AppListItem> getArticles() {
		return getBanners();
	}
}
