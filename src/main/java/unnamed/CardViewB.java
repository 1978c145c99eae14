/*
 * Turns the style 1 card into an app row: the picture is hidden and a horizontal row is inserted
 * under the title. The row is rebuilt from the data's apps on every refreshView, and each cell
 * opens that app's details through ActionDispatcher.
 */
package unnamed;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A card of a discover group (style 2): its title over a row of its apps, each an icon with its
 * name that opens the app's details.
 */
public class CardViewB extends CardViewA {

	private final LinearLayout appsView;

	public CardViewB(MarketBaseActivity activity, AppCardData data, BaseAdapter adapter, int groupType) {
		super(activity, data, adapter, groupType);
		imageView.setVisibility(View.GONE);
		appsView = new LinearLayout(activity);
		appsView.setOrientation(LinearLayout.HORIZONTAL);
		// Index 1 puts the row right below the title, ahead of the hidden picture and the
		// subtitle.
		rootView.addView(appsView, 1);
	}

	@Override
	public void refreshView() {
		super.refreshView();
		// Cleared before the null check, so a card left without data shows no stale cells.
		appsView.removeAllViews();
		if (data == null) {
			return;
		}
		int iconSize = activity.dip2px(48f);
		for (final AppInfo app : data.getApps()) {
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView icon = new ImageView(activity);
			// The default icon shows first and is replaced when the app has an icon URL.
			icon.setImageDrawable(activity.getDrawableRes(R.drawable.ic_app_default));
			if (app.getIconUrl() != null) {
				ImageLoader.getInstance(activity).display(app.getIconUrl(), icon, iconSize, iconSize);
			}
			cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			TextView name = new TextView(activity);
			name.setSingleLine(true);
			name.setText(app.getAppName());
			name.setTextColor(activity.loadColor(R.color.item_content));
			cell.addView(name);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDispatcher.getInstance().openAppDetails(activity, app);
				}
			});
			// Width 0 with weight 1 shares the row evenly: four apps take a quarter each.
			appsView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
