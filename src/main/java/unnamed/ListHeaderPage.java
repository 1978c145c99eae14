package unnamed;

/**
 * A page showing a list with a header card; the card above its rows ({@link #getHeaderData()}) decides whether
 * the first row draws its top line, and is refreshed when the user signs in or out.
 */
public interface ListHeaderPage extends ScrollCallback {

	/** The card above the rows, or null. */
	BaseGuideView<?> getHeaderData();
}
