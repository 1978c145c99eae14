/*
 * Renders a two-option vote card in a list: the constructor builds the view tree once, bindData
 * fills it from the item's VoteInfo, and onClick routes clicks through the adapter. A vote click
 * passes a new VoteResultHandler to the adapter's performVote. When that handler is called back
 * for the card's current topic and a known option, an animated "+1" label appears beside the
 * chosen button and is removed a second after the animation ends. The button shown for closed or
 * already-voted topics opens the post detail screen for a result instead. initViews runs from the
 * constructor, so every view field is set before bindData or onClick can use it.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.zhiyoo.PostDetailsActivity;
import com.doki.anzhi.R;

public class TopicVoteItem extends BaseInfoCard<TopicItem>
        implements BindableView, View.OnClickListener {

    public interface OnVoteResultListener {
        void onVoteResult(long id, int selection);
    }

    private RelativeLayout container;
    private TextView titleView;
    private TextView contentView;
    private TextView leftNameView;
    private TextView rightNameView;
    private TextView leftScoreView;
    private TextView rightScoreView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView expiredButton;
    private ProgressBar scoreProgress;

    /**
     * Read by the container's requestLayout override below, which may suppress layout passes while
     * this is true.
     */
    private Boolean layoutLocked = false;

    public TopicVoteItem(MarketBaseActivity activity, TopicItem item, ScrollAwareListAdapter adapter) {
        super(activity, item, adapter, false);
        initViews();
    }

    public void initViews() {
        container = new RelativeLayout(getActivity()) {

            // Set by the first layout request and never reset. So once layoutLocked is true, every
            // later request is dropped until it is false again.
            private boolean layoutRequested = false;

            // While layoutLocked is set, only the first layout request is passed on.
            @Override
            public void requestLayout() {

                if (!layoutRequested || !layoutLocked) {
                    layoutRequested = true;
                    super.requestLayout();
                }
            }
        };
        // Inflates straight into the anonymous container, so the lookups below search the inflated
        // layout through it.
        View.inflate(getActivity(), R.layout.new_style_topic_vote, container);

        titleView = (TextView) container.findViewById(R.id.vote_title);
        contentView = (TextView) container.findViewById(R.id.vote_content);

        leftNameView = (TextView) container.findViewById(R.id.vote_left_name);
        rightNameView = (TextView) container.findViewById(R.id.vote_right_name);

        leftScoreView = (TextView) container.findViewById(R.id.vote_left_score);
        rightScoreView = (TextView) container.findViewById(R.id.vote_right_score);

        leftButton = (TextView) container.findViewById(R.id.vote_left_btn);
        rightButton = (TextView) container.findViewById(R.id.vote_right_btn);
        expiredButton = (TextView) container.findViewById(R.id.vote_expirated_btn);

        scoreProgress = (ProgressBar) container.findViewById(R.id.vote_score_progress);

        // Fix Button width.
        RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) leftButton
                .getLayoutParams();
        // Both buttons get the same computed width, splitting the inner row evenly whatever their
        // text.
        lParam.width = computeButtonWidth();
        leftButton.setLayoutParams(lParam);

        RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) rightButton
                .getLayoutParams();
        rParam.width = computeButtonWidth();
        rightButton.setLayoutParams(rParam);

        // The card listens to its own buttons; onClick tells them apart by view id.
        setButtonListeners(this);
    }

    public void setButtonListeners(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        expiredButton.setOnClickListener(listener);
    }

    @Override
    public View getRootView() {
        return container;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Half of the screen width left after two side paddings and one gap between the buttons,
     * rounded by adding 0.5 before truncating. For example, a 1081 px screen with 30 px padding
     * and a 20 px gap gives (1081 - 60 - 20) / 2 = 500.5, plus 0.5, truncated to 501.
     */
    public int computeButtonWidth() {
        return (int) ((getActivity().getScreenWidth()
                - getActivity().getDimensionPixelSize(R.dimen.forum_scanner_inner_banner_padding) * 2
                - getActivity().getDimensionPixelSize(R.dimen.banner_topic_vote_btn_margin)) / 2.0f + 0.5f);
    }

    public void bindData() {
        TopicItem topicItem = getData();
        // Without vote info there is nothing to show, so the views keep whatever they held before.
        if (topicItem == null || topicItem.getVoteInfo() == null) {
            return;
        }

        VoteInfo voteInfo = topicItem.getVoteInfo();

        titleView.setText(topicItem.getTitle());
        int titleColor;
        // Uses the item_content color only in selection mode when InstalledChecker contains this
        // topic id. Otherwise the title uses the normal title color.
        if (canVote() && InstalledChecker
                .getInstance(activity).contains(topicItem.getId())) {
            titleColor = R.color.item_content;
        } else {
            titleColor = R.color.title_text_color;
        }
        titleView.setTextColor(activity.loadColor(titleColor));
        contentView.setText(voteInfo.getContent());
        leftNameView.setText(voteInfo.getLeftName());
        rightNameView.setText(voteInfo.getRightName());

        int voteSum = voteInfo.getLeftCount() + voteInfo.getRightCount();
        int votePercent;
        Logger.debug("VoteCount: " + voteInfo.getLeftCount() + " vs " + voteInfo.getRightCount());

        // With no votes both sides show 50% rather than dividing by zero.
        if (voteSum <= 0) {
            votePercent = 50;
        } else {
            // Only the left share is rounded and the right is 100 minus it, so the two always add
            // up to 100. For example, counts 2 vs 1 give 66.67, rounded to 67, and 33.
            votePercent = Math.round(100.0F * (float) voteInfo.getLeftCount() / (float) voteSum);
        }

        int voteLeftPercent = votePercent;
        int voteRightPercent = 100 - votePercent;

        scoreProgress.setProgress(voteLeftPercent);
        leftScoreView.setText(voteLeftPercent + "%");
        rightScoreView.setText(voteRightPercent + "%");

        // Status 1 shows both vote buttons. Any other status shows the single fallback button
        // instead, and clicking it opens the post.
        if (voteInfo.getStatus() == 1) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            expiredButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            expiredButton.setVisibility(View.VISIBLE);

            // Only statuses 0 and 2 set a label. Any other value leaves the fallback button's
            // current text unchanged.
            switch (voteInfo.getStatus()) {
                case 0:
                    expiredButton.setText(R.string.vote_expirated);
                    break;
                case 2:
                    expiredButton.setText(R.string.vote_been_voted);
                    break;
            }
        }
    }

    /**
     * Because the conditional operator binds looser than &&, this reads as (adapter non-null and a
     * FeatureListAdapter) ? isSelectionMode() : false.
     */
    public boolean canVote() {
        return getAdapter() != null &&
                getAdapter() instanceof FeatureListAdapter ? ((FeatureListAdapter) getAdapter())
                .isSelectionMode() : false;
    }

    @Override
    public void onClick(View v) {
        TopicItem topicItem = getData();
        if (topicItem == null || topicItem.getVoteInfo() == null) {
            return;
        }
        VoteInfo voteInfo = topicItem.getVoteInfo();
        switch (v.getId()) {
            // Requires the adapter to implement HolderProvider. The adapter performs the vote and
            // later reports the outcome through the handler.
            case R.id.vote_left_btn:
                ((HolderProvider) getAdapter()).performVote(topicItem.getId(),
                        voteInfo.getLeftOptionId(), v,
                        new VoteResultHandler());
                break;
            case R.id.vote_right_btn:
                ((HolderProvider) getAdapter()).performVote(topicItem.getId(),
                        voteInfo.getRightOptionId(), v,
                        new VoteResultHandler());
                break;
            case R.id.vote_expirated_btn:
                Analytics.onEvent(25165912L);

                // Opened for a result with this request code, so the outcome comes back to the
                // hosting activity.
                openPostDetails(topicItem, 3841);
                break;
        }
    }

    public void openPostDetails(TopicItem item, int requestCode) {
        // The post is passed under the "POST_INFO" extra as a CommonInfo built from the topic
        // summary.
        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
        intent.putExtra("POST_INFO",
                CommonInfo.fromSummary(item));
        // Start actitity.
        getActivity().startActivityForResult(intent, requestCode);
    }

    class VoteResultHandler implements OnVoteResultListener {
        @Override
        public void onVoteResult(long id, int selection) {
            // Ignores results whose id does not match the topic this card holds now. The chosen
            // option id then picks side 1 (left) or 2 (right). An id matching neither option shows
            // nothing.
            if (id == getData().getId()) {
                if (selection == getData().getVoteInfo().getLeftOptionId()) {
                    showScoreIncrement(1,
                            leftButton);
                } else if (selection == getData().getVoteInfo()
                        .getRightOptionId()) {
                    showScoreIncrement(2,
                            rightButton);
                }
            }
        }
    }

    private void showScoreIncrement(int side, View button) {
        if (button != null) {
            // Assumes the button's parent is a RelativeLayout, since the label is added there with
            // a rule relative to vote_names.
            RelativeLayout root = (RelativeLayout) button.getParent();
            Resources res = getActivity().getResources();

            // Floating "+1" label for the chosen side.
            TextView animScore = new TextView(getActivity());
            animScore.setText("+1");
            // The label's color and its animation both depend on the side, using the left or right
            // vote color and animation.
            animScore.setTextColor(side == 1 ?
                    res.getColor(R.color.vote_left_color) :
                    res.getColor(R.color.vote_right_color));

            RelativeLayout.LayoutParams paramsAnimScore = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsAnimScore.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vote_names);

            // Each successful vote adds a new view, and that view removes itself once the
            // animation finishes.
            root.addView(animScore, paramsAnimScore);

            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    side == 1 ? R.anim.vote_success_left
                            : R.anim.vote_success_right);
            // The listener keeps the label so it can hide and then detach it at the end.
            anim.setAnimationListener(new VoteFeedbackAnimationListener(
                    animScore));
            animScore.startAnimation(anim);
        }
    }

    class VoteFeedbackAnimationListener implements Animation.AnimationListener {

        private View target;

        public VoteFeedbackAnimationListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (target != null) {
                // Hides the label right away so it does not stay on screen until it is removed.
                target.setVisibility(View.INVISIBLE);
            }

            // Removal is posted one second later, not done inside the animation callback. Any
            // exception is swallowed, for instance when the label has already lost its parent.
            getActivity().runDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((ViewGroup) target.getParent())
                                .removeView(target);
                    } catch (Exception e) {
                        // Nothing.
                    }
                }
            }, 1000L);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
