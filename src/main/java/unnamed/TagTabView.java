package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.doki.anzhi.R;
import com.priravan.market.ui.MarketBaseActivity;

/**
 * A tag of an event list's tag bar: the tag's name in a pill, filled while selected. The tag it
 * stands for is {@link #getTag()}.
 */
public class TagTabView {

	private final ActionTagInfo tag;
	private final TextView root;

	public TagTabView(MarketBaseActivity activity, ActionTagInfo tag) {
		this.tag = tag;
		root = new TextView(activity);
		root.setGravity(Gravity.CENTER);
		root.setSingleLine(true);
		int h = activity.dip2px(12f);
		int v = activity.dip2px(4f);
		root.setPadding(h, v, h, v);
		root.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.text_size_14_pt));
		root.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_action_tag));
		root.setText(tag.getTagName());
		setSelected(false);
	}

	public View getRootView() {
		return root;
	}

	/** The tag this view stands for. */
	public ActionTagInfo getTag() {
		return tag;
	}

	/** {@link #getTag()}, as the tabbed event pages name it. */
	public ActionTagInfo getTabInfo() {
		return getTag();
	}

	public void setSelected(boolean selected) {
		root.setSelected(selected);
		root.setTextColor(selected ? 0xFFFFFFFF : root.getContext().getResources().getColor(R.color.action_tag_text));
	}

	public boolean isSelected() {
		return root.isSelected();
	}
}
