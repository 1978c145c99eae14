/*
 * Builds a dialog whose whole view tree is made in code in the constructor: a white, padded
 * vertical column with a title row (title text plus a "×" exit view), a message text, a frame for
 * custom content, and a row with the negative then the positive button. Every part but the frame
 * starts hidden. setTitle and setMessage show their text only when it is non-empty, and setButton
 * reveals a button. A button tap calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * then dismisses. The exit view runs exitListener and then dismissSafely.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * The app's dialog: a title, a message or custom content, and up to two buttons. Built by
 * {@link DialogBuilder.Builder}.
 */
public class MarketDialog extends Dialog {

	private final TextView titleView;
	private final TextView exitView;
	private final TextView messageView;
	private final FrameLayout contentFrame;
	private final Button positiveButton;
	private final Button negativeButton;
	private final LinearLayout buttons;
	private View.OnClickListener exitListener;

	public MarketDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		// 16 dp converted to pixels and truncated; at density 2.0 this is 32 px, and the message
		// then gets 16 px above and below.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		titleView.setId(R.id.dialog_title);
		titleView.setTextColor(context.getResources().getColor(R.color.general_rule_c_3));
		titleView.setTextSize(18);
		titleView.setVisibility(View.GONE);
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 lets the title take whatever width the exit view leaves, which
		// keeps the exit view at the row's right end.
		titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// 标题栏的关闭按钮, shown through DialogContent.setTitleExitVisible
		exitView = new TextView(context);
		exitView.setText("\u00d7");
		exitView.setTextSize(22);
		exitView.setPadding(padding, 0, 0, 0);
		exitView.setVisibility(View.GONE);
		exitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitListener != null) {
					exitListener.onClick(v);
				}
				// Uses dismissSafely so a tap that lands after the window has gone only logs and
				// does not throw.
				dismissSafely();
			}
		});
		titleRow.addView(exitView);
		root.addView(titleRow);
		messageView = new TextView(context);
		messageView.setId(R.id.dialog_message);
		messageView.setTextColor(context.getResources().getColor(R.color.general_rule_c_3));
		messageView.setPadding(0, padding / 2, 0, padding / 2);
		messageView.setVisibility(View.GONE);
		root.addView(messageView);
		contentFrame = new FrameLayout(context);
		root.addView(contentFrame);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negativeButton = new Button(context);
		negativeButton.setId(R.id.dialog_negative);
		negativeButton.setVisibility(View.GONE);
		// Both buttons have zero width and weight 1, so visible buttons share the row equally. A
		// GONE button takes no room, so a lone button fills the row. The negative button is added
		// first, so it sits on the left.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		positiveButton = new Button(context);
		positiveButton.setId(R.id.dialog_positive);
		positiveButton.setVisibility(View.GONE);
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		super.setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// A null or empty title hides the view, so no blank row is left above the message.
		titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message != null && message.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the view in place of the message.
	 */
	public void setContent(View view) {
		// The frame holds at most one child, which is the one getContent reads at index 0.
		contentFrame.removeAllViews();
		if (view != null) {
			contentFrame.addView(view);
		}
	}

	/**
	 * The content view set on the dialog and its title's exit button.
	 */
	public DialogContent getContent() {
		// Builds a new DialogContent on each call. Its view is null when no view was set, or when
		// null was set last.
		return new DialogContent(contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : null, exitView);
	}

	/** Shows or hides the row of buttons. */
	public void setButtonsVisible(boolean visible) {
		buttons.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Runs before the title's exit button closes the dialog. */
	public void setExitClickListener(View.OnClickListener listener) {
		exitListener = listener;
	}

	/**
	 * Dismisses the dialog if it shows; a window already gone with its screen is ignored.
	 */
	public void dismissSafely() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (IllegalArgumentException e) {
			Logger.warn("dialog already gone: " + e);
		}
	}

	/**
	 * Calling this again for the same side replaces the text and listener on the same button.
	 */
	void setButton(final boolean positive, CharSequence text, final DialogInterface.OnClickListener listener) {
		Button button = positive ? positiveButton : negativeButton;
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(MarketDialog.this,
							positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
				}
				// Uses plain dismiss, unlike the exit view, which calls dismissSafely.
				dismiss();
			}
		});
	}
}
