/*
 * Builds a horizontal row of tappable app cells from a list of apps, each cell an icon over a
 * one-line name. setApps rebuilds the whole row on every call and gives the cells equal widths by
 * weight. It starts each icon load through ImageLoader, and a tap opens that app's details through
 * ActionDispatcher.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;

import java.util.List;

/**
 * A row of app icons with their names under them, used by the cards that show a group of apps;
 * a tap on an app opens its details.
 */
public class AppIconRow extends LinearLayout {

	private final MarketBaseActivity activity;

	public AppIconRow(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(HORIZONTAL);
		setPadding(0, activity.dip2px(6f), 0, 0);
	}

	/** Shows up to max apps, in equal columns. */
	public void setApps(List<AppInfo> apps, int max) {
		// Clearing first means a repeated call replaces the cells instead of adding to them.
		removeAllViews();
		if (apps == null) {
			setVisibility(GONE);
			return;
		}
		// An empty list hides the row, and the loop then adds nothing.
		setVisibility(apps.isEmpty() ? GONE : VISIBLE);
		int icon = activity.getDimensionPixelSize(R.dimen.list_icon_size);
		// Both bounds apply. With 7 apps and max 4, only the first four cells are built. A max of
		// zero or less builds no cells but leaves a non-empty list's row visible.
		for (int i = 0; i < apps.size() && i < max; i++) {
			// Final so that the click listener can capture this cell's own app.
			final AppInfo app = apps.get(i);
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView image = new ImageView(activity);
			cell.addView(image, new LayoutParams(icon, icon));
			TextView name = new TextView(activity);
			name.setSingleLine(true);
			name.setEllipsize(TextUtils.TruncateAt.END);
			// The dimension is already in pixels, so the size is given in COMPLEX_UNIT_PX to avoid
			// scaling it a second time.
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
			name.setTextColor(activity.loadColor(R.color.title_text_color));
			name.setText(app.getAppName());
			cell.addView(name);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionDispatcher.getInstance().openAppDetails(activity, app);
				}
			});
			// Zero width with weight 1 splits the row's width equally among the cells.
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			// An app without an icon URL keeps an empty image view of icon size.
			if (!TextUtils.isEmpty(app.getIconUrl())) {
				ImageLoader.getInstance(activity).display(app.getIconUrl(), image, icon, icon);
			}
		}
	}
}
