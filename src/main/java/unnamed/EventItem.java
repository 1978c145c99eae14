package unnamed;

/**
 * An event entry of a feed (item type 39), as the header cards name it.
 */
public class EventItem extends ListItem {
}
