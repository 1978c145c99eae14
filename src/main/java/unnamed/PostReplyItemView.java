/*
 * Inflates one reply row from msg_reply_item and keeps its views, which the setters fill with
 * text, icon and count. bind() sets the title's weight from the held item, while
 * bind(PostReplyItem) only swaps that item, so bind() must follow it for the change to show.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row of the replies to the user's comments: icon, title, reply, date and number of replies;
 * an unread reply (read state other than 0) shows its title in bold.
 */
public class PostReplyItemView implements BindableView {

	private final MarketBaseActivity activity;
	private final View root;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView contentView;
	private final TextView dateView;
	private final TextView countView;
	private PostReplyItem item;

	public PostReplyItemView(MarketBaseActivity activity, PostReplyItem item) {
		this.activity = activity;
		this.item = item;
		root = activity.inflate(R.layout.msg_reply_item);
		iconView = (ImageView) root.findViewById(R.id.msg_reply_icon);
		titleView = (TextView) root.findViewById(R.id.msg_reply_title);
		contentView = (TextView) root.findViewById(R.id.msg_reply_content);
		dateView = (TextView) root.findViewById(R.id.msg_reply_date);
		countView = (TextView) root.findViewById(R.id.msg_reply_count);
	}

	/**
	 * Changes nothing on screen; call bind() afterwards.
	 */
	public void bind(PostReplyItem item) {
		this.item = item;
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
		// Read state 0 gives a normal title and any other value, for example 1, a bold one.
		titleView.setTypeface(null, item.getReadState() == 0 ? Typeface.NORMAL : Typeface.BOLD);
	}

	@Override
	public void unbind() {
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDate(String date) {
		dateView.setText(date);
	}

	public void setIcon(String url) {
		// The icon is requested at the width and height set in the icon view's layout params.
		ImageLoader.getInstance(activity).display(AppUrl.resolve(url), iconView, iconView.getLayoutParams().width,
				iconView.getLayoutParams().height);
	}

	public void setCount(int count) {
		// The count fills the msg_reply_count string; 3, for example, is passed as its argument.
		countView.setText(activity.formatString(R.string.msg_reply_count, count));
	}
}
