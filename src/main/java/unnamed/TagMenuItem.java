package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * A menu or tab item: an icon and/or a label, with a small bubble in its top right corner that
 * marks news. The tag type tells how the label sits: 0 icon only or beside the icon, 1 text tab,
 * 2 icon with a badge.
 */
public class TagMenuItem extends RelativeLayout {

	private final int tagType;
	private ImageView iconView;
	private TextView textView;
	private ImageView bubbleView;

	public TagMenuItem(Context context, int tagType) {
		super(context);
		this.tagType = tagType;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		content.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.action_item_text_size));
		textView.setTextColor(getResources().getColor(R.color.txt_action_bar));
		textView.setSingleLine();
		textView.setVisibility(View.GONE);
		content.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(content, contentParams);
		bubbleView = new ImageView(context);
		bubbleView.setImageResource(R.drawable.bg_msg_bubble);
		bubbleView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(bubbleView, bubbleParams);
	}

	public TagMenuItem(Context context, int tagType, boolean clickable, boolean hasBackgroundIcon) {
		this(context, tagType);
		setClickable(clickable);
	}

	public int getTagType() {
		return tagType;
	}

	public ImageView getIconView() {
		return iconView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTagIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
	}

	public void setTagText(CharSequence text) {
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setBubbleVisible(boolean visible) {
		bubbleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isBubbleVisible() {
		return bubbleView.getVisibility() == View.VISIBLE;
	}
}
