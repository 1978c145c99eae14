/*
 * Tab page that requests a pop-up banner for the chosen tab on selection or reload and stores that
 * banner, mapping tab ids to positions through getTabInfos. Many hooks here return fixed defaults
 * (no pages, no tab list, tab type 4, subtype -1, loading off), which limits what runs unless they
 * are overridden. requestPopBanner works through TaskExecutor: a banner with no link, or already
 * listed as shown, only has its image cached, and any other one is opened in PopBannerActivity. A
 * static flag shared by every instance allows one launch until a delayed reset 5000 ms later, and
 * saveBannerRecord stores the banner for the same page through PopBannerStore.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.PopBannerActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicTabPage extends TabPage implements SlideTabPage {
    /**
     * -1 means no tab has been handled yet; onTabSelected records the position whose banner it
     * last requested, so selecting that position again does not request again.
     */
    private int selectedIndex = -1;
    /**
     * Static, so this pop-up gate is shared by all instances; it is false from a banner launch
     * until its delayed reset.
     */
    private static AtomicBoolean popAllowed = new AtomicBoolean(true);

    public DynamicTabPage(MarketBaseActivity context, boolean isPortrait) {
        this(context, isPortrait, false);
    }

    public DynamicTabPage(MarketBaseActivity context, boolean isTopPage, boolean useSelf) {
        super(context, isTopPage, useSelf);
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public boolean bindPageView(int index, View view) {
        return super.bindPageView(index, view);
    }

    @Override
    public View createPageView(int index) {
        return null;
    }

    @Override
    public void destroyPageView(int index) {

    }

    @Override
    public void onPageChanged(int position) {
        // Without an activity, neither the activity callback nor the base handling runs.
        if (getActivity() != null) {
            getActivity().onTabPageChanged();
            super.onPageChanged(position);
        }

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public long getRootUiNode() {
        return 0;
    }

    @Override
    public long getTabItemId(int position) {
        return 0;
    }

    @Override
    public long getTabItemKey(int position) {
        return 0;
    }

    @Override
    public void onTabReselected(int position) {
    }

    // 当前选中的不是动态tab时返回null
    @Override
    public CategoryProvider.DynamicTabInfo getCurrentSelectedDynamicTab() {
        List<CategoryProvider> tabList = getTabInfos();
        int selectedTabIndex = getSelection();
		// The bounds check makes a selection of -1, or a list shorter than the selection, yield
		// null.
		if (tabList != null && selectedTabIndex < tabList.size() && selectedTabIndex >= 0){
			CategoryProvider info = tabList.get(selectedTabIndex);
			if (info instanceof CategoryProvider.DynamicTabInfo){
				return (CategoryProvider.DynamicTabInfo) info;
			}
		}
        return null;
    }

    @Override
    public void onTabSelected(int position, boolean smoothMove) {
        super.onTabSelected(position, smoothMove);
        // Smooth moves are skipped; selectTabById always passes false here, so a selection by id
        // reaches this block.
        if (getVisibility() == View.VISIBLE && !smoothMove) {
            CategoryProvider.DynamicTabInfo info = getCurrentSelectedDynamicTab();
            if (info != null) {
                AppCache.getInstance().setCurrentDynamicTab(info);
            }
            // Banner requests need loading enabled and a position different from the last one
            // handled; with canLoadTabs returning false in this class, none are made here.
            if (canLoadTabs() && selectedIndex != position) {
                selectedIndex = position;
                requestPopBanner(baseActivity,
                        getTabType(position), getTabSubType(position));
                saveBannerRecord(baseActivity, getTabType(position),
                        getTabSubType(position));
            }

        }
    }

    @Override
    public void reloadCurrentTab() {
        super.reloadCurrentTab();
        // Unlike onTabSelected, this requests regardless of canLoadTabs, using position 0 when no
        // tab has been handled yet.
        int tabindex = selectedIndex;
        if (tabindex == -1) {
            tabindex = 0;
        }
        requestPopBanner(baseActivity,
                getTabType(tabindex), getTabSubType(tabindex));
        saveBannerRecord(baseActivity, getTabType(tabindex),
                getTabSubType(tabindex));
    }

    @Override
    public void updatePage(int position) {
        super.updatePage(position);
    }

    /**
     * Same page type for every position, passed to both banner lookups; getTabSubType likewise
     * returns -1 for every position.
     */
    public int getTabType(int tabIndex) {
        return 4;
    }

    public int getTabSubType(int tabIndex) {
        return -1;
    }

    // 是否可以加载
    public boolean canLoadTabs() {
        return false;
    }

    /**
     * Null in this class, so id lookups treat ids as positions and the dynamic-tab queries return
     * null.
     */
    protected List<CategoryProvider> getTabInfos() {
        return null;
    }

    public void selectTabById(final int tabId, boolean smoothsScroll,
            boolean forceRefresh) {
        int tabIndex = findTabIndex(tabId, forceRefresh);
        // The base setSelectedTab is called directly because this class's override routes back
        // into selectTabById and would recurse; onTabSelected then runs with smoothMove false so
        // the banner logic applies even when a smooth scroll was asked for.
        super.setSelectedTab(tabIndex, smoothsScroll);
        onTabSelected(tabIndex, false);
    }

    /**
     * Maps a tab id to its position by scanning getTabInfos: with ids [7, 3, 9], tabId 3 gives 1;
     * with no list, no match or forceRefresh set, the id itself is returned, so tabId 3 gives 3.
     */
    private int findTabIndex(int tabId, boolean forceRefresh) {
        int tabIndex = tabId;
        List<CategoryProvider> tabList = getTabInfos();
        if (tabList != null && !forceRefresh) {
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).getId() == tabId) {
                    tabIndex = i;
                    break;
                }
            }
        }
        return tabIndex;
    }

    @Override
    public boolean isSpecialTab(int position) {
		// A dynamic tab whose follow info has one of the two listed type codes counts as special;
		// any other tab falls back to the base rule.
		List<CategoryProvider> tabList = getTabInfos();

		if (tabList != null) {
			CategoryProvider info = tabList.get(position);
			if (info instanceof CategoryProvider.DynamicTabInfo) {
				CategoryProvider.DynamicTabInfo dynamicTabInfo = ((CategoryProvider.DynamicTabInfo) info);
				if (dynamicTabInfo.getFollowInfo() != null) {
					int thirdType = dynamicTabInfo.getFollowInfo().getType();
					if (thirdType == 65552
							|| thirdType == 1507328)
						return true;
				}

			}

		}

		return super.isSpecialTab(position);
    }

    

    @Override
    public void setSelectedTab(int id, boolean smoothMove) {
        selectTabById(id, smoothMove, false);
    }

    @Override
    public void scrollToTab(int id) {
        // The id is mapped to a position first, as setSelectedTab does.
        super.scrollToTab(findTabIndex(id, false));
    }

    // 弹出横幅
    public static void requestPopBanner(final MarketBaseActivity activity,
            final int pageDisPlay, final int pageSubDisplay) {
        // Early exit while the gate is closed, so no task is queued; the compareAndSet further
        // down is what keeps two running tasks from both launching.
        if (!popAllowed.get())
            return;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                // 获取当前可以显示的横幅
                BannerInfo bannerInfo = AppManager.getInstance((Context) activity)
                        .getAvailablePopBanner(pageDisPlay, pageSubDisplay, true);
                // Nothing happens when no banner is available for this page and subpage.
                if (bannerInfo != null) {
                        
                    String domainList =
                            AccountManager.getInstance(activity).getShownPopBanners();

                    // Wrapping the id in separators on both sides makes id 12 match only a whole
                    // entry, never part of 112.
                    if (bannerInfo.getLinkUrl() == null
                            || domainList.contains(CacheConstants.SEPARATOR
                                    + bannerInfo.getId()
                                    + CacheConstants.SEPARATOR)) {
                        // The cache file is named by the image URL's hashCode, and the same hash
                        // string is the key handed to ImageLoader when the file is missing.
                        String filePath = FileUtils
                                .getBannerCacheDir(activity)
                                + String.valueOf((bannerInfo
                                        .getImageUrl().hashCode()));
                        Logger.debug("==== requestPopBanner get gif DynamicType filePath:"
                                + filePath);
                        // 文件不存在再重新下载
                        InputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(
                                    filePath);
                        } catch (FileNotFoundException e) {
                            // 这里重新下载一遍
                            inputStream = ImageLoader
                                    .openStream(activity,
                                            String.valueOf(bannerInfo
                                                    .getImageUrl()
                                                    .hashCode()),
                                            bannerInfo.getImageUrl(),
                                            false);
                        }

                        Logger.debug("==== requestPopBanner inputStream inputStream:"
                                + inputStream);
                        ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream();
                        try {
                            int len = 0;
                            byte[] buf = new byte[1024];
                            // Copies in 1024-byte chunks until read returns 0 or -1; any failure,
                            // including a null stream, is caught and logged, and the finally block
                            // closes both streams.
                            while ((len = inputStream.read(buf)) > 0) {
                                byteOutPutStream.write(buf, 0,
                                        len);
                            }
                            byteOutPutStream.flush();
                            AppManager
                                    .getInstance((Context) activity)
                                    .savePopBannerImage(bannerInfo,
                                            byteOutPutStream
                                                    .toByteArray());

                        } catch (Exception e) {
                            Logger.error(e);
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (byteOutPutStream != null) {
                                    byteOutPutStream
                                            .close();
                                }

                            } catch (IOException e) {
                            }
                        }
                    }
                    else {
                        // Only the task that flips the flag from true to false goes on; a
                        // concurrent one returns without showing anything.
                        if (!popAllowed.compareAndSet(true, false)) {
                            return;
                        }
                        // Reopens the gate 5000 ms later, so later requests can pop again.
                        activity.runDelayed(new Runnable() {

                            @Override
                            public void run() {
                                popAllowed.set(true);
                            }
                        }, 5000L);

                        // The banner is marked as shown, then PopBannerActivity is started with
                        // the page type under POP_DISPLAY.
                        AppManager.getInstance((Context) activity).markPopBannerShown(bannerInfo);
                        Intent intent = new Intent(
                                activity,
                                PopBannerActivity.class);
                        intent.putExtra("POP_DISPLAY",
                                pageDisPlay);
                        activity.startActivity(intent);
                    }

                }
            }
        });

    }

    // 保存横幅
    public static void saveBannerRecord(final MarketBaseActivity activity,
            int page, int subPage) {
        // The lookup runs on the caller's thread, and only the store write goes to TaskExecutor;
        // nothing is saved when no banner is found.
        final BannerInfo bannerInfo = AppManager.getInstance((Context) activity)
                .getPopBanner(page, subPage);
        if (bannerInfo != null) {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    PopBannerStore.getInstance(activity).save(bannerInfo);
                }
            });
        }

    }

}
