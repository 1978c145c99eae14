/*
 * Builds one cell of the recommended-apps grid in code, with no layout file: an icon box with a
 * 16dp check mark in its top-right corner, and a one-line centred name below it. The constructor
 * only stores the app, and nothing is shown until bind() runs updateView(). That call reads two
 * outside states each time: the installed check from AppManager and the selection from the
 * adapter. So the cell must be bound again whenever either of them changes.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.RecommendInstallInfo;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A cell of the recommended-apps grid: the app's icon with a check mark over it when it is
 * selected, and its name (or "installed" when that version is on the device).
 */
public class RecommendRowView implements BindableView {

	private final MarketBaseActivity activity;
	private final RecommendInstallAdapter adapter;
	private final RelativeLayout root;
	private final RelativeLayout iconLayout;
	private final ImageView checkView;
	private final TextView nameView;
	private RecommendInstallInfo info;
	private int position;

	public RecommendRowView(MarketBaseActivity activity, RecommendInstallAdapter adapter, RecommendInstallInfo info,
			int columns) {
		this.activity = activity;
		this.adapter = adapter;
		root = new RelativeLayout(activity);
		// The cell takes an equal share of the screen width. For example, 1080 px over 4 columns
		// gives 270 px; a column count of 0 or less is treated as 1, so the cell takes the full
		// width and no division by zero happens.
		root.setLayoutParams(new AbsListView.LayoutParams(activity.getScreenWidth() / Math.max(1, columns),
				AbsListView.LayoutParams.WRAP_CONTENT));
		iconLayout = new RelativeLayout(activity);
		// The id is needed because the name's BELOW rule further down refers to this layout by it.
		iconLayout.setId(R.id.recommend_icon_layout);
		ImageView icon = new ImageView(activity);
		icon.setImageDrawable(activity.getDrawableRes(R.drawable.ic_app_default));
		iconLayout.addView(icon);
		checkView = new ImageView(activity);
		checkView.setImageDrawable(activity.getDrawableRes(R.drawable.chk_chcked_normal));
		// The check mark is 16dp square and aligned to the right edge of the icon box, so it lies
		// over the icon.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(activity.dip2px(16), activity.dip2px(16));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayout.addView(checkView, lp);
		root.addView(iconLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		nameView = new TextView(activity);
		nameView.setGravity(Gravity.CENTER);
		nameView.setMaxLines(1);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.BELOW, R.id.recommend_icon_layout);
		root.addView(nameView, nameParams);
		// Only stores the info; the name and the check mark stay empty until bind() or
		// updateView() is called.
		bindInfo(info);
	}

	/**
	 * Replaces the app shown but does not refresh the views; call bind() or updateView()
	 * afterwards.
	 */
	public void bindInfo(RecommendInstallInfo info) {
		this.info = info;
	}

	public RecommendInstallInfo getData() {
		return info;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public RelativeLayout getIconLayout() {
		return iconLayout;
	}

	public ImageView getCheckView() {
		return checkView;
	}

	/** Shows the name (or installed) and the check mark as the selection has it. */
	public void updateView() {
		// When the device has this package at this version code, the name is replaced by the
		// installed label.
		boolean installed = AppManager.getInstance(activity).isInstalledVersion(info.getPackageName(),
				info.getVersionCode(), true);
		nameView.setText(installed ? activity.getResString(R.string.app_state_installed) : info.getAppName());
		// INVISIBLE rather than GONE, so the icon box keeps the same size whether or not the app
		// is selected.
		checkView.setVisibility(adapter.isSelected(info.getId()) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public View getRootView() {
		return root;
	}

	@Override
	public void bind() {
		updateView();
	}

	@Override
	public void unbind() {
	}
}
