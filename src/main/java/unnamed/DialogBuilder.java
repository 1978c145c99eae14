package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.doki.anzhi.R;

/**
 * Builds the app's dialogs ({@link MarketDialog}) step by step: {@link Builder}.
 */
public class DialogBuilder {

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private View content;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private boolean showNegative = true;
		private boolean cancelable = true;
		private boolean titleCentered;
		private boolean canceledOnTouchOutside = true;
		private boolean titleExitVisible;
		private boolean buttonsVisible = true;
		private View.OnClickListener exitListener;
		private ListAdapter adapter;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getText(resId));
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getText(resId));
		}

		/**
		 * Custom content shown in place of the message.
		 */
		public Builder setContent(View view) {
			this.content = view;
			return this;
		}

		/** Custom content with its layout params. */
		public Builder setContent(View view, ViewGroup.LayoutParams params) {
			view.setLayoutParams(params);
			return setContent(view);
		}

		/** The same as setContent(view, params), as the detail page names it. */
		public Builder setCustomView(View view, ViewGroup.LayoutParams params) {
			return setContent(view, params);
		}

		/** The same as setContent(view, params), as the area pages name it. */
		public Builder setView(View view, ViewGroup.LayoutParams params) {
			return setContent(view, params);
		}

		/** The same as setShowNegative. */
		public Builder showNegativeButton(boolean show) {
			return setShowNegative(show);
		}

		public Builder centerTitle() {
			this.titleCentered = true;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			this.canceledOnTouchOutside = cancel;
			return this;
		}

		public Builder setPositiveButton(CharSequence text) {
			this.positiveText = text;
			return this;
		}

		public Builder setPositiveButton(int resId) {
			return setPositiveButton(context.getText(resId));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return setPositiveButton(text);
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(resId), listener);
		}

		public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/** Whether the dialog shows its negative button (with the negative text given). */
		public Builder setShowNegative(boolean show) {
			showNegative = show;
			return this;
		}

		public Builder setNegativeButton(CharSequence text) {
			this.negativeText = text;
			return this;
		}

		public Builder setNegativeButton(int resId) {
			return setNegativeButton(context.getText(resId));
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return setNegativeButton(text);
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(resId), listener);
		}

		public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Shows the adapter's items as a grid in place of the message.
		 */
		public Builder setAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		/** Shows the exit button in the title. */
		public Builder setTitleExitVisible(boolean visible) {
			this.titleExitVisible = visible;
			return this;
		}

		public Builder setButtonsVisible(boolean visible) {
			this.buttonsVisible = visible;
			return this;
		}

		/** Runs when the title's exit button closes the dialog. */
		public Builder setExitClickListener(View.OnClickListener listener) {
			this.exitListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** The theme the dialog is built with; 0 or less: the screen's own. */
		protected int getTheme() {
			return 0;
		}

		/** The same as getTheme, as the area pages name it. */
		protected int getStyle() {
			return getTheme();
		}

		public MarketDialog create() {
			MarketDialog dialog = new MarketDialog(getStyle() > 0
					? new android.view.ContextThemeWrapper(context, getStyle()) : context);
			dialog.setTitle(title);
			if (titleCentered) {
				((TextView) dialog.findViewById(R.id.dialog_title)).setGravity(Gravity.CENTER);
			}
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setMessage(message);
			if (adapter != null) {
				GridView grid = new GridView(context);
				grid.setNumColumns(3);
				grid.setAdapter(adapter);
				dialog.setContent(grid);
			} else {
				dialog.setContent(content);
			}
			if (positiveText != null) {
				dialog.setButton(true, positiveText, positiveListener);
			}
			if (negativeText != null && showNegative) {
				dialog.setButton(false, negativeText, negativeListener);
			}
			dialog.setCancelable(cancelable);
			dialog.getContent().setTitleExitVisible(titleExitVisible);
			dialog.setButtonsVisible(buttonsVisible);
			dialog.setExitClickListener(exitListener);
			return dialog;
		}

		public MarketDialog show() {
			MarketDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
