package unnamed;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The notice card of a feed for something to follow (a tag or an app), in the style the entry asks for.
 */
public class NoticeHolder extends FeatureCard<FollowableItem> {

	private final int style;

	/** The card of a notice as the header cards name it (a {@link FollowableItem}). */
	public NoticeHolder(MarketBaseActivity activity, AppSubjectInfo item, ScrollAwareListAdapter adapter,
			boolean topLineVisible, int style) {
		this(activity, (FollowableItem) item, adapter, topLineVisible, style);
	}

	/**
	 * @param style the card's layout; 1 shows no picture
	 */
	public NoticeHolder(MarketBaseActivity activity, FollowableItem item, ScrollAwareListAdapter adapter, boolean topLineVisible, int style) {
		super(activity, item, adapter, topLineVisible);
		this.style = style;
		refresh();
	}

	@Override
	protected String getImageUrl() {
		return style == 1 ? null : super.getImageUrl();
	}
}
