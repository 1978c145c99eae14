/*
 * Shows an app's events in sections and, when the server also sends gift tabs, a foldable row of
 * tabs above the list that reloads it per tab. load fetches synchronously and must run before
 * buildView, since it decides between the tabbed and plain layouts. setCallback must also come
 * before buildView, which calls the listener at once. Tab clicks reload on a TaskExecutor thread
 * and apply results on the UI thread only if that tab is still selected. The page is its tag
 * layout's listener for showing the more button and for the top margin the list needs.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.market.model.ActionGroupInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class AppTagsPage implements TagFlowLayout.ShowMoreListener, TagFlowLayout.MarginListener {
    private MarketBaseActivity activity;
    /**
     * Page number sent with each request; load resets it to 0 once gift tabs arrive.
     */
    private int page=0;
    private TabSelectListener callback;
    private FrameLayout rootLayout;
    /**
     * buildView builds the adapter on this list; load adds sections to it through groupItems,
     * while tab reloads hand the adapter new lists.
     */
    private List<ActionGroupInfo> groups = new ArrayList<ActionGroupInfo>(20);
    /**
     * Tabs from the last load, with the added all-tab at index 0; addTabViews turns each one into
     * a view.
     */
    private List<ActionTagInfo> tabs = new ArrayList<ActionTagInfo>(20);
    private TagRequest requester;
    private long categoryId;
    private String keyword;
    /**
     * Raw events of the last load before grouping; cleared at the start of each load.
     */
    private List<ActionInfo> itemsAll = new ArrayList<ActionInfo>(20);
    private TagFlowLayout tagsLayout;
    private RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
    private MarketListView listView;
    /**
     * Boxed, so a null type throws on the == comparisons. When it is 0, load and the cover's
     * loadData send requests without tagType; reloadTags always sends it.
     */
    private Integer type;
    private int tagType;
    private TagAdapter adapter;
    private String pagePath;
    private ImageView moreButton;
    private LinearLayout moreContainer;
    /**
     * leftPadding is the tag row's side padding; topMargin also serves as the spacing between
     * tags.
     */
    private int leftPadding, topMargin;
    /**
     * True while the tags show every line under the dimming mask; each fold path resets it
     * together with the mask, the two-line limit and the more button's selected state.
     */
    private boolean expanded;
    private View maskView;
    /**
     * Id of the selected tab, sent with requests; it starts at 0, and the all-tab added by load
     * takes its current value.
     */
    private long selectedTabId = 0;
    private TagTabView selectedTab;
    /**
     * Set by load when tabs come back; picks the tabbed layout in buildView.
     */
    private boolean hasGiftTabs;
    private ChannelEmptyView loadingView;

    public AppTagsPage(final MarketBaseActivity activity, Integer type) {
        this.type = type;
        this.activity = activity;
        // Shared requester for tab reloads; load builds its own request each time.
        requester = new TagRequest(activity);
        leftPadding = activity.getDimensionPixelSize(R.dimen.tag_flow_left_padding);
        topMargin = activity.getDimensionPixelSize(R.dimen.action_tag_item_margin_top);
    }

    /**
     * Builds a fresh view tree on each call, so load must have run first.
     */
    public View getView() {
        buildView();
        return rootLayout;
    }

    /**
     * 加载tags数据
     */
    public boolean load(int pageNumber, int type) {
        // Only the raw lists are cleared; grouped sections are added to groups further down.
        itemsAll.clear();
        tabs.clear();
        this.page = pageNumber;
        this.tagType = type;
        boolean result = true, success;
        TagRequest tagRequest;
        // A keyword picks the gift request, which sends no type, page or tab and fills no tab
        // list.
        if (keyword == null)
            tagRequest = new TagRequest(activity);
        else tagRequest = new GiftTagRequest(activity);
        tagRequest.setPath(pagePath);
        int returnCode = 0;
        if (tagRequest instanceof GiftTagRequest) {
            returnCode = tagRequest.request(0,
                    20, categoryId, keyword)
                    .fill(itemsAll)
                    .execute();
        } else {
            if (this.type == 0) {
                returnCode = tagRequest.request(0,
                        20, categoryId, keyword, this.type, page, selectedTabId)
                        .fill(itemsAll, tabs)
                        .execute();
            } else {
                returnCode = tagRequest.request(0,
                        20, categoryId, keyword, this.type, page, selectedTabId, tagType)
                        .fill(itemsAll, tabs)
                        .execute();
            }
        }

        // Only an OK code fills groups; other codes leave the rows as they were.
        if (BaseRequest.STATUS_OK == returnCode) {
            // Tabs mean the gift layout: page goes back to 0 and an all-tab carrying the current
            // selectedTabId goes first, so addTabViews selects it.
            if (tabs != null && tabs.size() != 0) {
                hasGiftTabs = true;
                this.page = 0;
                ActionTagInfo tagInfo = new ActionTagInfo();
                tagInfo.setActionId(selectedTabId);
                tagInfo.setTagName(activity.getString(R.string.tab_gift_all));
                tabs.add(0, tagInfo);
            }
            groupItems(itemsAll, groups);
            result = true;
        } else if (BaseRequest.isNetworkError(returnCode)) {
            result = false;
        }

        success = result;
        return success;
    }

    /**
     * Splits items by status into three sections added to groups in the order status 2, status 1,
     * then any other status, skipping empty ones; statuses [1, 2, 3, 2] give a status-2 section of
     * two, then one status-1 row, then one other. Null items add nothing.
     */
    private void groupItems(List<? extends ActionInfo> items, List<ActionGroupInfo> groups) {
        if (items != null) {
            List<ActionInfo> gota = new ArrayList<ActionInfo>();
            List<ActionInfo> unbeging = new ArrayList<ActionInfo>();
            List<ActionInfo> finish = new ArrayList<ActionInfo>();
            for (int i = 0; i < items.size(); i++) {
                ActionInfo info = items.get(i);
                if (info.getStatus() == 1) {
                    unbeging.add(info);
                } else if (info.getStatus() == 2) {
                    gota.add(info);
                } else {
                    finish.add(info);
                }
            }

            if (gota.size() != 0) {
                ActionGroupInfo gotGroup = new ActionGroupInfo();
                gotGroup.setTitle(activity.getString(R.string.action_section_isbegin));
                gotGroup.setActions(gota);
                groups.add(gotGroup);
            }
            if (unbeging.size() != 0) {
                ActionGroupInfo unBeginGroup = new ActionGroupInfo();
                unBeginGroup.setTitle(activity.getString(R.string.action_section_unbegin));
                unBeginGroup.setActions(unbeging);
                groups.add(unBeginGroup);
            }
            if (finish.size() != 0) {
                ActionGroupInfo finishGroup = new ActionGroupInfo();
                finishGroup.setTitle(activity.getString(R.string.action_section_isfinish));
                finishGroup.setActions(finish);
                groups.add(finishGroup);
            }
        }
    }


    /**
     * Both branches call onTabSelected right away, so a null callback throws here.
     */
    public void buildView() {
        rootLayout = new FrameLayout(activity);
        if (hasGiftTabs) {
            RelativeLayout layout = new RelativeLayout(activity);
            // Cover shown while a tab reloads; its loadData requests the selected tab's events and
            // posts the grouped rows to the UI thread, where it hides itself and swaps the
            // adapter's items.
            loadingView = new ChannelEmptyView(activity) {
                int responseCode;

                @Override
                public boolean loadData(View view) {
                    boolean result;
                    final List<ActionGroupInfo> groupList = new ArrayList<ActionGroupInfo>(20);
                    final List<ActionInfo> items = new ArrayList<ActionInfo>(20);
                    if (type == 0) {
                        responseCode = requester.request(0,
                                20, categoryId, keyword, type, page, selectedTabId)
                                .fill(items)
                                .execute();
                    } else {
                        responseCode = requester.request(0,
                                20, categoryId, keyword, type, page, selectedTabId, tagType)
                                .fill(items)
                                .execute();
                    }
                    // No content counts as handled but keeps the old rows; any other code reports
                    // failure.
                    if (responseCode == BaseRequest.STATUS_OK) {
                        groupItems(items, groupList);
                        this.post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                                reset();
                                adapter.setItems(groupList);
                                listView.setSelection(0);
                            }
                        });
                        result = true;
                    } else if (responseCode == BaseRequest.STATUS_NO_CONTENT) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                }

                @Override
                public View createLoadedView() {
                    this.setVisibility(View.GONE);
                    return null;
                }

                @Override
                public boolean isLoaded() {
                    // Loaded only once the last request answered OK.
                    return responseCode == BaseRequest.STATUS_OK;
                }
            };
            // Swallows every touch so the list under the loading cover can't be scrolled or
            // tapped.
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            loadingView.setVisibility(View.GONE);
            LinearLayout layout2 = new LinearLayout(activity);
            layout2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            layout2.setOrientation(LinearLayout.VERTICAL);
            tagsLayout = new TagFlowLayout(activity);
            tagsLayout.setId(R.id.action_tags_layout);
            tagsLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            View lineView = new View(activity);
            lineView.setBackgroundResource(R.drawable.divider);
            lineView.setLayoutParams(new FrameLayout.LayoutParams(-1, 1));
            // Half-transparent dark overlay under the tags, shown while they are expanded; a tap
            // on it folds them.
            maskView = new View(activity);
            maskView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            maskView.setBackgroundColor(Color.parseColor("#7f000000"));
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expanded) {
                        view.setVisibility(View.GONE);
                        tagsLayout.setMaxLines(2);
                        expanded = false;
                        moreButton.setSelected(false);
                    }
                }
            });
            maskView.setVisibility(View.GONE);
            layout2.addView(tagsLayout);
            layout2.addView(lineView);
            layout2.addView(maskView);
            int morePaddingBottom = activity.getDimensionPixelSize(R.dimen.tag_more_padding_bottom);
            // Holds the more button, anchored top right over the tag row.
            moreContainer = new LinearLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            moreContainer.setLayoutParams(layoutParams);
            moreContainer.setPadding(topMargin, activity.getDimensionPixelSize(R.dimen.tag_more_btn_top_margin), leftPadding, morePaddingBottom);
            moreButton = new ImageView(activity);
            moreButton.setId(R.id.tags_more);
            moreButton.setVisibility(View.GONE);
            moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            moreButton.setImageResource(R.drawable.selector_more_tag_arrow);
            moreButton.setBackgroundResource(R.drawable.selector_more_tag_bg);
            FrameLayout.LayoutParams moreButtonParams = new FrameLayout.LayoutParams(activity.getDimensionPixelSize(R.dimen.column_grid_item_height), activity.getDimensionPixelSize(R.dimen.column_grid_item_height));
            moreButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
            moreButton.setLayoutParams(moreButtonParams);
            // Toggles between the two-line fold and an unlimited line count, showing the mask and
            // selecting the button while expanded.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expanded) {
                        maskView.setVisibility(View.GONE);
                        tagsLayout.setMaxLines(2);
                        expanded = false;
                        moreButton.setSelected(false);
                    } else {
                        maskView.setVisibility(View.VISIBLE);
                        tagsLayout.setMaxLines(Integer.MAX_VALUE);
                        expanded = true;
                        moreButton.setSelected(true);
                    }
                }
            });
            moreContainer.addView(moreButton);
            tagsLayout.setBackgroundColor(-1);
            tagsLayout.setStyle(0);
            tagsLayout.setMaxLines(2);
            tagsLayout.setHorizontalSpacing(topMargin);
            tagsLayout.setVerticalSpacing(topMargin);
            tagsLayout.setPadding(leftPadding, activity.dip2px(1.0F), leftPadding, activity.dip2px(10.0F));
            tagsLayout.setVariable(true);
            tagsLayout.setMoreBtnWidth(activity.getDimensionPixelSize(R.dimen.column_grid_item_height));
            // This page receives the layout's showMoreButton and setTopMargin calls, which reveal
            // the more button and push the list down below the tags.
            tagsLayout.setMoreBtnVisible(this);
            tagsLayout.setFlowLayoutMeasureHeight(this);
            tagsLayout.setInRecycleView(true);
            // Consumes touches that land on the tag layout itself so they don't reach the list
            // beneath.
            tagsLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Needs tagsLayout built above, since each tab view is added to it.
            addTabViews(tabs);

            listView = new MarketListView(activity);
            adapter = new TagAdapter(activity, groups, listView, null, true, pagePath, type, this, tagType);
            callback.onTabSelected(selectedTabId);
            adapter.setShowSections(true);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            layout.addView(listView, listParams);
            rootLayout.setBackgroundDrawable(activity.getDrawableRes(R.color.bg_page));
            // Children stack back to front: list, loading cover, tags with mask, then the more
            // button on top.
            rootLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));
            rootLayout.addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
            rootLayout.addView(layout2);
            rootLayout.addView(moreContainer);
        } else {
            RelativeLayout layout = new RelativeLayout(activity);
            listView = new MarketListView(activity);
            adapter = new TagAdapter(activity, groups, listView, null, true, pagePath, type, this, tagType);
            callback.onTabSelected(selectedTabId);
            adapter.setShowSections(true);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            layout.addView(listView, listParams);
            rootLayout.setBackgroundDrawable(activity.getDrawableRes(R.color.bg_page));
            rootLayout.removeView(layout);
            rootLayout.addView(layout, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Adds one view per tab and selects the first. A click folds expanded tags and, only when a
     * different tab is picked, moves the selection, notifies the callback, shows the loading cover
     * and reloads off the UI thread.
     */
    private void addTabViews(List<ActionTagInfo> infos) {
        for (int i = 0; i < infos.size(); i++) {
            final TagTabView tabView = new TagTabView(activity, infos.get(i));
            if (i == 0) {
                tabView.setSelected(true);
                selectedTab = tabView;
            }
            final View rootView = tabView.getRootView();
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tabInfo = tabView.getTabInfo();
                    if (tabInfo instanceof ActionTagInfo) {
                        ActionTagInfo tagInfo = (ActionTagInfo) tabInfo;
                        Analytics.onEvent(1441795L);
                        // The reload request takes the current stat path.
                        requester.setPath(Analytics.getPath());
                        if (expanded) {
                            maskView.setVisibility(View.GONE);
                            tagsLayout.setMaxLines(2);
                            expanded = false;
                            moreButton.setSelected(false);
                        }
                        // Clicking the tab already selected only folds the tags.
                        if (selectedTabId != tagInfo.getActionId()) {
                            selectedTabId = tagInfo.getActionId();
                            callback.onTabSelected(selectedTabId);
                            selectedTab.setSelected(false);
                            tabView.setSelected(true);
                            selectedTab = tabView;
                            loadingView.clearData();
                            loadingView.showLoadingIndicator();
                            loadingView.setVisibility(View.VISIBLE);
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    reloadTags();
                                }
                            });
                        }
                    }
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);

            tagsLayout.addView(rootView, params);
        }
    }

    /**
     * Runs off the UI thread. tabId is captured before the request so each UI-side result first
     * checks that it is still the selected tab; a slower reply for a tab the user has left is
     * dropped.
     */
    private void reloadTags() {
        final List<ActionGroupInfo> groupList = new ArrayList<ActionGroupInfo>(20);
        final List<ActionInfo> items = new ArrayList<ActionInfo>(20);
        final long tabId = selectedTabId;
        int code = requester.request(0,
                20, categoryId, keyword, type, page, tabId, tagType)
                .fill(items)
                .execute();
        if (code == BaseRequest.STATUS_OK) {
            groupItems(items, groupList);
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (tabId != selectedTabId) return;
                    loadingView.setVisibility(View.GONE);
                    adapter.setItems(groupList);
                    listView.setSelection(0);
                }
            });
        } else if (code == BaseRequest.STATUS_NO_CONTENT) {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (tabId != selectedTabId) return;
                    loadingView.showEmpty();
                }
            });
        } else {
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (tabId != selectedTabId) return;
                    loadingView.reset();
                    loadingView.showLoadingIndicator();
                }
            });
        }
    }

    @Override
    public void showMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTopMargin(int topMargin) {
        listParams.setMargins(0, topMargin, 0, 0);
    }

    /**
     * Recycles the holders of the list rows on screen, clears tabs, then sets an Analytics flag
     * chosen by type (1, 2, or anything else) and commits and resets Analytics.
     */
    public void release() {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                if (view != null && view.getTag() instanceof TagItemHolder) {
                    ((TagItemHolder) view.getTag()).recycle();
                }
            }
        }
        if (tabs != null) {
            for (ActionTagInfo tabInfo : tabs) {
            }
            tabs.clear();
        }
        if (this.type == 1) {
            Analytics.setFlag(53739520L, true);
        } else if (type == 2) {
            Analytics.setFlag(53805056L, true);
        } else {
            Analytics.setFlag(1441792L, true);
        }
        if (tagType == 0) {
        } else if (tagType == 1) {
        }
        Analytics.commit();
        Analytics.reset();
    }

    public void refreshAdapter() {
        // Does nothing until buildView has made the adapter.
        if (adapter != null && activity != null) {
            activity.refreshAdapter(adapter);
        }
    }

    /**
     * Returns true only when it folded expanded tags; false means nothing changed.
     */
    public boolean collapse() {
        if (expanded) {
            maskView.setVisibility(View.GONE);
            tagsLayout.setMaxLines(2);
            expanded = false;
            moreButton.setSelected(false);
            return true;
        } else {
            return false;
        }
    }

    public void setCallback(TabSelectListener callback) {
        this.callback = callback;
    }

    /**
     * The app whose events the page lists (its id and, for its gifts, its package name; null
     * for the events of every app) and the stat path of its requests.
     */
    public void setSource(long categoryId, String keyword, String pagePath) {
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.pagePath = pagePath;
    }

    /** The screen came back: the rows show their apps' states again (refreshAdapter). */
    public void pause() {
        refreshAdapter();
    }

    /** The screen ends: the page lets go of its rows (release). */
    public void resume() {
        release();
    }

    /** Whether the page took a back press: it folds its expanded tags (collapse). */
    public boolean isReady() {
        return collapse();
    }

    public interface TabSelectListener {

        /**
         * Receives the selected tab id on each buildView and on each switch to a different tab.
         */
        void onTabSelected(long tadId);
    }
}
