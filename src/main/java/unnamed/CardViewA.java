/*
 * Builds one discover-group card in code as a vertical column: title, a 120dp picture, then
 * subtitle. The constructor only stores the data, so the owner calls refreshView to fill the
 * views. It also calls setPosition before a tap, because that position is passed on with the
 * launch. Only a tap on the picture sends the card's URL and title to ActionDispatcher; bind and
 * unbind do nothing here.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A card of a discover group (style 1): its title, picture and subtitle; a tap opens the page of
 * its URL.
 */
public class CardViewA implements BindableView, View.OnClickListener {

	protected final MarketBaseActivity activity;
	protected final LinearLayout rootView;
	protected final TextView titleView;
	protected final ImageView imageView;
	protected final TextView subtitleView;
	protected AppCardData data;
	protected int groupType;
	private int position;

	public CardViewA(MarketBaseActivity activity, AppCardData data, BaseAdapter adapter, int groupType) {
		this.activity = activity;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		int padding = activity.dip2px(12f);
		// Vertical padding is half the side padding: with the 12dp side value, 6dp above and
		// below.
		rootView.setPadding(padding, padding / 2, padding, padding / 2);
		titleView = new TextView(activity);
		titleView.setTextColor(activity.loadColor(R.color.item_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
		rootView.addView(titleView);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		rootView.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				activity.dip2px(120f)));
		subtitleView = new TextView(activity);
		subtitleView.setTextColor(activity.loadColor(R.color.item_content));
		rootView.addView(subtitleView);
		// Only stores the data; nothing shows until refreshView runs.
		setData(data, groupType);
	}

	public void setData(AppCardData data, int groupType) {
		this.data = data;
		this.groupType = groupType;
	}

	public AppCardData getData() {
		return data;
	}

	/** The group type of the card, or its group's priority (see DiscoverGroupAdapter). */
	public int getGroupType() {
		return groupType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/** Shows the data: title, picture, subtitle. */
	public void refreshView() {
		if (data == null) {
			return;
		}
		titleView.setText(data.getTitle());
		subtitleView.setText(data.getSubtitle());
		// A null or empty subtitle collapses with GONE, so it takes no space under the picture.
		subtitleView.setVisibility(data.getSubtitle() == null || data.getSubtitle().length() == 0 ? View.GONE
				: View.VISIBLE);
		// The placeholder goes in first, so a reused card never keeps the previous card's picture
		// while the new one loads or when there is no image URL.
		imageView.setImageDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
		if (data.getImageUrl() != null) {
			ImageLoader.getInstance(activity).display(data.getImageUrl(), imageView, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (data != null && data.getUrl() != null) {
			LaunchItem target = new LaunchItem();
			target.setDetailUrl(data.getUrl());
			target.setLabel(data.getTitle());
			// The stored position and the card's id go with the launch; position stays 0 unless
			// setPosition was called.
			ActionDispatcher.getInstance().dispatch(target, position, activity, 1, data.getId());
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
