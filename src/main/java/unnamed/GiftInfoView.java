/*
 * Builds a vertical stack of three text lines for a gift the user holds: the name (with its app as
 * a prefix), the formatted code, and the content followed by its date. bind(GiftInfo) fills these
 * lines, while the interface's bind and unbind do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of the user's gift packs: the gift and its app, its code, what it holds and when the user
 * got it.
 */
public class GiftInfoView implements BindableView {

	private final MarketBaseActivity activity;
	private final LinearLayout root;
	private final TextView name;
	private final TextView code;
	private final TextView content;

	public GiftInfoView(MarketBaseActivity activity) {
		this.activity = activity;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// The 12dp padding is converted to pixels for the screen's density.
		int padding = activity.dip2px(12f);
		root.setPadding(padding, padding, padding, padding);
		name = new TextView(activity);
		name.setTextColor(activity.loadColor(R.color.item_title));
		code = new TextView(activity);
		code.setTextColor(activity.loadColor(R.color.prize_due_color));
		content = new TextView(activity);
		content.setTextColor(activity.loadColor(R.color.update_desc_txt_color));
		root.addView(name);
		root.addView(code);
		root.addView(content);
	}

	public void bind(GiftInfo gift) {
		// An empty app name leaves just the gift name; otherwise app "Chess" and gift "Starter"
		// show "Chess · Starter". The app name must be non-null.
		name.setText(gift.getAppName().length() > 0 ? gift.getAppName() + " · " + gift.getName() : gift.getName());
		code.setText(activity.formatString(R.string.gift_code, gift.getCode()));
		// The content and the date are separated by two spaces on one line.
		content.setText(gift.getContent() + "  " + gift.getDate());
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
