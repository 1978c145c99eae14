package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The header a list shows above its rows: the card of one list entry ({@link #getContent()}),
 * for example the first entry a feed puts at the top, and the folder the page lists (a game
 * category page's default category, a games tab's banner folder) as a card of its apps. The rows
 * below it know from the header's content whether the first row starts a new block.
 * {@link #bindData(FolderItem, AppListItem)} shows another folder and entry; a tap on the folder's
 * card counts {@link #getLayoutId()}, a tap on one of its apps {@link #getCellStatId(int)}.
 */
public class ListHeaderView implements BindableView {

	private final MarketBaseActivity activity;
	private final ScrollAwareListAdapter adapter;
	private AppListItem item;
	private FolderItem folder;
	private final int headerId;
	private FeatureCard<AppListItem> content;
	private FolderGridHolder folderCard;
	private LinearLayout box;

	/**
	 * @param folder the folder the page lists, or null
	 * @param item the entry shown as header
	 * @param headerId the header's id for the statistics, -1 for none
	 * @param listener who hears the header's taps, or null
	 */
	public ListHeaderView(MarketBaseActivity activity, AbsListView listView, FolderItem folder, AppListItem item,
			int headerId, ScrollAwareListAdapter adapter, Object listener) {
		this.activity = activity;
		this.adapter = adapter;
		this.item = item;
		this.folder = folder;
		this.headerId = headerId;
		this.content = item == null ? null : new FeatureCard<AppListItem>(activity, item, adapter, false);
		this.folderCard = folder == null ? null : createFolderCard(folder);
	}

	private FolderGridHolder createFolderCard(FolderItem data) {
		FolderGridHolder card = new FolderGridHolder(activity, null, data, adapter, false) {
			@Override
			public long getItemStatId(int index) {
				return getCellStatId(index);
			}
		};
		card.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.onEvent(getLayoutId());
			}
		});
		return card;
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

	/** The statistics id of a tap on the folder's card; none (0) unless the page says. */
	public int getLayoutId() {
		return 0;
	}

	/** The statistics id of a tap on the folder's app at cell (0 to 4); none (0) unless the page says. */
	public int getCellStatId(int cell) {
		return 0;
	}

	@Override
	public View getRootView() {
		if (content != null && folderCard == null) {
			return content.getRootView();
		}
		return getView();
	}

	private FrameLayout frame;
	private View tipView;

	/**
	 * The header as the list shows it: the folder's card and the entry's card with the tip view
	 * over them (0 high unless a list sizes it, see getTipView); empty without either (the list
	 * adds it before its data comes, bindData fills it).
	 */
	public View getView() {
		if (frame == null) {
			frame = new FrameLayout(activity);
			box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			frame.addView(box);
			if (folderCard != null) {
				box.addView(folderCard.getRootView());
			}
			if (content != null) {
				box.addView(content.getRootView());
			}
			tipView = new View(frame.getContext());
			tipView.setBackgroundColor(0x99FFFFFF);
			frame.addView(tipView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}
		return frame;
	}

	/** The veil over the cards, for a list that shows them as not in use. */
	public View getTipView() {
		getView();
		return tipView;
	}

	/**
	 * Shows another folder and entry (null hides that card); on the UI thread, after getView.
	 */
	public void bindData(FolderItem folder, AppListItem item) {
		this.folder = folder;
		this.item = item;
		getView();
		if (folder != null) {
			if (folderCard == null) {
				folderCard = createFolderCard(folder);
				if (box != null) {
					box.addView(folderCard.getRootView(), 0);
				}
			} else {
				folderCard.setData(folder);
			}
			folderCard.getRootView().setVisibility(View.VISIBLE);
		} else if (folderCard != null) {
			folderCard.getRootView().setVisibility(View.GONE);
		}
		if (item != null) {
			if (content == null) {
				content = new FeatureCard<AppListItem>(activity, item, adapter, false);
				if (box != null) {
					box.addView(content.getRootView());
				}
			} else {
				content.setData(item);
			}
			content.getRootView().setVisibility(View.VISIBLE);
		} else if (content != null) {
			content.getRootView().setVisibility(View.GONE);
		}
	}

	/** Lets go of the cards' pictures when the page ends. */
	public void release() {
		if (folderCard != null) {
			folderCard.unbind();
		}
		if (content != null) {
			content.unbind();
		}
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
