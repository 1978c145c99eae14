package unnamed;

/**
 * A notice entry of a feed (item type 38), as the header cards name it.
 */
public class AppSubjectInfo extends ListItem {
}
