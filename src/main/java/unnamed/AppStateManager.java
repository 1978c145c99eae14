/*
 * Holds app-wide state in one lazily created singleton: display metrics in static fields, a shared
 * set of selected keys, the user's point balance, prize lists, and listener lists for mode, state
 * and redeem events. initState fills the statics and creates the listener lists and the app-info
 * map, so the add, remove and notify methods depend on the constructor having run. loadState hands
 * its data to mode listeners, while updateRemotePointItems and the balance setters notify state
 * listeners. redeemPoints asks for confirmation, sends the redemption in a background task,
 * applies the reply to the balance and prize items, and finally tells redeem listeners.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.MultiForumAppInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;
import com.priravan.plugin.framework.BySDKLibInvoke;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AppStateManager {
	/**
	 * Set once by getInstance under the class lock; the constructor is public, so a direct new
	 * also runs initState and resets the static selection set and auto-install switch for
	 * everyone.
	 */
	private static AppStateManager _instance = null;
	/**
	 * Static, so every instance shares one set; initState replaces it with an empty Vector each
	 * time an instance is built.
	 */
	private static Vector<String> sSelectedPkgNames = null;
	@BySDKLibInvoke
	public static boolean mAssistAutoInstallSwitchOn = false;
	
	/**
	 * Pixel sizes of the default display, filled by the first instance; zero until then.
	 */
	public static int screenLongSide = 0;
	public static int screenShortSide = 0;
	/**
	 * Taken from the lcd density system properties rather than from DisplayMetrics; stays 160 when
	 * both properties are empty.
	 */
	public static int densityDpi = 160;
	public static float density = 0F;
	public static float scaledDensity = 0F;
	
	/**
	 * 判断是否为第一次使用
	 */
	@BySDKLibInvoke
	private static boolean mUsageFirst = true;
	
	/**
	 * Written by loadState; volatile so other threads read the latest list reference.
	 */
	private volatile List<Object> mDefaultItems;
	
	FolderItem mAccountInfo;
	
	private PrizeRedeemResult mRedeemResult;
	/** Makes sure the display sizes are read (the first instance reads them). */
	public static void update() {
		getInstance();
	}

	/**
	 * Synchronized on the class so two threads racing on first use cannot both construct an
	 * instance and run initState twice.
	 */
	public static synchronized AppStateManager getInstance() {
		if (_instance == null) {
			_instance = new AppStateManager();
		}
		return _instance;
	}

	public AppStateManager() {
		initState();
	}

	private void initState() {
		mAssistAutoInstallSwitchOn = false;
		
		sSelectedPkgNames = new Vector<String>();
		// Display metrics are read only while one of the four static values is still zero, so
		// later instances reuse them. The longer side always goes into screenLongSide and the shorter
		// into screenShortSide, whatever the orientation: a 1080x1920 portrait display gives
		// screenLongSide 1920 and screenShortSide 1080.
		if (density == 0 || screenLongSide == 0 || screenShortSide == 0 || scaledDensity == 0) {
			// Uses the application context, so the metrics lookup does not depend on any activity.
			WindowManager wm = (WindowManager) MarketApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			screenLongSide = Math.max(dm.heightPixels, dm.widthPixels);
			screenShortSide = Math.min(dm.heightPixels, dm.widthPixels);
			scaledDensity = dm.scaledDensity;
			// Tries the ro. property, then the emulator's qemu. one; parseInt throws
			// NumberFormatException if the found value is not a number.
			String densityStr = SystemProps.get("ro.sf.lcd_density");
			if(StringUtils.isEmpty(densityStr)){
				densityStr = SystemProps.get("qemu.sf.lcd_density");
				if(StringUtils.isEmpty(densityStr)){
					densityStr = "160";
				}
			}
			densityDpi = Integer.parseInt(densityStr);
			Logger.debug("dm.density：" + dm.density + " dm.widthPixels:"
					+ dm.widthPixels + " dm.heightPixels:" + dm.heightPixels
					+ " dm.scaledDensity:" + dm.scaledDensity + " screenWidth:"
					+ screenShortSide + " screenHeight:" + screenLongSide);
		}

		/**
		 * 模式改变监听列表
		 */
		modeChangedListeners = new ArrayList<ModeListener>();

		/**
		 * 状态改变监听列表()
		 */
		statusChangedListeners = new ArrayList<StateListener>();
		
		redeemListeners = new ArrayList<RedeemListener>();
		
		// Created empty here and handed out live by getAppInfoMap.
		mInfoListMap = new HashMap<String, AppInfo>();
		

	}

	/**
	 * A key already present is ignored. The null check recreates the set under a lock on this
	 * instance if it is null.
	 */
	public void addSelectedKey(String key) {
		if (sSelectedPkgNames == null) {
			synchronized (this) {
				if (sSelectedPkgNames == null) {
					sSelectedPkgNames = new Vector<String>();
				}
			}
		}
		if (!sSelectedPkgNames.contains(key)) {
			sSelectedPkgNames.add(key);
		}
	}

	/**
	 * Removing an absent key leaves the set unchanged.
	 */
	public void removeSelectedKey(String key) {
		if (sSelectedPkgNames == null) {
			synchronized (this) {
				if (sSelectedPkgNames == null) {
					sSelectedPkgNames = new Vector<String>();
				}
			}
		}
		sSelectedPkgNames.remove(key);
	}

	/**
	 * False both when the set was never created and when it is empty.
	 */
	public boolean hasSelectedKeys() {

		return sSelectedPkgNames != null && !sSelectedPkgNames.isEmpty();
	}

	public boolean isSelectedKey(String key) {
		return sSelectedPkgNames != null && sSelectedPkgNames.contains(key);
	}

	/**
	 * Empties the shared set in place, so every instance sees it empty.
	 */
	public void clearSelectedKeys() {
		if (sSelectedPkgNames != null) {
			sSelectedPkgNames.clear();
		}
	}

	private PageConfig mAppConfig;

	private PointBalance mWealth;

	/**
	 * Prize items currently shown; trimmed by sortDefaultItemByPoints and updated in place by
	 * syncPrizeItem after a redemption.
	 */
	private List<PrizeInfo> mPointItems;


	/**
	 * 每次刷新礼品时，候选礼品列表。
	 */
	private List<PrizeInfo> mPrepareItems;
	
	private PrizeInfo mChosenPrizeItem;
	
	public List<PrizeInfo> getPointItems() {
		return mPointItems;
	}

	/**
	 * Replaces the point items with the first two of the given list,
	 * keeping the selections of matching current items.
	 */
	public void updateRemotePointItems(List<PrizeInfo> list) {
		// mPrepareItems is set only for this call: the sort reads it, state listeners get type 1
		// while it is still set, and it is cleared afterwards so later sorts fall back to
		// mPointItems. If the list is empty and there are no point items, mPointItems becomes
		// null.
		this.mPrepareItems = list;
		mPointItems = sortDefaultItemByPoints(2);
		notifyStateChanged(1);
		this.mPrepareItems = null;
	}
	
	public PrizeInfo getSelectedItem() {
		return mChosenPrizeItem;
	}

	public void setSelectedItem(PrizeInfo chosepPrizeItem) {
		this.mChosenPrizeItem = chosepPrizeItem;
	}

	/**
	 * Asks the user to confirm the redemption and then sends the request in the background.
	 */
	public void redeemPoints(final MarketBaseActivity parent, final PrizeInfo prizeItem) {
		// point stays 0 unless the balance is non-negative; a negative balance shows an error
		// toast and returns. A null prize, or one costing more than the balance, returns without
		// any dialog.
		long point = 0;
		Logger.debug("getUserWealthPoint:" + getInstance().getPointBalance());
		if(prizeItem != null){
			if(getInstance().getPointBalance() >=0){
				point = getInstance().getPointBalance();
			}else{
				MarketApplication.getInstance().showToastSafe(parent.getResString(R.string.toast_get_point_error), 0);
				return;
			}
			if (prizeItem.getPoints() <= point) {
				final DialogBuilder.Builder builder = new DialogBuilder.Builder(parent);
				RedeemDialogView dialogView = new RedeemDialogView(parent,parent);
				String textHave = parent.formatString(R.string.dlg_redeem_point_first_line,
						new Object[] { prizeItem.getPoints() });
				// Highlights from index 4 up to two characters before the end of the formatted
				// line; for a 20-character line that is indices 4 to 18.
				int start = 4;
				int end = textHave.length() - 2;
				dialogView.setTxtFirst(StringUtils.highlight(textHave,
						parent.loadColor(R.color.task_score_color_list), start,
						end));
				dialogView.setTxtSecond(prizeItem.getName());
				dialogView.setSecondColor(parent
						.loadColor(R.color.general_rule_c_7));
				dialogView.setSecondGravity(Gravity.CENTER);
				builder.setTitle(R.string.dlg_redeem_title);
				builder.setContent(dialogView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				builder.setPositiveButton(parent
						.getResString(R.string.sure));
				builder.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The network check happens only on confirmation, so the dialog itself
						// opens offline.
						if (MarketApplication.isNetworkDisabled()) {
							parent.showToast(
									parent
											.getResString(R.string.network_retry),
									Toast.LENGTH_SHORT);
						} else {
							final LoadingDialog progressDialog = new LoadingDialog(
									parent);
							// Not cancelable; it is dismissed at the end of the task after the
							// response has been handled, whatever the code.
							progressDialog.setCancelable(false);
							progressDialog
									.setMessage(R.string.point_redeeming);
							progressDialog.show();
							// All handling below, including toasts, startActivity and listener
							// calls, runs inside the task given to TaskExecutor.execute.
							TaskExecutor.execute(new Runnable() {
								@Override
								public void run() {
									PrizeRedeemResult result = new PrizeRedeemResult();
									NetProtocol getPrizeRedeemProtocol = new NetProtocol(parent);
									getPrizeRedeemProtocol.setPath(Analytics.getPath());
									// Parameters are the prize id followed by 1; execute fills
									// result and returns the response code.
									int respCode = getPrizeRedeemProtocol.setParams(new Object[] {
											prizeItem.getId(), 1 }).setOutput(
											new Object[] { result })
											.execute();
									if (BaseRequest.STATUS_OK == respCode) {
										Logger.debug("GetPrizeRedeemProtocol:"
												+ result);
										// setWealth notifies no one; state listeners hear of the
										// new balance only through the addPoints calls in the type
										// 2 and 3 cases.
										getInstance().setRedeemResult(result);
										getInstance().setWealth(result.getPointBalance());
										// Only types 2 and 3 open a follow-up screen, each with
										// EXTRA_FROM 1 and FLAG_ACTIVITY_NEW_TASK. addPoints(2)
										// adds 1 to earned; addPoints(3) adds 1 to both earned and
										// spent.
										switch (result.getPrizeType()) {
											case 2: {
												getInstance().addPoints(2);
												Intent intent = new Intent(parent, MarketPrizeGiftDialog.class);
												intent.putExtra(
														"EXTRA_FROM",
														1);
												intent
														.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												parent.startActivity(intent);
												break;
											}
											case 3: {
												getInstance().addPoints(3);
												Intent intent = new Intent(parent, MarketPrizePhoneDialog.class);
												intent.putExtra(
														"EXTRA_FROM",
														1);
												intent
														.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												parent
														.startActivity(intent);
												break;
											}
										}

										// The item is synced only when state or redeemable differs
										// from the reply, so redeem listeners hear nothing for an
										// unchanged item.
										if (!result.getState().equals(
												prizeItem.getState())
												|| prizeItem.isRedeemable() != result
														.isRedeemable()) {
											prizeItem
													.setState(result.getState());
											prizeItem.setRedeemable(result
													.isRedeemable());
											syncPrizeItem(parent, prizeItem);
										}
										Logger.debug("PointRedeemHolder.STATE_TO_BE_REDEEM:"+result);
									} else if (51003 == respCode) {
										// For code 51003 the item is forced to state "0" and not
										// redeemable, synced, and the protocol's error message is
										// shown.
										prizeItem.setState("0");
										prizeItem.setRedeemable(false);
										syncPrizeItem(parent, prizeItem);
										parent.showToast(
												getPrizeRedeemProtocol.getErrorMessage(),
												Toast.LENGTH_SHORT);
									} else {
										// A server message takes precedence; without one, an
										// invalid session logs out and opens the account screen,
										// and any other code ends with no feedback.
										if (getPrizeRedeemProtocol
												.hasServerMessage(respCode)) {
											parent.showToast(
													getPrizeRedeemProtocol.getErrorMessage(),
													Toast.LENGTH_SHORT);
										} else if (respCode == BaseRequest.STATUS_SESSION_INVALID) {
											AccountManager.getInstance(parent).logout();
											parent
													.showToast(
															parent
																	.getResString(R.string.account_invalid),
															Toast.LENGTH_SHORT);
											Intent intent = new Intent();
											intent
													.setClass(
															parent,
															AccountTransactionsActivity.class);
											parent.startActivity(intent);
										}
									}

									if (progressDialog != null) {
										progressDialog.dismiss();
									}
								}

								// Copies state and redeemable to the first shown item with the
								// same id; redeem listeners are told even when no item matches or
								// mPointItems is null.
								private void syncPrizeItem(
										final MarketBaseActivity parent,
										PrizeInfo prizeItem) {
									if (mPointItems != null) {
										for (int i = 0; i < mPointItems
												.size(); i++) {
											PrizeInfo item = mPointItems
													.get(i);
											if (prizeItem.getId() == item
													.getId()) {
												item
														.setState(prizeItem
																.getState());
												item.setRedeemable(prizeItem
														.isRedeemable());
												break;
											}
										}
									}
									notifyRedeemed(prizeItem);
								}
							});
						}
					}
				});
				builder.setNegativeButton(R.string.cancel);
				builder.create().show();
			}
		}
	}

	/**
	 * Drops the balance object; the next balance getter creates a fresh PointBalance.
	 */
	public void resetWealth() {
		setWealth((PointBalance) null);
	}

	public PrizeRedeemResult getRedeemResult() {
		return mRedeemResult;
	}

	public void setRedeemResult(PrizeRedeemResult mRedeemResult) {
		this.mRedeemResult = mRedeemResult;
	}

	/**
	 * Creating the balance on demand lets reads after resetWealth return the new object's balance
	 * instead of failing.
	 */
	public long getPointBalance() {
		if (mWealth == null) {
			mWealth = new PointBalance();
		}
		return mWealth.getBalance();
	}
	public void setPointBalance(long points) {
		if (mWealth == null) {
			mWealth = new PointBalance();
		}
		mWealth.setBalance(points);
		// Notifies state listeners with type 2, unlike setWealth, which notifies no one.
		notifyStateChanged(2);
	}

	public long getPointEarned() {
		if (mWealth == null) {
			mWealth = new PointBalance();
		}
		return mWealth.getEarned();
	}

	public long getPointSpent() {
		if (mWealth == null) {
			mWealth = new PointBalance();
		}
		return mWealth.getSpent();
	}

	public void updateWealth(long earn, long spent) {
		if (mWealth == null) {
			mWealth = new PointBalance();
		}
		mWealth.setEarned(earn);
		mWealth.setSpent(spent);
		// Sets both totals outright, not incrementally, then notifies with type 3.
		notifyStateChanged(3);
	}

	public void addPoints(int prizeType) {
		addPointsByType(1, prizeType);
	}

	/**
	 * 根据类型添加积分
	 */
	public void addPointsByType(long points, int prizeType) {
		long spent = 0;
		long earned = 0;
		if (mWealth == null) {
			mWealth = new PointBalance();
		} else {
			spent = mWealth.getSpent();
			earned = mWealth.getEarned();
		}
		if (prizeType == 3) {
			mWealth.setSpent(spent + points);
		}
		mWealth.setEarned(earned + points);
		notifyStateChanged(3);
	}

	public void setWealth(PointBalance wealth) {
		this.mWealth = wealth;
	}

	private int stage;

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	
	private TaskState mTaskState;
	public void setTaskState(TaskState taskState) {
		this.mTaskState = taskState;
	}

	public TaskState getTaskState() {
		return this.mTaskState;
	}

	/**
	 * Replaces config, balance, point items and default items wholesale, then passes stage to mode
	 * listeners; the stage field is not set here.
	 */
	public void loadState(PageConfig app_config,
			PointBalance wealth, List<PrizeInfo> point_items,
			List<Object> default_items, int stage) {
		this.mPointItems = point_items;
		this.mAppConfig = app_config;
		this.mWealth = wealth;
		this.mDefaultItems = default_items;

		notifyModeChanged(stage);
	}

	public void loadStateWithoutWealth(PageConfig app_config,
			 List<PrizeInfo> point_items,
			List<Object> default_items, int stage) {
		// Passing null clears the stored balance, so later getters start from a new PointBalance.
		loadState(app_config, null, point_items, default_items, stage);
	}

	/**
	 * Returns at most size items, taken from the prepared items when present,
	 * otherwise from the point items, which are then trimmed to that list.
	 */
	public List<PrizeInfo> sortDefaultItemByPoints(int size) {
		// Prepared branch: each prepared item is copied and takes the selection of a same-id item
		// among the first size point items, and point items stay untouched. Fallback: the first
		// size point items become mPointItems. Example, size 2: prepared [A,B,C] with point items
		// [B,D] yields copies [A,B], with B keeping the old B's selection. The size check follows
		// the add, so size 0 still yields one prepared copy. Both lists empty or null returns
		// null.
		List<PrizeInfo> selectedList = new ArrayList<PrizeInfo>();
		if (mPrepareItems != null && mPrepareItems.size() > 0) {
			for (int i = 0; i < mPrepareItems.size(); i++) {
				PrizeInfo remoteItem = mPrepareItems.get(i).copy();
				selectedList.add(remoteItem);
				if (mPointItems != null && mPointItems.size() > 0) {
					for (int j = 0; j < size; j++) {
						if (j < mPointItems.size() && mPointItems.get(j).getId() == mPrepareItems.get(i).getId()) {
							remoteItem.setSelection(mPointItems.get(j).getSelection());
							break;
						}
					}
				}
				if (selectedList.size() >= size) {
					break;
				}
			}
			return selectedList;
		} else if (mPointItems != null && mPointItems.size() > 0) {
			for (int i = 0; i < size; i++) {
				if (i < mPointItems.size()) {
					selectedList.add(mPointItems.get(i));
				}
			}
			mPointItems = selectedList;
			return selectedList;
		}
		return null;
	}

	/**
	 * Sets each shown item's selection to 0 without notifying any listener.
	 */
	public void resetSelections() {
		if (mPointItems != null && mPointItems.size() > 0) {
			for (int i = 0; i < mPointItems.size(); i++) {
				mPointItems.get(i).setSelection(0);
			}
		}
	}

	private List<MultiForumAppInfo> mForumAppInfoList;

	
	public List<MultiForumAppInfo> getForumAppInfoList() {
		return mForumAppInfoList;
	}

	/** {@link #getForumAppInfoList()}, as the forum banner list names it. */
	public List<MultiForumAppInfo> getForumApps() {
		return getForumAppInfoList();
	}

	public void setForumAppInfoList(List<MultiForumAppInfo> forumAppInfoList) {
		this.mForumAppInfoList = forumAppInfoList;
	}

	public PointBalance getWealth() {
		return mWealth;
	}

	
	/**
	 * The live map is returned, so every holder of this instance sees changes made through it.
	 */
	public HashMap<String, AppInfo> getAppInfoMap() {
		return mInfoListMap;
	}

	private HashMap<String, AppInfo> mInfoListMap;


	public FolderItem getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(FolderItem accountInfo) {
		this.mAccountInfo = accountInfo;
	}

	/**
	 * 模式改变通知的方式
	 * 
	 */
	public static interface ModeListener {
		void onModeChanged(int status);
	}

	/**
	 * 状态改变通知的方式
	 * 
	 */
	public static interface StateListener {
		void onStateChanged(int type);
	}
	
	public static interface RedeemListener {
		void onRedeemed(PrizeInfo item);
	}

	/**
	 * 模式改变监听列表
	 */
	private List<ModeListener> modeChangedListeners;

	/**
	 * 状态改变监听列表
	 */
	private List<StateListener> statusChangedListeners;
	
	private List<RedeemListener> redeemListeners;

	public void addModeListener(ModeListener l) {
		// Locks on the list itself; a listener already present is not added twice.
		synchronized (modeChangedListeners) {
			if (modeChangedListeners != null
					&& !modeChangedListeners.contains(l)) {
				modeChangedListeners.add(l);
			}
		}
	}

	public void removeModeListener(ModeListener l) {
		synchronized (modeChangedListeners) {
			modeChangedListeners.remove(l);
		}
	}

	/**
	 * 通知所有模式改变监听器
	 */
	public void notifyModeChanged(int type) {
		// Callbacks run on the calling thread in registration order while the list lock is held.
		synchronized (modeChangedListeners) {
			for (ModeListener l : modeChangedListeners) {
				l.onModeChanged(type);
			}
		}
	}

	public void addStateListener(StateListener l) {
		synchronized (statusChangedListeners) {
			// Null and duplicate listeners are ignored.
			if (l != null && !statusChangedListeners.contains(l)) {
				statusChangedListeners.add(l);
			}
		}
	}

	public void removeStateListener(StateListener l) {
		synchronized (statusChangedListeners) {
			statusChangedListeners.remove(l);
		}
	}

	public void notifyStateChanged(int type) {
		synchronized (statusChangedListeners) {
			for (StateListener l : statusChangedListeners) {
				l.onStateChanged(type);
			}
		}
	}
	
	public void addRedeemListener(RedeemListener l) {
		synchronized (redeemListeners) {
			if (l != null && !redeemListeners.contains(l)) {
				redeemListeners.add(l);
			}
		}
	}

	public void removeRedeemListener(RedeemListener l) {
		synchronized (redeemListeners) {
			redeemListeners.remove(l);
		}
	}
	
	/**
	 * When reached from redeemPoints, listeners are called from inside the task given to
	 * TaskExecutor.execute, on whatever thread runs it.
	 */
	public void notifyRedeemed(PrizeInfo item) {
		synchronized (redeemListeners) {
			for (RedeemListener l : redeemListeners) {
				l.onRedeemed(item);
			}
		}
	}
}
