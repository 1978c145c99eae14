package unnamed;

/**
 * A tool entry of a feed (item type 44): its title, text and picture.
 */
public class ToolItem extends AppListItem {
}
