package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * The header of the games tab's choice list: the ad gallery of the tab's ads and the folder the
 * reply placed there ({@link AdsHolder}), over the card of the list's first entry (the page
 * info). It is the list's {@link HeaderPolicy}: the header row shows once built and while it has
 * something to show.
 */
public class ChoiceHelper extends AdsHolder implements HeaderPolicy {

	private AppListItem pageInfo;
	private GamesTabPage.ChoiceGameTab tab;
	private LinearLayout entryBox;
	private FeatureCard<AppListItem> entryCard;
	private boolean shown;
	private final Cursor cursor = new Cursor();

	public ChoiceHelper(MarketBaseActivity activity, TabPage page, AbsListView listView, List<AppTaskInfo> ads,
			FolderItem adItem, AppListItem pageInfo, int type, boolean grid) {
		super(activity, page, listView, ads, adItem, type, grid);
		this.pageInfo = pageInfo;
	}

	/** The list the header belongs to. */
	public void setChoiceTab(GamesTabPage.ChoiceGameTab choiceTab) {
		this.tab = choiceTab;
		setAdapter(choiceTab);
	}

	/** Builds the header view (after setChoiceTab(tab)). */
	public View buildHeaderView() {
		View header = createHeaderView();
		entryBox = new LinearLayout(activity);
		entryBox.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) header).addView(entryBox);
		setPageInfo(pageInfo);
		return header;
	}

	/** Shows another first entry (null hides the card); on the UI thread. */
	public void setPageInfo(AppListItem info) {
		this.pageInfo = info;
		if (entryBox == null) {
			return;
		}
		entryBox.removeAllViews();
		entryCard = null;
		if (info != null) {
			entryCard = new FeatureCard<AppListItem>(activity, info, tab, false);
			entryBox.addView(entryCard.getRootView());
		}
	}

	/** Shows another folder in the header. */
	public void showFolder(FolderItem folder) {
		setAdItem(folder);
		refresh();
	}

	/** The folder bar of the header. */
	public Cursor getCursor() {
		return cursor;
	}

	/** The card of the first entry, or null. */
	public BaseGuideView<?> getEntryCard() {
		return entryCard;
	}

	@Override
	public boolean isShown() {
		return getHeaderView() != null && (getHeaderCount() > 0 || entryCard != null);
	}

	@Override
	public int getHeight() {
		return getSpacerHeight();
	}

	@Override
	public void markShown() {
		shown = true;
	}

	/** The folder part of the header: setFolder(folder) shows another, redraw() redraws. */
	public class Cursor {

		public void setFolder(FolderItem folder) {
			setAdItem(folder);
		}

		public void redraw() {
			refresh();
		}
	}
}
