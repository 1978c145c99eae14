/*
 * Shows a list of action items fetched with a tag request and grouped into titled sections by
 * status. When the server also returns tags, a collapsible row of tag tabs sits above the list,
 * and each tab reloads the list for its own id. onCreate reads the intent extras and the analytics
 * path. The loader in createContentView then runs the first query and fills items, tabs and
 * groups, and buildContentView assembles the views from that state. The fields selectedTabId,
 * requestMode and tagsExpanded are shared by the loaders, the tab clicks, the mask, the more
 * button and back handling, and every collapse path resets the same four view states.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.market.model.ActionGroupInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarConfig;
import unnamed.ActionTagInfo;
import unnamed.Analytics;
import unnamed.AccountManager;
import unnamed.BaseRequest;
import unnamed.ChannelEmptyView;
import unnamed.GiftTagRequest;
import unnamed.LaunchItem;
import unnamed.LoadingDialog;
import unnamed.MainActionBar;
import unnamed.StringUtils;
import unnamed.TagAdapter;
import unnamed.TagFlowLayout;
import unnamed.TagItemHolder;
import unnamed.TagRequest;
import unnamed.TagTabView;
import unnamed.TaskExecutor;

/**
 * Acts as the TagFlowLayout callback target that reveals the more button and receives the measured
 * tag-area height. It also cancels the shared request when the loading dialog is cancelled.
 */
public class ActionListActivity extends ActionBarActivity implements TagFlowLayout.ShowMoreListener, TagFlowLayout.MarginListener, DialogInterface.OnCancelListener {

    private MarketListView listView;
    private ChannelEmptyView contentLoader;
    private String pkgName;
    private String title;
    private Integer listType;
    private long activityId;
    private MainActionBar actionBar;
    private TagAdapter adapter;
    /**
     * Reused by the first load and by every tab reload as the target that query results are parsed
     * into.
     */
    private List<LaunchItem> items = new ArrayList<LaunchItem>(20);
    /**
     * Filled by the first load and handed to the adapter when it is created; tab reloads build
     * fresh group lists instead.
     */
    private List<ActionGroupInfo> groups = new ArrayList<ActionGroupInfo>(20);
    /**
     * Shared request used for per-tab reloads, so the loading dialog's cancel reaches the request
     * in flight.
     */
    private TagRequest dataSource = new TagRequest(this);
    private List<ActionTagInfo> tabs = new ArrayList<ActionTagInfo>(20);
    private boolean hasGiftTab;
    private ChannelEmptyView tagLoadingView;
    /**
     * Starts at 0, onCreate sets it to 1 for list type 0, and a first load that returns tabs
     * resets it to 0, so every later per-tab query uses mode 0.
     */
    private int requestMode = 0;
    /**
     * The same params object is used when the list is added, so the top margin set in
     * onFlowLayoutMeasured pushes the list below the measured tag area.
     */
    private RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    /**
     * Action id sent with every tag query; it stays 0 until a click on a tab with a different id
     * changes it.
     */
    private long selectedTabId = 0;
    private TabSelectListener selectListener;
    private String pagePath;
    private TagFlowLayout tagsLayout;
    private View tagsMask;
    private ImageView moreButton;
    private int tagHorizontalPadding;
    private int tagSpacing;
    private LinearLayout moreContainer;
    /**
     * Remembered so that a tab click can clear the old selected state before marking the new tab.
     */
    private TagTabView selectedTabView;
    // Whether the tag area is expanded to show all lines
    private boolean tagsExpanded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent extras, the analytics path and the tag dimensions are all set before
        // super.onCreate, which is called last.
        Intent intent = getIntent();
        if (null != intent) {
            // A missing activity id becomes -1.
            activityId = intent.getLongExtra("EXTRA_AID", -1);
            pkgName = intent.getStringExtra("EXTRA_PKGNAME");
            title = intent.getStringExtra("EXTRA_TITLE");
            listType = intent.getIntExtra("EXTRA_ACTION_LIST_TYPE", 0);
            if (listType == 0) {
                requestMode = 1;
            }
            setPageArgs(new Object[]{title, listType});
        }
        // Picks the analytics page id by list type: 1 and 2 each have their own id, and any other
        // value uses the default id. onDestroy ends the page by the same rule.
        if (listType == 1) {
            Analytics.startPage(53739520L);
        } else if (listType == 2) {
            Analytics.startPage(53805056L);
        } else {
            Analytics.startPage(1441792L);
        }
        // Read right after startPage, so requests made from this screen carry this page's path.
        pagePath = Analytics.getPath();

