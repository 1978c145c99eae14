package unnamed;

/**
 * A game card of a feed: a game with its picture, its app and what is new in it.
 */
public class GameListItem extends SingleAppBanner {
}
