package unnamed;

/**
 * An event entry of a feed with its app (item type 33), as the sectioned lists name it.
 */
public class ActivityItem extends ActivityInfo {
}
