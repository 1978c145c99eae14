/*
 * Adapts a mixed list of ViewTypeInfo rows to a two-span grid: each row's own view type picks the
 * holder built in createItemViewHolder and the cast and binding done in bindViewHolder, and any
 * type not handled here falls through to VoteAdapter's vote rows. Rows are loaded by countItems
 * through a thread list request keyed by the column id, which must be set with setColumnId or
 * setThemeId before any load. getSpanSize gives types 13 and 15 one of the two spans and every
 * other type both, and the inner GridItemDecoration keys its margins and dividers on the same
 * types. Clicks on post rows go through ItemClickListener to post details or a web page, and type
 * 19 rows get a banner view built in code by createBannerView.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.DailyRecommendInfo;
import com.priravan.market.model.zhiyoo.RecommendForumInfo;
import com.priravan.market.model.zhiyoo.TitleInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;
import com.priravan.market.model.zhiyoo.ZhiyooBannerVideoInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * 「推荐」正文栏的列表适配器
 */
public class RecommendAdapter extends VoteAdapter {
    /**
     * Integer.MIN_VALUE marks the column as unset; countItems throws until setColumnId replaces
     * it.
     */
    private int columnId = Integer.MIN_VALUE;

    /**
     * Cached by createBannerView from the short and long screen sides and the navigation bar
     * dimension, then read by the banner root's isShown.
     */
    private int screenWidth, screenHeight, navBarHeight;
    /**
     * -1 means not yet computed; createBannerView sets it once to minus half the banner height, so
     * a banner may be up to half scrolled above the screen top and still count as shown. E.g. a
     * banner 400 px high gives -200: a root at y -150 counts, one at y -250 does not.
     */
    private int topOffset = -1;
    /**
     * These hold the views from the latest createBannerView call; each call replaces all of them.
     */
    private LinearLayout bannerRoot;
    private RelativeLayout bannerContainer;
    private RelativeLayout surfaceLayout;
    private RelativeLayout playLayout;
    private ImageView playButton;
    private GridLayoutManager gridLayoutManager;
    /**
     * Optional; when null, type 4 titles get no click listener and banner holders receive a null
     * selector.
     */
    private RecommendChannelPanel itemListener;

    /**
     * The layout manager is kept only so GridItemDecoration can read its span size lookup when it
     * is constructed.
     */
    public RecommendAdapter(MarketBaseActivity host, List<ViewTypeInfo> items,GridLayoutManager layoutManager) {
        super(host, items);
        gridLayoutManager = layoutManager;
    }

    /**
     * Runs the request on the calling thread and returns what execute returns, with the fetched
     * rows written into dest; append and requestCount go straight through as paging parameters.
     * Without a column id it throws IllegalArgumentException after the request object is built but
     * before it is sent.
     */
    @Override
    protected int countItems(List<ViewTypeInfo> dest, int append, int requestCount) {
        RecommendThreadListRequest request = new RecommendThreadListRequest(getHost());
        if (getColumnId() == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("必须要设置该适配器的 mColumnId");
        }

        return request.setParams(append,
                requestCount,
                getColumnId(), false).setOutput(dest).execute();
    }

    @Override
    public Object getItemAt(int position) {
        return getItem(position);
    }

    /**
     * Casts the base item to ViewTypeInfo; bindViewHolder then casts again to the class expected
     * for the row's view type, so a row whose type and class disagree throws ClassCastException.
     */
    public ViewTypeInfo getItem(int position) {

        return (ViewTypeInfo) super.getItemAt(position);
    }

