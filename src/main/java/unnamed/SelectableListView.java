package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A short list laid out as plain rows (no scrolling of its own) whose rows can be selected: a tap
 * selects a row and opens it. refresh() rebuilds the rows from the adapter.
 */
public class SelectableListView extends LinearLayout {

	/** A row was tapped. */
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	/** Another row became the selected one. */
	public interface OnSelectChangeListener {
		void onSelectChanged(int selectorPos, View selectedView);
	}

	private ListAdapter adapter;
	private OnItemClickListener itemClickListener;
	private OnSelectChangeListener selectChangeListener;
	private int selected = -1;

	public SelectableListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener l) {
		selectChangeListener = l;
	}

	public int getSelectedPosition() {
		return selected;
	}

	/** Rebuilds the rows from the adapter. */
	public void refresh() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View row = adapter.getView(i, null, this);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selected != position) {
						selected = position;
						if (selectChangeListener != null) {
							selectChangeListener.onSelectChanged(position, row);
						}
					}
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position, row);
					}
				}
			});
			addView(row);
		}
	}
}
