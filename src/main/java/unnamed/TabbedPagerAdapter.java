/*
 * A two-page tab pager whose titles come from a fixed name array; each page is an AppTagsPage
 * built for the same source. setupPage loads a page by index, getPageView returns its view and
 * onFirstLoad loads the launch tab. Each page reports its chosen tag back into selectedTags.
 * onPageSelected tracks the current tab for isCurrentPageReady, and pause and resume are passed on
 * to every page.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.ActionListWithTabActivity;

public class TabbedPagerAdapter extends BaseTabPager {
	private AppTagsPage[] tabPages;
	private static String[] tabNames = new String[]{"热门活动","游戏预约"};
	
	/**
	 * Stays -1 until onPageSelected first runs.
	 */
	protected int selectTabIndex = -1;
	/**
	 * Starts at -1; onFirstLoad loads nothing for any value other than 0 or 1.
	 */
	protected int launchTabIndex = -1;
	
	private String sourceName;
	private long sourceId;

	private int sourceType;
	private String sourceTag;
	/**
	 * Passed as the first argument of every page load.
	 */
	private int tabParam = 0;
	/** The tag each page shows, by page. */
	private final android.util.SparseArray<Long> selectedTags = new android.util.SparseArray<Long>();
	
	public TabbedPagerAdapter(ActionListWithTabActivity activity, boolean shouldBenc,
            String sourceName, long sourceId, int sourceType, int menuCount, String sourceTag,
            int position) {
		// The flag is false only when sourceType is 1 and position is 0.
		super(activity, shouldBenc, sourceType != 1 || position != 0);
		this.sourceName = sourceName;
		this.sourceId = sourceId;
		this.sourceType = sourceType;
		this.tabParam = menuCount;
		this.sourceTag = sourceTag;
		
		// Build
		tabPages = new AppTagsPage[getTabNames().length];
		tabPages[0] = new AppTagsPage(activity,this.sourceType);
		tabPages[1] = new AppTagsPage(activity,this.sourceType);
		// Each page lists the events of the screen's app (id and package) under the screen's path,
		// and tells the pager which tag it shows.
		for (int i = 0; i < tabPages.length; i++) {
			if (tabPages[i] != null) {
				final int page = i;
				tabPages[i].setSource(this.sourceId, this.sourceName, this.sourceTag);
				tabPages[i].setCallback(new AppTagsPage.TabSelectListener() {
					@Override
					public void onTabSelected(long tagId) {
						// Keyed by page index; a later selection on the same page replaces the
						// earlier one.
						selectedTags.put(page, tagId);
					}
				});
			}
		}
    }
	
	/** The id of the tag the page shows (0 all of them). */
	public long getSelectedTag(int page) {
		Long tag = selectedTags.get(page);
		return tag == null ? 0 : tag;
	}

	public int getSelectTabIndex() {
		return selectTabIndex;
	}
	public int getLaunchTabIndex() {
		return launchTabIndex;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		this.selectTabIndex = position;
	}

	@Override
	public int getPageCount() {
		return getTabNames().length;
	}

	@Override
	public CharSequence getPageTitle(int page) {
		return getTabNames()[page];
	}

	//标签组名字
	public String[] getTabNames() {
		return tabNames;
	}

	@Override
	public boolean setupPage(int page, View view) {
		boolean bResult = false;
		// A null view or a page past the end returns false without loading.
		if (view == null || tabPages == null
		        || tabPages.length - 1 < page) {
			return false;
		}
		
		// Each page receives its own index as the second load argument; indexes other than 0 and 1
		// return false.
		switch (page) {
		case 0:
			bResult = tabPages[0].load(this.tabParam, 0);
			break;
		case 1:
			bResult = tabPages[1].load(this.tabParam, 1);
			break;	
		}
		return bResult;
	}

	@Override
	protected void onFirstLoad() {
		// Load only the launch tab page
		if(getLaunchTabIndex()==0){
			loadPage(0,false);
		} else if (getLaunchTabIndex()==1) {
			loadPage(1,false);
		}
	}

	@Override
	public View getPageView(int page) {
		// Null for indexes past the end.
		return tabPages != null && tabPages.length - 1 >= page ? tabPages[page]
		        .getView() : null;
	}

	@Override
	public void onPageDestroyed(int page) {}

	@Override
	public long getRootUiNode() {
		return 1441792L;
	}

	@Override
	public long getPageUiNode(int page) {
		// Pages other than 0 and 1 get node 0.
		switch (page){
		case 0:
			return 1441796L;
		case 1:
			return 1441797L;
		}
		return 0;
	}

	@Override
	public long getPageExtra(int page) {
		return 0;
	}

	@Override
	public void onPageHidden(int page) {}

	@Override
	public void onPause() {
		if(tabPages != null && tabPages.length > 0) {
			for(int i = 0; i < tabPages.length; ++i) {
				if(tabPages[i] != null) {
					tabPages[i].pause();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(tabPages != null && tabPages.length > 0) {
			for(int i = 0; i < tabPages.length; ++i) {
				if(tabPages[i] != null) {
					tabPages[i].resume();
				}
			}
		}
	}

	public boolean isCurrentPageReady() {
		// Only a selected index of 0 or 1 can give true. Example: before any selection the index
		// is -1, so the else branch runs, its check for 1 fails and the result is false.
		return tabPages != null
		        && tabPages.length >= getTabNames().length
		        && (getSelectTabIndex() == 0 ? tabPages[0] != null && tabPages[0].isReady()
		        		: tabPages[1] != null && getSelectTabIndex() == 1 && tabPages[1].isReady());
	}
}
