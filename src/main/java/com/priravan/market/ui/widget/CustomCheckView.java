package com.priravan.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * A check box whose changes by a tap go to its {@link OnCheckViewStatusChangeListener}; changes
 * made in code ({@link #setChecked(boolean)}, {@link #setSelected(boolean)}) are not reported.
 */
public class CustomCheckView extends CheckBox {

	/** Hears the box being checked or unchecked by a tap. */
	public interface OnCheckViewStatusChangeListener {
		void onCheckStatusChanged(boolean isChecked);
	}

	private OnCheckViewStatusChangeListener listener;

	public CustomCheckView(Context context) {
		this(context, null);
	}

	public CustomCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCheckStatusChanged(isChecked());
				}
			}
		});
	}

	public void setOnCheckViewStatusChangeListener(OnCheckViewStatusChangeListener listener) {
		this.listener = listener;
	}

	/** Checks or unchecks the box, as setChecked. */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setChecked(selected);
	}
}
