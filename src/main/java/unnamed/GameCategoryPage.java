/*
 * A single game-category tab page: bindPageView loads top-level categories, subcategories and a
 * default selected category, and createPageView shows them in a banner-wrapped list whose header
 * shows the selected category. The adapter is built on the categories and subCategories lists
 * themselves, so the in-place refill reaches it. A DataCallback given to the loader also pushes
 * reported lists into the adapter and rebinds the header on the UI thread. One tab type value keys
 * the header, the banner and getTabType.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.CategoryInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryPage extends DynamicTabPage implements TabContainer.TabListener {
    private OverlayGridView gridGameCategory;

    /**
     * Category the header shows; bindPageView keeps the old one when none comes back, while
     * DataCallback clears it first.
     */
    private FolderItem selectedCategory = null;//默认选中分类

    private List<CategoryInfo> categories = new ArrayList<CategoryInfo>();//一级分类列表
    private List<FolderItem> subCategories = new ArrayList<FolderItem>();//二级分类列表
    private List<CategoryProvider> tabInfos;
    private MarketListView listView;
    private ListHeaderView headerView;
    private GameCategoryAdapter adapter;

    public GameCategoryPage(ActionBarActivity activity,
                            boolean animateOnLoadError) {
        super(activity, animateOnLoadError);
        setTabBarVisibility(View.GONE);
    }

    public OverlayGridView getGridGameCategory() {
        return gridGameCategory;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    protected List<CategoryProvider> getTabInfos() {
        return tabInfos;
    }

    /**
     * Synchronous load. categories and subCategories are cleared and refilled on success.
     */
    @Override
    public boolean bindPageView(int position, View convertView) {
        Logger.debug("position:" + position);
        // The loader also gets this callback, so an OK result can reach the adapter through
        // onResult besides the lists filled here.
        DataCallback callback = new DataCallback();

        CategoryDataLoader loader = new CategoryDataLoader(getActivity());
        loader.setCallback(callback);
        loader.setPath(getPath());
        boolean hasContentData = true;

        List<CategoryInfo> newCategories = new ArrayList<CategoryInfo>();//一级分类列表
        List<FolderItem> newSubCategories = new ArrayList<FolderItem>();//二级分类列表
        List<FolderItem> newSelectedCategories = new ArrayList<FolderItem>();//默认选中分类
        int returnCode = loader.request(1)
                .fill(newCategories,newSubCategories,newSelectedCategories,2)
                .execute();
        if (BaseRequest.STATUS_OK == returnCode && !MarketApplication.isNetworkDisabled()) {
            if (!categories.isEmpty()) {
                categories.clear();
            }
            // A selected category replaces the current one only if the reply has one.
            if (newSelectedCategories.size() > 0) {
                selectedCategory = newSelectedCategories.get(0);
            }
            categories.addAll(newCategories);
            subCategories.clear();
            subCategories.addAll(newSubCategories);
            hasContentData = true;
        } else if (MarketApplication.isNetworkDisabled()) {
            hasContentData = false;
        } else if (BaseRequest.isNetworkError(returnCode)) {
            hasContentData = false;
        } else {
            hasContentData = true;
        }

        return hasContentData;
    }

    @Override
    public View createPageView(final int position) {
        View root = null;
        if (getActivity() == null) {
            root = null;
        } else {
            final BannerLayout bannerLayout = new BannerLayout(getActivity());
            // loadMore does nothing, so the list never pages.
            listView = new MarketListView(getActivity()) {
                @Override
                public void loadMore() {
                }
            };
            adapter = new GameCategoryAdapter(getActivity(), categories,
                    null, listView, subCategories, 2);

            adapter.setBannerLayout(bannerLayout);
            headerView = new ListHeaderView(getActivity(), listView,
                    selectedCategory, null,
                    4096, adapter,this) {
                @Override
                public int getLayoutId() {
                    return 4325378;
                }
            };
            // The adapter keeps the header to reach it, and the list shows its view above the
            // rows.
            adapter.setHeaderView(headerView);

            listView.addHeaderView(headerView.getView(), null, true);
            listView.setAdapter(adapter);
            bannerLayout.setContent(listView);

            // gifViews is indexed by page position; with one page that is slot 0.
            gifViews[position] = new GifImageView(getActivity());
            applyTabStyle(gifViews[position]);
            bannerLayout.addBannerView(gifViews[position], 0, 4096);
            root = bannerLayout;
        }
        return root;
    }

    @Override
    public boolean hasPageContent(int position) {
        return categories != null && categories.size() > 0;
    }

    @Override
    public void onPageShown(int position) {
        super.onPageShown(position);
    }

    @Override
    public void onTabStateChanged(int position, TabState state) {
    }

    @Override
    public void onPageHidden(int position) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onBackgroundChanged(false);
        }
    }

    @Override
    public void setTabBarState(int height, boolean showNullData) {
        super.setTabBarState(height, showNullData);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected boolean canScroll() {
        return super.canScroll();
    }

    @Override
    public void releaseHeader() {
        if (headerView != null) {
            headerView.release();
            headerView = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        getActivity().handleKeyUp();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Expects values as categories, then subcategories, then optionally a list of selected
     * categories; values[0] and values[1] must be lists, and their element types aren't checked
     * here.
     */
    class DataCallback implements BaseRequest.LoaderCallback {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(int resultCode, final Object... values) {
            final MarketBaseActivity activity = getActivity();
            // Nothing happens without values, an activity or an adapter; only STATUS_OK is
            // handled.
            if (values != null && activity != null) {
                if (resultCode == BaseRequest.STATUS_OK) {//成功
                    if (adapter != null) {
                        adapter.setCategories((List<CategoryInfo>) values[0]);
                        adapter.setSubCategories((List<FolderItem>) values[1]);
                        // Cleared first, so a reply without a selected list leaves no selection.
                        selectedCategory = null;
                        if (values.length >= 3 && values[2] instanceof List) {
                            List<FolderItem> selectedCategoryList = (List<FolderItem>) values[2];
                            if (selectedCategoryList.size() > 0) {
                                selectedCategory = selectedCategoryList.get(0);
                            }
                        }
                        // The header is rebound on the UI thread, and only if it hasn't been
                        // released by then.
                        activity.runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                if (headerView != null) {
                                    headerView.bindData(selectedCategory,null);
                                }
                            }

                        });

                    }
                }
            }
        }
    }

    @Override
    public long getRootUiNode() {
        return 4194304L;
    }

    @Override
    public long getSubRootNode(int position) {
        return 4194313L;
    }

    @Override
    public long getSubNodeId(int position) {
        return 4325376L;
    }

    @Override
    protected void resetPage() {
        super.resetPage();
    }

    @Override
    public int getTabSubType(int position) {
        return super.getTabSubType(position);
    }

    @Override
    public int getTabType(int position) {
        return 4096;
    }

    @Override
    public boolean canLoadTabs() {
        return true;
    }
}
