package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.zhiyoo.CommonInfo;
import com.priravan.market.model.zhiyoo.ForumInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A forum row (layout item_game_forum): a forum ({@link #bindForum}) with its icon, title, post
 * count and follow button, whose taps go to the {@link ForumItemListener}; or a post of a forum
 * ({@link #bind(CommonInfo)}) with its picture, title and text, without the button.
 */
public class ForumItemView extends RecyclerView.ViewHolder implements BindableView, View.OnClickListener {

	/** Hears the taps on a forum row's follow button. */
	public interface ForumItemListener {
		void onClickHolder(RecyclerView.ViewHolder holder);
	}

	private final MarketBaseActivity activity;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView infoView;
	private final TextView followButton;
	private ForumInfo forumInfo;
	private CommonInfo post;
	private ForumItemListener listener;

	/** A forum row on a view inflated from item_game_forum. */
	public ForumItemView(View view, MarketBaseActivity activity) {
		super(view);
		this.activity = activity;
		iconView = (ImageView) view.findViewById(R.id.forum_icon);
		titleView = (TextView) view.findViewById(R.id.forum_title);
		infoView = (TextView) view.findViewById(R.id.forum_info);
		followButton = (TextView) view.findViewById(R.id.forum_follow);
		followButton.setOnClickListener(this);
	}

	/** A row of a post of a forum list. */
	public ForumItemView(MarketBaseActivity activity, CommonInfo post, ScrollAwareListAdapter adapter) {
		this(activity.inflate(R.layout.item_game_forum), activity);
		followButton.setVisibility(View.GONE);
		bind(post);
	}

	/** Shows a forum. */
	public void bindForum(ForumInfo forum) {
		this.forumInfo = forum;
		this.post = null;
		titleView.setText(forum.getTitle());
		infoView.setText(activity.formatString(R.string.forum_post_count, forum.getPostNum(), forum.getSubNum()));
		followButton.setVisibility(View.VISIBLE);
		showImage(forum.getImgUrl());
	}

	/** Shows a post. */
	public void bind(CommonInfo post) {
		this.post = post;
		this.forumInfo = null;
		if (post == null) {
			return;
		}
		titleView.setText(post.getTitle());
		infoView.setText(post.getContent());
		showImage(post.getImageUrl());
	}

	private void showImage(String url) {
		iconView.setImageDrawable(null);
		if (!TextUtils.isEmpty(url)) {
			int size = activity.getDimensionPixelSize(R.dimen.list_icon_size);
			ImageLoader.getInstance(activity).display(url, iconView, size, size);
		}
	}

	public ForumInfo getForumInfo() {
		return forumInfo;
	}

	public void setListener(ForumItemListener listener) {
		this.listener = listener;
	}

	public void setButtonTextColor(int color) {
		followButton.setTextColor(color);
	}

	public void setButtonBackground(Drawable background) {
		followButton.setBackgroundDrawable(background);
	}

	/** The follow button's text (followed or follow). */
	public void setButtonText(CharSequence text) {
		followButton.setText(text);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClickHolder(this);
		}
	}

	@Override
	public View getRootView() {
		return itemView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
