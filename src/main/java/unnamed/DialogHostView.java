package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.util.BuildOption;
import com.doki.anzhi.R;

import java.io.IOException;

/**
 * The start view the main screen lays over its content when it opens: the app's name for a
 * moment, and on the first start a welcome dialog (showDialog, made by createDialog for the
 * screen's managed dialogs). When done it runs the screen's first-launch action once and asks the
 * screen to remove it (removeDialogViewSafely), which shows the tabs.
 */
public class DialogHostView extends FrameLayout {

	/** The welcome dialog of the first start. */
	public static final int DIALOG_WELCOME = 100;
	/** How long the start view shows without a dialog. */
	private static final long SHOW_TIME = 1500;

	private final MarketBaseActivity activity;
	private boolean finished;

	public DialogHostView(MarketBaseActivity activity) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(activity.loadColor(R.color.start_background));
		setClickable(true);
		TextView name = new TextView(activity);
		name.setText(R.string.app_name);
		name.setTextColor(Color.WHITE);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.start_title_text_size));
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Whether the welcome dialog must show (the first start); otherwise the view goes by itself
	 * after a moment.
	 */
	public boolean checkShowDialog() {
		if (AppSettings.getInstance(activity).isWelcomeShown()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, SHOW_TIME);
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	public void showDialog() {
		activity.showDialog(DIALOG_WELCOME);
	}

	/**
	 * The dialogs of the start, by id; null for an id of another dialog.
	 */
	public Dialog createDialog(int id, Bundle args) {
		if (id != DIALOG_WELCOME) {
			return null;
		}
		MarketDialog dialog = new DialogBuilder.Builder(activity).setTitle(R.string.app_name)
				.setMessage(R.string.start_welcome)
				.setPositiveButton(R.string.start_welcome_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AppSettings.getInstance(activity).setWelcomeShown();
						d.dismiss();
						finish();
					}
				}).setCancelable(false).create();
		return dialog;
	}

	/**
	 * The start is over: the first-launch action runs and the view goes. A build without fast
	 * download hands the action its package's archive comment, the folders (comma-separated) of
	 * the side-loaded packages, and keeps it as the saved comment that the action reads when the
	 * package has none.
	 */
	public void finish() {
		if (finished) {
			return;
		}
		finished = true;
		String comment = null;
		if (!BuildOption.zipCommentFastDownload) {
			comment = readPackageComment();
			if (!StringUtils.isEmpty(comment)) {
				AccountManager.getInstance(activity).setSavedComment(comment);
			}
		}
		activity.handleStartupAction(comment);
		activity.removeDialogViewSafely();
	}

	private String readPackageComment() {
		try {
			ZipCommentReader reader = new ZipCommentReader(activity.getPackageResourcePath());
			try {
				return reader.readComment();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}
	}
}
