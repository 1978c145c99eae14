package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a feed that leads to a forum, in the style the entry asks for.
 */
public class EventHolder extends FeatureCard<ForumableItem> {

	private final int style;

	/** The card of an event as the header cards name it (a {@link ForumableItem}). */
	public EventHolder(MarketBaseActivity activity, EventItem item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, int style) {
		this(activity, (ForumableItem) item, adapter, topLineVisible, style);
	}

	/**
	 * @param style the card's layout; 1 shows no picture
	 */
	public EventHolder(MarketBaseActivity activity, ForumableItem item, ScrollAwareListAdapter adapter, boolean topLineVisible, int style) {
		super(activity, item, adapter, topLineVisible);
		this.style = style;
		refresh();
	}

	@Override
	protected String getImageUrl() {
		return style == 1 ? null : super.getImageUrl();
	}
}
