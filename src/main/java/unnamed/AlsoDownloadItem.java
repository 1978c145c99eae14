package unnamed;

import android.graphics.drawable.Drawable;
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

/**
 * An app as one cell of a horizontal row of apps (the top of a ranking): icon, name and the
 * action button, which runs the app's download action ({@link AppCardBase#getAction}) and counts
 * {@link #getEventId(int)} for it. The cell's root view is what a tap on the cell opens.
 */
public class AlsoDownloadItem extends BaseBannerView<AppInfo> {

	private final int lines;
	private LinearLayout root;
	private ImageView iconView;
	private TextView titleView;
	private TextView actionButton;
	private int action;

	/**
	 * @param lines how many lines the name may take
	 */
	public AlsoDownloadItem(MarketBaseActivity activity, AppInfo app, int lines, ScrollAwareListAdapter adapter) {
		super(activity, app, adapter);
		this.lines = lines;
	}

	@Override
	public View getRootView() {
		if (root == null) {
			MarketBaseActivity activity = getActivity();
			root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			int icon = activity.getDimensionPixelSize(R.dimen.list_icon_size);
			iconView = new ImageView(activity);
			root.addView(iconView, new LinearLayout.LayoutParams(icon, icon));
			titleView = new TextView(activity);
			titleView.setGravity(Gravity.CENTER);
			titleView.setMaxLines(lines);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
			root.addView(titleView);
			actionButton = new TextView(activity);
			actionButton.setGravity(Gravity.CENTER);
			int padding = activity.dip2px(4f);
			actionButton.setPadding(padding * 2, padding, padding * 2, padding);
			actionButton.setTextColor(activity.getColorList(R.color.app_action_text));
			actionButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_app_action));
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfo app = getData();
					if (app != null && !ClickGuard.isFastClick(500)) {
						Analytics.onEvent(getEventId(action));
						DownloadButtonController.runAction(getActivity(), app, action);
						updateView();
					}
				}
			});
			root.addView(actionButton);
		}
		return root;
	}

	/** The statistics id of a tap on the button for an action; none (0) unless the list says. */
	protected int getEventId(int action) {
		return 0;
	}

	/** Shows another app. */
	public void bindApp(AppInfo app) {
		setData(app);
	}

	public void setTitleColor(int color) {
		getRootView();
		titleView.setTextColor(color);
	}

	/** Room above and below the name. */
	public void setTitlePadding(int top, int bottom) {
		getRootView();
		titleView.setPadding(titleView.getPaddingLeft(), top, titleView.getPaddingRight(), bottom);
	}

	/** Shows the icon at url (loaded in the background). */
	public void loadIcon(String url) {
		getRootView();
		if (!TextUtils.isEmpty(url)) {
			MarketBaseActivity activity = getActivity();
			int size = activity.getDimensionPixelSize(R.dimen.list_icon_size);
			ImageLoader.getInstance(activity).display(url, iconView, size, size);
		}
	}

	/** Shows the app's name and the button for its download state. */
	public void updateView() {
		getRootView();
		AppInfo app = getData();
		if (app == null) {
			return;
		}
		titleView.setText(app.getAppName());
		action = AppCardBase.resolveAction(getActivity(), app,
				DownloadManager.getInstance(getActivity()).getDownloadState(app.getId()), null);
		actionButton.setText(AppCardBase.getActionText(getActivity(), action));
	}

	@Override
	public void refresh() {
		updateView();
	}

	/** Lets go of the icon, when the list lets go of its rows. */
	public void recycle() {
		if (iconView != null) {
			iconView.setImageDrawable((Drawable) null);
		}
	}

	/** The name shown. */
	public CharSequence getTitle() {
		return titleView == null ? null : titleView.getText();
	}
}
