/*
 * Builds a menu or tab item in code as a RelativeLayout. A centred horizontal row holds an icon
 * and a label, and two bubbles, one with text and one with an image, are pinned to the top-right
 * corner on top of it. The icon and label start hidden: setTagIcon and setTagText show them only
 * for a non-null drawable or non-empty text, so the row is only as wide as what it holds. The
 * bubble setters change the bubbles' layout params in place, then request a new layout. The tag
 * type is stored and only read back through getTagType.
 */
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
	private TextView bubbleView;
	private ImageView imgBubbleView;

	public TagMenuItem(Context context, int tagType) {
		super(context);
		this.tagType = tagType;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		// GONE rather than INVISIBLE, so an item with text only takes no room for the icon.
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
		// Centred in the parent and as tall as the item, so the icon and text sit in the middle of
		// the tab whatever its size.
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(content, contentParams);
		bubbleView = new TextView(context);
		bubbleView.setGravity(Gravity.CENTER);
		bubbleView.setBackgroundResource(R.drawable.bg_msg_bubble);
		// INVISIBLE, unlike the image bubble's GONE, so the text bubble still takes part in
		// measuring and showing it does not change a wrap-content item's size.
		bubbleView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Both bubbles use the same corner rules, so they overlap at the top right; each one's
		// visibility is set on its own.
		bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(bubbleView, bubbleParams);
		imgBubbleView = new ImageView(context);
		imgBubbleView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(imgBubbleView, imgParams);
	}

	public TagMenuItem(Context context, int tagType, boolean clickable, boolean hasBackgroundIcon) {
		this(context, tagType);
		// Runs after the two-argument constructor, so the clickable setting overrides the default.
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

	/** Margins of the tag's text (and icon) inside the tab. */
	public void setTagMargins(int left, int top, int right, int bottom) {
		// The parent is the content row added in the constructor, so the margins move the icon and
		// text together; that row was added to this RelativeLayout, so its params are
		// RelativeLayout.LayoutParams.
		View content = textView.getParent() instanceof View ? (View) textView.getParent() : textView;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		content.setLayoutParams(params);
	}

	public void setTagText(CharSequence text) {
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setBubbleVisible(boolean visible) {
		// Only switches between VISIBLE and INVISIBLE, keeping the space the bubble reserves in
		// the layout.
		bubbleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The bubble: a small text (a count) on its background; empty by default.
	 */
	public TextView getBubbleView() {
		return bubbleView;
	}

	public void setBubbleBackground(Drawable background) {
		bubbleView.setBackgroundDrawable(background);
	}

	public void setBubbleTextColor(int color) {
		bubbleView.setTextColor(color);
	}

	public void setBubbleTextSizeAt(int unit, float size) {
		bubbleView.setTextSize(unit, size);
	}

	public void setBubbleWidth(int width) {
		// The params exist because the view was added in the constructor; changing them in place
		// does not trigger a layout, hence the requestLayout.
		bubbleView.getLayoutParams().width = width;
		bubbleView.requestLayout();
	}

	public void setBubbleHeight(int height) {
		bubbleView.getLayoutParams().height = height;
		bubbleView.requestLayout();
	}

	public void setBubbleMargin(int left, int top, int right, int bottom) {
		((MarginLayoutParams) bubbleView.getLayoutParams()).setMargins(left, top, right, bottom);
		bubbleView.requestLayout();
	}

	public void setBubbleMarginTop(int top) {
		((MarginLayoutParams) bubbleView.getLayoutParams()).topMargin = top;
		bubbleView.requestLayout();
	}

	/**
	 * The image bubble: a picture in the corner (e.g. "updates waiting"), hidden by default.
	 */
	public void setImgBubbleDrawable(Drawable drawable) {
		imgBubbleView.setImageDrawable(drawable);
	}

	public void setImgBubbleWidth(int width) {
		imgBubbleView.getLayoutParams().width = width;
		imgBubbleView.requestLayout();
	}

	public void setImgBubbleHeight(int height) {
		imgBubbleView.getLayoutParams().height = height;
		imgBubbleView.requestLayout();
	}

	public void setImgBubbleMargin(int left, int top, int right, int bottom) {
		((MarginLayoutParams) imgBubbleView.getLayoutParams()).setMargins(left, top, right, bottom);
		imgBubbleView.requestLayout();
	}

	public void setImgBubbleVisible(boolean visible) {
		// GONE when hidden, so the image bubble takes no room in the layout.
		imgBubbleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTagTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTagTextColor(android.content.res.ColorStateList colors) {
		textView.setTextColor(colors);
	}

	public void setTagTextSize(int unit, float size) {
		textView.setTextSize(unit, size);
	}

	/**
	 * A picture drawn behind the icon.
	 */
	public void setBackgroundIcon(Drawable icon) {
		iconView.setBackgroundDrawable(icon);
	}

	/** The icon of the item from the app's drawables (a resource id). */
	public void setTagIcon(Integer resId) {
		// The Integer is unboxed for getDrawable, so a null id throws; the drawable then goes
		// through setTagIcon, which shows the icon.
		setTagIcon(getContext().getResources().getDrawable(resId));
	}
}
