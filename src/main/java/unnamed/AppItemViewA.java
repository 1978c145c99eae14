package unnamed;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * An app row of a discover group (style 1): icon, name, and how many people follow the app. A tap
 * opens the app's details for result 19079474; the details hand back the package (EXTRA_ID) when
 * the user followed it there, and the page then counts one more follower.
 */
public class AppItemViewA implements BindableView, View.OnClickListener {

	protected final MarketBaseActivity activity;
	protected final LinearLayout rootView;
	protected final ImageView iconView;
	protected final TextView titleView;
	protected final TextView infoView;
	protected AppItemData data;
	protected int groupType;
	private int position;

	public AppItemViewA(MarketBaseActivity activity, AppItemData data, BaseAdapter adapter, int groupType) {
		this.activity = activity;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = activity.dip2px(12f);
		rootView.setPadding(padding, padding / 2, padding, padding / 2);
		rootView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		rootView.setOnClickListener(this);
		iconView = new ImageView(activity);
		int iconSize = getIconSize();
		rootView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, 0, 0);
		titleView = new TextView(activity);
		titleView.setSingleLine(true);
		titleView.setTextColor(activity.loadColor(R.color.item_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
		texts.addView(titleView);
		infoView = new TextView(activity);
		infoView.setSingleLine(true);
		infoView.setTextColor(activity.loadColor(R.color.item_content));
		texts.addView(infoView);
		rootView.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setData(data, groupType);
	}

	/** The side of the icon in pixels. */
	protected int getIconSize() {
		return activity.dip2px(48f);
	}

	public void setData(AppItemData data, int groupType) {
		this.data = data;
		this.groupType = groupType;
	}

	public AppItemData getData() {
		return data;
	}

	/** The group type of the row, or its group's priority (see DiscoverGroupAdapter). */
	public int getGroupType() {
		return groupType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/** Shows the data: name, follower count, icon. */
	public void render() {
		if (data == null) {
			return;
		}
		titleView.setText(data.getAppName());
		infoView.setText(getInfoText());
		iconView.setImageDrawable(activity.getDrawableRes(R.drawable.ic_app_default));
		if (data.getIconUrl() != null) {
			ImageLoader.getInstance(activity).display(data.getIconUrl(), iconView, getIconSize(), getIconSize());
		}
	}

	protected CharSequence getInfoText() {
		return activity.getString(R.string.discover_follow_count, data.getCount() == null ? "0" : data.getCount());
	}

	@Override
	public void onClick(View v) {
		if (data != null) {
			Intent intent = new Intent(activity, AppDetailsActivity.class);
			intent.putExtra("EXTRA_DATA_TYPE", 1);
			intent.putExtra("EXTRA_DATA", data);
			activity.startActivityForResult(intent, 19079474);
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
