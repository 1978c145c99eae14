package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a folder of apps of a feed shown as a grid: the folder's title and a row of its
 * apps' icons. Lists may add padding below the grid ({@link #getExtraPadding()}).
 */
public class FolderGridHolder extends FeatureCard<FolderItem> {

	private AppIconRow appsRow;

	public FolderGridHolder(MarketBaseActivity activity, AbsListView listView, FolderItem item,
			ScrollAwareListAdapter adapter, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		appsRow = new AppIconRow(activity);
		return appsRow;
	}

	@Override
	protected void bindExtra() {
		appsRow.setApps(getData().getApps(), getColumnCount());
		appsRow.setPadding(0, appsRow.getPaddingTop(), 0, getExtraPadding());
	}

	/** How many apps the grid shows in its row. */
	public int getColumnCount() {
		return 4;
	}

	/** Pixels added below the grid. */
	public int getExtraPadding() {
		return 0;
	}

	/** Cells the grid keeps free after the folder's apps; none unless the list says. */
	public int getExtraCount() {
		return 0;
	}
}
