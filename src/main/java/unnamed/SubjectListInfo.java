package unnamed;

/**
 * A game entry of a feed (item type 23), as the sectioned lists name it.
 */
public class SubjectListInfo extends GameListItem {
}
