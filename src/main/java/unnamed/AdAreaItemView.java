/*
 * Renders an app list item with an extra clickable row under it for the app's first area item: a
 * colored label, the single-line item title and a right arrow. createContent builds the row once
 * and starts it from the first area item, or from a blank placeholder with the row hidden.
 * bindAppInfo then swaps in the first area item of each newly bound app and switches the row's
 * visibility. The click handler reads the current areaItem when tapped and opens
 * AreaListWebPageActivity with that item's type, title and URL plus the app's package name.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

public class AdAreaItemView extends AppItemView {

	private TextView newsLabel;
	private TextView titleView;
	/**
	 * The item the row shows and opens on click; each bind replaces it, so a tap always uses the
	 * most recently bound item.
	 */
	private AreaItemInfo areaItem;
	private LinearLayout container;

	@Override
	public void bindData(Object data) {
		// Expects an AppInfo; any other type fails the cast.
		bindAppInfo((AppInfo) data);

	}

	public AdAreaItemView(MarketBaseActivity context,
			ScrollAwareListAdapter adapter, AppInfo info) {
		super(context, adapter, info);
	}

	@Override
	protected View createContent() {
		container = new LinearLayout(getActivity());

		// A null or empty list gives a blank AreaItemInfo, so bindArea and the click handler still
		// have a non-null item while the row stays hidden.
		if (getData()
				.getAreaItems() == null
				|| getData()
						.getAreaItems().size() < 1) {
			areaItem = new AreaItemInfo();
			container.setVisibility(View.GONE);
		} else {
			areaItem = getData()
					.getAreaItems().get(0);

		}

		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setBackgroundResource(R.drawable.bg_list_item);
		// The listener reads areaItem at click time, not when it is created, so rebinding to
		// another app changes the target without a new listener.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics
						.onEvent(50462734L);
				Intent i = new Intent(getActivity(),
						AreaListWebPageActivity.class);
				i.putExtra("EXTRA_LAUNCH",
						true);
				i.putExtra(
						"EXTRA_PACKAGENAME",
						getData().getPackageName());
				i.putExtra(
						"EXTRA_TYPE",
						areaItem.getType());
				i.putExtra(
						"EXTRA_TITLE",
						areaItem.getTitle());
				i.putExtra(
						"EXTRA_URL",
						areaItem.getUrl());
				getActivity().startActivity(i);
			}
		});

		container.setPadding(getActivity().dip2px(10f), getActivity().dip2px(10f),
				getActivity().dip2px(10f), getActivity().dip2px(10f));
		newsLabel = new TextView(getActivity());
		newsLabel.setGravity(Gravity.CENTER);
		newsLabel.setTextColor(0xFFFFFFFF);
		newsLabel.setPadding(getActivity().dip2px(3f), 0,
				getActivity().dip2px(3f), 0);
		titleView = new TextView(getActivity());
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(getActivity()
				.loadColor(R.color.item_content));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getActivity().dip2px(14f));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		container.addView(newsLabel, llp);
		// A fresh LayoutParams for the title: weight 1 gives it the width left between the label
		// and the arrow, so a long title is ellipsized instead of pushing the arrow out.
		llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = getActivity().dip2px(5f);
		llp.rightMargin = getActivity().dip2px(5f);
		llp.weight = 1;
		container.addView(titleView, llp);

		ImageView arrow = new ImageView(getActivity());
		arrow.setImageResource(R.drawable.arrow_right_sigle);
		llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(arrow, llp);

		// Fills the label and title at build time; bindAppInfo repeats this whenever new data with
		// area items arrives.
		bindArea();
		return container;
	}

	private void bindArea() {
		newsLabel.setText("新闻");
		newsLabel.setBackgroundColor(0xFF488AE6);
		titleView.setText(areaItem.getTitle());
	}

	/**
	 * Adds bottom padding to contentLayout only when the app has no area items, which is when the
	 * row is hidden, and clears it otherwise.
	 */
	public void applyPadding() {
		if (getData()
				.getAreaItems() == null
				|| getData()
						.getAreaItems().size() < 1) {
			contentLayout.setPadding(0, 0, 0, getActivity().dip2px(10f));
		} else {
			contentLayout.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void bindAppInfo(AppInfo info) {
		super.bindAppInfo(info);
		// For a list size, <= 0 and the < 1 used in createContent both mean empty. Visibility is
		// reset to VISIBLE because an earlier empty bind may have hidden the row.
		if (info.getAreaItems() == null
				|| info.getAreaItems().size() <= 0) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			areaItem = info
					.getAreaItems().get(0);
			bindArea();
		}
	}

}
