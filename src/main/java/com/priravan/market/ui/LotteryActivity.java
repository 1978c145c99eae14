/*
 * Runs a three-reel slot-machine lottery screen. A loading container fetches prizes, rules, recent
 * winners, draw state and point balance through fetchLotteryData, then createSlotView builds the
 * reels from the prize list at random start positions and refreshAll fills the winner marquee,
 * start button and point tag. A press on start goes through startDraw, tryDraw and performDraw:
 * the reels spin, a 10-second timeout is armed, and a background task requests the draw and
 * scrolls each reel to a landing offset. When the third reel stops, its listener calls
 * onDrawResult, unless the timeout fired first and set isTimeOut.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.net.protocol.tms.UserWealthProtocol;
import com.priravan.market.ui.widget.wheelview.WheelView;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ActionBarConfig;
import unnamed.MarqueeTextView;
import unnamed.ChannelEmptyView;
import unnamed.DialogBuilder;
import unnamed.MarketDialog;
import unnamed.LoadingDialog;
import unnamed.WheelViewAdapter;
import unnamed.OnWheelScrollListener;
import unnamed.TagMenuItem;
import unnamed.ClickGuard;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.TaskExecutor;
import unnamed.AppStateManager;
import unnamed.PageConfig;
import unnamed.PrizeRecord;
import unnamed.PrizeInfo;
import unnamed.PrizeRedeemResult;
import unnamed.WinnerRecord;
import unnamed.DrawState;
import unnamed.TaskState;
import unnamed.PointBalance;
import unnamed.ProtocolRequest;
import unnamed.BaseRequest;
import unnamed.DrawStateProtocol;
import unnamed.GetLotteryDataProtocol;
import unnamed.ActivityRuleProtocol;
import unnamed.WinnerListProtocol;
import unnamed.PrizeListProtocol;
import unnamed.AccountManager;
import unnamed.MainActionBar;
import unnamed.PrizeItemView;
import unnamed.WinDialogView;

/**
 * 抽奖界面
 * 活动规则处理
 */
