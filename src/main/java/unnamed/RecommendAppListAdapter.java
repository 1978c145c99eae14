/*
 * Pages through recommended apps. Each createRequest asks for a start of getPageLimit() times a
 * counter that begins at 1 and rises on every call. The request writes items into rawItems and a
 * count into loadedCount, which updateLoadState reads to turn paging off when a short page
 * arrives. sortType picks which set of constants the statistics getters return. On a package
 * install, matching entries are removed from the recommendation manager's list and the list is
 * reloaded.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendAppListAdapter extends FeatureListAdapter2 {
    /**
     * Filled by each request and read by updateLoadState, so it reflects the most recent page.
     */
    private AtomicInteger loadedCount = new AtomicInteger();
    private int pageIndex=1;
    private int sortType;
    @Override
    protected CharSequence buildPrimaryText(int position,
            AppInfo item) {
        return AppManager.getStateText(getActivity(), item.getSummaryType(), item.getSummaryData(),
                item.getPackageName(), item.getVersionCode());
    }

    @Override
    protected CharSequence getItemExtra(int position, AppInfo item) {
        return item.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }

    public RecommendAppListAdapter(MarketBaseActivity activity,
            List<? extends AppInfo> appItems, ListView listView) {
        super(activity, appItems, listView);
        setLoadMoreEnabled(true);
        setFooterEnabled(true);
    }

    public void setSortType(int sortType){
        this.sortType=sortType;
    }

    @Override
    protected BaseRequest createRequest(List<AppInfo> rawItems, List<AppListItem> subItems,
            int pageOffset, int pageLimit) {
        final RecommendRequest request = new RecommendRequest(sourceTag);

        // Example: with a page limit of 20, the first request starts at 20 and the next at 40. The
        // counter advances when the request is built, not when it succeeds.
        request.setParams(getPageLimit() * pageIndex++, pageLimit);
        request.setOutput(rawItems, loadedCount);
        return request;
    }

    @Override
    protected int updateLoadState(int total, int subTotal) {
        int id = super.updateLoadState(total, subTotal);
        // Example: 12 items against a limit of 20 turns off both load-more and the footer; a full
        // page turns them back on.
        if (loadedCount.get() < getPageLimit()) {
            setLoadMoreEnabled(false);
            setFooterEnabled(false);
        }else {
            setLoadMoreEnabled(true);
            setFooterEnabled(true);
        }
        return id;
    }
    
    @Override
    public void onPackageInstalled(PackageInfo pkg, boolean state) {
        RecommendManager model = RecommendManager.getInstance(getActivity());
        List infos = model.getRecommendList();

        // Removes entries with the same package name and version code. Stepping i back after a
        // removal makes the next pass check the element that slid into that slot.
        for (int i = 0; i < infos.size(); i++) {
            AppInfo info = (AppInfo) infos.get(i);
            if (info.getPackageName().equals(pkg.packageName)) {
                if (pkg.versionCode == info.getVersionCode()) {
                    Logger.info("remove recommend info = " + ((AppInfo) infos.remove(i)).getAppName());
                    i--;
                }
            }
        }
        // The manager's list is changed in place before being handed to reloadItems.
        reloadItems(infos);
    }
    
    @Override
    protected boolean isRecommendEnabled(){
        return false;
    }
    
    @Override
    public int getAppClickStatId() {
        // Any sortType other than 0 or 1 yields 0.
        if(sortType == 0)
            return 19988483;
        else if (sortType == 1)
            return 20054018;
        return 0;
    }

    @Override
    protected int getTypeCount(int type) {
        // For type 0 with a sortType other than 0 or 1, control falls through into case 5 and ends
        // at return 0.
        switch (type) {
            case 0:
                if(sortType == 0)
                    return 19988484;
                else if (sortType == 1)
                    return 20054019;
            case 5:
                if(sortType == 0)
                    return 19988485;
                else if (sortType == 1)
                    return 20054020;
        }
        return 0;
    }

}
