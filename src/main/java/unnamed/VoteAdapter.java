/*
 * Serves as the base adapter for lists of ViewTypeInfo rows: it builds and binds vote rows, sends
 * left or right votes in the background and, on reply, updates the cached CommonInfo and shows a
 * rising +1 label. A vote tried while the login check returns false is parked in static fields, so
 * retryPendingVote can send it later. It also tracks bound holders and the RecyclerView's scroll
 * state for video banner playback. attachRecyclerView installs listeners that drop recycled
 * holders, schedule playback on scroll state changes and cancel a banner player that has left the
 * visible range.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ViewTypeInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票适配
 */
public abstract class VoteAdapter extends BaseListAdapter<ViewTypeInfo> implements HolderProvider,BannerCallback {

    /**
     * Static, so one parked vote is shared by every instance; -1 and null mean nothing is waiting,
     * and retryPendingVote sends only when all three are set.
     */
    private static long pendingItemId = -1L;
    private static int pendingChoice = -1;
    private static View pendingView = null;
    /**
     * Selects the analytics event sent with each vote; a value other than the four checked ones
     * sends event id 0.
     */
    private int sourceId;
    /**
     * Items keyed by post id, filled on each vote row bind, so onVoteChanged can find the object
     * to update; an item never bound as a vote row cannot be updated.
     */
    private LongSparseArray<CommonInfo> infoCache = new LongSparseArray<>(10);
    private RecyclerView recyclerView;//用于管理滚动事件时视频的播放与停止
    public List<BindableView> viewHolders = new ArrayList<>(8);//视图holder列表，用于检测视图是否显示了
    private LinearLayoutManager layoutManager;//用于管理滚动事件时视频的播放与停止
    /**
     * Set by the scroll listener: true while dragging or settling, false when idle.
     */
    private boolean scrolling = false;

    public VoteAdapter(MarketBaseActivity host, List<ViewTypeInfo> items) {
        super(host, items);
    }

    @Override
    public int getItemType(int position) {
        return getItems().get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout root = new VoteItemLayout(context);
        int leftMargin = activity.getDimensionPixelSize(R.dimen.recommend_margin_left);
        root.setPadding(leftMargin, 0, leftMargin, 0);
        root.setBackgroundResource(R.drawable.bg_sel_list_item);
        getHost().inflate(R.layout.item_vote, root, true);
        return new VoteHolder(root, getHost());
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final CommonInfo item = (CommonInfo)getItems().get(position);
        infoCache.put(item.getId(), item);
        VoteHolder vh = (VoteHolder) holder;
        VoteClickListener listener = new VoteClickListener(item);
        vh.bindInfo(item);
        vh.setClickListener(listener);
    }

