package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of the point history: a marker, what the points were for with the date, and the points.
 */
public class PointDetailView implements BindableView {

	private final LinearLayout root;
	private final ImageView icon;
	private final TextView title;
	private final TextView date;
	private final TextView points;
	private PointDetailItem item;
	private int position;

	public PointDetailView(MarketBaseActivity activity, PointDetailItem item) {
		this.item = item;
		root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(12f);
		root.setPadding(padding, padding, padding, padding);
		icon = new ImageView(activity);
		root.addView(icon, new LinearLayout.LayoutParams(activity.dip2px(12f), activity.dip2px(12f)));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		title = new TextView(activity);
		title.setTextColor(activity.loadColor(R.color.item_title));
		date = new TextView(activity);
		date.setTextColor(activity.loadColor(R.color.general_rule_c_6));
		texts.addView(title);
		texts.addView(date);
		root.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		points = new TextView(activity);
		root.addView(points);
	}

	public void bind(PointDetailItem item) {
		this.item = item;
	}

	public PointDetailItem getData() {
		return item;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setDate(CharSequence text) {
		date.setText(text);
	}

	public void setPointText(CharSequence text) {
		points.setText(text);
	}

	public void setPointColor(int color) {
		points.setTextColor(color);
	}

	public void setIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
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
