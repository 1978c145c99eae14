/*
 * Adds a title and subtitle, set through the two setters, to an AppListItem.
 */
package unnamed;

public class TitledInfo extends AppListItem {

    private String title;
    private String subtitle;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
