package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The header of a subject list: the folder the list leads with (its title and its apps' icons).
 * {@link #setFolder} and {@link #refresh()} show another folder; a tap on it counts
 * {@link #getItemType()}.
 */
public class CategoryHeaderView extends BaseBannerView<FolderItem> implements BindableView {

	private final AbsListView listView;
	private FolderGridHolder card;
	private android.widget.FrameLayout root;

	/**
	 * @param topLine whether the card draws its top line
	 * @param clickable whether a tap on the card counts
	 */
	public CategoryHeaderView(MarketBaseActivity activity, AbsListView listView, FolderItem folder,
			ScrollAwareListAdapter adapter, boolean topLine, final boolean clickable) {
		super(activity, folder, adapter);
		this.listView = listView;
		root = new android.widget.FrameLayout(activity);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					Analytics.onEvent(getItemType());
				}
			}
		});
	}

	/** The statistics id of a tap on the header; none (0) unless the list says. */
	public int getItemType() {
		return 0;
	}

	/** Whether the header has a folder with apps to show. */
	public boolean hasItems() {
		FolderItem folder = getData();
		return folder != null && folder.getApps() != null && !folder.getApps().isEmpty();
	}

	public void setFolder(FolderItem folder) {
		setData(folder);
	}

	@Override
	public View getRootView() {
		return root;
	}

	/** Shows the folder held now (nothing without one). */
	@Override
	public void refresh() {
		FolderItem folder = getData();
		if (folder == null) {
			root.setVisibility(View.GONE);
			return;
		}
		if (card == null) {
			card = new FolderGridHolder(getActivity(), listView, folder, getAdapter(), false);
			root.addView(card.getRootView());
		} else {
			card.setData(folder);
		}
		root.setVisibility(View.VISIBLE);
	}

	/** Lets go of the card's pictures when the screen ends. */
	public void release() {
		if (card != null) {
			card.unbind();
		}
	}
}
