package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text line of an app row. A size text that ends in {@link #SUFFIX} is the size of an
 * incremental update; the row shows it trimmed, in the colour of a delta.
 */
public class RichTxtView extends TextView {

	/** The end of a size text that tells an incremental update. */
	public static final String SUFFIX = " ";

	public RichTxtView(Context context) {
		super(context);
	}

	public RichTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Plain text (setRichText). */
	public static final int MODE_TEXT = 0;
	/** A size text of an incremental update (setFlowText): the full size struck through, then the delta. */
	public static final int MODE_FLOW = 1;

	private int mode = MODE_TEXT;
	private int richTextColor = 0xff333333;
	private int firstStrColor = 0xff999999;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/** Shows the text in the rich text colour. */
	public void setRichText(String text) {
		setTextColor(richTextColor);
		setText(text);
	}

	/**
	 * Shows a size text of an incremental update: its first word (the full size) struck through in
	 * the first-part colour, over the line drawable, then the rest in the rich text colour.
	 */
	public void setFlowText(String text, int lineRes) {
		int cut = text.indexOf(' ');
		android.text.SpannableString s = new android.text.SpannableString(text);
		if (cut > 0) {
			s.setSpan(new android.text.style.StrikethroughSpan(), 0, cut, 0);
			s.setSpan(new android.text.style.ForegroundColorSpan(firstStrColor), 0, cut, 0);
		}
		setTextColor(richTextColor);
		setText(s);
	}

	public void setRichTextColor(int color) {
		richTextColor = color;
		setTextColor(color);
	}

	/** The colour of the first part of a flow text. */
	public void setRichTextFirstStrColor(int color) {
		firstStrColor = color;
	}
}
