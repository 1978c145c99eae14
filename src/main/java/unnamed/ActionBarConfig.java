package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * The app's own action bar. Its constructor lays out the left view from
 * {@link #createContentView()} (id 1), the action items on the right, and the view from
 * {@link #createRightView()} between them, so subclasses can use their views as soon as they are
 * built. Items are added by {@link #addMenuItem(MenuItemData)} or {@link #addItem}, found by
 * {@link #getActionItem(int)}, shown or hidden by {@link #setItemVisibility(int, int)}; clicks go
 * to the {@link ActionBarListener}.
 */
public class ActionBarConfig extends RelativeLayout {

	/**
	 * Receives clicks on action items; the clicked view's tag is its MenuItemData.
	 */
	public interface ActionBarListener {
		void onActionItemClick(View view);
	}

	protected MarketBaseActivity activity;
	private final LinearLayout itemLayout;
	private final SparseArray<TagMenuItem> items = new SparseArray<TagMenuItem>();
	private View centerView;
	private ActionBarListener actionListener;
	private boolean searchAnimSupported;

	public ActionBarConfig(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
		setBackgroundResource(R.drawable.action_bar_background);

		itemLayout = new LinearLayout(activity);
		itemLayout.setId(2);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(itemLayout, itemParams);

		View left = createContentView();
		if (left != null) {
			left.setId(1);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(left, leftParams);
		}
		centerView = createRightView();
		if (centerView != null) {
			RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (left != null) {
				centerParams.addRule(RelativeLayout.RIGHT_OF, 1);
			}
			centerParams.addRule(RelativeLayout.LEFT_OF, 2);
			addView(centerView, centerParams);
		}
	}

	/**
	 * The view at the left edge (navigation, title, avatar); null for none.
	 */
	public View createContentView() {
		return null;
	}

	/**
	 * The view between the left view and the action items; null for none.
	 */
	public View createRightView() {
		return null;
	}

	public View getCenterView() {
		return centerView;
	}

	public void setOnActionItemClickListener(ActionBarListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Adds an item with an icon resource and/or a text label.
	 */
	public TagMenuItem addItem(int id, Integer iconRes, CharSequence text) {
		return addMenuItem(new MenuItemData(id, id, iconRes, text));
	}

	public TagMenuItem addMenuItem(final MenuItemData data) {
		TagMenuItem item = new TagMenuItem(getContext(), data.getTagType());
		if (data.getIconRes() != null) {
			item.setTagIcon(getResources().getDrawable(data.getIconRes()));
		}
		if (data.getTagTextRes() != null) {
			item.setTagText(getResources().getString(data.getTagTextRes()));
		} else {
			item.setTagText(data.getTagText());
		}
		item.setTag(data);
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onActionItemClick(v);
				}
			}
		});
		int padding = getResources().getDimensionPixelSize(R.dimen.action_item_right_margin);
		item.setPadding(padding, 0, padding, 0);
		data.setView(item);
		TagMenuItem old = items.get(data.getId());
		if (old != null) {
			itemLayout.removeView(old);
		}
		items.put(data.getId(), item);
		itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return item;
	}

	/**
	 * The item view added under the id, or null.
	 */
	public TagMenuItem getActionItem(int id) {
		return items.get(id);
	}

	public void setItemVisibility(int id, int visibility) {
		TagMenuItem item = items.get(id);
		if (item != null) {
			item.setVisibility(visibility);
		}
	}

	/**
	 * Shows or hides the title or left view; subclasses with a title override this.
	 */
	public void setTitleVisibility(int visibility) {
		View left = findViewById(1);
		if (left != null) {
			left.setVisibility(visibility);
		}
	}

	public void setSupportSearchAnim(boolean supported) {
		this.searchAnimSupported = supported;
	}

	public boolean isSearchAnimSupported() {
		return searchAnimSupported;
	}

	/**
	 * Icon of the download item while downloads are paused.
	 */
	protected Drawable getPauseDrawable(boolean highlight) {
		return getResources().getDrawable(R.drawable.ic_ab_down_pause);
	}

	/**
	 * Icon of the download item while downloading.
	 */
	protected Drawable getDownloadingDrawable(boolean highlight) {
		return getResources().getDrawable(R.drawable.ic_ab_download);
	}

	/**
	 * Ring drawn round the download item to show progress.
	 */
	protected Drawable getDownloadCircleDrawable() {
		return getResources().getDrawable(R.drawable.ic_ab_down_circle);
	}
}
