package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A list row built in code around one data item (the root is a RelativeLayout, the row itself
 * {@link #getItemView()}): an icon on the left (loaded in the background
 * by {@link #getKey()} through {@link #loadIcon(Object)}), the title lines
 * ({@link #createTitleView()}), an action area on the right ({@link #createOpView()}), optional
 * content below ({@link #createView()}) and an option menu that the arrow button
 * ({@link #createArrowButton()}) opens and closes ({@link #createOptionView()}). A tap on the
 * action area goes to the {@link ItemListener}. Changes made between {@link #beginUpdate()} and
 * {@link #endUpdate()} lay the row out once.
 */
public abstract class BaseItem<T> implements BindableView, View.OnClickListener, ImageLoader.IconCacheListener,
		unnamed.ItemListener<T> {

	/** Hears the row's action taps (as the ranked rows name it too). */
	public interface ItemListener extends ClickableItem.ItemListener, AppItemPresentable.ItemListener {
		default void onItemAction(BaseItem<?> item) {
			onItemUpdated(item);
		}

		/** The same, as the banner panels name it. */
		default void onItemUpdated(BaseItem<?> item) {
		}
	}

	protected final MarketBaseActivity activity;
	private final ScrollAwareListAdapter adapter;
	private T data;
	private int position = -1;
	private ItemListener itemListener;

	private RelativeLayout rootView;
	private View itemView;
	private View iconView;
	private ImageView iconImage;
	private View opView;
	private View arrowButton;
	private View optionView;
	protected TextView titleView;
	protected TextView subtitleView;
	protected TextView extraView;
	private boolean expanded;
	private LinearLayout actionArea;
	private TextView actionButton;
	private boolean showIcon = true;
	private boolean showRating = true;
	private boolean showExtraInfo = true;
	private int backgroundMode;
	private boolean recycled;
	private int updateDepth;
	private Object iconKey;

	public BaseItem(MarketBaseActivity activity, ScrollAwareListAdapter adapter, T data) {
		this.activity = activity;
		this.adapter = adapter;
		this.data = data;
	}

	public MarketBaseActivity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public ScrollAwareListAdapter getAdapter() {
		return adapter;
	}

	public T getData() {
		return data;
	}

	/** Shows another item in this row. */
	public void setData(T data) {
		this.data = data;
		if (rootView != null) {
			loadIcon();
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private String referrer;

	/** The list or banner the row was opened from, for the statistics of its downloads. */
	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	/** The place in its list of the banner the row was opened from. */
	public void setReferrer(int referrer) {
		setReferrer(String.valueOf(referrer));
	}

	/** The row's place in its list (getPosition), as the sectioned lists name it. */
	public int getItemPosition() {
		return getPosition();
	}

	public void setItemPosition(int position) {
		setPosition(position);
	}

	public void setItemListener(ItemListener listener) {
		this.itemListener = listener;
	}

	@Override
	public View getRootView() {
		if (rootView == null) {
			rootView = new RelativeLayout(activity);
			itemView = createItemView();
			itemView.setId(R.id.base_item_row);
			rootView.addView(itemView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int above = R.id.base_item_row;
			View content = createView();
			if (content != null) {
				content.setId(R.id.base_item_content);
				rootView.addView(content, below(above));
				above = R.id.base_item_content;
			}
			optionView = createOptionView();
			if (optionView != null) {
				optionView.setVisibility(View.GONE);
				rootView.addView(optionView, below(above));
			}
			if (isSelectable() && backgroundMode >= 0) {
				itemView.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
			}
			loadIcon();
		}
		return rootView;
	}

	private static RelativeLayout.LayoutParams below(int id) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, id);
		return lp;
	}

	/**
	 * The row itself: icon, title lines, action area and arrow, side by side.
	 */
	public View createItemView() {
		RelativeLayout row = new RelativeLayout(activity);
		int padding = activity.dip2px(8f);
		row.setPadding(padding, padding, padding, padding);
		row.setMinimumHeight(getDefaultHeight());

		iconView = createIconView();
		if (iconView != null) {
			iconView.setId(R.id.base_item_icon);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getIconSize(), getIconSize());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.rightMargin = padding;
			row.addView(iconView, lp);
			iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
		}
		LinearLayout right = new LinearLayout(activity);
		actionArea = right;
		right.setId(R.id.base_item_op);
		right.setGravity(Gravity.CENTER_VERTICAL);
		opView = createOpView();
		if (opView != null) {
			right.addView(opView);
			opView.setOnClickListener(this);
		}
		arrowButton = createArrowButton();
		if (arrowButton != null) {
			right.addView(arrowButton);
			arrowButton.setOnClickListener(this);
		}
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(right, rightLp);

		View title = createTitleView();
		if (title != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.base_item_icon);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.base_item_op);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			row.addView(title, lp);
		}
		return row;
	}

	/** The icon area; an ImageView unless a subclass draws its own. */
	public View createIconView() {
		iconImage = new ImageView(activity);
		iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iconImage;
	}

	/** The title, subtitle and extra lines. */
	public View createTitleView() {
		LinearLayout lines = new LinearLayout(activity);
		lines.setOrientation(LinearLayout.VERTICAL);
		titleView = createLine(R.dimen.text_size_16_pt, R.color.title_text_color);
		subtitleView = createLine(R.dimen.text_size_14_pt, R.color.item_content);
		extraView = createLine(R.dimen.text_size_14_pt, R.color.item_content);
		lines.addView(titleView);
		lines.addView(subtitleView);
		lines.addView(extraView);
		return lines;
	}

	private TextView createLine(int sizeRes, int colorRes) {
		TextView text = new TextView(activity);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(sizeRes));
		text.setTextColor(activity.loadColor(colorRes));
		text.setVisibility(View.GONE);
		return text;
	}

	/** The action area on the right, or null for none. */
	public View createOpView() {
		return null;
	}

	/** Content shown below the row, or null for none. */
	public View createView() {
		return null;
	}

	/** The option menu the arrow opens, or null for none. */
	public View createOptionView() {
		return null;
	}

	/** The button that opens the option menu; shown only when there is a menu. */
	public View createArrowButton() {
		if (!canShowMenu()) {
			return null;
		}
		ImageView arrow = new ImageView(activity);
		arrow.setImageDrawable(activity.getDrawableRes(R.drawable.arrow_down01));
		return arrow;
	}

	public boolean canShowMenu() {
		return false;
	}

	/** Shows or hides one entry of the option menu. */
	public void setOptionVisible(int index, boolean visible) {
	}

	/** Whether the row shows the pressed background. */
	protected boolean isSelectable() {
		return true;
	}

	/** The row's least height in pixels, 0 for none. */
	protected int getDefaultHeight() {
		return 0;
	}

	public int getIconSize() {
		return activity.getDimensionPixelSize(R.dimen.list_icon_size);
	}

	public View getIconView() {
		return iconView;
	}

	public View getOpView() {
		return opView;
	}

	public View getArrowButton() {
		return arrowButton;
	}

	public View getItemView() {
		getRootView();
		return itemView;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Opens or closes the option menu. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (optionView != null) {
			optionView.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		if (arrowButton instanceof ImageView) {
			((ImageView) arrowButton).setImageDrawable(activity.getDrawableRes(expanded ? R.drawable.arrow_up01
					: R.drawable.arrow_down01));
		}
	}

	public void setTitle(CharSequence text) {
		setLine(titleView, text);
	}

	public void setSubtitle(CharSequence text) {
		setLine(subtitleView, text);
	}

	public void setExtraText(CharSequence text) {
		setLine(extraView, text);
	}

	private void setLine(TextView line, CharSequence text) {
		if (line != null) {
			beginUpdate();
			line.setText(text);
			line.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			endUpdate();
		}
	}

	/** Starts a batch of view changes; the row is laid out once, at the matching endUpdate. */
	public void beginUpdate() {
		updateDepth++;
	}

	public void endUpdate() {
		if (updateDepth > 0) {
			updateDepth--;
		}
		if (updateDepth == 0 && rootView != null) {
			rootView.requestLayout();
		}
	}

	public View inflate(int layoutId) {
		return activity.inflate(layoutId);
	}

	/** The key the icon is loaded by, or null for no icon. */
	public Object getKey() {
		return getIconUrl();
	}

	public String getIconUrl() {
		return null;
	}

	/** Extra data of the row that goes with its key; none by default. */
	public Object getExtra() {
		return null;
	}

	/** Loads the icon of a key; runs in the background. By default the key is the icon's URL. */
	public Drawable loadIcon(Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		String url = (String) key;
		String cacheKey = String.valueOf(url.hashCode());
		Drawable icon = ImageLoader.getCachedDrawable(activity, cacheKey, false);
		return icon != null ? icon : ImageLoader.fetchIcon(activity, cacheKey, url, false);
	}

	/** Asks for the icon of the current key, shown when it arrives. */
	protected void loadIcon() {
		Object key = getKey();
		iconKey = key;
		if (iconImage != null) {
			iconImage.setImageResource(R.drawable.ic_app_default);
		}
		if (key == null) {
			return;
		}
		ImageLoader.getInstance(activity).load(key, this);
	}

	@Override
	public Drawable getCachedDrawable(Object key) {
		return null;
	}

	@Override
	public Drawable loadDrawable(Object key) {
		return loadIcon(key);
	}

	@Override
	public boolean shouldLoad(Object key) {
		return key != null && key.equals(iconKey) && !recycled;
	}

	@Override
	public void onIconLoaded(Object key, Drawable icon) {
		if (iconImage != null && icon != null && key != null && key.equals(iconKey)) {
			iconImage.setImageDrawable(icon);
		}
	}

	@Override
	public void bind() {
		recycled = false;
	}

	@Override
	public void unbind() {
		recycled = true;
	}

	/** Whether the list has taken the row's view back for another item. */
	public boolean isRecycled() {
		return recycled;
	}

	@Override
	public boolean isDetached() {
		return isRecycled();
	}

	@Override
	public void expandToHeight(int pixels) {
		expandBy(pixels);
	}

	@Override
	public void expandFrom(int height, int minHeight) {
		expandTo(height, minHeight);
	}

	/** Grows the row by some pixels, to make room for content added below it. */
	public void expandBy(int pixels) {
		View root = getRootView();
		expandTo(root.getHeight() + pixels, 0);
	}

	/** Sets the row's height, or lets it wrap its content when height is 0 or less. */
	public void expandTo(int height, int minHeight) {
		View root = getRootView();
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		lp.height = height > 0 ? Math.max(height, minHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		if (v != null && v == arrowButton) {
			setExpanded(!expanded);
		} else if (v != null && (v == opView || v == actionButton) && itemListener != null) {
			itemListener.onItemAction(this);
		}
	}

	/**
	 * The row's text button at the start of the action area, made when first asked for; a tap on
	 * it goes to the ItemListener like a tap on the action area.
	 */
	public TextView getActionButton() {
		if (actionButton == null) {
			getRootView();
			actionButton = new TextView(activity);
			actionButton.setGravity(Gravity.CENTER);
			int padding = activity.dip2px(8f);
			actionButton.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
			actionButton.setOnClickListener(this);
			actionArea.addView(actionButton, 0);
		}
		return actionButton;
	}

	public void setActionText(CharSequence text) {
		getActionButton().setText(text);
	}

	public void setActionBackground(Drawable background) {
		getActionButton().setBackgroundDrawable(background);
	}

	public void setActionTextColor(int color) {
		getActionButton().setTextColor(color);
	}

	public void setActionTextColors(ColorStateList colors) {
		getActionButton().setTextColor(colors);
	}

	/** Lays the action area out again after its state changed; notify also redraws the row. */
	public void refreshActionState(boolean notify) {
		if (actionArea != null) {
			actionArea.requestLayout();
			if (notify) {
				actionArea.invalidate();
			}
		}
	}

	/** Shows or hides the icon, now or when the row is built. */
	public void setShowIcon(boolean show) {
		showIcon = show;
		if (iconView != null) {
			iconView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Whether the row shows a rating; rows that draw one read {@link #isShowRating()}. */
	public void setShowRating(boolean show) {
		showRating = show;
	}

	public boolean isShowRating() {
		return showRating;
	}

	/** Leaves out the extra information; rows that draw some read {@link #isShowExtraInfo()}. */
	public void hideExtraInfo() {
		showExtraInfo = false;
	}

	public boolean isShowExtraInfo() {
		return showExtraInfo;
	}

	/** -1 leaves the row without the pressed background. */
	public void setBackgroundMode(int mode) {
		backgroundMode = mode;
		if (itemView != null && mode < 0) {
			itemView.setBackgroundDrawable(null);
		}
	}

	/** The picture at url for a source, from the file cache or the network; runs in the background. */
	public Drawable loadImage(String url, ImageLoader.ImageSource source) {
		String key = String.valueOf(url.hashCode());
		Drawable image = ImageLoader.getCachedDrawable(activity, key, false, source);
		return image != null ? image : ImageLoader.fetchIcon(activity, key, url, false, source);
	}
}
