/*
 * Shows a grid of recommended apps the user can tick for installation. The starting selection
 * holds the apps that are not installed or have an update, are not disabled and, in
 * RecommendInstallNewActivity, are checked by default. A tap toggles an app, and each change sends
 * the count and the total download size to a SummaryListener. After registerListeners, download
 * state changes refresh rows and update checks rebuild the selection; unregisterListeners removes
 * the same three registrations.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.RecommendInstallInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.RecommendInstallNewActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendInstallAdapter extends GridAdapterBase<RecommendInstallInfo>
        implements AppManager.AppManagerListener, DownloadManager.DownloadListener,
        DownloadManager.DownloadProgressListener {

    private MarketBaseActivity activity;

    /**
     * Same list the parent receives; getItem and getItemCount read it directly.
     */
    private List<RecommendInstallInfo> items;

    private int columns;

    private AppManager appManager;

    /**
     * Ticked items. refreshSelection rebuilds it while holding its monitor; computeSelectedSize
     * and isSelected iterate over copies.
     */
    private List<RecommendInstallInfo> selectedItems;

    private SummaryListener summaryListener;
    private SelectionListener selectionListener;
    
    public RecommendInstallAdapter(MarketBaseActivity context,
                                   List<RecommendInstallInfo> data, GridView recommendInstallGrid, 
                                   int columns) {
        super(context, data, recommendInstallGrid,true);
        this.activity=context;
        this.items=data;
        this.columns=columns;
        appManager=AppManager.getInstance(context);
        selectedItems=new ArrayList<RecommendInstallInfo>();
        // Filled at construction, so a listener set later gets a correct summary at once.
        refreshSelection();
    }
    
    private void refreshSelection() {
        synchronized (selectedItems) {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                RecommendInstallInfo item=items.get(i);
                // An installed app with no update is skipped. An enabled app that is not installed
                // is selected in RecommendInstallNewActivity only if checked by default, and in
                // any other activity regardless.
                if ((!appManager.isInstalled(item.getPackageName())
                                || appManager.hasUpdate(item.getPackageName(), item.getVersionCode()))
                        && !item.isDisabled()
                        && (!(activity instanceof RecommendInstallNewActivity) || item.isDefaultChecked())) {
                    selectedItems.add(items.get(i));
                }
            }
        }
    }
    
    public void registerListeners(){
        getAppManager().addListener(this);
        getDownloadManager().addListener((DownloadManager.DownloadListener) this);
        getDownloadManager().addListener((DownloadManager.DownloadProgressListener) this);
    }
    
    public void unregisterListeners(){
        getAppManager().removeListener(this);
        getDownloadManager().removeListener((DownloadManager.DownloadListener) this);
        getDownloadManager().removeListener((DownloadManager.DownloadProgressListener) this);
    }
    
    /**
     * Apps already downloaded with the file present add nothing. Others add AppManager's download
     * size if known, else their listed size. Example: one finished and one of 5 MB still pending
     * total 5 MB.
     */
    private long computeSelectedSize(){
        long size=0;
        List<RecommendInstallInfo> curItems=new ArrayList<RecommendInstallInfo>(selectedItems);
        for(int i=0;i<curItems.size();i++){
            RecommendInstallInfo info=curItems.get(i);
            DownloadInfo diTemp = DownloadManager.getInstance(activity).getDownloadInfo(info.getId());
            if (diTemp != null && diTemp.getStatus() == DownloadManager.STATE_DOWNLOADED && diTemp.isFileExists()) {
                continue;
            }
            
            Long sizeTemp=appManager.getDownloadSize(info.getId());
            if(sizeTemp!=null){
                size+=sizeTemp.longValue();
            }else{
                size+=info.getSize();
            }
        }
        return size;
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    protected BindableView createItemView(int position,
            BindableView view) {
        // Null when the position holds no RecommendInstallInfo.
        Object item = getItem(position);
        if(!(item instanceof RecommendInstallInfo)){
            return null;
        }
        
        RecommendInstallInfo info=(RecommendInstallInfo) item;
        
        RecommendRowView row = null;
        if (view instanceof RecommendRowView) {
            row = (RecommendRowView) view;
            row.bindInfo(info);
        } else {
            row = new RecommendRowView(activity,
                    this, info, columns);
        }
        // On every bind the icon layout is pinned to the top centre, reusing its existing params
        // when it has them.
        row.getIconLayout().setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams rellp = ((RelativeLayout.LayoutParams) row
                .getIconLayout().getLayoutParams());
        if (rellp == null) {
            rellp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rellp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rellp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        row.getIconLayout().setLayoutParams(rellp);
        row.getCheckView().setVisibility(View.VISIBLE);
        row.setPosition(position);
        row.updateView();
        row.getRootView().invalidate();
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object itemTmp = getItem(position);
        if (itemTmp instanceof RecommendInstallInfo) {
            RecommendInstallInfo item = (RecommendInstallInfo) itemTmp;
            // Taps on apps already installed at this version, or disabled, change nothing.
            if (appManager.isInstalledVersion(item.getPackageName(), item.getVersionCode(), true)
                    || item.isDisabled()) {
                return;
            }

            // A tap adds an unselected item or removes a selected one and tells the selection
            // listener which; the row and the summary then refresh.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                notifySelectionChanged(item, true);
            } else {
                selectedItems.remove(item);
                notifySelectionChanged(item, false);
            }
            refreshRowForApp(item.getId());
            notifySummaryChanged();
        }
    }
    
    /**
     * Updates every bound row that shows the given app id, posting each update through the owner's
     * runOnUi.
     */
    private void refreshRowForApp(long appId) {
        List<BindableView> rows = getItemViews();
        for (int i = 0; i < rows.size(); i++) {
            BindableView row = rows.get(i);
            if (!(row instanceof RecommendRowView)) {
                continue;
            }

            RecommendRowView recRow = (RecommendRowView) row;
            if (appId == recRow.getData().getId()) {
                getOwner().runOnUi(new Runnable() {
                    
                    @Override
                    public void run() {
                        recRow.updateView();
                    }
                });
            }
        }
    }
    
    private void notifySummaryChanged() {
        if (summaryListener!= null&&selectedItems!=null) {
            summaryListener.onSummaryChanged(selectedItems.size(), computeSelectedSize());
        }
    }

    public void setSummaryListener(SummaryListener listener) {
        // A null listener is ignored and the old one kept; a new listener gets the current summary
        // at once.
        if (listener!=null) {
            summaryListener = listener;    
            notifySummaryChanged();            
        }
    }
    
    public void setSelectionListener(SelectionListener listener) {
        if (listener!=null) {
            selectionListener=listener;
        }
    }

    private void notifySelectionChanged(RecommendInstallInfo info, boolean added){
        if(selectionListener!=null){
            selectionListener.onSelectionChanged(info, added);
        }        
    }
    
    public interface SelectionListener{
        public void onSelectionChanged(RecommendInstallInfo info,boolean added);
        
    }
    
    public interface SummaryListener{
        public void onSummaryChanged(int count, long size);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean showsEmptyView() {
        return false;
    }

    @Override
    protected int getRowType(int position, int rowPosition) {
        return 0;
    }

    @Override
    public View getEmptyView(int itemPosition, View view, ViewGroup parent) {
        return null;
    }
    
    @Override
    protected int getTotalCount(List<RecommendInstallInfo> items,
            List<AppListItem> spacialItems, int postion, int pageSize) {
        // Nothing is fetched; the grid shows only the list given at construction.
        return 0;
    }
    
    public boolean isSelected(long appId){
        // Matches by id on a copy of the selection.
        List<RecommendInstallInfo> curItems=new ArrayList<RecommendInstallInfo>(selectedItems);
        for(int i=0;i<curItems.size();i++){
            RecommendInstallInfo info=curItems.get(i);
            if(info!=null&&info.getId()==appId){
                return true;
            }
        }
        return false;
    }
    
    public List<RecommendInstallInfo> getSelectedItems(){
        // Returns the live list, not a copy.
        return selectedItems;
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo dl) {
        
    }

    @Override
    public void onDownloadStateChanged(long[] appIds, int state, int previousState) {
        // One app refreshes only its rows; several refresh the whole grid. The summary is
        // recomputed either way because a finished download drops out of the size.
        if (appIds.length==1) {
            refreshRowForApp(appIds[0]);
        }else{           
            refreshAll();
        }
        notifySummaryChanged();
    }

    @Override
    public void onDownloadProgress(long appId, long currentByte, long totalByte) {
        
    }

    @Override
    public void onDownloadsRemoved(long[] appIds) {
        
    }
    
    @Override
    public void onAppUpdateChecked(int state, int reason, String pkgName, boolean force) {
        // The selection is rebuilt from scratch, which drops the user's manual changes, because
        // installed and updatable states may have changed.
        refreshSelection();
        refreshAll();
        notifySummaryChanged();
         
    }

    @Override
    public void onUpdateCountChanged(int what) {
        
    }
}