    /**
     * One listener per bound row, routed by clicked view id: the two vote buttons vote for their
     * side, while the expired button and any other view open post details with request code 3841.
     */
    class VoteClickListener implements View.OnClickListener {
        private CommonInfo info;
        public VoteClickListener(CommonInfo item) {
            info = item;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vote_left_btn:
                    performVote(info.getId(), info.getVoteLeftId(), view, null);
                    break;
                case R.id.vote_right_btn:
                    performVote(info.getId(), info.getVoteRightId(), view, null);
                    break;
                case R.id.vote_expirated_btn:
                    openPostDetails(3841, info);
                    if (getSourceId() == 16748545) {

                    } else if (getSourceId() == 16748546) {

                    } else if (getSourceId() == 16748547) {

                    }
                    break;
                default:
                    openPostDetails(3841, info);
                    if (getSourceId() == 16748545) {

                    } else if (getSourceId() == 16748546) {

                    } else if (getSourceId() == 16748547) {

                    }
                    break;
            }
        }
    }

    private CommonInfo getInfo(long id) {
        return infoCache.get(id, null);
    }

    /**
     * 执行左/右边投票
     * @param threadId 请求的帖子id
     * @param voteId 请求Id
     */
    @Override
    public void performVote(final long threadId, final int voteId, final View view, final TopicVoteItem.OnVoteResultListener listener) {
        if (ClickGuard.isFastClick(1000)) {
            return;
        }
        if (checkLoginAndRedirect()) {
            pendingItemId = -1L;
            pendingChoice = -1;
            pendingView = null;

            int eventId = 0;
            if (getSourceId() == 16748545) {
                eventId = 1342373893;
            } else if (getSourceId() == 16748546) {
                eventId = 1342570497;
            } else if (getSourceId() == 16748547) {
                eventId = 1342701569;
            } else if (getSourceId() == 16748548) {
                eventId = 1342832641;
            }
            Analytics.onEvent(eventId);
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(R.string.comment_sending);
            loadingDialog.show();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    VoteRequest request  = new VoteRequest(activity);
                    request.setPath(Analytics.getPath());
                    final int resultCode = request.setParams(threadId, voteId).execute();
                    // The dialog is dismissed from the worker thread through dismissSafely before
                    // the UI update is posted.
                    loadingDialog.dismissSafely();

                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // STATUS_OK counts the chosen side; 505 passes 0, which resets the
                            // item to vote state 0, and 506 passes -1, which marks it voted
                            // without counting. Other codes only log.
                            if (resultCode == BaseRequest.STATUS_OK) {
                                onVoteChanged(threadId, voteId, view);
                            } else if (resultCode == 505) {
                                onVoteChanged(threadId, 0, view);
                            } else if (resultCode == 506) {
                                onVoteChanged(threadId, -1, view);
                            } else {
                                Logger.error("啊，VoteAdapter -> performVote 异常了");
                            }
                        }
                    });
                }
            });

        } else {
            pendingItemId = threadId;
            pendingChoice = voteId;
            pendingView = view;
        }
    }

    @Override
    public void retryPendingVote() {
        if (pendingItemId >= 0 && pendingChoice >= 0 && pendingView != null) {
            performVote(pendingItemId, pendingChoice, pendingView, null);
        }
    }

    @Override
    public void onVoteChanged(long itemId, int choice, View view) {
        Logger.debug("refreshVoteData:" + itemId + ","+choice);
        CommonInfo info = getInfo(itemId);
        if (info != null) {
            if (choice == info.getVoteLeftId()) {
                info.setVoteState(2);
                info.setVoteLeftCount(info.getVoteLeftCount() + 1);
                showVoteIncrement(1, view);
            } else if (choice == info.getVoteRightId()) {
                info.setVoteState(2);
                info.setVoteRightCount(info.getVoteRightCount() + 1);
                showVoteIncrement(2, view);
            } else if (choice == 0) {
                info.setVoteState(0);
            } else if (choice == -1) {
                info.setVoteState(2);
            }  else {
                Logger.error("啊，VoteAdapter refreshVoteData有问题了" );
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row, so they show their items as they are now.
     */
    @Override
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * 打开帖子详情界面
     * @param requestCode {@link Activity#startActivityForResult(android.content.Intent, int)} 方法中的 requestCode.
     */
    protected void openPostDetails(final int requestCode, CommonInfo info) {
        Intent intent = new Intent(getHost(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO", info);
        getHost().startActivityForResult(intent, requestCode);
    }

    /**
     * 用于投票检测用户是否登录状态
     * @return 为真，则处于登录状态
     */
    private boolean checkLoginAndRedirect() {
        // Starts AccountTransactionsActivity and returns false when AccountManager.isLogin() is
        // true, and returns true otherwise.
        AccountManager loginManagerProxy = AccountManager.getInstance(activity);
        boolean result = true;
        if (loginManagerProxy.isLogin()) {
            final Intent loginIntent = new Intent(activity, AccountTransactionsActivity.class);
            activity.startActivity(loginIntent);
            result = false;
        }

        return result;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * @param type 显示的是哪一边投票的增加数
     * @param view 其父容器用于添加显示 +1 的 View
     */
    private void showVoteIncrement(int type, View view) {
        // The clicked view's parent must be a RelativeLayout containing a view with id vote_names,
        // since the label is aligned to its bottom. The label rises 50 px and fades to 0.3 alpha
        // over one second.
        if (view != null) {
            RelativeLayout parent = (RelativeLayout)view.getParent();
            Resources resources = activity.getResources();
            final TextView incrementTxt = new TextView(activity);
            incrementTxt.setText("+1");
            if (type == 1) {
                incrementTxt.setTextColor(resources.getColor(R.color.vote_left_color));
            } else {
                incrementTxt.setTextColor(resources.getColor(R.color.vote_right_color));
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vote_names);
            parent.addView(incrementTxt, params);

            // The label's x is 20% of the parent's measured width for the left side and 70% for
            // the right; e.g. a 600 px wide parent places it at 120 or 420.
            int paddingLeft = parent.getMeasuredWidth();
            int left = 0;
            if (type == 1) {
                // 横向位置在宽度的 20% 处
                left = paddingLeft * 20 / 100;
            } else {
                // 横向位置在宽度的 70% 处
                left = paddingLeft * 70 / 100;
            }
            PropertyAnimator translationY = PropertyAnimator.ofFloat(incrementTxt, "translationY", new float[]{0f, -50f});
            PropertyAnimator translationX = PropertyAnimator.ofFloat(incrementTxt, "translationX", new float[]{left, left});
            PropertyAnimator alpha = PropertyAnimator.ofFloat(incrementTxt, "alpha", new float[]{1f, 0.3f});
            AnimationBuilder builder = new AnimationBuilder();
            builder.add(translationY).add(translationX).add(alpha);
            builder.setDuration(1000L);
            builder.addListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(AnimationEvent animationEvent) {
                    // After the animation the label is hidden, then removed one second later; a
                    // failed removal is only logged.
                    incrementTxt.setVisibility(View.INVISIBLE);
                    activity.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ViewGroup viewGroup = (ViewGroup) incrementTxt.getParent();
                                viewGroup.removeView(incrementTxt);
                            } catch (Exception e) {
                                Logger.error("啊，VoteAdapter onAnimationEnd事件异常了");
                            }
                        }
                    }, 1000L);
                }
            });
            builder.start();
        }
    }

    /**
     * viewHolders
     * @return 返回一个只读的List holder
     */
    public List<BindableView> getViewHolders(){
        return new ReadOnlyList<BindableView>(viewHolders);
    }

    /**
     * 加载recyclerView
     * @param recyclerView 用于管理滚动事件时视频的播放与停止
     */
    public void attachRecyclerView(RecyclerView recyclerView){
        // Only the recycler listener set here removes holders from viewHolders, so without this
        // call the list only grows; it replaces any recycler listener set earlier.
        this.recyclerView = recyclerView;
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder != null && (holder instanceof BindableView)){
                    BindableView bindableView = (BindableView)holder;
                    viewHolders.remove(bindableView);
                    VideoBannerManager.cancelBannerVideoImageLoad(getHost(),VoteAdapter.this,bindableView);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        break;
                }
                // Every state change, including the change to idle, is passed on so banner
                // playback can be scheduled.
                VideoBannerManager.schedulePlayDelayed(activity, VoteAdapter.this, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Until setLayoutManager is called, the visible range check is skipped.
                if (layoutManager == null){
                    return;
                }
                int minItem = layoutManager.findFirstVisibleItemPosition();
                int maxItem = layoutManager.findLastVisibleItemPosition();
                if (VideoBannerManager.getCurrentZhiyooPlayer() != null) {
                    BannerVideoHolder holder = (BannerVideoHolder) VideoBannerManager.getCurrentZhiyooPlayer();
                    int position = holder.getBannerPosition();
                    // The current player is cancelled once its position plus one lies past the
                    // last visible position or before the first visible one less the header count
                    // minus one. E.g. with one header and positions 5 to 12 visible, a banner at
                    // position 2 gives 3, which is below 5, so it is cancelled.
                    if (position + 1 > maxItem || position+1 < minItem - (getHeaderCount()-1)) {
                        VideoBannerManager.cancelBannerVideoImageLoad(getHost(), VoteAdapter.this, holder);
                    }
                }
            }
        });
    }

    public RecyclerView getRecyclerView(){
        // Null until attachRecyclerView has been called.
        return recyclerView != null ? recyclerView : null;
    }

    @Override
    public List<BindableView> getHolders() {
        return getViewHolders();
    }

    @Override
    public List<BindableView> getVisibleItems() {
        return getViewHolders();
    }

    @Override
    public boolean isScrolling() {
        // recyclerView is scrolling?
        return  this.scrolling;
    }

    public void setLayoutManager( LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    protected int getHeaderCount() {
        return super.getHeaderCount();
    }

    /**
     * 不向子视图分发按下状态
     */
    class VoteItemLayout extends RelativeLayout {
        public VoteItemLayout(Context context) {
            super(context);
        }

        /**
         * Nothing is dispatched, so children keep their own pressed states while the row itself
         * shows its selector.
         */
        @Override
        protected void dispatchSetPressed(boolean pressed) {

        }
    }

}
