/*
 * Builds a draft-box row in code: a check box, then a column of title (one line), content (up to
 * two lines) and time. The box mirrors the bound draft's dirty flag. The binding flag tells
 * changes made by code apart from user taps, so only a tap writes the flag back to the draft and
 * notifies the listener. Title, content and time come from the caller through the setters, not
 * from the draft.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

/**
 * A row of the draft box: a check box (shown while drafts are being selected) beside the draft's
 * title, text and time. Checking the box marks the draft (DraftInfo.setDirty) and tells the
 * {@link DraftItemListener}.
 */
public class DraftItemView implements BindableView, CompoundButton.OnCheckedChangeListener {

	/** Hears the row's check box. */
	public interface DraftItemListener {
		/**
		 * Called after a user tap has changed the bound draft's dirty flag, not when code sets the
		 * box.
		 */
		void onSelectionChanged();
	}

	private final MarketBaseActivity activity;
	private final AbsListView listView;
	private final LinearLayout rootView;
	private final CheckBox checkBox;
	private final TextView titleView;
	private final TextView contentView;
	private final TextView timeView;
	private DraftInfo data;
	private DraftItemListener listener;
	/**
	 * True only while setChecked runs, and onCheckedChanged ignores any change made in that
	 * window.
	 */
	private boolean binding;

	public DraftItemView(MarketBaseActivity activity, DraftInfo info, AbsListView listView) {
		this.activity = activity;
		this.listView = listView;
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.HORIZONTAL);
		rootView.setBackgroundResource(R.drawable.bg_list_item);
		int padding = activity.dip2px(12);
		rootView.setPadding(padding, padding, padding, padding);
		checkBox = new CheckBox(activity);
		checkBox.setId(R.id.draft_check);
		// A focusable child in a list row keeps the row itself from receiving item clicks, so the
		// box gives up focus.
		checkBox.setFocusable(false);
		// The listener is attached before the first bindData, and the binding flag keeps that
		// first setChecked from touching the draft.
		checkBox.setOnCheckedChangeListener(this);
		rootView.addView(checkBox);
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(activity);
		titleView.setSingleLine(true);
		titleView.setTextColor(activity.loadColor(R.color.title_text_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
		texts.addView(titleView);
		contentView = new TextView(activity);
		contentView.setMaxLines(2);
		contentView.setTextColor(activity.loadColor(R.color.general_rule_c_3));
		texts.addView(contentView);
		timeView = new TextView(activity);
		timeView.setTextColor(activity.loadColor(R.color.general_rule_c_5));
		texts.addView(timeView);
		// A width of 0 with weight 1 makes the text column take all the width left after the check
		// box.
		rootView.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bindData(info);
	}

	/** Shows another draft in this row. */
	public void bindData(DraftInfo info) {
		this.data = info;
		// Restores the box from the draft when a row is rebound, without marking the draft again.
		setChecked(info.isDirty());
	}

	public DraftInfo getData() {
		return data;
	}

	public AbsListView getListView() {
		return listView;
	}

	public void setListener(DraftItemListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setTime(String time) {
		timeView.setText(time);
	}

	public void setChecked(boolean checked) {
		// CheckBox.setChecked fires onCheckedChanged at once when the state changes, so the flag
		// is raised around the call and lowered after it.
		binding = true;
		checkBox.setChecked(checked);
		binding = false;
	}

	public void setCheckBoxVisibility(int visibility) {
		checkBox.setVisibility(visibility);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// There is no draft yet, or the change came from setChecked, so there is nothing to
		// record.
		if (binding || data == null) {
			return;
		}
		data.setDirty(checked);
		if (listener != null) {
			listener.onSelectionChanged();
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void bind() {
	}

	@Override
	public void unbind() {
	}
}
