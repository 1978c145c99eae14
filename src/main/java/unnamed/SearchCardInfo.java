package unnamed;

/**
 * A tool entry of a feed (item type 44), as the sectioned lists name it.
 */
public class SearchCardInfo extends ToolItem {
}
