/*
 * Drives a paged list of NewBannerThemeInfo entries that mixes banners (theme type 1) with card
 * entries (theme type 2). Each item passed to accept is collected into bannerItems if it is a
 * type-1 banner not already there, and replaceItems empties that list before a full replacement.
 * getExtraData maps a list position either to the card item stored at exactly that position or to
 * a banner, with the banner index shifted by the number of cards placed before it. getSubItemType
 * and onSubscribeChanged both read rows through that mapping. createRequest builds each page
 * request and adds one extra path segment to the first request after requestReload.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.NewBannerThemeInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class BannerThemeListAdapter extends FeatureListAdapter2 {

    /**
     * Created on first use and filled only with type-1 banners, in arrival order. getExtraData
     * indexes into this list directly.
     */
    protected List<AppInfo> bannerItems;

    /**
     * Set by requestReload and cleared by the next createRequest, so only one request per reload
     * gets the extended path.
     */
    protected boolean reloadPending = false;

    @Override
    protected boolean accept(Object item) {
        // Every accepted item must be an AppInfo, and collectBannerItem further casts it to
        // NewBannerThemeInfo, so any other item type throws ClassCastException here.
        return this.collectBannerItem((AppInfo)item);
    }

    private int sourceType2;

    /**
     * Recomputed from zero on each getExtraData call; as a field it holds the shift from the most
     * recent lookup.
     */
    int bannerOffset = 0;

    protected int pageSize;

    public BannerThemeListAdapter(MarketBaseActivity activity, List<? extends AppInfo> items, ListView listView,
            String sourceTag, int pageSize, int sourceType, TabPage tabId, BaseRequest request) {
        super(activity, items, null, listView, tabId, request);
        this.pageSize = pageSize;
        this.sourceType2 = sourceType;

    }

    @Override
    protected boolean hasBanners() {
        return true;
    }

    @Override
    protected CharSequence buildPrimaryText(int position,
            AppInfo item) {
        return AppManager.getStateText(getActivity(), item.getSummaryType(), item.getSummaryData(),
                item.getPackageName(), item.getVersionCode());
    }

    @Override
    protected CharSequence getItemExtra(int position,
            AppInfo item) {
        return item.getDownloadCount() + getActivity().getResString(R.string.downloadnums);
    }

    @Override
    protected int replaceItems(List<? extends AppInfo> rawItems){
        // Dropping old banners before the base replacement keeps banners from the previous data
        // set from mixing with the new one.
        if (bannerItems == null) {
            bannerItems = new ArrayList<AppInfo>();
        } else {
            bannerItems.clear();
        }

        return super.replaceItems(rawItems);
    }

    @Override
    protected BaseRequest createRequest(List<AppInfo> rawItems, List<AppListItem> subItems, int pageOffset, int pageLimit) {

        final BannerThemeRequest request = new BannerThemeRequest(getActivity());
        request.setParams(pageOffset, pageLimit, sourceType2, pageSize, 2);

        // The request writes its parsed items into rawItems.
        request.setOutput(rawItems, null);
        if (reloadPending) {
            // The flag is cleared as soon as it is used, so later page requests go back to the
            // plain path.
            request.setPath(Analytics.getPath() + ",57016326");
            reloadPending = false;
        } else {
            request.setPath(Analytics.getPath());
        }
        return request;

    }

    @Override
    public boolean isSameApp(AppInfo item, AppInfo other){
        // Card entries (type 2) and nulls never count as the same app, so they are never treated
        // as duplicates. Otherwise the match is by package name, which must not be null on the
        // first item.
        if(item==null || ((NewBannerThemeInfo)item).getThemeType() == 2){
            return false;
        }
        if(other==null || ((NewBannerThemeInfo)other).getThemeType() == 2){
            return false;
        }else{
            return item.getPackageName().equals(other.getPackageName());
        }
    }

    /**
     * Adds a type-1 banner at most once (contains uses equals), then returns the base class's
     * decision. A banner is therefore kept in bannerItems even when the base rejects the item.
     */
    protected boolean collectBannerItem(AppInfo item){

        if (bannerItems == null) {
            bannerItems = new ArrayList<AppInfo>();
        }
        NewBannerThemeInfo banner = (NewBannerThemeInfo) item;

        if (banner.getThemeType() == 1 && !bannerItems.contains(item))
            bannerItems.add(banner);

        return super.accept(item);
    }

    @Override
    public Object getExtraData(int position) {
        Object obj = null;
        List<AppInfo> items = getItems();

        if (items == null || items.size() <= position) {
            return null;
        }

        // Counts the cards whose stored position lies before the requested one. Example: cards at
        // positions 1 and 3, position 4: each card raises the offset, giving 2, so the row maps to
        // banner index 2. Position 3 returns that card directly.
        bannerOffset = 0;
        for(int i = 0; i < items.size(); i++){
            NewBannerThemeInfo theme = (NewBannerThemeInfo) items.get(i);
            if(theme.getThemeType() == 2){
                if(position == theme.getCardItem().getPosition()){
                    return theme.getCardItem();
                }else if(position > theme.getCardItem().getPosition()){
                    // Caps the offset at the position, so position - bannerOffset never drops
                    // below zero.
                    if(position != bannerOffset)
                        bannerOffset++;
                }
            }
        }

        // && binds tighter than ||, so the banner branch runs when the shifted index falls inside
        // bannerItems, or when the position is past the item count.
        if ((position - bannerOffset) >= 0
                && (position - bannerOffset) < bannerItems.size()
                || position >= items.size()) {
            obj = bannerItems.get(position - bannerOffset);
        } else {
            // Outside the banner range the row falls back to the card item of the entry at the
            // same position.
            NewBannerThemeInfo banner = (NewBannerThemeInfo) items.get(position);
            obj = banner.getCardItem();
        }
        return obj;

    }

    @Override
    public void onSubscribeChanged(SubscribeManager.SubscribeChange subscribe) {
        if (subscribe == null) {
            return;
        }

        // The base handler runs only once loadedItems exists, but the change is saved to settings
        // either way.
        if(loadedItems!=null)
            super.onSubscribeChanged(subscribe);
        AppSettings settings = AppSettings.getInstance(getActivity());
        settings.saveSubscribe(subscribe);
        
        // Each getExtraData call rescans all items, so this loop is quadratic in the item count.
        // It stops at the first subject or grouped subscription whose id matches. That entry is
        // marked with state 2, the done text and the result value, and the adapter is refreshed.
        for (int i = 0; i < getItems().size(); i++) {
            Object obj = getExtraData(i);
            if (obj instanceof SubjectItem) {
                SubjectItem si = (SubjectItem) obj;
                if (subscribe.getId() == si.getSubjectId()) {
                    si.setSubscribeState(2);
                    si.setButtonText(getActivity().getResString(R.string.subscribe_done));
                    si.setSubscribeValue(subscribe.getResult());
                    getActivity().refreshAdapter(BannerThemeListAdapter.this);
                    return;
                }
            } else if (obj instanceof SubscribeGroupItem) {
                SubscribeGroupItem group = (SubscribeGroupItem) obj;
                if (group.getSubscribes() != null) {
                    List<SubscribeInfo> subscribes = group.getSubscribes();
                    for (SubscribeInfo info : subscribes) {
                        if (subscribe.getId() == info.getId()) {
                            info.setSubscribeState(2);
                            info.setButtonText(getActivity().getResString(R.string.subscribe_done));
                            info.setSubscribeValue(subscribe.getResult());
                            getActivity().refreshAdapter(BannerThemeListAdapter.this);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getSubItemType(int position, int offset) {
        // The lookup uses the position minus the caller's offset.
        final Object item = getExtraData(position-offset);
        final int viewType;

        if(item instanceof NewBannerThemeInfo){

            final NewBannerThemeInfo info = (NewBannerThemeInfo)item;

            // Cards take the view type of their card item. Banner types 3 and 4 map straight to
            // view types 3 and 4. Any other banner, and any row that is not a theme or list item,
            // gets the type for a null item.
            if(info.getThemeType() == 2) {

                viewType = getViewTypeOf(info.getCardItem());

            }else{

                switch (info.getBannerType()) {
                    case 3:
                        viewType=3;
                        break;
                    case 4:
                        viewType=4;
                        break;
                    default:viewType=getViewTypeOf((AppListItem)null);

                }
            }
        }else if(item instanceof AppListItem){
            viewType = getViewTypeOf((AppListItem)item);

        }else {
            viewType = getViewTypeOf((AppListItem)null);
        }

        return viewType;
    }

    @Override
    protected void requestReload() {
        // The flag is set before the base reload runs, so a request built during that reload
        // carries the extended path.
        this.reloadPending = true;
        super.requestReload();
    }

    @Override
    public int getRowCount(int position, int type2) {

        // Types 0 to 4 map to fixed constants, and other types defer to the base class.
        switch (type2) {
            case 0:
                return 57016327;
            case 1:
                return 57016328;
            case 2:
                return 57016329;
            case 3:
                return 57016330;
            case 4:
                return 57016331;
        }
        return super.getRowCount(position, type2);
    }

    @Override
    public int getAppClickStatId() {
        return 57016322;
    }

    @Override
    protected int getTypeCount(int type) {
        // Only types 0, 5, 8 and 2 have constants. Every other type returns 0 without consulting
        // the base class.
        switch (type) {
            case 0:
                return 57016323;
            case 5:
                return 57016324;
            case 8:
                return 57016325;
            case 2:
                return 57016332;
        }
        return 0;
    }
}
