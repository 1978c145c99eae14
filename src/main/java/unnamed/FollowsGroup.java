/*
 * Shows a two-tab page listing the user's followed apps (tab 0) and followed forums (tab 1).
 * createPageView binds a list view and adapter to each of the two shared lists. loadPage fills
 * those same lists through a request, and hasPageData reports whether the list for a page is
 * non-empty. onPageStop refreshes whichever adapters exist, and release clears the lists and tears
 * the adapters down.
 */
package unnamed;

import android.view.View;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class FollowsGroup extends TabPageGroup {
	
	private MarketListView firstListView;
	private FollowAppsAdapter followAppsAdapter;
	private MarketListView secondListView;
	private FollowForumsAdapter followForumsAdapter;
	
	/**
	 * Both lists are given to the adapters in createPageView and to the request as its output, so
	 * fetched items reach the adapters through the same list objects. release clears them rather
	 * than replacing them.
	 */
	private List<FollowsInfo> followApps = new ArrayList<FollowsInfo>();
	private List<ForumInfo> followForums = new ArrayList<ForumInfo>();
	/**
	 * The array order fixes the tab order: index 0 is apps and index 1 is forums. getPageCount
	 * returns its length, 2.
	 */
	private static int[] tabTitles = {R.string.my_follow_apps, R.string.my_follow_forums};
	
	public FollowsGroup(MarketBaseActivity context, boolean hasTab, String title){
		super(context, hasTab, false);
	}
	@Override
	public void onReload(int reason) {
		super.onReload(reason);
	}
	
	@Override
	public int getPageCount() {
		return tabTitles.length;
	}
	
	@Override
	public CharSequence getTabTitle(int index) {	
		return getActivity().getResString(tabTitles[index]);
	}
		
	/**
	 * Passes 0, 20 and the type to the request. Type 1 writes into followApps and any other type
	 * writes into followForums. Returns the request's status code unchanged.
	 */
	public int fetchFollows(int type) {
		FollowsRequest fetchFollows = new FollowsRequest(getActivity());
		fetchFollows.setPath(Analytics.getPath());
		fetchFollows.setParams((Integer)0, (Integer)20, type);
		if (type == 1) {
			fetchFollows.setOutput(followApps);
		} else {
			fetchFollows.setOutput(followForums);
		}
		return fetchFollows.execute();		
	}
	
	@Override
	public boolean loadPage(int pageIndex, View sender) {
		// A null sender means nothing is fetched and the page reports failure. Both STATUS_OK and
		// STATUS_NO_CONTENT count as loaded, so an empty result still returns true. Any other
		// status, or a page index other than 0 or 1, returns false.
		if (sender != null) {
			int result = 0;
			if (pageIndex == 0) {
				result = fetchFollows(1);
				if (result == BaseRequest.STATUS_OK || result == BaseRequest.STATUS_NO_CONTENT) {
					return true;
				}
			} else if (pageIndex == 1) {
				result = fetchFollows(2);
				if (result == BaseRequest.STATUS_OK || result == BaseRequest.STATUS_NO_CONTENT) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean hasPageData(int pageIndex) {
		// Pages 0 and 1 have data only when their list is non-empty. Other indices defer to the
		// superclass.
		boolean hasExtra = true;
		switch (pageIndex) {
		case 0:
			if (followApps == null || followApps.size() <= 0) {
				hasExtra = false;
			}
			break;
		case 1:
			if (followForums == null || followForums.size() <= 0) {
				hasExtra = false;
			}
			break;
		default:
			hasExtra = super.hasPageData(pageIndex);
			break;
		}
		return hasExtra;
	}
	
	public int getLaunchTabIndex() {
		return 0;
	}
	
	@Override
	protected void selectLaunchTab() {
		// getLaunchTabIndex returns 0 here, so the first tab is selected. A value of 1 would
		// select the second tab; any other value selects none.
		if (getLaunchTabIndex() == 0) { 
            setCurrentTab(0, false);
		} else if (getLaunchTabIndex() == 1) {
			setCurrentTab(1, false);
		}
	}
	
	@Override
	public View createPageView(int index) {
		// Each call builds a new list view and adapter and overwrites the stored field. Indices
		// other than 0 and 1 return null.
		View view = null;
		switch (index) {
			case 0: {
				firstListView = new MarketListView(getActivity());
				 
				followAppsAdapter = new FollowAppsAdapter(getActivity(), followApps, firstListView);
				
				firstListView.setAdapter(followAppsAdapter);
				
				view = firstListView;
			} 
			break;
			case 1: {
				secondListView = new MarketListView(getActivity());
				
				followForumsAdapter = new FollowForumsAdapter(getActivity(), followForums, secondListView, true);

				secondListView.setAdapter(followForumsAdapter);
				view = secondListView;
			} 
			break;
			default:
			break;
		}
		return view;		
	}
	
	public void clearFollows(int type) {
		// Type 0 clears the app list and type 1 clears the forum list. Any other type does
		// nothing.
		if (type == 0 && followApps != null) {
			followApps.clear();
		} else if (type == 1 && followForums != null) {
			followForums.clear();			
		}
	}
	
	@Override
	public void onPageShown(int pageIndex) {}
	
	@Override
	public long getRootUiNode() {
		return 12582912L;
	}
	
	@Override
	public long getUiNode(int pageIndex) {
		if (pageIndex == 0) {
			return 12582913L;
		} else {
			return 12582914L;
		}
	}
	
	@Override
	public long getRomNode(int pageIndex) {
		if (pageIndex == 0) {
			return 12845056L;
		} else {
			return 12910592L;
		}
	}
	
	@Override
	public void onPageHidden(int pageIndex) {
	}
	
	@Override
	public void onPageStop() {
		// Only adapters that createPageView has built, and release has not yet cleared, are
		// refreshed.
		if (followAppsAdapter != null) {
			getActivity().refreshAdapter(followAppsAdapter);
		}
		if (followForumsAdapter != null) {
			getActivity().refreshAdapter(followForumsAdapter);
		}
	}
	
	@Override
	public void release() {
		// The app adapter is destroyed, while the forum adapter is only unregistered from
		// AppManager. Both fields are nulled so that a later onPageStop skips them.
		super.release();
		followApps.clear();
		followForums.clear();
		
		firstListView = null;
		secondListView = null;
		if (followAppsAdapter != null) {
			followAppsAdapter.destroy();
			followAppsAdapter = null;
		}
		if (followForumsAdapter != null) {
			AppManager.getInstance(getActivity()).unregisterAdapter(followForumsAdapter);
			followForumsAdapter = null;
		}
	}
	
}
