/*
 * Binds a CommonInfo vote post: a title colored by an InstalledChecker lookup on its id, a
 * description, two option names, a split bar with percentages, and either two vote buttons or one
 * status button. setClickListener attaches one listener to the three buttons and the whole row, so
 * that listener receives whichever view was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

public class VoteHolder extends BaseHolder {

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

    @Override
    public void bind(Object data) {
        bindInfo((CommonInfo) data);
    }

    public VoteHolder(View view, MarketBaseActivity activity) {
        super(view, activity);
        titleView = (TextView) view.findViewById(R.id.vote_title);
        contentView = (TextView) view.findViewById(R.id.vote_content);
        leftNameView = (TextView) view.findViewById(R.id.vote_left_name);
        rightNameView = (TextView) view.findViewById(R.id.vote_right_name);
        leftScoreView = (TextView) view.findViewById(R.id.vote_left_score);
        rightScoreView = (TextView) view.findViewById(R.id.vote_right_score);
        leftButton = (TextView) view.findViewById(R.id.vote_left_btn);
        rightButton = (TextView) view.findViewById(R.id.vote_right_btn);
        expiredButton = (TextView) view.findViewById(R.id.vote_expirated_btn);
        scoreProgress = (ProgressBar) view.findViewById(R.id.vote_score_progress);
    }

    public void bindInfo(CommonInfo data) {
        // Stores the data through BaseHolder.bind, not this class's bind, which would call
        // bindInfo again.
        super.bind(data);
        titleView.setText(data.getTitle());
        int textColorId = R.color.title_text_color;
        // A post whose id is in InstalledChecker gets the item_content title color instead of
        // title_text_color.
        if (InstalledChecker.getInstance(activity).contains((int) data.getId())) {
            textColorId = R.color.item_content;
        }
        titleView.setTextColor(activity.loadColor(textColorId));
        contentView.setText(data.getVoteDesc());
        leftNameView.setText(data.getVoteLeftTitle());
        rightNameView.setText(data.getVoteRightTitle());
        int countAll = data.getVoteLeftCount() + data.getVoteRightCount();
        Logger.debug("VoteCount: " + data.getVoteLeftCount() + " vs " + data.getVoteRightCount());
        int leftProgress, rightProgress;
        // With no votes the bar shows 50/50. Example: 3 left and 1 right gives 3×100/4 = 75, so
        // 75% and 25%. For 1 and 2, 33.3 rounds to 33 and the right side becomes 67, because it is
        // computed as 100 minus the left.
        if (countAll <= 0) {
            leftProgress = 50;
        } else {
            leftProgress = Math.round((data.getVoteLeftCount() * 100f / countAll));
        }
        rightProgress = 100 - leftProgress;
        scoreProgress.setProgress(leftProgress);
        leftScoreView.setText(leftProgress + "%");
        rightScoreView.setText(rightProgress + "%");
        // 1: voting open, 0: expired, 2: already voted
        if (data.getVoteState() == 1) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            expiredButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            expiredButton.setVisibility(View.VISIBLE);
            // States other than 0 and 2 show the status button with whatever text it had before.
            switch (data.getVoteState()) {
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
     * One listener serves the left, right and status buttons and the row itself.
     */
    public void setClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        expiredButton.setOnClickListener(listener);
        itemView.setOnClickListener(listener);
    }
}
