/*
 * Binds a CommonInfo post as a video row with a title and optional column tail, author group, view
 * and reply counts, and a duration badge. The constructor looks up the views once and gives the
 * reply count a comment icon. bindInfo fills the views after BaseRecommendHolder binds the shared
 * fields, and the getters hand the author, avatar and title views to that base class.
 * BannerVideoHolder uses it as the info row under its video.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.zhiyoo.TailTextView;
import com.doki.anzhi.R;

public class VideoHolder extends BaseRecommendHolder {

    private IconView avatarView;

    private GifImageView gifAvatarView;

    private TailTextView titleView;
    private TextView authorView;
    private TextView authorGroupView;
    private TextView replyCountView;
    private TextView viewCountView;
    private TextView durationView;

    @Override
    public void bind(Object data) {
        bindInfo((CommonInfo) data);
    }

    public VideoHolder(View view, MarketBaseActivity activity) {
        super(view, activity);
        this.avatarView = (IconView) view.findViewById(R.id.author_avatar);
        this.gifAvatarView = (GifImageView) view.findViewById(R.id.author_gif_avatar);
        this.titleView = (TailTextView) view.findViewById(R.id.recommend_title);
        this.authorView = (TextView) view.findViewById(R.id.recommend_author);
        this.authorGroupView = (TextView) view.findViewById(R.id.recommend_author_group);
        this.replyCountView = (TextView) view.findViewById(R.id.recommend_reply_count);
        // setCompoundDrawables draws a drawable with the bounds it already has, so without
        // setBounds the icon would not get the forum icon height as its size.
        Drawable drawable = getContext().getDrawableRes(R.drawable.ic_comment_normal);
        int forumIconSize = activity.getDimensionPixelSize(R.dimen.forum_icon_height);
        drawable.setBounds(0, 0, forumIconSize, forumIconSize);
        this.replyCountView.setCompoundDrawables(drawable, null, null, null);
        this.viewCountView = (TextView) view.findViewById(R.id.recommend_view_count);
        this.durationView = (TextView) view.findViewById(R.id.video_duration);
    }

    @Override
    public void bindInfo(CommonInfo data) {
        super.bindInfo(data);
        setTitle(data.getTitle());
        // Only a column id above 0 adds the column name as a tail; otherwise the empty string
        // clears a tail left over from a recycled row.
        if (data.getColumnId() > 0) {
            setTailText(data.getColumnName());
        } else {
            setTailText("");
        }
        authorGroupView.setText(data.getJumpUrl());
        viewCountView.setText(data.getViewCount());
        replyCountView.setText(data.getComment());
        // Some layouts have no duration badge, and for those the badge handling is skipped.
        if (durationView != null) {
            // When StringUtils.isBlank holds for the right-mark text, the badge and its layout are
            // hidden. INVISIBLE keeps their space.
            if (StringUtils.isBlank(getData().getRightMarkText())) {
                durationView.setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.video_duration_layout).setVisibility(View.INVISIBLE);
            } else {
                itemView.findViewById(R.id.video_duration_layout).setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(getData().getRightMarkText());
            }
        }
        // Marks the row to be measured again on the next layout pass, so the new text sizes take
        // effect.
        itemView.forceLayout();
    }

    protected void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void setTailText(String tail) {
        titleView.setTailText(tail);
    }

    @Override
    protected TextView getAuthorView() {
        return authorView;
    }

    @Override
    protected IconView getAvatarView() {
        return avatarView;
    }

    @Override
    protected GifImageView getGifAvatarView() {
        return gifAvatarView;
    }

    @Override
    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    public void bindImage() {
        super.bindImage();

    }

}
