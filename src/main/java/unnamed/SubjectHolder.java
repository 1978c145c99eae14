package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * The card of a subject of a feed that can be subscribed to: its picture and title, how many
 * subscribed, and the subscribe button, which opens the subject. Lists bind it in steps:
 * {@link #refresh()} shows the subject, {@link #updateState()} the subscription state,
 * {@link #resetState()} the button's look and {@link #refreshLayout()} lays the card out again.
 * A list that hears of a finished subscription hands it to {@link #onSubscribed(SubscribeInfo)}.
 */
public class SubjectHolder extends FeatureCard<SubjectItem> implements View.OnClickListener {

	private TextView countView;
	private TextView subscribeButton;

	public SubjectHolder(MarketBaseActivity activity, AbsListView listView, ScrollAwareListAdapter adapter,
			SubjectItem item, boolean compact, boolean topLineVisible) {
		super(activity, item, adapter, topLineVisible);
	}

	@Override
	protected View createExtraView() {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		countView = new TextView(activity);
		countView.setTextColor(activity.loadColor(R.color.item_content));
		row.addView(countView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		subscribeButton = new TextView(activity);
		int padding = activity.dip2px(6f);
		subscribeButton.setPadding(padding, padding, padding, padding);
		subscribeButton.setTextColor(activity.getColorList(R.color.app_action_text));
		subscribeButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_app_action));
		subscribeButton.setOnClickListener(this);
		row.addView(subscribeButton);
		return row;
	}

	@Override
	protected void bindExtra() {
		updateState();
	}

	/** Shows how many subscribed and the subscription state. */
	public void updateState() {
		SubjectItem data = getData();
		if (data == null || countView == null) {
			return;
		}
		countView.setText(activity.formatString(R.string.subscribe_count, data.getSubscribeCount()));
		subscribeButton.setText(data.getSubscribeText() != null ? data.getSubscribeText()
				: activity.getResString(data.getSubscribeState() == 0 ? R.string.subscribe : R.string.subscribe_done));
	}

	/** Gives the button the look of the state: enabled until subscribed. */
	public void resetState() {
		SubjectItem data = getData();
		subscribeButton.setEnabled(data != null && data.getSubscribeState() == 0);
	}

	public SubjectItem getSubjectItem() {
		return getData();
	}

	/** A subscription of the card's subject finished. */
	protected void onSubscribed(SubscribeInfo info) {
		onSubscribeChanged(info);
	}

	// The same hooks and calls under the names the other lists give them.

	protected void onSubscribeChanged(SubscribeInfo info) {
		onSubscribeUpdated(info);
	}

	protected void onSubscribeUpdated(SubscribeInfo info) {
	}

	/** Shows the subject a subscription was made from, or the subscription's state. */
	public void setSubscribeInfo(SubscribeInfo info) {
		if (info.getSubject() instanceof SubjectItem) {
			setData((SubjectItem) info.getSubject());
		} else if (getData() != null) {
			getData().setSubscribeCount(info.getSubscribeCount());
			getData().setSubscribeState(info.getSubscribeState());
			getData().setSubscribeText(info.getSubscribeText());
			updateState();
		}
	}

	public void updateExtras() {
		updateState();
	}

	public void updateFooter() {
		resetState();
	}

	/** Starts a change of the card's looks; {@link #finishLayout()} lays it out. */
	public void prepareLayout() {
	}

	public void finishLayout() {
		refreshLayout();
	}

	@Override
	public void onClick(View v) {
		SubjectItem data = getData();
		if (data != null) {
			Analytics.onEvent(getItemId(1));
			ActionDispatcher.getInstance().dispatch(data.getTarget(), getPosition(), activity, 1, data.getId());
		}
	}
}
