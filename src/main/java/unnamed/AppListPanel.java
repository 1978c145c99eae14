/*
 * Shows a vertical panel of three app cards taken from the first apps of an AppListItem2, and
 * keeps each card's label and action in step with download and install state. The constructor
 * calls init, which builds the layout and creates the cards in index order. bindItems later copies
 * app i into card i, so the itemViews order must match the app list order. Card taps go to
 * onClick, which opens the panel's BannerData target. Card updates go to onItemUpdated, which runs
 * the static updateButtonState and performAction to pick and run one download, install or launch
 * step for the current state.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SceneListActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class AppListPanel extends BaseInfoCard implements BaseItem.ItemListener, BindableView, View.OnClickListener {

    /**
     * Target of a card tap; when it is null, onClick does nothing. setDataWithCallback and
     * setDataWithStyle replace it together with the data.
     */
    private BannerData callback;
	// list style keeps the extra view of each card and shows its rank text
	private boolean useListStyle;
	
    /**
     * Holds one card per created row, in the same order as the apps they show; every refresh,
     * lookup and release method walks this list.
     */
    private List<AppCard> itemViews = new ArrayList<AppCard>();

    private DownloadManager downloadManager;
    private boolean pending = false;
    protected LinearLayout contentLayout;
    protected LinearLayout listLayout;
    private LinearLayout.LayoutParams listParams;
    /** The cards are the compact rows, without a brief line. */
    private final boolean itemContainer = true;

	@Override
	public void setItem(Object item) {
		setData((AppListItem2) item);
	}

    /**
     * The superclass receives the item first, so init can read its apps through getData() when it
     * creates the cards.
     */
    public AppListPanel(MarketBaseActivity activity, ScrollAwareListAdapter listAdapter, AppListItem2 item,
            boolean pending,  boolean useListStyle, BannerData callback) {
        super(activity, item, listAdapter, pending);
        downloadManager = DownloadManager.getInstance(activity);
        if(listAdapter != null){
            listAdapter.setDeferUpdates(true);
        }
        this.useListStyle = useListStyle;
        this.callback = callback;
        init(activity);
    }
    
    public BannerData getCallback() {
		return callback;
	}

	/**
	 * Requires the list to hold at least three apps, since createItemView reads apps 0, 1 and 2
	 * and List.get throws on a shorter list. The cards are created here but not bound; bindItems
	 * fills them.
	 */
	public void init(MarketBaseActivity activity) {
    	contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		listLayout = new LinearLayout(hostActivity);
		// 1 is LinearLayout.VERTICAL, so the cards stack top to bottom.
		listLayout.setOrientation(1);
		listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		contentLayout.addView(listLayout, listParams);
		
		int minSize = 3;
        // createItemView appends to itemViews, so clearing first keeps card i at index i if init
        // runs again.
        this.itemViews.clear();
        for (int i = 0; i < minSize; i ++) {
            View itemView = createItemView(i);
            listLayout.removeView(itemView);
            listLayout.addView(itemView);
        }
	}
    
    public boolean isUseListStyle() {
		return useListStyle;
	}

    public void setData(AppListItem2 item) {
    	super.setItem(item);
    }
    
    public void setDataWithCallback(AppListItem2 item, BannerData callback) {
		this.callback = callback;
		setData(item);
	}

	public void setDataWithStyle(AppListItem2 item, boolean useListStyle, BannerData callback) {
		this.callback = callback;
		this.useListStyle = useListStyle;
		setData(item);
	}

    /**
     * Asks every card to redraw; an IndexOutOfBoundsException is logged and ends the loop instead
     * of reaching the caller.
     */
    @Override
    public void refresh() {
        try {
            int size = itemViews.size();
            List<AppCard> itemViewsTemp = itemViews;
            for (int i = 0; i < size; i ++) {
                itemViewsTemp.get(i).refresh();
            }
        } catch (IndexOutOfBoundsException ignored) {
            Logger.error(ignored);
        }
    }

    @Override
    public void setImage (Object path, Drawable icon) {
    	super.setImage(path, icon);
    }

    /**
     * Builds the card for app number index and wires its root clicks to this panel's onClick and
     * its item events to onItemUpdated. It then adds the card to itemViews and returns the card's
     * root for the caller to place. The two branches differ only in the detail view: list style
     * keeps the card's own, while the other style returns null so no detail view is made.
     */
    public View createItemView(int index) {
        // create item view.
    	AppCard appCard;
    	
    	if (isUseListStyle()) {
    		appCard = new AppCard (getActivity(), adapter, ((AppListItem2)(getData())).getApps().get(index), itemContainer) {
    			@Override
    			public View createDetailView() {
    				return super.createDetailView();
    			}	
    		};

    		appCard.getRootView().setOnClickListener(this);
    		appCard.setItemListener(this);
    		itemViews.add(appCard);
    		return appCard.getRootView();
    	} else {
    		appCard = new AppCard( getActivity(), adapter, ((AppListItem2)(getData())).getApps().get(index), itemContainer) {
    			@Override
    			public View createDetailView() {
    				return null;
    			}	
    		};

    		appCard.getRootView().setOnClickListener(this);
    		appCard.setItemListener(this);
    		itemViews.add(appCard);
    		return appCard.getRootView();
    	}
    }

    /**
     * Binds card i to app i for every card. In list style an app with rank 2 gets the rank text
     * "2"; the other style leaves the rank text untouched. Each card then gets its app, goes
     * through bindItem, and is refreshed last.
     */
    public void bindItems() {
        // bind item data
        if (null != itemViews) {
            if (itemViews.size() > 0) {
                for (int i = 0; i < itemViews.size(); i++) {
                    if (isUseListStyle()) 
                    	itemViews.get(i).setRankText(((AppListItem2)(getData())).getApps().get(i)
                    			.getRank() + "");
                    itemViews.get(i).setAppInfo(((AppListItem2)(getData())).getApps().get(i));
                    bindItem(itemViews.get(i), ((AppListItem2)(getData())).getApps().get(i));
                    itemViews.get(i).refresh();
                }
            }
        }
    }
    
    /**
     * Fills one card from one app: the icon first, then resetViews, then the install state from
     * AppManager, the texts, the colours, and the download state DownloadManager holds for the app
     * id.
     */
    protected void bindItem(AppCardBase appCard, AppInfo appInfo) {
		FeatureListAdapter2.loadIcons(0, appCard, appInfo, false, false);
		appCard.resetViews();
		appCard.setAppState(AppManager.getInstallState(getActivity(),
				appInfo.getSignature(), appInfo.getId(), appInfo.getPackageName(), appInfo.getVersionCode()));
		// The count is joined with the localized suffix, so a count of 120 becomes "120" followed
		// by the R.string.downloadnums text.
		appCard.setDownloadText(appInfo.getDownloadCount() + getActivity().getResString(R.string.downloadnums));
		appCard.setSizeText(appInfo.getSizeText(), null);
		appCard.setContentColor(getActivity().loadColor(R.color.item_content));
		appCard.setSecondaryColor(appCard.getSecondaryColor());
		appCard.setDownloadState(DownloadManager.getInstance(getActivity()).getDownloadState(appInfo.getId()));
	}

    @Override
    public View getRootView() {
        return contentLayout;
    }

    /**
     * Refreshes every card whose app id matches, so duplicate apps are all updated. Any exception,
     * such as one from a card without data, is logged and ends the scan.
     */
    public void refreshItemById(long appId) {
        try {
            List<AppCard> itemViewList = itemViews;
            int size = itemViewList.size();
            for (int i = 0; i < size; i ++) {
                AppCardBase appCard = itemViewList.get(i);
                if (appCard.getData().getId() == appId) {
                    appCard.refreshState();
                }
            }
        } catch (Exception ignored) {
            Logger.error(ignored);
        }
    }

    /**
     * A null or empty package refreshes all cards; otherwise cards are matched on the
     * getPackageId() of their data.
     */
    public void refreshItemByPackage(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            refreshAll();
        } else {
            try {
                List<AppCard> itemViewList = itemViews;
                int size = itemViewList.size();
                for (int i = 0; i < size; i ++) {
                    AppCardBase appCard = itemViewList.get(i);
                    if (appCard.getData().getPackageId().equals(packageName)) {
                        appCard.refreshState();
                    }
                }
            } catch (Exception ignored) {
                Logger.error(ignored);
            }           
        }
    }

    /**
     * Posts one runOnUi task per card rather than refreshing inline, so state is redrawn on the UI
     * thread whichever thread calls this. The final local gives each task its own card.
     */
    @Override
    public void refreshAll() {
        try {
            List<AppCard> itemViewList = itemViews;
            int size = itemViewList.size();
            for (int i = 0; i < size; i ++) {
                final AppCardBase appCard = itemViewList.get(i);
                getActivity().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        appCard.refreshState();
                    }
                });
            }
        } catch (IndexOutOfBoundsException ignored) {
            Logger.error(ignored);
        }
    }

    /**
     * Releases each card, skipping null entries; an exception is logged and ends the loop.
     */
    @Override
    public void releaseItems() {
    	try {
            List<AppCard> itemViewList = itemViews;
            int size = itemViewList.size();
            for (int i = 0; i < size; i ++) {
            	AppCard appCard = itemViewList.get(i);
            	if (appCard != null) {
            		appCard.releaseItems();
            	}
            }
        } catch (Exception ignored) {
            Logger.error(ignored);
        }  
    }
    
    /**
     * Sends a report of the tapped link in the background. Nothing is sent when the panel has no
     * data, when the activity is missing or finishing, or when the path is null or empty.
     */
    protected void reportDownloadPath(final String path) {
        if (getData() == null || hostActivity == null || hostActivity.isFinishing()
                || StringUtils.isEmpty(path)) {
            return;
        }
        // Read on the calling thread, so the report carries the page path current at tap time
        // rather than when the task runs.
        final String pageUrl = Analytics.getPath();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReportTask reportTask = new ReportTask(hostActivity,
                        "");
                reportTask.setParams((Object) path);
                // A null list name is sent as an empty string.
                reportTask.setParams(0, 1, (((AppListItem2)(getData())).getName() == null ? "" :
                        ((AppListItem2)(getData())).getName()), hostActivity.getPageTag());
                reportTask.setPath(pageUrl);
                reportTask.request();
            }
        });
    }
    
    /**
     * Acts only when a callback is set. It records the event, reports the link, and then either
     * hands the callback action to ActionDispatcher with this panel's position and link, or, when
     * there is no action, opens SceneListActivity for the callback's list id.
     */
    @Override
    public void onClick(View v) {
    	if (this.getCallback() != null){
            Analytics.onEvent(25165880L);
            reportDownloadPath(getCallback().getLink());
            if (this.getCallback() != null && this.getCallback().getAction() != null){
                ActionDispatcher.getInstance().dispatch(this.getCallback().getAction(), getReferrer(), getActivity(), 1, this.getCallback().getLink());
            } else {
                // The new list carries only the list id, and it is placed in SceneListCache before
                // the activity starts.
                AppListItem2 appList = new AppListItem2();
                appList.setListId(this.getCallback().getListId());
                SceneListCache.getInstance().setItem(appList);
                Intent intent = new Intent(getActivity(), SceneListActivity.class);
                // Both extras are added only when the title is non-empty; without a title the
                // screen opens with no extras.
                if  (!StringUtils.isEmpty(this.getCallback().getTitle())) {
                intent.putExtra("TITLE", this.getCallback().getTitle());
                intent.putExtra("MORE_TYPE", 1);
                }
                getActivity().startActivity(intent);        	
            }
    	}
    }
    
    /**
     * Stamps the item with the panel's position before choosing the action, because
     * updateButtonState copies the card's referrer into the app info.
     */
    @Override
    public void onItemUpdated(BaseItem<?> item) {
        if (getData() == null || item == null) {
            return;
        }
        item.setReferrer(getReferrer());
        updateButtonState(hostActivity, item);        
    }
    
    /**
     * Update button state according to download and install status
     */
     public static void updateButtonState(MarketBaseActivity activity, BindableView view) {
        // Only AppCardBase views carry the app data this needs; null and other views are ignored.
        if (view == null || !(view instanceof AppCardBase)) {
            return;
        }
        AppCardBase appCard = (AppCardBase) view;

        AppInfo appInfo = appCard.getData();
        long appId = appInfo.getId();
        String packageName = appInfo.getPackageName();
        int versionCode = appInfo.getVersionCode();
        appInfo.setReferrer(appCard.getReferrer());

        // A null status is treated as no download record, and a null appVersion as the package not
        // being installed.
        Integer status = DownloadManager.getInstance(activity).getDownloadState(appId);
        Integer appVersion = AppManager.getInstance(activity).getVersionCode(
                packageName);
        boolean isAppInstalled = (appVersion != null);
        
        // Worked example with no download record: installed version 3 and server version 5 give
        // code 5, an update download, unless needsReinstall forces code 0. Installed version 5 or
        // higher gives code 4, launch, again unless needsReinstall forces code 0. Not installed
        // gives code 0.
        if (status == null) {
            if (isAppInstalled) {
                // installed version is older than the one on the server side
                if (appVersion < versionCode) {
                    if (appInfo.needsReinstall()){
                        performAction(activity, 0, appInfo);
                    } else {
                        performAction(activity, 5, appInfo);
                    }
                } else {
                    if (appInfo.needsReinstall()){
                        performAction(activity, 0, appInfo);
                    } else {
                        performAction(activity, 4, appInfo);
                    }

                }
            } else {
                performAction(activity, 0, appInfo);
            }
        } else if (status == DownloadManager.STATE_DOWNLOADING) {
            performAction(activity, 1, appInfo);
        } else if (status == DownloadManager.STATE_PAUSED) {
            performAction(activity, 6, appInfo);
        } else if (status == DownloadManager.STATE_WAITING) {
            performAction(activity, 7, appInfo);
        } else if (status == DownloadManager.STATE_DOWNLOADED) {
            // A downloaded file already being installed maps to code 3, which performAction
            // ignores; otherwise code 2 installs it.
            if (DownloadManager.getInstance(activity)
                    .isInstalling(appId)) {
                performAction(activity, 3, appInfo);
            } else {
                performAction(activity, 2, appInfo);
            }
        } else if (status == DownloadManager.STATE_FAILED || status == DownloadManager.STATE_FILE_ERROR) {
            // After a failed or broken download the result is a retry (8) when the package is
            // missing, older than the server version, or flagged for reinstall; otherwise the
            // installed version is launched (4).
            if (isAppInstalled) {
                if(appVersion < versionCode){
                    performAction(activity, 8, appInfo);
                } else {
                    if (appInfo.needsReinstall()){
                        performAction(activity, 8, appInfo);
                    } else {
                        performAction(activity, 4, appInfo);
                    }

                }
            } else {
                performAction(activity, 8, appInfo);
            }
        } else if (status == DownloadManager.STATE_INSTALLED) {
            // When the download is recorded as installed but the package is missing, code 2 asks
            // DownloadManager to install it.
            if (isAppInstalled) {
                performAction(activity, 4, appInfo);
            } else {
                performAction(activity, 2, appInfo);
            }
        } else if (status == DownloadManager.STATE_NEED_CHECK) {
            performAction(activity, 9, appInfo);
        } else if (status == DownloadManager.STATE_CHECKING) {
            // Code 10 falls to the default case of performAction, so nothing runs while checking;
            // any status not listed here also runs nothing.
            performAction(activity, 10, appInfo);
        }
    }

    /**
     * Do some action of application list  item, such as pause
     */
     public static void performAction(MarketBaseActivity activity,
             int index, AppInfo appInfo) {
        // Action codes: 0 starts a download, or opens web details when the download type is 2. 1
        // and 7 pause, 2 installs the downloaded file, 4 launches, and 5 starts a download counted
        // as an update. 6 resumes, 8 retries, 9 validates, and any other code does nothing.
        long appId = appInfo.getId();
        switch (index) {
            case 0:
                if(appInfo.getDownloadType() == 2 ){
                    FeatureListAdapter2.openWebDetails(activity,appInfo);
                }else{
                    // Each path that starts or restarts a download logs a different analytics
                    // event first, so plain downloads, updates and retries are counted apart.
                    Analytics.onEvent(25165881L);
                    DownloadManager.getInstance(activity).startDownload(activity, appInfo);
                }
                break;
            case 1:
                DownloadManager.getInstance(activity).pause(appId);
                break;
            case 2:
                DownloadManager.getInstance(activity).install(appId);
                break;
            case 4:
                activity.launchApp(appInfo.getPackageName(), appInfo.getId());
                break;
            case 5:
                Analytics.onEvent(25165882L);
                DownloadManager.getInstance(activity).startDownload(activity, appInfo);
                break;
            case 6:
                DownloadManager.getInstance(activity).resume(appId);
                break;
            case 7:
                DownloadManager.getInstance(activity).pause(appId);
                break;
            case 8:
                Analytics.onEvent(25165883L);
                DownloadManager.getInstance(activity).resume(appId);
                break;
            case 9:
                DownloadManager.getInstance(activity).validate(appId);
                break;
            default:
                break;
        }
     }

    /** The panel's place in its list, which its taps report. */
    public int getReferrer() {
        return getPosition();
    }

    /** Shows the state of an app again, by its id. */
    public void updateById(long appId) {
        refreshItemById(appId);
    }

    /** Shows the state of an app again, by its package. */
    public void updateByKey(String packageName) {
        refreshItemByPackage(packageName);
    }

    /** Binds the cards to the apps of the list the panel holds now. */
    public void reset() {
        bindItems();
    }
}
