/*
 * Shows one reminder row from the msg_remind_item layout. The row keeps a reference to a
 * RemindMessageInfo. The views are filled only in bind(), with the sender and title in one
 * formatted line, the content and the time.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A row of the forum reminders: who replied, on which post, what and when; an unread one (read
 * state other than 0) shows in bold.
 */
public class RemindItemView implements BindableView {

	private final MarketBaseActivity activity;
	private final View root;
	private final TextView fromView;
	private final TextView contentView;
	private final TextView timeView;
	private RemindMessageInfo item;

	public RemindItemView(MarketBaseActivity activity, RemindMessageInfo item, BaseDynamicAdapter<?> adapter) {
		this.activity = activity;
		this.item = item;
		root = activity.inflate(R.layout.msg_remind_item);
		fromView = (TextView) root.findViewById(R.id.msg_remind_from);
		contentView = (TextView) root.findViewById(R.id.msg_remind_content);
		timeView = (TextView) root.findViewById(R.id.msg_remind_time);
	}

	/**
	 * Only swaps the reminder held; bind() must run afterwards for the row to show it.
	 */
	public void bind(RemindMessageInfo item) {
		this.item = item;
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
		fromView.setText(activity.formatString(R.string.msg_remind_from, item.getFromUserName(), item.getTitle()));
		// A read state of 0 shows the sender line in normal type; any other value shows it in
		// bold.
		fromView.setTypeface(null, item.getReadState() == 0 ? Typeface.NORMAL : Typeface.BOLD);
		contentView.setText(item.getContent());
		timeView.setText(item.getTime());
	}

	@Override
	public void unbind() {
	}
}
