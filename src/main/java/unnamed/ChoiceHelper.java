package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;

import java.util.List;

/**
 * The header of the games tab's choice list: the ad gallery of the tab's ads and the folder the
 * reply placed there ({@link AdsHolder}), over the card of the list's first entry (the page
 * info). It is the list's {@link HeaderPolicy}: the header row shows once built and while it has
 * something to show. Its members carry the names the games tab calls them by.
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
	public void a(GamesTabPage.ChoiceGameTab choiceTab) {
		this.tab = choiceTab;
		setAdapter(choiceTab);
	}

	/** Builds the header view (after a(tab)). */
	public View a() {
		View header = createHeaderView();
		entryBox = new LinearLayout(activity);
		entryBox.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) header).addView(entryBox);
		a(pageInfo);
		return header;
	}

	/** Shows another first entry (null hides the card); on the UI thread. */
	public void a(AppListItem info) {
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
	public void a(FolderItem folder) {
		setAdItem(folder);
		refresh();
	}

	/** Shows other ads in the gallery. */
	public void a(MarketListView listView, List<AppTaskInfo> ads) {
		updateAds(listView, ads);
	}

	/** The folder bar of the header. */
	public Cursor c() {
		return cursor;
	}

	/** The header's view that scrolls sideways itself (the gallery's), for the page to register. */
	public View d() {
		return getHeaderView();
	}

	/** The card of the first entry, or null. */
	public BaseGuideView<?> e() {
		return entryCard;
	}

	/** Back at the top: the gallery plays again. */
	public void h() {
		onScrolledTop();
	}

	/** Shows the current ads and folder and redraws the list. */
	public void i() {
		refresh();
	}

	/** The page ends: the gallery stops. */
	public void j() {
		release();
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

	/** The folder part of the header: d(folder) shows another, k() redraws. */
	public class Cursor {

		public void d(FolderItem folder) {
			setAdItem(folder);
		}

		public void k() {
			refresh();
		}
	}
}
