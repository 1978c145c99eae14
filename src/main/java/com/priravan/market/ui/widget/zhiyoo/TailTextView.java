/*
 * Shows the given title followed, when a tail is set, by two spaces and the tail in the
 * general_rule_c_5 colour; both parts are kept so either setter rebuilds the whole text.
 */
package com.priravan.market.ui.widget.zhiyoo;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * A title followed by a short tail label (a column name) in the secondary text colour.
 */
public class TailTextView extends TextView {

	private CharSequence title;
	private String tail = "";
	private boolean building;

	public TailTextView(Context context) {
		super(context);
	}

	public TailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Lets any call that reaches this override while built text is being set pass straight
		// through without overwriting title.
		if (building) {
			super.setText(text, type);
			return;
		}
		title = text != null ? text : "";
		building = true;
		super.setText(build(), type);
		building = false;
	}

	public void setTailText(String tail) {
		this.tail = tail != null ? tail : "";
		building = true;
		super.setText(build(), BufferType.SPANNABLE);
		building = false;
	}

	private CharSequence build() {
		// tail is still null while TextView's constructor runs, as field initialisers run after
		// it, and isEmpty covers that. Example: "Hello" and "News" give "Hello  News" coloured
		// over 7 to 11.
		if (TextUtils.isEmpty(tail)) {
			return title;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		builder.append("  ");
		int start = builder.length();
		builder.append(tail);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.general_rule_c_5)), start,
				builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
