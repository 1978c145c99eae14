package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * What a sectioned list asks of the page above it: whether its header card has content, whether a
 * row is a playing special one, and the refresh of the header after a sign-in.
 */
public class ListHelper {

	private ListHelper() {
	}

	/** Whether a bound row is a card that plays (see {@link ItemViewFactory#hasExpectedKind}). */
	public static boolean isSpecialView(BindableView view) {
		return ItemViewFactory.hasExpectedKind(view);
	}

	public static boolean hasHeaderContent(BaseGuideView<?> header) {
		return ItemViewFactory.hasData(header);
	}

	/** Reloads the header card of the page, when the page has one. */
	public static void refreshPage(MarketBaseActivity activity, ScrollCallback page) {
		BaseGuideView<?> header = null;
		if (page instanceof ListHeaderPage) {
			header = ((ListHeaderPage) page).getHeaderData();
		} else if (page instanceof TabListPage) {
			header = ((TabListPage) page).getHeaderData();
		} else if (page instanceof GroupListPage) {
			header = ((GroupListPage) page).getHeaderData();
		}
		ItemViewFactory.scheduleRefresh(activity, header);
	}
}
