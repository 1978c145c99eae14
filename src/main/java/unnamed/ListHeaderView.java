package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The header a list shows above its rows: the card of one list entry ({@link #getContent()}),
 * for example the first entry a feed puts at the top. The rows below it know from the header's
 * content whether the first row starts a new block.
 */
public class ListHeaderView implements BindableView {

	private final AppListItem item;
	private final int headerId;
	private final BaseGuideView<?> content;

	/**
	 * @param folder the folder the page lists, or null
	 * @param item the entry shown as header
	 * @param headerId the header's id for the statistics, -1 for none
	 * @param listener who hears the header's taps, or null
	 */
	public ListHeaderView(MarketBaseActivity activity, AbsListView listView, FolderItem folder, AppListItem item,
			int headerId, ScrollAwareListAdapter adapter, Object listener) {
		this.item = item;
		this.headerId = headerId;
		this.content = item == null ? null : new FeatureCard<AppListItem>(activity, item, adapter, false);
	}

	/** The card of the header's entry, or null. */
	public BaseGuideView<?> getContent() {
		return content;
	}

	public BaseGuideView<?> getGuideView() {
		return getContent();
	}

	public BaseGuideView<?> getHeaderContent() {
		return getContent();
	}

	/** The kind of the header's entry (its item type), -1 without one. */
	public int getViewType() {
		return item == null ? -1 : item.getType();
	}

	public int getHeaderId() {
		return headerId;
	}

	@Override
	public View getRootView() {
		return content == null ? null : content.getRootView();
	}

	private FrameLayout frame;
	private View tipView;

	/**
	 * The header as the list shows it: the card with the tip view over it (0 high unless a list
	 * sizes it, see getTipView); null without a card.
	 */
	public View getView() {
		if (frame == null && content != null) {
			frame = new FrameLayout(content.getRootView().getContext());
			frame.addView(content.getRootView());
			tipView = new View(frame.getContext());
			tipView.setBackgroundColor(0x99FFFFFF);
			frame.addView(tipView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}
		return frame;
	}

	/** The veil over the card, for a list that shows the card as not in use; null without a card. */
	public View getTipView() {
		getView();
		return tipView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
