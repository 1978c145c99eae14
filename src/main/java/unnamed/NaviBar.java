package unnamed;

import android.content.Context;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The main screen's bottom bar: one item per tab from its adapter. A tap on another tab selects
 * it and tells the {@link TabSelectListener}; a tap on the selected tab tells it as reselected and
 * tells the {@link CurrentTabClickListener}. The first tab is selected once the bar shows, unless
 * a tab was set before.
 */
public class NaviBar extends TagMenuLayouts {

	public interface TabSelectListener {
		void onTabSelected(int tabIndex);

		void onTabReselected(int tabIndex);
	}

	public interface CurrentTabClickListener {
		void onCurrentTabClicked();
	}

	private BaseAdapter adapter;
	private TabSelectListener tabSelectListener;
	private CurrentTabClickListener currentTabClickListener;
	private int currentTab = -1;
	private int showingTabCount = -1;
	private boolean soundEnabled;
	private boolean scaleSelector;
	private boolean scrollEnabled;
	private boolean selectorUnderItem;

	public NaviBar(Context context) {
		super(context);
	}

	public void setSoundEnbaled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	public void setScaleSelector(boolean scale) {
		this.scaleSelector = scale;
	}

	/**
	 * How many tabs show; -1 shows all.
	 */
	public void setShowingTabCount(int count) {
		this.showingTabCount = count;
		buildItems();
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public void setSelectorUnderItem(boolean under) {
		this.selectorUnderItem = under;
	}

	public void setOnTabSelectListener(TabSelectListener listener) {
		this.tabSelectListener = listener;
	}

	public void setCurrentTabClickListener(CurrentTabClickListener listener) {
		this.currentTabClickListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		buildItems();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	private void buildItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = showingTabCount < 0 ? adapter.getCount() : Math.min(showingTabCount, adapter.getCount());
		for (int i = 0; i < count; i++) {
			final int index = i;
			View item = adapter.getView(i, null, this);
			item.setClickable(true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(index);
				}
			});
			item.setSelected(i == currentTab);
			addItem(item);
		}
	}

	private void onItemClick(int index) {
		if (soundEnabled) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		if (index == currentTab) {
			if (currentTabClickListener != null) {
				currentTabClickListener.onCurrentTabClicked();
			}
			if (tabSelectListener != null) {
				tabSelectListener.onTabReselected(index);
			}
		} else {
			setCurrentTab(index, true);
		}
	}

	/**
	 * Marks the tab selected; notify tells the TabSelectListener.
	 */
	public void setCurrentTab(int index, boolean notify) {
		currentTab = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (notify && tabSelectListener != null) {
			tabSelectListener.onTabSelected(index);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (currentTab == -1 && getChildCount() > 0) {
					setCurrentTab(0, true);
				}
			}
		});
	}
}