    /**
     * The type is read straight from the data row, so each row must carry its view type before it
     * is shown.
     */
    @Override
    public int getItemType(int position) {
        return getItems().get(position).getViewType();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 12 to 15 share one layout and hand the type to the holder so it can tell the
        // variants apart; 17 and 18 also share one layout but get their type at bind time instead.
        switch (viewType) {
            case 4:
                View view = getHost().inflate(R.layout.item_recommend, parent,false);
                viewHolder = new RecommendThreadHolder(view, getHost());
                break;
            case 5:
                View imageView = getHost().inflate(R.layout.item_image, parent,false);
                viewHolder = new ImageHolder(imageView, getHost());
                break;
            case 6:
                View dailyView = getHost().inflate(R.layout.item_daily_recommend, parent,false);
                viewHolder = new DailyRecommendHolder(dailyView, getHost());
                break;
            case 8:
                View titleView = getHost().inflate(R.layout.item_title, parent,false);
                viewHolder = new StringHolder(titleView, getHost());
                break;
            case 7:
                View resourceView = getHost().inflate(R.layout.item_resources, parent,false);
                viewHolder = new RecommendHolder(resourceView, getHost());
                break;
            case 9:
                View articleView = getHost().inflate(R.layout.item_headline, parent,false);
                viewHolder = new HeadlineHolder(articleView, getHost());
                break;
            // Type 10 gets a bare FrameLayout rather than an inflated layout, so bindSearchBanner
            // can fill it with an ad banner when the row is bound.
            case 10:
                viewHolder = new StringHolder(createEmptyView(), getHost());
                break;
            case 11:
                View videoView = getHost().inflate(R.layout.item_video, parent,false);
                viewHolder = new TextHolder(videoView, getHost());
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                final View recommendVideoView = getHost().inflate(R.layout.item_recommend_video, parent,false);
                viewHolder = new RecommendVideoHolder(recommendVideoView, getHost(), viewType);
                break;
            case 16:
                View recommendForumView = getHost().inflate(R.layout.item_recommend_forum, parent,false);
                viewHolder = new RecommendForumHolder(recommendForumView, getHost());
                break;
            case 17:
            case 18:
                View gameView = getHost().inflate(R.layout.item_appgame, parent,false);
                viewHolder = new AppGameHolder(gameView, getHost());
                break;
            // Type 19 builds its view in code through createBannerView, which also overwrites the
            // adapter's banner view fields on every call.
            case 19:
                viewHolder = new BannerVideoHolder(createBannerView(), getHost(),RecommendAdapter.this);
                break;
            // Any other type, vote rows included, is built by VoteAdapter.
            default:
               return super.createItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // Records the holder in viewHolders, the list the video banner logic scans; the recycler
        // listener installed by attachRecyclerView removes it when recycled. Holders made by
        // VoteAdapter must implement BindableView as well, or this cast fails.
        BindableView bindableView = (BindableView) holder;
        viewHolders.add(bindableView);
        switch (viewType) {
            case 4:
                // Only this case checks the holder class before casting; the other cases cast
                // directly.
                if (holder instanceof RecommendThreadHolder) {
                    final RecommendThreadHolder rth = (RecommendThreadHolder) holder;
                    CommonInfo info = (CommonInfo) getItem(position);
                    rth.bind(info);
                    rth.setSourceId(getSourceId());
                    // The title opens the channel through the panel, while a click anywhere else
                    // on the row opens the post through ItemClickListener.
                    if (itemListener != null) {
                        final View titleView = rth.itemView.findViewById(R.id.recommend_title);
                        titleView.setOnClickListener(itemListener.new ChannelClickListener(info));
                    }
                    rth.itemView.setOnClickListener(new ItemClickListener(info));
                }
                break;
            case 6:
                DailyRecommendHolder drh = (DailyRecommendHolder) holder;
                DailyRecommendInfo info = (DailyRecommendInfo) getItem(position);
                drh.bind(info);
                break;
            case 8:
                TitleInfo item = (TitleInfo) getItem(position);
                TextView textView = (TextView)holder.itemView.findViewById(R.id.tv_search_result_title);
                textView.setText(item.getTitle());

                break;
            case 10:
                TitleInfo titleInfo = (TitleInfo) getItem(position);
                // The number of earlier type 10 rows tells the ad factory which slot this is; e.g.
                // the third type 10 row in the list passes 2.
                bindSearchBanner((FrameLayout)holder.itemView,titleInfo.getTitle(),countTitlesBefore(titleInfo));
                break;
            // All these types share ResourceHolder handling, so each holder created for them above
            // has to be a ResourceHolder.
            case 5:
            case 7:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                CommonInfo data = (CommonInfo) getItem(position);
                ResourceHolder vh= (ResourceHolder)holder;
                vh.itemView.setOnClickListener(new ItemClickListener(data));
                vh.bindData(data);
                break;
            case 16:
                RecommendForumInfo forumInfo=(RecommendForumInfo) getItem(position);
                RecommendForumHolder forumHolder=(RecommendForumHolder)holder;
                forumHolder.bind(forumInfo);
                break;
            case 17:
            case 18:
                CommonInfo appGame = (CommonInfo) getItem(position);
                AppGameHolder appGameHolder = (AppGameHolder)holder;
                appGameHolder.itemView.setOnClickListener(new ItemClickListener(appGame));
                appGameHolder.bind(appGame,viewType);
                break;
            case 19:
                ZhiyooBannerVideoInfo bannerVideoInfo = (ZhiyooBannerVideoInfo) getItem(position);
                BannerVideoHolder bannerVideoHolder = (BannerVideoHolder)holder;
                // Position, list and selector are handed over on every bind, since a recycled
                // holder may now stand for a different position.
                bannerVideoHolder.setPosition(position);
                bannerVideoHolder.setRecyclerView(getRecyclerView());
                bannerVideoHolder.setSelector(itemListener);
                bannerVideoHolder.bind(bannerVideoInfo);
                break;
            default:
                super.bindViewHolder(holder, position, viewType);
                break;
        }
    }

    /**
     * 给 RecyclerView 设置装饰
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * One Rect reused by drawDivider for every divider, so onDraw allocates nothing per child.
         */
        private Rect dividerRect = new Rect();
        private Drawable dividerDrawable;
        /**
         * marginRight is always equal to marginLeft; timeMarginLeft serves as the vertical spacing
         * around title and forum rows.
         */
        private int marginLeft, marginRight, dividerHeight,timeMarginLeft;
        /**
         * Read once from the grid layout manager in the constructor, together with the dimensions
         * and divider colour, so a lookup set on the manager later is not seen.
         */
        private GridLayoutManager.SpanSizeLookup spanLookup;

        public GridItemDecoration() {
            marginLeft = activity.getDimensionPixelSize(R.dimen.recommend_margin_left);
            marginRight = marginLeft;
            dividerHeight = getHost().getDimensionPixelSize(R.dimen.list_divider_height);
            timeMarginLeft = activity.getDimensionPixelSize(R.dimen.recommend_time_margin_left);
            dividerDrawable = new ColorDrawable(getHost().loadColor(R.color.divider_color));
            spanLookup = gridLayoutManager.getSpanSizeLookup();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int currentPos = parent.getChildPosition(view);
            parent.getChildPosition(view);
            int currentType = getItemViewType(currentPos);

            int spanIndex;
            switch (currentType) {
                case 8:
                case 16:
                    outRect.left = marginLeft;
                    outRect.right = marginLeft;
                    // Title and forum rows get timeMarginLeft plus one pixel above and
                    // timeMarginLeft below.
                    outRect.top = timeMarginLeft;
                    outRect.top += 1;
                    outRect.bottom = timeMarginLeft;
                    break;
                case 10:
                    outRect.left = marginLeft;
                    outRect.right = marginLeft;
                    outRect.top = marginLeft;
                    outRect.bottom = marginLeft;
                    break;
                case 12:
                case 14:
                    outRect.top = marginLeft;
                    outRect.left = marginLeft;
                    outRect.right = marginLeft;
                    outRect.bottom = marginLeft;
                    break;
                case 13:
                case 15:
                    // Types 13 and 15 sit two to a row; span index 0 is the left cell and 1 the
                    // right, and each gets the full margin on its outer edge and half on its inner
                    // edge, so the gap between them is one marginLeft. E.g. with marginLeft 24,
                    // the left cell gets 24 left and 12 right, the right cell 12 left and 24
                    // right, leaving 24 between them.
                    spanIndex = spanLookup.getSpanIndex(currentPos, 2);
                    if (spanIndex == 0) {
                        outRect.left = marginLeft;
                        outRect.right = marginLeft / 2;
                    } else if (spanIndex == 1) {
                        outRect.left = marginLeft / 2;
                        outRect.right = marginLeft;
                    }
                    // Only type 13 gets a top margin, so a type 15 row is spaced from the row
                    // above only by that row's bottom margin.
                    if (currentType == 13) {
                        outRect.top = marginLeft;
                    }
                    outRect.bottom = marginLeft;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                int currentPos = parent.getChildPosition(child);
                int currentViewType = getItemViewType(currentPos);
                int nextViewType = getItemViewType(currentPos + 1);

                // A child followed by a type 15 row gets no divider under it.
                if (nextViewType == 15) {
                    continue;
                }
                getItemViewType(currentPos - 1);

                switch (currentViewType) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                        // These types have no bottom offset, so the divider is drawn over the
                        // child's last dividerHeight pixels.
                        int top = child.getBottom() - dividerHeight;
                        int right = parent.getRight() - marginRight;
                        drawDivider(top, right, canvas);
                        break;
                    case 8:
                    case 16:
                        // Types 8 and 16 have a bottom offset of timeMarginLeft, so the divider
                        // sits at the end of that gap. E.g. child bottom 500, timeMarginLeft 20
                        // and dividerHeight 1 draw a line from 519 to 520.
                        int top1 = child.getBottom() + timeMarginLeft - dividerHeight;
                        int right1 = parent.getRight() - marginRight;
                        drawDivider(top1, right1, canvas);
                        break;
                    case 10:
                    case 12:
                    case 13:
                    case 15:
                        // Same placement at the end of a marginLeft bottom gap.
                        int top2 = child.getBottom() + marginLeft - dividerHeight;
                        int right2 = parent.getRight() - marginRight;
                        drawDivider(top2, right2, canvas);
                    	break;
                    default:
                        break;
                }
            }
        }

