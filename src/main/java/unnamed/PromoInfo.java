package unnamed;

/**
 * The promotion entry of a feed for a forum (item type 45), as the sectioned lists name it.
 */
public class PromoInfo extends ForumCardInfo {
}