        tagHorizontalPadding = getDimensionPixelSize(R.dimen.tag_flow_left_padding);
        tagSpacing = getDimensionPixelSize(R.dimen.action_tag_item_margin_top);
        super.onCreate(savedInstanceState);
    }

    public int getListType() {

        return listType;
    }

    @Override
    public ActionBarConfig createActionBar() {
        // Hides item -4 and shows items -1 and -9. The title falls back to the default activity
        // title string when the extra is null or empty.
        actionBar = new MainActionBar(this);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.setItemVisibility(-1, View.VISIBLE);
        actionBar.setItemVisibility(-9, View.VISIBLE);
        actionBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.activity_title) : title);
        return actionBar;
    }

    @Override
    public View createContentView() {
        contentLoader = new ChannelEmptyView(this) {
            @Override
            public boolean loadData(View view) {
                // Clears the previous results so a repeated load does not append to them.
                items.clear();
                tabs.clear();
                TagRequest request;
                // With no package name, the plain request sends list type, mode and selected tab
                // and parses both items and tabs. With a package name, the gift request sends only
                // the activity and package and fills items alone, so tabs stays empty.
                if (null == pkgName) {
                    request = new TagRequest(ActionListActivity.this);
                } else {
                    request = new GiftTagRequest(ActionListActivity.this);
                }
                request.setPath(pagePath);
                int status;
                if (request instanceof GiftTagRequest) {
                    status = request.query(0, 20, activityId, pkgName)
                            .parseInto(items)
                            .execute();
                } else {
                    status = request.query(0, 20, activityId, pkgName, listType, requestMode, selectedTabId)
                            .parseInto(items, tabs)
                            .execute();
                }
                // Non-empty tabs switch buildContentView to the tabbed layout and reset
                // requestMode to 0. A synthetic "all" tab carrying the current selectedTabId is
                // inserted at index 0, so addTabViews selects it first; three server tags
                // therefore give four tabs.
                if (BaseRequest.STATUS_OK == status) {
                    if (null != tabs && tabs.size() != 0 ) {
                        hasGiftTab = true;
                        requestMode = 0;
                        ActionTagInfo allTabInfo = new ActionTagInfo();
                        allTabInfo.setActionId(selectedTabId);
                        allTabInfo.setTagName(getString(R.string.tab_gift_all));
                        tabs.add(0,allTabInfo);
                    }
                    groupItems(items, groups);
                    return true;
                } else {
                    // A failed status returns false only when it is a network error.
                    return !BaseRequest.isNetworkError(status);
                }
            }

            @Override
            public View createLoadedView() {
                return buildContentView();
            }

            @Override
            public View createEmptyView() {
                return super.createEmptyView();
            }

            @Override
            public void onLoadFinished() {
            }

        };
        // Starts the first fetch, whose success leads to buildContentView through
        // createLoadedView.
        contentLoader.startLoading();
        return contentLoader;
    }

    // Status 2 goes to the "begun" section, status 1 to "not begun", anything else to "finished"
    private void groupItems(List<LaunchItem> items, List<ActionGroupInfo> groups) {
        // Appends at most three sections to groups in a fixed order: status 2, then status 1, then
        // all other statuses. Empty sections are skipped, and the target list is not cleared. For
        // example, statuses [1, 2, 3, 2] give a two-item section, then a one-item section, then a
        // one-item section. A null list adds nothing.
        if (null != items) {
            List<LaunchItem> beginList = new ArrayList<LaunchItem>();
            List<LaunchItem> unBeginList = new ArrayList<LaunchItem>();
            List<LaunchItem> isFinishList = new ArrayList<LaunchItem>();
            for (int i = 0; i < items.size(); i++) {
                LaunchItem item = items.get(i);
                if (item.getStatus() == 1) {
                    beginList.add(item);
                } else if (item.getStatus() == 2) {
                    unBeginList.add(item);
                } else {
                    isFinishList.add(item);
                }
            }
            if (unBeginList.size() != 0) {
                ActionGroupInfo hotInfo = new ActionGroupInfo();
                hotInfo.setTitle(getString(R.string.action_section_isbegin));
                hotInfo.setItems(unBeginList);
                groups.add(hotInfo);
            }
            if (beginList.size() != 0) {
                ActionGroupInfo unBeginInfo = new ActionGroupInfo();
                unBeginInfo.setTitle(getString(R.string.action_section_unbegin));
                unBeginInfo.setItems(beginList);
                groups.add(unBeginInfo);
            }
            if (isFinishList.size() != 0) {
                ActionGroupInfo isFinsterInfo = new ActionGroupInfo();
                isFinsterInfo.setTitle(getString(R.string.action_section_isfinish));
                isFinsterInfo.setItems(isFinishList);
                groups.add(isFinsterInfo);
            }
        }
    }

    /**
     * Builds the content from hasGiftTab, tabs and groups as left by the first load. With tabs, a
     * FrameLayout stacks the list, the tag loading overlay, the tag column (tags, divider, mask)
     * and the more button, with later children drawn on top. Without tabs, the frame holds only
     * the list.
     */
    public View buildContentView() {
        FrameLayout contentGroup;
        if (hasGiftTab) {
            contentGroup = new FrameLayout(this);
            RelativeLayout listGroup = new RelativeLayout(this);
            // Overlay loader for tab switches. It queries dataSource with the current
            // selectedTabId and, on success, groups the results into a fresh list for the adapter.
            // It returns true for success and for no content, and false for every other status.
            tagLoadingView = new ChannelEmptyView(this) {
                int loadStatus;

                @Override
                public boolean loadData(View view) {
                    boolean result = true;
                    loadStatus = dataSource.query(0, 20, activityId, pkgName, listType, requestMode, selectedTabId)
                            .parseInto(items)
                            .execute();

                    if (loadStatus == BaseRequest.STATUS_OK) {
                        final List<ActionGroupInfo> groupList = new ArrayList<ActionGroupInfo>(20);
                        groupItems(items, groupList);
                        // The view changes go through the view's post, so they run on the UI
                        // thread: the overlay hides and the list jumps back to its first row.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                                hideLoading();
                                adapter.setItems(groupList);
                                listView.setSelection(0);
                            }
                        });
                    } else {
                        if (loadStatus == BaseRequest.STATUS_NO_CONTENT) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    return result;

                }

                // The overlay never shows a loaded view of its own; on success it hides itself and
                // the list behind it shows the new results.
                @Override
                public View createLoadedView() {
                    setVisibility(View.GONE);
                    return null;
                }

                // Only an OK status counts as success, so a no-content result returns true from
                // loadData but is not reported as succeeded.
                @Override
                public boolean isLoadSucceeded() {
                    return loadStatus == BaseRequest.STATUS_OK;
                }


            };

            // Consuming every touch keeps the list underneath from reacting while the overlay is
            // shown.
            tagLoadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            tagLoadingView.setVisibility(View.GONE);
            LinearLayout tagListGroup = new LinearLayout(this);
            FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            tagListGroup.setLayoutParams(tagParams);
            tagListGroup.setOrientation(LinearLayout.VERTICAL);
            tagsLayout = new TagFlowLayout(this);
            tagsLayout.setId(R.id.action_tags_layout);
            FrameLayout.LayoutParams tagsLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagsLayout.setLayoutParams(tagsLayoutParams);
            View line = new View(this);
            line.setBackgroundResource(R.drawable.divider);
            line.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
            // A half-transparent black mask below the tags, shown only while the tag area is
            // expanded. Tapping it collapses the tags back to two lines.
            tagsMask = new View(this);
            tagsMask.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            tagsMask.setBackgroundColor(Color.parseColor("#7f000000"));
            tagsMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagsExpanded) {
                        v.setVisibility(View.GONE);
                        tagsLayout.setMaxLines(2);
                        tagsExpanded = false;
                        moreButton.setSelected(false);
                    }
                }
            });
            tagsMask.setVisibility(View.GONE);
            tagListGroup.addView(tagsLayout);
            tagListGroup.addView(line);
            tagListGroup.addView(tagsMask);

            // The more button's container is pinned to the top-right over the tag area, with
            // padding that matches the tag spacing and the horizontal padding.
            int more_tag_padding_bottom = getDimensionPixelSize(R.dimen.tag_more_padding_bottom);
            moreContainer = new LinearLayout(this);
            FrameLayout.LayoutParams moreContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            moreContainerLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            moreContainer.setLayoutParams(moreContainerLayoutParams);
            moreContainer.setPadding(tagSpacing, getDimensionPixelSize(R.dimen.tag_more_btn_top_margin), tagHorizontalPadding, more_tag_padding_bottom);
            moreButton = new ImageView(this);
            moreButton.setId(R.id.tags_more);
            moreButton.setVisibility(View.GONE);
            moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            moreButton.setImageResource(R.drawable.selector_more_tag_arrow);
            moreButton.setBackgroundResource(R.drawable.selector_more_tag_bg);
            // A square button whose side is the same dimension passed to setMoreBtnWidth below.
            FrameLayout.LayoutParams moreButtonLayoutParams = new FrameLayout.LayoutParams(getDimensionPixelSize(R.dimen.column_grid_item_height), getDimensionPixelSize(R.dimen.column_grid_item_height));
            moreButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            moreButton.setLayoutParams(moreButtonLayoutParams);
            // Toggles between the collapsed and expanded states. Expanding shows the mask, lifts
            // the line limit to Integer.MAX_VALUE and marks the arrow selected; collapsing
            // reverses all four.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tagsExpanded) {
                        tagsMask.setVisibility(View.GONE);
                        tagsLayout.setMaxLines(2);
                        tagsExpanded = false;
                        moreButton.setSelected(false);
                    } else {
                        tagsMask.setVisibility(View.VISIBLE);
                        tagsLayout.setMaxLines(Integer.MAX_VALUE);
                        tagsExpanded = true;
                        moreButton.setSelected(true);
                    }
                }
            });
            moreContainer.addView(moreButton);

            tagsLayout.setBackgroundColor(Color.WHITE);
            tagsLayout.setStyle(0);
            tagsLayout.setMaxLines(2);
            tagsLayout.setHorizontalSpacing(tagSpacing);
            tagsLayout.setVerticalSpacing(tagSpacing);
            tagsLayout.setPadding(tagHorizontalPadding, dip2px(1.0F), tagHorizontalPadding, dip2px(10.0F));
            tagsLayout.setVariable(true);
            tagsLayout.setMoreBtnWidth(getDimensionPixelSize(R.dimen.column_grid_item_height));
            // Registers this activity for the showMoreButton and onFlowLayoutMeasured callbacks,
            // which show the button and set the list's top margin.
            tagsLayout.setMoreBtnVisible(this);
            tagsLayout.setFlowLayoutMeasureHeight(this);
            tagsLayout.setInRecycleView(true);
            // Touches that no tab view handles are consumed by the tag area instead of reaching
            // the views beneath it.
            tagsLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Needs tagsLayout to exist, because the tab views are added into it.
            addTabViews(tabs);


            listView = new MarketListView(this);
            // The adapter starts with the groups from the first load, and any registered listener
            // is told the current tab id.
            adapter = new TagAdapter(this, groups, listView, null, true,pagePath, listType, null);
            if (selectListener != null) {
                selectListener.onTabSelected(selectedTabId);
            }
            adapter.setActive(true);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            listGroup.addView(listView, listLayoutParams);


            // The order of addView sets the stacking: the tag column and the more button are added
            // last, so they draw over the list and the overlay.
            contentGroup.setBackgroundDrawable(getDrawableRes(R.color.bg_page));
            contentGroup.addView(listGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            contentGroup.addView(tagLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            contentGroup.addView(tagListGroup);
            contentGroup.addView(moreContainer);
        } else {
            contentGroup = new FrameLayout(this);
            RelativeLayout listGroup = new RelativeLayout(this);
            listView = new MarketListView(this);
            adapter = new TagAdapter(this, groups, listView, null, true, pagePath, listType, null);
            if (selectListener != null) {
                selectListener.onTabSelected(selectedTabId);
            }
            adapter.setActive(true);
            listView.setAdapter(adapter);
            listView.setFadingEdgeLength(0);
            listGroup.addView(listView, listLayoutParams);
            contentGroup.setBackgroundDrawable(getDrawableRes(R.color.bg_page));
            contentGroup.addView(listGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        return contentGroup;
    }

    /**
     * Adds one TagTabView per tab to tagsLayout and marks index 0 as selected. A click always logs
     * an event and collapses an expanded tag area. Only a tab whose id differs from selectedTabId
     * moves the selection and restarts the overlay loader with the new id, so re-tapping the
     * current tab reloads nothing.
     */
    private void addTabViews(List<ActionTagInfo> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            final ActionTagInfo tabInfo = tabs.get(i);
            final TagTabView tabView = new TagTabView(this, tabInfo);
            if (i == 0) {
                tabView.setSelected(true);
                selectedTabView = tabView;
            }
            View rootView = tabView.getRootView();
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only views tagged with an ActionTagInfo react to the click.
                    Object tag = tabView.getTag();
                    if (tag instanceof ActionTagInfo) {
                        ActionTagInfo info = (ActionTagInfo) tag;
                        Analytics.onEvent(1441795L);
                        // The shared request takes the analytics path current after the event, so
                        // the reload is attributed to it.
                        dataSource.setPath(Analytics.getPath());
                        if (tagsExpanded) {
                            tagsMask.setVisibility(View.GONE);
                            tagsLayout.setMaxLines(2);
                            tagsExpanded = false;
                            moreButton.setSelected(false);
                        }
                        if (selectedTabId != info.getActionId()) {
                            selectedTabId = info.getActionId();
                            if (selectListener != null) {
                                selectListener.onTabSelected(selectedTabId);
                            }
                            selectedTabView.setSelected(false);
                            tabView.setSelected(true);
                            selectedTabView = tabView;
                            // The overlay's state is reset before loading restarts, and making it
                            // visible covers the list until the reload finishes.
                            tagLoadingView.resetState();
                            tagLoadingView.startLoading();
                            tagLoadingView.setVisibility(View.VISIBLE);
                            // The overlay's loader runs the request and posts every view change
                            // back to the UI thread.
                        }
                    }
                }
            });
            ViewGroup.LayoutParams tabLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagsLayout.addView(rootView, tabLayoutParams);
        }
    }

    private void reloadData() {
        final int status = dataSource.query(0, 20, activityId, pkgName, listType, requestMode, selectedTabId)
                .parseInto(items)
                .execute();
        if (status == BaseRequest.STATUS_OK) {
            final List<ActionGroupInfo> groupList = new ArrayList<ActionGroupInfo>(20);
            groupItems(items, groupList);
            postToUi(new Runnable() {
                @Override
                public void run() {
                    tagLoadingView.setVisibility(View.GONE);
                    adapter.setItems(groupList);
                    listView.setSelection(0);
                }
            });
        } else if (status == BaseRequest.STATUS_NO_CONTENT) {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    tagLoadingView.showEmpty();
                }
            });
        } else {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    tagLoadingView.hideLoading();
                    tagLoadingView.startLoading();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the holder of each list row that is currently a child view.
        if (null != listView) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View childView = listView.getChildAt(i);
                if (childView != null && childView.getTag() instanceof TagItemHolder) {
                    ((TagItemHolder) childView.getTag()).release();
                }
            }

        }

        if (null != tabs) {
            for (ActionTagInfo tabInfo : tabs) {
            }
            tabs.clear();
        }
        super.onDestroy();
        if (listType == 1) {
            Analytics.endPage(53739520L, true);
        } else if (listType == 2) {
            Analytics.endPage(53805056L, true);
        } else {
            Analytics.endPage(1441792L, true);
        }
        // Detaches the action bar from the account manager and ends and clears the analytics
        // session after the page is ended.
        AccountManager.getInstance(this).removeListener(actionBar);
        Analytics.endSession();
        Analytics.clearSession();
    }

    /**
     * When returnToMain is set, builds a MainActivity intent for tab 0 and page 0 with the
     * change-tab and force-switch flags. It is wrapped under EXTRA_MAIN_INTENT and handed to
     * MainActivity.handleLaunchIntent.
     */
    @Override
    public void backToMainIfNeeded() {
        if (returnToMain) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("TAB_INDEX", 0);
            i.putExtra("PAGE_INDEX", 0);
            i.putExtra("EXTRA_CHANGE_TAB_INDEX", true);
            i.putExtra("EXTRA_FORCE_SWITCH", true);
            Intent ni = new Intent();
            ni.putExtra("EXTRA_MAIN_INTENT", i);
            MainActivity.handleLaunchIntent(this, ni);
        }
    }

    /**
     * Refreshes the adapter on return, but only once the content has been built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != adapter) {
            refreshAdapter(adapter);
        }

    }

    /**
     * Dialog id 1 is a cancelable loading dialog whose cancel reaches onCancel, which cancels the
     * shared request. Other ids go to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case 1: {
                LoadingDialog dlg = new LoadingDialog(this);
                dlg.setCancelable(true);
                dlg.setOnCancelListener(this);
                dlg.setMessage(getString(R.string.inner_embed_browse_loading_title));
                dialog = dlg;
            }
            break;

            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    /**
     * Receives the action id of the tab being shown.
     */
    public interface TabSelectListener {
        public void onTabSelected(long aid);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dataSource.cancel();
    }

    /**
     * Called by tagsLayout through the setMoreBtnVisible registration. moreButton exists only in
     * the tabbed layout.
     */
    @Override
    public void showMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mutates the shared params object, so the list is placed below the measured tag area.
     */
    @Override
    public void onFlowLayoutMeasured(int margin) {
        listLayoutParams.setMargins(0, margin, 0, 0);
    }

    /**
     * While the tags are expanded, back only collapses them and reports the press as handled;
     * otherwise the base class decides.
     */
    @Override
    protected boolean handleBack() {
        boolean backFlag = false;
        if (tagsExpanded) {
            tagsMask.setVisibility(View.GONE);
            tagsLayout.setMaxLines(2);
            tagsExpanded = false;
            moreButton.setSelected(false);
            backFlag = true;
        } else {
            backFlag = super.handleBack();
        }
        return backFlag;
    }
}
