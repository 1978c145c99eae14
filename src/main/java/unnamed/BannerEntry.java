package unnamed;

/**
 * A row of the home and follow feeds: the feed row ({@link FeedItem}) as those pages load and
 * keep it.
 */
public class BannerEntry extends FeedItem {
}
