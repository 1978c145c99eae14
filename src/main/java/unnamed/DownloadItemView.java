package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * A row of the download list: the app's icon, name and state (progress while it downloads), a
 * button that acts by the state ({@link #getActionType()}), and a menu that a tap on the row
 * opens below it: delete (0), cancel (1), details (2). Opening the menu selects the row (the
 * list closes the menu of the row selected before).
 */
public class DownloadItemView extends BaseItem<DownloadInfo> implements RatingView<DownloadInfo> {

	/** Hears the taps on the row's button and menu. */
	public interface ItemActionListener {
		void handleItemAction(DownloadItemView itemView);

		void handleMenuAction(int menuItemId, DownloadItemView itemView);
	}

	/** Hears the taps on the row itself, as the list's item clicks. */
	public interface ItemClickListener extends AdapterView.OnItemClickListener {
	}

	public static final int MENU_DELETE = 0;
	public static final int MENU_CANCEL = 1;
	public static final int MENU_DETAILS = 2;

	private ItemActionListener actionListener;
	private ItemClickListener clickListener;
	private RatingView.ItemSelectionListener selectionListener;
	private TextView actionButton;
	private LinearLayout menu;
	private final TextView[] menuItems = new TextView[3];

	public DownloadItemView(MarketBaseActivity activity, ScrollAwareListAdapter adapter, DownloadInfo info) {
		super(activity, adapter, info);
		getRootView().setTag(this);
		refresh();
	}

	public void setItemActionListener(ItemActionListener listener) {
		actionListener = listener;
	}

	public void setItemClickListener(ItemClickListener listener) {
		clickListener = listener;
	}

	public void setItemSelectionListener(RatingView.ItemSelectionListener listener) {
		selectionListener = listener;
	}

	/** The row's place in its list; relayout tells whether the row is drawn again. */
	public void setPosition(int position, boolean relayout) {
		setPosition(position);
		if (relayout) {
			refresh();
		}
	}

	@Override
	public void setData(DownloadInfo data) {
		super.setData(data);
		refresh();
	}

	@Override
	public String getIconUrl() {
		return getData().getIconUrl();
	}

	@Override
	public View createOpView() {
		actionButton = new TextView(activity);
		actionButton.setId(R.id.download_item_action);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setMinWidth(activity.dip2px(64f));
		actionButton.setPadding(activity.dip2px(8f), activity.dip2px(6f), activity.dip2px(8f), activity.dip2px(6f));
		actionButton.setTextColor(activity.getColorList(R.color.bt_text));
		actionButton.setBackgroundDrawable(activity.getDrawableRes(R.drawable.btn_detail_bottom_bg));
		return actionButton;
	}

	@Override
	public View createOptionView() {
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.HORIZONTAL);
		int[] labels = { R.string.download_menu_delete, R.string.download_menu_cancel, R.string.download_menu_details };
		int[] ids = { R.id.download_menu_delete, R.id.download_menu_cancel, R.id.download_menu_details };
		for (int i = 0; i < labels.length; i++) {
			final int id = i;
			TextView item = new TextView(activity);
			item.setId(ids[i]);
			item.setText(labels[i]);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(activity.getColorList(R.color.bt_text));
			item.setPadding(0, activity.dip2px(10f), 0, activity.dip2px(10f));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.handleMenuAction(id, DownloadItemView.this);
					}
				}
			});
			menuItems[i] = item;
			menu.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return menu;
	}

	/** Enables or disables a menu entry (MENU_DELETE, MENU_CANCEL, MENU_DETAILS). */
	public void setMenuItemEnabled(int index, boolean enabled) {
		getRootView();
		menuItems[index].setEnabled(enabled);
		menuItems[index].setAlpha(enabled ? 1f : 0.4f);
	}

	/** Closes the menu; the row is no longer selected. */
	public void collapse(boolean animate) {
		getData().setExpandState(BaseAppInfo.ExpandState.COLLAPSED);
		setExpanded(false);
	}

	/** Opens the menu. */
	public void expand(boolean animate) {
		getData().setExpandState(BaseAppInfo.ExpandState.EXPANDED);
		setExpanded(true);
	}

	/** A tap on the row: opens or closes its menu, and tells the list (byUser) of the selection. */
	public void handleClick(boolean byUser) {
		if (isExpanded()) {
			collapse(true);
			if (byUser && selectionListener != null) {
				selectionListener.onUnselected(this);
			}
		} else {
			expand(true);
			if (byUser && selectionListener != null) {
				selectionListener.onSelected(this);
			}
		}
	}

	/** The row of the task with that id, selected before, closes its menu. */
	@Override
	public void clearSelection(Long previousId) {
		if (previousId == null || previousId.longValue() == getData().getId() || getAdapter() == null) {
			return;
		}
		List<BindableView> rows = getAdapter().getItemsSnapshot();
		for (BindableView row : rows) {
			if (row instanceof DownloadItemView && ((DownloadItemView) row).getData().getId() == previousId) {
				((DownloadItemView) row).collapse(true);
			}
		}
		for (BindableView row : rows) {
			if (row instanceof DownloadItemView && ((DownloadItemView) row).getData().getId() == previousId) {
				return;
			}
		}
		DownloadInfo previous = DownloadManager.getInstance(activity).getDownloadInfo(previousId);
		if (previous != null) {
			previous.setExpandState(BaseAppInfo.ExpandState.COLLAPSED);
		}
	}

	/**
	 * What the button does now: 2 pause (downloading or waiting), 1 continue (paused), 7 retry
	 * (failed), 6 install (downloaded), 13 update (installed, and the app manager holds an update
	 * of the package), 8 open (installed), 0 nothing (checking the file).
	 */
	public int getActionType() {
		DownloadInfo info = getData();
		Integer state = DownloadManager.getInstance(activity).getDownloadState(info.getId());
		int status = state != null ? state : info.getStatus();
		switch (status) {
		case DownloadManager.STATE_DOWNLOADING:
		case DownloadManager.STATE_WAITING:
			return 2;
		case DownloadManager.STATE_PAUSED:
			return 1;
		case DownloadManager.STATE_FAILED:
		case DownloadManager.STATE_FILE_ERROR:
		case DownloadManager.STATE_NEED_CHECK:
			return 7;
		case DownloadManager.STATE_DOWNLOADED:
			return AppManager.getInstance(activity).isInstalledVersion(info.getPackageName(), info.getVersionCode(), true)
					? 8 : 6;
		case DownloadManager.STATE_INSTALLED:
			return AppManager.getInstance(activity).getUpdateInfo(info.getPackageName()) != null ? 13 : 8;
		default:
			return 0;
		}
	}

	/** Shows the task's state again. */
	public void refresh() {
		getRootView();
		DownloadInfo info = getData();
		setTitle(info.getAppName());
		DownloadManager downloads = DownloadManager.getInstance(activity);
		Integer state = downloads.getDownloadState(info.getId());
		int status = state != null ? state : info.getStatus();
		String text;
		switch (status) {
		case DownloadManager.STATE_DOWNLOADING:
			text = downloads.getProgressText(info.getId());
			break;
		case DownloadManager.STATE_WAITING:
			text = activity.getString(R.string.waiting);
			break;
		case DownloadManager.STATE_PAUSED:
			text = activity.getString(R.string.download_state_paused) + "  " + downloads.getProgressText(info.getId());
			break;
		case DownloadManager.STATE_FAILED:
		case DownloadManager.STATE_FILE_ERROR:
			text = activity.getString(R.string.download_state_failed);
			break;
		case DownloadManager.STATE_DOWNLOADED:
		case DownloadManager.STATE_INSTALLED:
			text = CacheConstants.formatSize(info.getTotalSize());
			break;
		default:
			text = info.getVersionName();
			break;
		}
		setSubtitle(text);
		int label;
		switch (getActionType()) {
		case 2:
			label = R.string.pause;
			break;
		case 1:
			label = R.string.resume;
			break;
		case 7:
			label = R.string.retry;
			break;
		case 6:
			label = R.string.install;
			break;
		case 13:
			label = R.string.update;
			break;
		case 8:
			label = R.string.open;
			break;
		default:
			label = R.string.checking;
			break;
		}
		actionButton.setText(label);
		actionButton.setEnabled(getActionType() != 0);
		setExpanded(info.getExpandState() == BaseAppInfo.ExpandState.EXPANDED);
	}

	@Override
	public void onClick(View v) {
		if (v == actionButton && actionListener != null && getActionType() != 0) {
			actionListener.handleItemAction(this);
		}
	}

	/** The download manager's task as the item. */
	public DownloadInfo getInfo() {
		return getData();
	}

	/** The context of the row (its screen). */
	@Override
	public Context getContext() {
		return activity;
	}
}
