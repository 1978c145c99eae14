package unnamed;

/**
 * A grid of apps of a feed: the icons of its apps under its title.
 */
public class GridInfo extends AppListItem2 {
}