        /**
         * The left edge is always marginLeft, so callers vary only top and right; the shared
         * dividerRect is overwritten on each call.
         */
        private void drawDivider(int top, int right, Canvas canvas) {
            Rect rect = dividerRect;
            rect.set(marginLeft, top, right, top + dividerHeight);
            UiUtils.drawInRect(rect, canvas, dividerDrawable);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        /**
         * The row's info captured at bind time; a null info makes the click do nothing.
         */
        private CommonInfo info;

        public ItemClickListener(CommonInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
                CommonInfo data = info;
            if (data != null) {
                // A positive id marks a post: the click is counted and opens post details with
                // request code 4. An id of 0 or below marks a link item, opened as a web page from
                // its post URL and title.
                if (data.getId() > 0) {
                    Analytics.onEvent(1342767112L);
                }
                if (data.getId() > 0) {
                    openPostDetails(4, data);
                } else {// id 不大于 0 时，点击打开网页
                    UiUtils.openWebPage(activity, data.getPostUrl(), data.getTitle());
                }
            }
        }
    }

    /**
     * 获得板块ID
     *
     * @return 获取所要检索的板块id.
     */
    public int getColumnId() {
        return columnId;
    }

    public void refresh(View feet) {
        // Compares thread ids to notify directly on the host's UI thread and otherwise posts the
        // notification there, since adapter changes must reach the RecyclerView from the main
        // thread.
        if (getHost().getUiThreadId() == android.os.Process.myTid()) {
            // 在UI线程中
            notifyDataSetChanged();
        } else {
            getHost().runOnUi(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 设置需要检索的板块类型.
     *
     * @param columnId 板块ID
     */
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    /** The theme a theme list shows: its column (setColumnId). */
    public void setThemeId(int themeId) {
        setColumnId(themeId);
    }

    /** Where the list is shown (setSourceId), as the theme list names it. */
    public void setFromType(int fromType) {
        setSourceId(fromType);
    }

    /** Shows these rows instead (setData), as the theme list names it. */
    public void updateData(java.util.List<ViewTypeInfo> rows) {
        setData(rows);
    }

    @Override
    public boolean isSameItem(ViewTypeInfo item1, ViewTypeInfo item2) {
        // 只在数据是实体信息,以及id相等的情况下，才判断为同一个数据

        return item1 instanceof CommonInfo
                && item2 instanceof CommonInfo
                && ((CommonInfo)item1).getId() == ((CommonInfo)item2).getId();
    }

    /**
     * Rows bound before this is set keep no title listener and a null selector until they are
     * bound again.
     */
    public void setItemListener(RecommendChannelPanel itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getSpanSize(int position, int viewType) {
        int result;
        switch (viewType) {
            case 13:
            case 15:
                result = 1;
                break;
            default:
                result = 2;
                break;
        }

        return result;
    }

    /**
     * Compares rows by identity, counting type 10 rows until the given one; if info is not in the
     * list, the total number of type 10 rows is returned.
     */
    private int countTitlesBefore(ViewTypeInfo info) {
        int count = 0;
        for (ViewTypeInfo it : getItems()) {
            if (it.getViewType() != 10) {
                continue;
            }
            if (it == info) {
                break;
            }
            count++;
        }

        return count;
    }

    @Override
    public void updateHeaderFooter() {
        if (headerView == null || footerView == null) {
            return;
        }
        super.updateHeaderFooter();
    }

	@Override
	protected void openPostDetails(int requestCode, CommonInfo info) {
        Intent intent = new Intent(getHost(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO", info);
        intent.putExtra("threadFromId", String.valueOf(getColumnId()));
        getHost().startActivityForResult(intent, requestCode);
	}
    
    /**
     * Width matches the parent and height wraps, so the row takes the height of the banner that
     * bindSearchBanner adds.
     */
    private View createEmptyView() {
        FrameLayout firstTitleView = new FrameLayout(getHost());
        firstTitleView.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return firstTitleView;
    }
    
    /**
     * The container is cleared first because a recycled holder still holds the previous row's
     * banner; the new one gets full width and a fixed height from resources.
     */
    private void bindSearchBanner(FrameLayout bannerContainer, String topicName, int titlesBefore) {
        bannerContainer.removeAllViews();
        int height = activity.getDimensionPixelSize(R.dimen.operation_search_banner_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height);
        AdBannerFactory adFactory = AdBannerFactory.getInstance();
        AdBannerFactory.RecommendItemParams pageParams = new AdBannerFactory.RecommendItemParams(
                1342767111, titlesBefore, activity);
        View bannerView = adFactory.createBanner(getHost(), topicName, bannerContainer, pageParams);
        bannerContainer.addView(bannerView, params);
    }

    @Override
    protected int countResourceItems() {
        int count = 0;
        for (ViewTypeInfo info : getItems()) {
            if (info.getViewType() == 7) {
                count++;
            }
        }

        return count;
    }

    /**
     * Builds the type 19 row in code: a vertical root holding a RelativeLayout in which the video
     * surface, the play layer with a centred play button and, for banner type 3, a shade view are
     * stacked at the banner height. They are added in that order, so each later layer draws over
     * the earlier ones.
     */
    public View createBannerView(){
        // 创建一个banner view
        AppStateManager.update();
        screenWidth = AppStateManager.screenShortSide;
        screenHeight = AppStateManager.screenLongSide;
        navBarHeight = getHost().getDimensionPixelSize(R.dimen.navi_bar_height);
        if (topOffset == -1){
            topOffset = -VideoBannerManager.getBannerHeight(activity, getBannerInfo()) /2;
        }
        bannerRoot = new  LinearLayout(activity){
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
            }
            
            // Reports shown only while the root's screen position lies inside the usable area:
            // left edge on screen, top no higher than topOffset and above the navigation bar. E.g.
            // with screen height 1920 and a 144 px bar, a top at 1800 counts as hidden even though
            // the view is attached. If getLocationOnScreen throws, the check goes on with 0,0.
            @Override
            public boolean isShown() {
                boolean isShown = false;
                int []location = new int[2];
                try {
                    getLocationOnScreen(location);
                } catch (Throwable t) {
                }
                // 滑入navi bar的view不能算为显示
                if (location[0] >= 0 && location[1] >= topOffset
                        && location[1] < screenHeight - navBarHeight
                        && location[0] < screenWidth) {
                    isShown = super.isShown();
                }
                return isShown;
            }
        };
        bannerRoot.setOrientation(LinearLayout.VERTICAL);
        bannerRoot.setId(R.id.zhiyoo_banner_video_root);
        bannerContainer = new RelativeLayout(activity);
        int padding = activity.getDimensionPixelSize(R.dimen.list_icon_padding_left);
        // Banner type 3, which getBannerInfo always returns, gets side padding and 9 dp of top
        // padding.
        if (getBannerInfo().getBannerType() == 3) {
            bannerContainer.setPadding(padding, activity.dip2px(9.0F), padding, 0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerRoot.addView(bannerContainer,params);
        // 创建一个surface layout，播放视频容器
        surfaceLayout = new RelativeLayout(activity);
        surfaceLayout.setId(R.id.zhiyoo_surfacelayout);
        // Surface and play layers get the same explicit height, so the play layer covers the
        // surface exactly.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, VideoBannerManager.getBannerHeight(activity, getBannerInfo()));
        bannerContainer.addView(surfaceLayout,params2);
        // play layout
        playLayout = new RelativeLayout(activity);
        playLayout.setBackgroundColor(activity.loadColor(R.color.bg_banner_video_default));
        playLayout.setId(R.id.video_banner_play);
        playButton = new ImageView(activity);
        playButton.setId(R.id.zhiyoo_banner_video_play);
        playButton.setImageDrawable(activity.getDrawableRes(R.drawable.video_play));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(activity.getDimensionPixelSize(R.dimen.video_play_width), activity.getDimensionPixelSize(R.dimen.video_play_width));
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playLayout.addView(playButton,buttonParams);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, VideoBannerManager.getBannerHeight(activity, getBannerInfo()));
        bannerContainer.addView(playLayout,params3);
        // 背景阴影background
        if (getBannerInfo().getBannerType() == 3){
            View view = new View(activity);
            view.setBackgroundResource(R.drawable.ads_background);
            RelativeLayout.LayoutParams shadeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, VideoBannerManager.getBannerHeight(activity, getBannerInfo()));
            bannerContainer.addView(view, shadeParams);
        }
        return bannerRoot;
    }

    /**
     * The kind of the list's video rows: the forum banners of getBannerInfo().
     */
    @Override
    public int getBannerType() {
        return getBannerInfo().getBannerType();
    }

    /**
     * Returns a new info object with banner type 3 on every call; nothing is stored, so changing
     * the result has no effect on later calls.
     */
    public BannerVideoInfo getBannerInfo() {
        BannerVideoInfo info = new BannerVideoInfo();
        info.setBannerType(3);
        return info;
    }

}
