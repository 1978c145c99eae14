/*
 * A single tab page, tab bar hidden, that lists groups of hot words and opens a category's detail
 * screen when a word is tapped. loadData fetches the groups synchronously into items, and
 * createPage wraps a non-paging list over them in a banner layout with a GIF banner. The adapter
 * reads that same items list, so a reload reaches it without a new adapter.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListPage extends TabPage {
    /**
     * Shared with the adapter; loadData replaces its contents in place.
     */
    private List<HotWordGroup> items = new ArrayList<HotWordGroup>();
    private CategoryAdapter adapter;
    private MarketListView listView;

    public CategoryListPage(MarketBaseActivity activity, boolean animateOnLoadError) {
        super(activity, animateOnLoadError);
        setTabBarVisibility(View.GONE);
    }

    @Override
    public boolean loadData(int position, View convertView) {
        CategoryLoader loader = new CategoryLoader(getActivity());
        loader.setPath(getPath());
        boolean hasContentData = true;

        List<HotWordGroup> newItems = new ArrayList<HotWordGroup>();

        int returnCode = loader.request(1)
                .fill(newItems)
                .execute();
        // Only an OK reply with the network on replaces items; an OK reply with no groups empties
        // the list.
        if (BaseRequest.STATUS_OK == returnCode && !MarketApplication.isNetworkDisabled()) {
            if (!items.isEmpty()) {
                items.clear();
            }
            if (newItems.size() > 0) {
                items.addAll(newItems);
            }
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
    public View createPage(final int position) {
        View root = null;
        if (getActivity() == null) {
            root = null;
        } else {
            final BannerLayout bannerLayout = new BannerLayout(getActivity());
            // loadMore does nothing, matching setHasMore(false) in the adapter, so the list never
            // pages.
            listView = new MarketListView(getActivity()) {
                @Override
                public void loadMore() {
                }
            };

            adapter = new CategoryAdapter(getActivity(), items, listView);


            adapter.setBannerLayout(bannerLayout);
            listView.setAdapter(adapter);
            bannerLayout.setContent(listView);

            // gifViews is indexed by page position; with one page that is slot 0.
            gifViews[position] = new GifImageView(getActivity());
            applyTabStyle(gifViews[position]);
            bannerLayout.addBannerView(gifViews[position], 0, 67108864);
            root = bannerLayout;


            // The pop-banner request and its record use the same value the banner view was added
            // with.
            DynamicTabPage.requestPopBanner(getActivity(), 67108864, -1);
            DynamicTabPage.saveBannerRecord(getActivity(), 67108864, -1);
        }
        return root;
    }

    @Override
    public void onPageHidden(int position) {
    }

    @Override
    public boolean hasData(int position) {
        return items != null && items.size() > 0;
    }

    @Override
    public void onPageShown(int position) {
        super.onPageShown(position);
    }

    @Override
    public void onPageScrolled(int position) {
    }

    class CategoryAdapter extends BaseDynamicAdapter<HotWordGroup> implements HotWordsView.OnWordClickListener {

        public CategoryAdapter(final MarketBaseActivity activity, List<? extends HotWordGroup> items, final ListView listView) {
            super(activity, items, listView);
            setHasMore(false);
        }


        @Override
        protected BindableView createItemView(int position, BindableView convertView) {
            // An item that isn't a HotWordGroup yields a null row view; a reused HotWordsView is
            // rebound instead of rebuilt.
            Object item = getItem(position);
            HotWordsView group;
            if (!(item instanceof HotWordGroup)) {
                group = null;
            } else {
                HotWordGroup hotWordGroup = (HotWordGroup) item;
                if (convertView instanceof HotWordsView) {
                    group = (HotWordsView) convertView;
                    group.bindData(hotWordGroup);
                } else {
                    group = new HotWordsView(getContext(), hotWordGroup, this);
                }
                group.setPosition(position);
                group.layoutTags();
                group.setOnWordClickListener(this);
            }

            return group;
        }

        @Override
        protected int loadPage(List<HotWordGroup> cachedItems, List<AppListItem> localApps, int offset, int count) {
            // Returns 0, so no further pages are fetched.
            return 0;
        }


        @Override
        public void onWordClick(HotWord word) {
            Analytics.onEvent(58327041L);
            AppCache.getInstance().record(word);
            Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
            intent.putExtra("EXTRA_CATE_ID", word.getCategoryId());
            intent.putExtra("EXTRA_CATE_NAME", word.getCategoryName());
            intent.putExtra("EXTRA_TAG_ID", word.getTagId());
            intent.putExtra("EXTRA_TAG_NAME", "");
            intent.putExtra("EXTRA_SOFT_TYPE", 2);
            intent.putExtra("EXTRA_TAG_TYPE_FOR_REQUEST", word.getTagType());
            getContext().startActivity(intent);
        }
    }

    @Override
    public long getRootUiNode() {
        return 57671680L;
    }

    @Override
    public long getSubRootNode(int position) {
        return 0L;
    }

    @Override
    public long getSubNodeId(int position) {
        return 58327040L;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
