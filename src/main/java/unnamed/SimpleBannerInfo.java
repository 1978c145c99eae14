package unnamed;

/**
 * A game entry of a feed (item type 23), as the app lists name it.
 */
public class SimpleBannerInfo extends GameListItem {
}