public class LotteryActivity extends ActionBarActivity
		implements View.OnClickListener, AppStateManager.ModeListener, AppStateManager.StateListener,
		AccountManager.AccountListener, MainActionBar.NavigationListener {
	/**
	 * Released in onDestroy when non-null.
	 */
	private SoundPool soundPool;
	/**
	 * Loading container whose hooks call fetchLotteryData and createSlotView; onNotify resets it
	 * and starts loading again.
	 */
	private ChannelEmptyView contentView;
	private MainActionBar titleBar;
	private RelativeLayout historyContainer;

	/**
	 * Inflated slot layout; findWheel looks reels up inside it, so it must be set by
	 * createSlotView before any reel lookup.
	 */
	private View rootView;
	private WheelView wheelFirst;
	private WheelView wheelSecond;
	private WheelView wheelThird;

	// 点击抽奖
	private TextView startButton;
	private LinearLayout todayPrizeLayout;
	private LinearLayout needKnowLayout;
	private LinearLayout myPrizeLayout;

	private DrawState drawState;       //抽奖状态
	private List<WinnerRecord> recentWinners;    //最近中奖者记录
	private PageConfig activityRule;       //活动规则
	/**
	 * Result of the latest draw; performDraw replaces it with a fresh object on the worker thread,
	 * and onDrawResult reads it.
	 */
	private PrizeRedeemResult prizeData;
	private List<PrizeInfo> prizeList; //奖品纪录
	/**
	 * Filled by UserWealthProtocol only in the fetch branch that sends all five protocols;
	 * otherwise it keeps its earlier contents.
	 */
	private PointBalance userWealth;

	/**
	 * Kept in a field so the timeout runnable can cancel a draw request that is still running.
	 */
	private GetLotteryDataProtocol lotteryProtocol;
	/**
	 * Set by the timeout runnable and read and cleared by the scroll-finished listener, which then
	 * re-enables the button instead of showing a result.
	 */
	private boolean isTimeOut;
	/**
	 * Reel resting positions, seeded at random in createSlotView and refreshed whenever reel three
	 * stops; the landing math subtracts them.
	 */
	private int firstPos = 0;
	private int secondPos = 0;
	private int thirdPos = 0;
	/**
	 * One adapter shared by all three reels, created by the first setupSlot call and reused by the
	 * other two.
	 */
	private LotteryActivity.LotteryWheelAdapter slotAdapter;

	/**
	 * Counts getItemView calls; only written to the debug log.
	 */
	public int adapterItemCount;
	/**
	 * Only read for the debug log in the scroll listener.
	 */
	private boolean isCurrYes;

	/**
	 * Scheduled 10 s after a spin starts and removed by the worker when the result comes back in
	 * time. It cancels the request, shows the "draw did not cost" dialog, and sets isTimeOut
	 * before stopping the reels so that the scroll-finished listener re-enables the button instead
	 * of reporting a result.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if(lotteryProtocol != null) {
					lotteryProtocol.cancel();
				}
				DialogBuilder.Builder builder = new DialogBuilder.Builder(LotteryActivity.this);
				builder.setTitle(R.string.dlg_title_common);
				builder.setMessage(getText(R.string.dlg_network_error_draw_dont_cost));
				builder.setPositiveButton(R.string.i_know_it);
				builder.setCancelable(false);
				MarketDialog dialog = builder.create();
				showManagedDialog(dialog);
				isTimeOut = true;
				findWheel(R.id.slot_1).stopScrolling();
				findWheel(R.id.slot_2).stopScrolling();
				findWheel(R.id.slot_3).stopScrolling();
			} catch(Exception e) {
				Logger.error(e);
			}
		}

	};

	/**
	 * Registered on reel three only, which spins and scrolls the longest, so it runs once per draw
	 * when the last reel comes to rest.
	 */
	OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// Stores where each reel stopped so the next draw computes its landing offsets from
			// these positions.
			firstPos = wheelFirst.getCurrentItem();
			secondPos = wheelSecond.getCurrentItem();
			thirdPos = wheelThird.getCurrentItem();

			Logger.debug("currYes:" + isCurrYes + " mFirstPos:" + firstPos + " mSecondPos:" + secondPos + " mThirdPos:"
					+ thirdPos + " isTimeOut:" + isTimeOut);
			if(!isTimeOut) {
				onDrawResult();
			} else {
				startButton.setEnabled(true);
			}

			// Cleared after every stop so that a later, normal draw is not treated as timed out.
			isTimeOut = false;
		}
	};


	@Override
	public void onCreate(Bundle icicle) {
		// Paired with Analytics.endPage using the same id in onDestroy.
		Analytics.startPage(38862848L);
		super.onCreate(icicle);

		// These three registrations are undone in onDestroy.
		AppStateManager.getInstance().addStateListener(this);
		AppStateManager.getInstance().addModeListener(this);
		AccountManager.getInstance(this).addListener(this);
	}

	public int getLayoutType() {
		return 1;
	}

	/**
	 * A press is swallowed when ClickGuard.isFastClick(1000) reports a fast click. Returning true
	 * consumes the ACTION_DOWN so no view receives it, which keeps a double tap from starting two
	 * draws.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(ClickGuard.isFastClick(1000)) {
				return true;
			}
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Builds the loading container. hasData reports data only when the prize list is non-empty,
	 * and createSlotView depends on prizeList already being filled by loadData.
	 */
	@Override
	public View createContentView() {
		contentView = new ChannelEmptyView(this) {

			@Override
			public boolean loadData(View container) {
				return fetchLotteryData(true);
			}

			@Override
			public View createLoadedView() {
				return createSlotView();
			}

			@Override
			public boolean hasData() {
				return prizeList != null && prizeList.size() > 0;
			}
		};
		contentView.startLoading();

		return contentView;
	}

	/**
	 * Inflates the reels and bottom buttons, seeds the three reels at random positions over a copy
	 * of the prize list, then fills the marquee, button text and point tag through refreshAll.
	 */
	protected View createSlotView() {

		rootView = inflate(R.layout.act_slot_machine_layout);
		wheelFirst = findWheel(R.id.slot_1);
		wheelSecond = findWheel(R.id.slot_2);
		wheelThird = findWheel(R.id.slot_3);
		wheelThird.addScrollingListener(wheelListener);

		todayPrizeLayout = (LinearLayout) rootView.findViewById(R.id.ll_today_prize);
		ImageView aIv = (ImageView) todayPrizeLayout.findViewById(R.id.img_today_prize);

		aIv.setImageDrawable(getDrawableRes(R.drawable.ic_lottery_date));
		todayPrizeLayout.setOnClickListener(this);

		needKnowLayout = (LinearLayout) rootView.findViewById(R.id.ll_need_know);
		ImageView bIv = (ImageView) needKnowLayout.findViewById(R.id.img_need_know);
		bIv.setImageDrawable(getDrawableRes(R.drawable.ic_lottery_instructions));
		needKnowLayout.setOnClickListener(this);

		myPrizeLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_prize);
		ImageView cIv = (ImageView) myPrizeLayout.findViewById(R.id.img_my_prize);
		cIv.setImageDrawable(getDrawableRes(R.drawable.ic_lottery_prize));
		myPrizeLayout.setOnClickListener(this);

		TextView tv = (TextView) rootView.findViewById(R.id.txt_my_prize);
		tv.setText(getResString(R.string.my_prize_title));

		startButton = (TextView) rootView.findViewById(R.id.tvStart);
		startButton.setOnClickListener(this);
		startButton.setBackgroundDrawable(getDrawableRes(R.drawable.ic_btn_download));

		historyContainer = (RelativeLayout) rootView.findViewById(R.id.prize_username_lay);
		rootView.setBackgroundColor(loadColor(R.color.bg_page));

		Logger.debug("random begin:" + System.currentTimeMillis());
		// The adapter receives this copy, not prizeList itself. findPrizeIndex searches prizeList,
		// so prize indexes agree only while both lists hold the same order.
		ArrayList<PrizeInfo> menuPrize = new ArrayList<PrizeInfo>();
		menuPrize.addAll(prizeList);
		// Picks three distinct start indexes when there are at least three prizes. With fewer
		// prizes, values may repeat.
		int[] selectPos = randomPositions(0, menuPrize.size(), 3);
		Logger.debug("random after:" + System.currentTimeMillis());

		firstPos = selectPos[0];
		secondPos = selectPos[1];
		thirdPos = selectPos[2];
		setupSlot(R.id.slot_1, firstPos, menuPrize);
		setupSlot(R.id.slot_2, secondPos, menuPrize);
		setupSlot(R.id.slot_3, thirdPos, menuPrize);

		refreshAll();
		return rootView;
	}

	/**
	 * Returns size values from [start, end). When size exceeds the range, each value is drawn
	 * independently and may repeat. Example: size 3 with end 0 gives {0, 0, 0}. Otherwise it does
	 * a partial Fisher–Yates draw: pick from the first length-i pool entries, then move the last
	 * unused entry into the picked slot. Example with range 0..3: the pool is [0,1,2,3]; pick
	 * index 1, giving 1 and pool [0,3,2,3]; pick index 2, giving 2; pick index 0, giving 0. The
	 * result is [1,2,0].
	 */
	private int[] randomPositions(int start, int end, int size) {
		int[] positions;
		if(size > end - start) {
			positions = new int[size];
			for(int i = 0; i < size; i++) {
				positions[i] = randomInRange(start, end);
			}
		} else {
			int[] indexes = new int[end - start];
			for(int i = 0; i < indexes.length; i++) {
				indexes[i] = i + start;
			}
			positions = new int[size];
			Random gen = new Random();
			for(int i = 0; i < size; i++) {
				int randomIndex = gen.nextInt(indexes.length - i);
				positions[i] = indexes[randomIndex];
				indexes[randomIndex] = indexes[indexes.length - 1 - i];
			}
		}
		return positions;
	}

	/**
	 * Needs createSlotView to have set the views and fetchLotteryData to have created drawState
	 * and activityRule.
	 */
	private void refreshAll() {
		refreshHistory();

		updateStartButton();

		long balance = AppStateManager.getInstance().getPointBalance();
		updateTagCount(balance);
	}

	/**
	 * Fills the five holder objects in place and creates each one only on first use, so later
	 * fetches reuse the same objects. When isLogin() is true, only the prize, rule and winner
	 * protocols are sent. Otherwise, draw state and wealth are also sent. It returns false only
	 * for a network error, so other non-OK codes still count as loaded. With update set, a
	 * successful fetch copies the fetched balance into AppStateManager.
	 */
	protected boolean fetchLotteryData(boolean update) {
		boolean result = true;
		int code;

		if(prizeList == null) {
			prizeList = new ArrayList<PrizeInfo>();
		}
		PrizeListProtocol p1 = new PrizeListProtocol(this);
		p1.setParams(1, 1, 20);
		p1.setOutput(prizeList, true);

		if(activityRule == null) {
			activityRule = new PageConfig();
		}
		//活动管理
		ActivityRuleProtocol p2 = new ActivityRuleProtocol(this);
		p2.setParams();
		p2.setOutput(activityRule);

		if(recentWinners == null) {
			recentWinners = new ArrayList<WinnerRecord>();
		}
		WinnerListProtocol p3 = new WinnerListProtocol(this);
		p3.setParams();
		p3.setOutput(recentWinners, true);

		if(drawState == null) {
			drawState = new DrawState();
		}
		DrawStateProtocol p4 = new DrawStateProtocol(this);
		p4.setParams();
		p4.setOutput(drawState);

		if(userWealth == null) {
			userWealth = new PointBalance();
		}
		UserWealthProtocol p5 = new UserWealthProtocol(this);
		p5.setParams();
		p5.setOutput(userWealth);

		if(AccountManager.getInstance(this).isLogin()) {
			ProtocolRequest request = new ProtocolRequest(this);
			request.setPath(Analytics.getPath());
			code = request.combine(p1, p2, p3).execute();
		} else {
			ProtocolRequest chain = new ProtocolRequest(this);
			chain.setPath(Analytics.getPath());

			chain.combine(p1, p2, p3, p4, p5);

			code = chain.execute();
		}

		// userWealth is read here even when the three-protocol branch ran and did not refill it.
		if(BaseRequest.STATUS_OK == code) {
			if(update) {
				AppStateManager.getInstance().setPointBalance(userWealth.getBalance());
			}
		} else if(BaseRequest.isNetworkError(code)) {
			result = false;
		}

		return result;
	}

	/**
	 * Rebuilds the winners marquee from recentWinners on each call. Existing children are removed
	 * first, so repeated refreshes do not stack views. The container is hidden when the list is
	 * empty or null.
	 */
	private void refreshHistory() {
		historyContainer.removeAllViews();
		if(recentWinners != null && recentWinners.size() > 0) {
			historyContainer.setVisibility(View.VISIBLE);
			historyContainer.setBackgroundDrawable(getDrawableRes(R.drawable.bg_sectionbar_select));
			TextView title = new TextView(this);
			// A fixed id is needed so the marquee and the fade view can be placed RIGHT_OF this
			// title.
			title.setId(9527);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getDimensionPixelSize(R.dimen.detail_history_tip_title_size));
			title.setTextColor(loadColor(R.color.txt_link_subject_txt_color));
			title.setBackgroundDrawable(getDrawableRes(R.drawable.bg_starters));
			RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
			titleLp.leftMargin = titleLp.rightMargin = getDimensionPixelSize(R.dimen.lottery_content_padding_left);
			title.setGravity(Gravity.CENTER_VERTICAL);
			historyContainer.addView(title, titleLp);
			MarqueeTextView descriper = new MarqueeTextView(this);
			descriper.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getDimensionPixelSize(R.dimen.text_link_content_size));
			descriper.setTextColor(loadColor(R.color.item_title));
			descriper.setGravity(Gravity.CENTER_VERTICAL);

			StringBuilder winnerBuilder = new StringBuilder();
			// Leading blank groups are screen short side / 2 / text size. Example: 1080 / 2 / 36 =
			// 15 groups of four spaces, so the marquee text starts with 60 spaces.
			int padding = AppStateManager.screenShortSide / 2 / getDimensionPixelSize(R.dimen.text_link_content_size);
			for(int i = 0; i < padding; i++) {
				winnerBuilder.append("    ");
			}

			int v = recentWinners.size();
			WinnerRecord item;
			for(int i = 0; i < v; i++) {
				item = recentWinners.get(i);
				winnerBuilder.append(item.getUserName()).append("    ").append(item.getTime()).append("    ")
						.append(item.getPrizeName());
				// Twelve spaces separate entries, and none follow the last one.
				if(i != v - 1) {
					winnerBuilder.append("            ");
				}
			}
			descriper.setText(winnerBuilder);

			RelativeLayout.LayoutParams reLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(30.0F));
			reLp.addRule(RelativeLayout.CENTER_VERTICAL);
			reLp.addRule(RelativeLayout.RIGHT_OF, title.getId());
			historyContainer.addView(descriper, reLp);

			// The fade view is anchored at the same RIGHT_OF position as the marquee and added
			// after it, so it draws over the marquee's left end.
			TextView textLinkFadeView = new TextView(this);
			textLinkFadeView.setBackgroundDrawable(getDrawableRes(R.drawable.text_link_fade_out));
			RelativeLayout.LayoutParams l_reLp = new RelativeLayout.LayoutParams(dip2px(30.0F), dip2px(30.0F));
			l_reLp.addRule(RelativeLayout.CENTER_VERTICAL);
			l_reLp.addRule(RelativeLayout.RIGHT_OF, title.getId());
			historyContainer.addView(textLinkFadeView, l_reLp);
		} else {
			historyContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Three paths. When isLogin() is true, it opens AccountTransactionsActivity for request 99 and
	 * shows a toast; onActivityResult reloads if isLogin() has turned false. A negative balance
	 * means no balance is known yet, so it refetches with update and then tries to draw. Otherwise
	 * it tries to draw at once.
	 */
	private void startDraw() {
		if(AccountManager.getInstance(this).isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, AccountTransactionsActivity.class);
			startActivityForResult(intent, 99);
			showToast(R.string.lottery_only_login, 0);
		} else if(AppStateManager.getInstance().getPointBalance() < 0) {
			loadLotteryData(true);
		} else {
			tryDraw();
		}
	}

	/**
	 * The first draw (drawCount 0) is free. Later draws need a balance of at least the rule's draw
	 * cost; otherwise nothing happens.
	 */
	private void tryDraw() {
		if(drawState.getDrawCount() == 0) {
			performDraw();
		} else if(AppStateManager.getInstance().getPointBalance() >= activityRule.getDrawCost()) {
			performDraw();
		}
	}

	private void startTimeout() {
		// Removes any pending timeout first, so only one is queued at a time.
		cancelTimeout();
		runDelayed(timeoutRunnable, 10 * 1000);
	}

	private void cancelTimeout() {
		removeCallbacks(timeoutRunnable);
	}

	/**
	 * Refuses with a toast when the network is disabled. Otherwise it disables the start button,
	 * which also marks a draw in progress for onNavigate, spins all reels, arms the timeout and
	 * requests the result in the background.
	 */
	private void performDraw() {

		if(MarketApplication.isNetworkDisabled()) {
			showToast(getResString(R.string.lottery_network_error), 0);
		} else {
			startButton.setEnabled(false);
			// Each offset is a negative whole multiple of the item count n. Reel one moves n·40
			// items over 10 s, reel two n·55 over 11 s, and reel three n·72 over 12 s. Example:
			// n=8 gives -320, -440 and -576.
			spinWheel(R.id.slot_1, -slotAdapter.getItemCount() * 4 * 10000 / 1000, 10 * 1000);
			spinWheel(R.id.slot_2, -slotAdapter.getItemCount() * 5 * 11, 11 * 1000);
			spinWheel(R.id.slot_3, -slotAdapter.getItemCount() * 6 * 12, 12 * 1000);
			startTimeout();

			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					prizeData = new PrizeRedeemResult();
					lotteryProtocol = new GetLotteryDataProtocol(getApplicationContext());
					lotteryProtocol.setPath(Analytics.getPath());
					lotteryProtocol.setParams();
					lotteryProtocol.setOutput(prizeData);

					int code = lotteryProtocol.execute();

					Logger.debug("GetLotteryDataProtocol code:" + code + " prizeUserDataInfo:" + prizeData
							+ " getTimePassed():" + findWheel(R.id.slot_1).getTimePassed());
					// Elapsed spin time of reel one. At 10 s or more nothing is done here, because
					// the timeout runnable has already handled the draw.
					int getTimePassed = findWheel(R.id.slot_1).getTimePassed();

					if(getTimePassed < 10 * 1000) {
						cancelTimeout();
						if(BaseRequest.STATUS_OK == code) {
							// Index of the won prize in prizeList, or -1 when the id is negative
							// or has no match.
							int finallyId = findPrizeIndex(prizeData.getPrizeId());

							int finallyPos = finallyId;
							int finallyFirstPos;
							int finallySecondPos;
							int finallyThirdPos;

							// No matching prize. Each reel's target subtracts the assumed full
							// rotations, the items estimated to have passed (time passed times the
							// reel's items-per-second factor, times n) and a random extra 1..n-1.
							// Reel three's target is derived from reel two's.
							if(finallyId == -1) {
								finallyFirstPos = finallyPos - firstPos - slotAdapter.getItemCount() * 2 * 4
										- getTimePassed * 4 / 1000 * slotAdapter.getItemCount() - randomInRange(1,
										slotAdapter.getItemCount());
								finallySecondPos = finallyPos - slotAdapter.getItemCount() * 3 * 5
										- getTimePassed * 5 / 1000 * slotAdapter.getItemCount() - randomInRange(
										1, slotAdapter.getItemCount());
								finallyThirdPos =
										secondPos + finallySecondPos - thirdPos - randomInRange(1, slotAdapter.getItemCount())
												- slotAdapter.getItemCount() * 9 - getTimePassed / 1000 * slotAdapter.getItemCount();
							} else {
								// The adapter shows prize k at index n-1-k, which is where
								// n-1-finallyPos comes from. Example: n=8, prize 2, firstPos 3,
								// 2500 ms gives 8-1-2-3 - 64 - (2500·4/1000=10)·8 = 2-64-80 =
								// -142.
								finallyFirstPos =
										slotAdapter.getItemCount() - 1 - finallyPos - firstPos - slotAdapter
												.getItemCount() * 2 * 4 - getTimePassed * 4 / 1000 * slotAdapter.getItemCount();
								finallySecondPos =
										slotAdapter.getItemCount() - 1 - finallyPos - secondPos - slotAdapter
												.getItemCount() * 3 * 5 - getTimePassed * 5 / 1000
												* slotAdapter.getItemCount();
								finallyThirdPos =
										slotAdapter.getItemCount() - 1 - finallyPos - thirdPos - slotAdapter
												.getItemCount() * 4 * 6 - getTimePassed * 6 / 1000
												* slotAdapter.getItemCount();
							}
							Logger.debug("GetLotteryDataProtocol finallyPos " + finallyPos + " finallyFirstPos:"
									+ finallyFirstPos + " finallySecondPos:" + finallySecondPos + " finallyThirdPos:"
									+ finallyThirdPos);
							// Reel three gets the longest scroll and carries the scroll-finished
							// listener, so the result is shown only after all reels have settled.
							scrollWheel(R.id.slot_1, finallyFirstPos, 2000);
							scrollWheel(R.id.slot_2, finallySecondPos, 3000);
							scrollWheel(R.id.slot_3, finallyThirdPos, 4000);
						} else if(lotteryProtocol.hasServerMessage(code)) {
							showToast(lotteryProtocol.getErrorMessage(), 0);
							runOnUi(new Runnable() {
								@Override
								public void run() {
									findWheel(R.id.slot_1).stopScrolling();
									findWheel(R.id.slot_2).stopScrolling();
									findWheel(R.id.slot_3).stopScrolling();
								}
							});
						} else if(code == BaseRequest.STATUS_SESSION_INVALID) {
							//登录状态有误
							AccountManager.getInstance(LotteryActivity.this).logout();
							showToast(getResString(R.string.account_invalid), 0);
							Intent intent = new Intent();
							intent.setClass(LotteryActivity.this, AccountTransactionsActivity.class);
							LotteryActivity.this.startActivity(intent);
						} else {
							showToast(getResString(R.string.dlg_network_error_draw_dont_cost), 0);
						}
					}
				}
			});
		}
	}

	/**
	 * Returns a value in [start, end). When the range is empty, it falls back to start +
	 * nextInt(end) if end is positive, else start. Examples: (1,8) gives 1..7, (1,1) gives 1,
	 * (0,0) gives 0.
	 */
	private int randomInRange(int start, int end) {
		if(end - start > 0) {
			return start + new Random().nextInt(end - start);
		} else if(end > 0) {
			return start + new Random().nextInt(end);
		}
		return start;
	}

	/**
	 * Linear search for the first prize with this id. A negative id or an empty or null list gives
	 * -1.
	 */
	private int findPrizeIndex(long id) {
		if(id >= 0) {
			int index = -1;
			int menuSize = prizeList == null ? 0 : prizeList.size();
			for(int i = 0; i < menuSize; i++) {
				if(id == prizeList.get(i).getId()) {
					index = i;
					break;
				}
			}
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * Sets up the title bar and adds action item 5, which updateTagCount later looks up to show
	 * the point balance.
	 */
	@Override
	public ActionBarConfig createActionBar() {
		titleBar = new MainActionBar(this);
		titleBar.setClickable(false);
		titleBar.setTitle(getResString(R.string.lottery_title));
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-9, View.GONE);
		titleBar.addItem(5, null, "");
		titleBar.setOnNavigationListener(this);

		return titleBar;
	}

	/**
	 * A negative count clears the tag text. When item 5 is missing, nothing changes.
	 */
	private void updateTagCount(long count) {
		TagMenuItem src = titleBar.getActionItem(5);
		if(src != null) {
			if(count >= 0) {
				src.setTagText(formatString(R.string.lottery_title_menu, count));
			} else {
				src.setTagText("");
			}
		}
	}

	/**
	 * Shows the free-draw label while drawCount is 0, otherwise the label with the rule's draw
	 * cost.
	 */
	private void updateStartButton() {
		startButton.setText(drawState.getDrawCount() == 0 ? getResString(R.string.lottery_start_first_free)
				: formatString(R.string.lottery_start_after_first, activityRule.getDrawCost()));
	}

	/**
	 * Runs when reel three stops after a draw that did not time out. Setting drawCount to 1 makes
	 * later draws show the cost and check the balance. A prize id of -1 offers another draw.
	 * Otherwise the prize type selects the UI: type 1 shows a win dialog, and types 2 and 3 open a
	 * prize screen. Other types show nothing.
	 */
	private void onDrawResult() {
		startButton.setEnabled(true);
		drawState.setDrawCount(1);
		updateStartButton();
		if(prizeData == null) {
			prizeData = new PrizeRedeemResult();
		}

		// Results with id -9527 are not stored in AppStateManager.
		if(prizeData.getPrizeId() != -9527) {
			AppStateManager.getInstance().setRedeemResult(prizeData);
			AppStateManager.getInstance().setSelectedItem(prizeData.getSelectedItem());
		}

		if(prizeData.getPrizeId() == -1) {
			showConfirmDialog(R.string.dlg_title_common, R.string.dlg_what_a_pity, R.string.dlg_draw_once_more,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.onEvent(38862852L);
							startDraw();
						}
					}, R.string.close, null);
		} else {
			switch(prizeData.getPrizeType()) {
				case 1: {
					WinDialogView view = new WinDialogView(this, prizeData);
					DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
					builder.setTitle(R.string.dlg_congratulate_title).centerTitle();
					builder.setContent(view.getContentView(),
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					builder.setPositiveButton(getResString(R.string.dlg_draw_once_more))
							.setPositiveListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startDraw();
								}
							});
					builder.setNegativeButton(R.string.close);
					MarketDialog d = builder.create();
					d.show();
				}
				break;
				case 2: {
					// Points are added only when this record id is not already among the task
					// state's prize records, so a repeated result is not counted twice.
					if(!hasWonPrize(prizeData.getRecordId())) {
						AppStateManager.getInstance().addPoints(2);
					}

					Intent i = new Intent(this, MarketPrizeGiftDialog.class);
					i.putExtra("EXTRA_FROM", 2);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				break;
				case 3: {

					if(!hasWonPrize(prizeData.getRecordId())) {
						AppStateManager.getInstance().addPoints(3);
					}
					Intent i = new Intent(this, MarketPrizePhoneDialog.class);
					i.putExtra("EXTRA_FROM", 2);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

				break;
			}
		}
	}

	/**
	 * True when any prize record in the current task state has this record id. A missing state or
	 * record list gives false.
	 */
	private boolean hasWonPrize(long pid) {
		TaskState state = AppStateManager.getInstance().getTaskState();
		if(state != null) {
			List<PrizeRecord> records = state.getPrizeRecords();
			if(records != null) {
				for(PrizeRecord record : records) {
					if(pid == record.getRecordId()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Feeds all three reels from one prize list, in reverse order.
	 */
	class LotteryWheelAdapter extends WheelViewAdapter {

		private List<PrizeInfo> prizes;

		public LotteryWheelAdapter(Context context, List<PrizeInfo> prizes) {
			this.prizes = prizes;
		}

		@Override
		public int getItemCount() {
			return prizes == null ? 0 : prizes.size();
		}

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			PrizeItemView view = convertView != null ? (PrizeItemView) convertView : new PrizeItemView(
					LotteryActivity.this);
			// Because the same adapter backs every reel, a finished icon load redraws all three.
			PrizeItemView.LoadCompleteObserver observer = new PrizeItemView.LoadCompleteObserver() {
				@Override
				public void onLoadComplete() {
					wheelFirst.invalidate();
					wheelSecond.invalidate();
					wheelThird.invalidate();
				}
			};
			view.setLoadCompleteObserver(observer);

			++adapterItemCount;
			Logger.debug("getItem getItemsCount:" + getItemCount() + " count:" + adapterItemCount + " index:" + index);
			// Reverse mapping: with 5 prizes, index 1 shows prizes[3] and index 0 shows the last
			// prize.
			PrizeInfo prize = prizes.get(getItemCount() - index - 1);
			view.setIconUrl(prize.getIconUrl());
			view.loadIcon();

			return view;
		}

	}

	private WheelView findWheel(int resId) {
		return (WheelView) rootView.findViewById(resId);
	}

	/**
	 * Only the first call creates the adapter, so the items passed on later calls are ignored.
	 * Reels are disabled so they cannot be dragged, and they are cyclic so the long spin offsets
	 * wrap around.
	 */
	private void setupSlot(int id, int pos, ArrayList<PrizeInfo> items) {
		WheelView v = findWheel(id);
		if(slotAdapter == null) {
			slotAdapter = new LotteryWheelAdapter(this, items);
		}
		v.setEnabled(false);
		v.setInterpolator(new AccelerateDecelerateInterpolator());
		v.setViewAdapter(slotAdapter);
		v.setCyclic(true);
		v.setCurrentItem(pos);
	}

	private void spinWheel(int id, int offset, int time) {
		WheelView v = findWheel(id);
		v.spin(offset, time);
	}

	private void scrollWheel(final int id, final int index, final int time) {
		WheelView v = findWheel(id);
		v.scroll(index, time);
	}

	/**
	 * Routes the four bottom controls. The rules dialog appears only once activityRule exists. The
	 * my-prize branch opens AccountTransactionsActivity for request 100 when isLogin() is true,
	 * and the number box otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tvStart: {
				Analytics.onEvent(38862851L);
				startDraw();
			}
			break;
			case R.id.ll_today_prize: {
				Analytics.onEvent(38862849L);
				Intent intent = new Intent();
				intent.setClass(this, TodayPrizeActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.ll_need_know: {

				if(activityRule != null) {
					DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
					builder.setTitle(R.string.lottery_need_know);
					builder.setMessage(activityRule.getRules());
					builder.setPositiveButton(R.string.i_know_it);
					builder.setCancelable(false);
					builder.setCanceledOnTouchOutside(false);
					MarketDialog d = builder.create();
					d.show();
				}
			}
			break;
			case R.id.ll_my_prize: {
				Analytics.onEvent(38862850L);
				if(AccountManager.getInstance(this).isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, AccountTransactionsActivity.class);
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(this, NumBoxActivity.class);
					if(AccountManager.getInstance(this).isBound()) {
						intent.putExtra("EXTRA_TYPE", 1);
					}
					startActivity(intent);
				}
			}
			break;
		}

	}

	/**
	 * Request 100 with OK opens the number box and reloads without the loading dialog or a draw.
	 * Request 99 with OK reloads with update (which then tries a draw) only when isLogin() is now
	 * false.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		if(requestCode == 100 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, NumBoxActivity.class);
			if(AccountManager.getInstance(this).isBound()) {
				intent.putExtra("EXTRA_TYPE", 1);
			}
			startActivity(intent);

			loadLotteryData(false);
		} else if(requestCode == 99 && resultCode == RESULT_OK) {
			if(!AccountManager.getInstance(getApplicationContext()).isLogin()) {
				loadLotteryData(true);
			}
		}
	}

	/**
	 * Refetches on a worker thread. With update, a non-cancelable loading dialog is shown, the
	 * fetched balance is stored, and tryDraw runs on the UI thread after the refresh. A failed
	 * fetch only shows a toast.
	 */
	private void loadLotteryData(final boolean update) {
		final LoadingDialog dlg = new LoadingDialog(this);
		if(update) {
			dlg.setCancelable(false);
			dlg.setMessage(R.string.loading);
			dlg.show();
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if(fetchLotteryData(update)) {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							refreshAll();
							if(update) {
								tryDraw();
							}
						}
					});
				} else {
					showToast(getResString(R.string.lottery_getpoint_error), 0);
				}

				// The dialog is shown only when update is set, so it is dismissed only in that
				// case.
				if(update && dlg != null && dlg.isShowing()) {
					dlg.dismissSafely();
				}
			}
		});
	}

	/**
	 * Sends the back action through onNavigate, which asks for confirmation during a draw.
	 */
	@Override
	protected boolean goBack() {
		onNavigate();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the listener registrations made in onCreate. The title bar is also removed as an
		// account listener.
		AppStateManager.getInstance().removeStateListener(this);
		AppStateManager.getInstance().removeModeListener(this);
		super.onDestroy();
		if(soundPool != null) {
			soundPool.release();
		}
		Analytics.endPage(38862848L, true);
		Analytics.commit();
		Analytics.reset();
		AccountManager.getInstance(this).removeListener(titleBar);
		AccountManager.getInstance(this).removeListener(this);
	}

	@Override
	public void onNavigate() {
		// A disabled start button means a draw is in progress, so leaving asks for confirmation
		// first.
		if(startButton != null && !startButton.isEnabled()) {
			showConfirmDialog(null, R.string.lottery_drawing_now_need_exit, R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
							LotteryActivity.this.finish();
						}
					}, R.string.cancel, null);
		} else {
			finish();
		}
	}

	/**
	 * For mode 2, refreshes the point tag on the UI thread, but only while isLogin() is false.
	 */
	@Override
	public void onStateChanged(int mode) {
		switch(mode) {
			case 2: {
				Logger.debug("==== " + this
						+ " onUserDataChange " + AppStateManager.getInstance().getPointBalance());
				if(!AccountManager.getInstance(this).isLogin()) {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							updateTagCount(AppStateManager.getInstance().getPointBalance());
						}
					});
				}
			}
			break;
		}
	}

	@Override
	public void onModeChanged(int mode) {
		// The balance is read on the calling thread, and the tag is updated on the UI thread.
		if(mode == BaseRequest.STATUS_OK) {
			final long num = AppStateManager.getInstance().getPointBalance();
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateTagCount(num);
				}
			});
		}
	}

	/**
	 * On the UI thread, a non-empty string value for key "land" resets the content view and starts
	 * loading again.
	 */
	@Override
	public void onNotify(final String key, Object old, final Object newValue) {
		Runnable locaRun = new Runnable() {
			@Override
			public void run() {
				if(key.equals("land") && (newValue instanceof String) && !StringUtils.isEmpty((CharSequence) newValue) && contentView != null) {
					contentView.resetState();
					contentView.startLoading();
				}
			}
		};
		Logger.info("onNotify 收到通知");
		runOnUi(locaRun);
	}
}
