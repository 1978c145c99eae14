package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift packs of followed games: obtaining, reserving and cancelling a reservation
 * ({@link #requestGift}, sent by GiftObtainRequest), with a progress dialog while a request runs
 * and the dialogs of the result (the obtained code, a failure, a reservation). Obtain results go to
 * the {@link ObtainListener}s, reservation results to the {@link ReserveListener}s, on the UI
 * thread. The list keeps the position of the gift acted on ({@link #setSelectedPosition}).
 */
public class GiftManager {

	/** Hears the result of obtaining a gift. */
	public interface ObtainListener {
		void onObtainResult(GiftInfo gift);
	}

	/** Hears the result of reserving a gift or cancelling its reservation. */
	public interface ReserveListener {
		void onReserveResult(GiftInfo gift);
	}

	/** The progress dialog shown while a gift request runs. */
	public class GiftProgress {
		private final LoadingDialog dialog;

		GiftProgress(LoadingDialog dialog) {
			this.dialog = dialog;
		}

		public void close() {
			dialog.dismissSafely();
		}
	}

	private static GiftManager instance;

	private final Context context;
	private MarketBaseActivity activity;
	private final List<ObtainListener> obtainListeners = new ArrayList<ObtainListener>();
	private final List<ReserveListener> reserveListeners = new ArrayList<ReserveListener>();
	private int selectedPosition = -1;
	private GiftProgress progress;

	private GiftManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GiftManager getInstance(Context context) {
		if (instance == null) {
			instance = new GiftManager(context);
		}
		return instance;
	}

	/** The screen the dialogs show on. */
	public void bindActivity(MarketBaseActivity activity) {
		this.activity = activity;
	}

	public boolean isForeground(MarketBaseActivity activity) {
		return activity != null && activity.isActive() && !activity.isFinishing();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public synchronized void addObtainListener(ObtainListener listener) {
		if (!obtainListeners.contains(listener)) {
			obtainListeners.add(listener);
		}
	}

	public synchronized void removeObtainListener(ObtainListener listener) {
		obtainListeners.remove(listener);
	}

	public synchronized void addReserveListener(ReserveListener listener) {
		if (!reserveListeners.contains(listener)) {
			reserveListeners.add(listener);
		}
	}

	public synchronized void removeReserveListener(ReserveListener listener) {
		reserveListeners.remove(listener);
	}

	/** Whether the gift's game is installed; if not, a toast asks to install it first. */
	public boolean checkAppInstalled(GiftInfo gift, MarketBaseActivity activity) {
		boolean installed = AppManager.getInstance(activity).isInstalled(gift.getPackageName());
		if (!installed) {
			activity.showToast(R.string.gift_install_first, 0);
		}
		return installed;
	}

	/** Shows the progress dialog; type 0 obtaining, 1 reserving, 2 cancelling, 3 taking a spare. */
	public void showProgress(int type, MarketBaseActivity activity) {
		dismissProgress(activity);
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(type == 1 ? R.string.gift_reserving : type == 2 ? R.string.gift_cancelling
				: R.string.game_gift_obtaining);
		dialog.show();
		progress = new GiftProgress(dialog);
	}

	public void dismissProgress(MarketBaseActivity activity) {
		if (progress != null) {
			progress.close();
			progress = null;
		}
	}

	/** showProgress, as the personal centre names it. */
	public void showLoading(int type, MarketBaseActivity activity) {
		showProgress(type, activity);
	}

	/** dismissProgress, as the personal centre names it; any thread. */
	public void hideLoading(MarketBaseActivity activity) {
		dismissProgress(activity);
	}

	/**
	 * A gift the user got (giftId, loaded into gift) is shown on the UI thread: with showCode its
	 * code, copied for use.
	 */
	public void onGiftReceived(long giftId, final GiftInfo gift, final boolean showCode, String path,
			final MarketBaseActivity activity, int from) {
		activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				if (showCode && gift.getCode() != null && gift.getCode().length() > 0) {
					showGiftCode(gift, activity);
				}
			}
		});
	}

	public GiftProgress getProgressDialog() {
		return progress;
	}

	/** Sends the action (1 obtain, 2 reserve, 0 cancel) for the gift; type 1 is the list's own. */
	public void requestGift(int action, GiftInfo gift, int type, MarketBaseActivity activity, int from) {
		send(action, gift, false, Analytics.getPath(), activity);
	}

	/** As requestGift, telling the server whether the user signed in for it. */
	public void requestGiftFlagged(int action, GiftInfo gift, boolean flagged, String path,
			MarketBaseActivity activity, int from) {
		send(action, gift, flagged, path, activity);
	}

	private void send(final int action, final GiftInfo gift, final boolean flagged, final String path,
			final MarketBaseActivity activity) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				GiftObtainRequest request = new GiftObtainRequest(context);
				request.setPath(path);
				int status = request.setParams(action, gift.getGiftId(), gift.getAppId(), gift.getPackageName(), flagged)
						.setOutput(gift).execute();
				if (status != BaseRequest.STATUS_OK) {
					gift.setSuccess(false);
				}
				gift.setAction(action);
				activity.runOnUi(new Runnable() {
					@Override
					public void run() {
						notifyResult(action, gift);
					}
				});
			}
		});
	}

	private synchronized void notifyResult(int action, GiftInfo gift) {
		if (action == 1) {
			for (ObtainListener l : new ArrayList<ObtainListener>(obtainListeners)) {
				l.onObtainResult(gift);
			}
		} else {
			for (ReserveListener l : new ArrayList<ReserveListener>(reserveListeners)) {
				l.onReserveResult(gift);
			}
		}
	}

	/** Keeps what the gift is now in the list's copy (old). */
	public void updateGift(GiftInfo old, GiftInfo now, int status) {
		old.setStatus(now.isSuccess() ? now.getStatus() : old.getStatus());
		if (now.getCode() != null) {
			old.setCode(now.getCode());
		}
	}

	/** Keeps the gift among the user's gifts (its code in the clipboard for use). */
	public void saveGift(GiftInfo gift, MarketBaseActivity activity) {
		if (gift != null && gift.getCode() != null && gift.getCode().length() > 0) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("gift", gift.getCode()));
		}
	}

	/** Shows the obtained code, copied for use. */
	public void showGiftCode(GiftInfo gift, MarketBaseActivity activity) {
		saveGift(gift, activity);
		new DialogBuilder.Builder(activity).setTitle(R.string.dialog_exit_title)
				.setMessage(activity.formatString(R.string.gift_code_obtained, gift.getCode())).create().show();
	}

	/** Shows a result: 0 reserved, 1 reservation failed, 2 obtain failed, 3 not obtainable, 4 spare taken. */
	public void showResult(int type, GiftInfo gift, MarketBaseActivity activity) {
		int message;
		switch (type) {
		case 0:
			message = R.string.gift_reserve_success;
			break;
		case 4:
			message = R.string.gift_spare_taken;
			break;
		default:
			message = R.string.gift_request_failed;
			break;
		}
		new DialogBuilder.Builder(activity).setTitle(R.string.dialog_exit_title).setMessage(message).create().show();
	}

	/** Shows that the gift is reserved. */
	public void showReserveInfo(GiftInfo gift, MarketBaseActivity activity) {
		showResult(0, gift, activity);
	}
}
