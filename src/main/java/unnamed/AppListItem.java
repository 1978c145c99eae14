package unnamed;

/**
 * One row of an app list.
 */
public class AppListItem {
}
