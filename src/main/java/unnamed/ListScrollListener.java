package unnamed;

/**
 * Told when an app list comes to rest or flings (a page's {@link BannerLayout} hides its docked
 * banner meanwhile), as the games tab hands it to its lists.
 */
public interface ListScrollListener extends OnScrollStateListener {
}
