/*
 * Builds a gift row: a divider on top, then a line with the gift's name and content on the left
 * and an action button on the right. The constructor lays out the row once and calls bind. bind
 * swaps in another gift and app but does not touch the button text, so refreshState must follow it
 * for the button to match the gift's status. A tap on the button passes this view to the listener,
 * which can read getData, getApp, getAdapter and getPosition to act on it.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A gift row of the follow list: the game's gift pack (name and content) with a button whose
 * text follows the gift's state (1 obtain, 2 reserve, 3 reserved, 4 use, 5 take a spare code); a
 * tap on the button goes to the {@link OnGiftClickListener}.
 */
public class GiftItemView implements BindableView, View.OnClickListener {

	/** Hears the row's button. */
	public interface OnGiftClickListener {
		void onGiftClick(GiftItemView view);
	}

	private final MarketBaseActivity activity;
	private final ScrollAwareListAdapter adapter;
	private final LinearLayout rootView;
	private final View divider;
	private final TextView nameView;
	private final TextView contentView;
	private final TextView button;
	private GameGiftItem data;
	private AppInfo app;
	/**
	 * Stays -1 until the list calls setPosition.
	 */
	private int position = -1;
	private OnGiftClickListener listener;

	public GiftItemView(MarketBaseActivity activity, GameGiftItem item, ScrollAwareListAdapter adapter, AppInfo app) {
		this.activity = activity;
		this.adapter = adapter;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		divider = new View(activity);
		divider.setBackgroundColor(activity.loadColor(R.color.divider_color));
		// The height is 1 pixel, not dp, so the divider stays a hairline on every screen.
		rootView.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(12);
		row.setPadding(padding, padding, padding, padding);
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		nameView = new TextView(activity);
		nameView.setTextColor(activity.loadColor(R.color.title_text_color));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		texts.addView(nameView);
		contentView = new TextView(activity);
		contentView.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		texts.addView(contentView);
		// A width of 0 with weight 1 lets the texts take all the width the button leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button = new TextView(activity);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.feautred_btn_new);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(this);
		// The button is 32dp tall and as wide as its text plus the side padding.
		row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, activity.dip2px(32)));
		rootView.addView(row);
		bind(item, app);
	}

	/** Shows another gift in this row. */
	public void bind(GameGiftItem item, AppInfo app) {
		this.data = item;
		this.app = app;
		GiftInfo gift = item.getGift();
		// An item without a gift shows empty texts instead of failing.
		nameView.setText(gift == null ? "" : gift.getName());
		contentView.setText(gift == null ? "" : gift.getContent());
	}

	public GameGiftItem getData() {
		return data;
	}

	public AppInfo getApp() {
		return app;
	}

	public ScrollAwareListAdapter getAdapter() {
		return adapter;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setOnGiftClickListener(OnGiftClickListener listener) {
		this.listener = listener;
	}

	/** Shows the button as the gift's state says. */
	public void refreshState() {
		GiftInfo gift = data == null ? null : data.getGift();
		// A missing gift counts as status 0, which falls to the default case.
		int status = gift == null ? 0 : gift.getStatus();
		int text;
		switch (status) {
		case 1:
			text = R.string.gift_btn_obtain;
			break;
		case 2:
			text = R.string.gift_btn_reserve;
			break;
		case 3:
			text = R.string.gift_btn_reserved;
			break;
		case 4:
			text = R.string.gift_btn_use;
			break;
		case 5:
			text = R.string.gift_btn_spare;
			break;
		default:
			text = R.string.gift_btn_over;
			break;
		}
		button.setText(text);
		// Only statuses 1 to 5 have an action. Status 0 or 6, for example, shows the over text
		// with the button disabled, so taps are not passed to the listener.
		setButtonEnabled(status >= 1 && status <= 5);
	}

	/**
	 * Replaces the text that refreshState set, until refreshState runs again.
	 */
	public void setStatusText(String text) {
		button.setText(text);
	}

	public void setButtonEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	public void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, a tap does nothing.
		if (listener != null) {
			listener.onGiftClick(this);
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
