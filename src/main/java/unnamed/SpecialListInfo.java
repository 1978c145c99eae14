package unnamed;

/**
 * An event entry of a feed (item type 39), as the sectioned lists name it.
 */
public class SpecialListInfo extends ForumableItem {
}
