package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.MarketProgressBar;

/**
 * One app of a row of app tiles: its icon (with a GIF view and a mask over it), its name and a
 * progress button that runs its download action ({@link #performAction()}, counted as
 * {@link #getLogCode(int)}) and shows its download state ({@link #bindStatus(Integer)}: button
 * states 0 download, 1 running, 2 open, 3 waiting for the user). Subclasses lay the tile out
 * ({@link #createLayout()}).
 */
public abstract class MultiAppItemView extends BaseBannerView<AppInfo> implements BindableView, View.OnClickListener {

	protected RelativeLayout itemLayout;
	protected LinearLayout iconLayout;
	protected IconView iconView;
	protected GifImageView gifView;
	protected View maskView;
	protected TextView titleView;
	protected View buttonView;
	protected MarketProgressBar progressBar;
	private final boolean fromTopic;
	private int action = AppCardBase.ACTION_DOWNLOAD;

	/**
	 * @param fromTopic whether the tile is part of a topic (a subject's apps)
	 */
	public MultiAppItemView(MarketBaseActivity activity, AppInfo app, ScrollAwareListAdapter adapter, boolean fromTopic) {
		super(activity, app, adapter);
		this.fromTopic = fromTopic;
	}

	/** Shows another app (its data). */
	public abstract void bindData(Object data);

	/** Builds the tile's views into the fields. */
	public abstract void createLayout();

	/** The tile's button: a progress bar in a frame. */
	public abstract View createProgressButton();

	/** A translucent cover over the icon (shown while the app installs). */
	public View createMaskView() {
		View mask = new View(getActivity());
		mask.setBackgroundColor(0x66000000);
		return mask;
	}

	public Drawable getProgressDrawable() {
		return getActivity().getDrawableRes(R.drawable.bg_app_action);
	}

	public int getIconSize() {
		return getActivity().getDimensionPixelSize(R.dimen.list_icon_size);
	}

	/** The room beside the icon. */
	public int getIconSide() {
		return 0;
	}

	public int getProgressHeight() {
		return getActivity().dip2px(28f);
	}

	public int getTextSize() {
		return getActivity().getDimensionPixelSize(R.dimen.text_size_14_pt);
	}

	/** The button's look for a state (0 download, 1 running, 2 open, 3 waiting for the user). */
	public abstract void updateButtonState(int state);

	/** Shows the app: its name and icon, and the button for its download state. */
	public void bindAppInfo(AppInfo info) {
		setData(info);
		if (titleView != null) {
			titleView.setText(info.getAppName());
		}
		if (iconView != null && !TextUtils.isEmpty(info.getIconUrl())) {
			ImageLoader.getInstance(getActivity()).display(info.getIconUrl(), iconView, getIconSize(), getIconSize());
		}
	}

	/** Shows the button for the download state (null: the download manager's for the app). */
	public void bindStatus(Integer status) {
		AppInfo app = getData();
		if (app == null) {
			return;
		}
		if (status == null) {
			status = DownloadManager.getInstance(getActivity()).getDownloadState(app.getId());
		}
		action = AppCardBase.resolveAction(getActivity(), app, status, null);
		setButtonText(AppCardBase.getActionText(getActivity(), action));
		if (maskView != null) {
			maskView.setVisibility(action == AppCardBase.ACTION_NONE ? View.VISIBLE : View.GONE);
		}
		if (progressBar != null) {
			boolean running = action == AppCardBase.ACTION_PAUSE || action == AppCardBase.ACTION_PAUSE_WAITING
					|| action == AppCardBase.ACTION_RESUME;
			progressBar.updateProgress(running ? DownloadManager.getInstance(getActivity()).getProgress(app.getId()) : 0f,
					false);
			updateButtonState(running ? 1 : action == AppCardBase.ACTION_OPEN ? 2
					: action == AppCardBase.ACTION_INSTALL ? 3 : 0);
		}
	}

	/** Shows the button again for the app's state. */
	public void updateButton(boolean refresh) {
		bindStatus(null);
	}

	/** The button's text. */
	public void setButtonText(CharSequence text) {
		if (progressBar != null) {
			progressBar.setCenterText(text == null ? null : text.toString());
			progressBar.setProgressTextVisible(true);
		} else if (buttonView instanceof TextView) {
			((TextView) buttonView).setText(text);
		}
	}

	/** The statistics id of the button's action; none (0) by default. */
	protected int getLogCode(int action) {
		return 0;
	}

	/** Runs the app's download action (the button). */
	public void performAction() {
		AppInfo app = getData();
		if (app == null) {
			return;
		}
		Analytics.onEvent(getLogCode(action));
		DownloadButtonController.runAction(getActivity(), app, action);
		bindStatus(null);
	}

	@Override
	public void onClick(View v) {
		performAction();
	}

	/** The tile, laid out (createLayout) and bound to its app the first time it is asked for. */
	@Override
	public View getRootView() {
		if (itemLayout == null) {
			createLayout();
			if (getData() != null) {
				bindData(getData());
			}
		}
		return itemLayout;
	}
}
