package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * An author row of a subject's list (AuthorHolder, the feed's author card).
 */
public class AuthorItemView extends AuthorHolder {

	public AuthorItemView(MarketBaseActivity activity, AuthorInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	/** Shows another author. */
	public void setAuthor(AuthorInfo author) {
		setData(author);
	}
}
