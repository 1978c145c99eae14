package unnamed;

/**
 * A notice entry of a feed (item type 38), as the sectioned lists name it.
 */
public class SpecialCardInfo extends FollowableItem {
}
