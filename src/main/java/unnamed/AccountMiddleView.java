/*
 * Shows one server-sent banner as an icon beside a title and a subtitle; the view stays gone until
 * setBannerView fills it in and makes it visible, and release only clears the icon.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The banner between the personal centre's header and its menu: the account banner the server
 * sent with the user's state (its icon, title and subtitle); hidden until there is one.
 */
public class AccountMiddleView extends LinearLayout {

	private final MarketBaseActivity activity;
	private final ImageView icon;
	private final TextView title;
	private final TextView subtitle;

	public AccountMiddleView(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(12f);
		setPadding(padding, padding, padding, padding);
		// Hidden from the start so that an empty row never shows before a banner arrives.
		setVisibility(View.GONE);
		icon = new ImageView(activity);
		addView(icon, new LayoutParams(activity.dip2px(40f), activity.dip2px(40f)));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(VERTICAL);
		// Reuses the outer padding as the gap between the icon and the texts.
		texts.setPadding(padding, 0, 0, 0);
		title = new TextView(activity);
		title.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_17_pt));
		texts.addView(title);
		subtitle = new TextView(activity);
		subtitle.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		texts.addView(subtitle);
		// A zero width with weight 1 lets the texts take all the width left beside the 40dp icon.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setBannerView(FolderItem banner) {
		title.setText(banner.getTitle());
		subtitle.setText(banner.getSubtitle());
		// With no icon URL, the icon keeps whatever it showed before.
		if (banner.getIconUrl() != null && banner.getIconUrl().length() > 0) {
			ImageLoader.getInstance(activity).display(banner.getIconUrl(), icon, 0, 0);
		}
		setVisibility(View.VISIBLE);
	}

	public void release() {
		// Only the icon is dropped; the texts and the visibility stay as they were.
		icon.setImageDrawable(null);
	}
}
