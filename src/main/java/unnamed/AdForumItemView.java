/*
 * Shows one app as a tile in a horizontal forum row: an icon with stacked gif and mask overlays,
 * title, subtitle and a button below. The mode field picks the behavior. In mode 2, the default,
 * the button follows the app or opens it, and its look comes from the follow state in AppManager.
 * In other modes, status updates and button clicks go to the parent class. A tap on the tile
 * itself opens AppDetailsActivity in every mode, and bindAppInfo and bindStatus recompute the
 * follow state each time in mode 2.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FollowsInfo;
import com.priravan.market.model.MultiForumAppInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.GifImageView;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

public class AdForumItemView extends MultiAppItemView implements LoadingListener{

	private TextView subtitleView;
	
	// 模式 1 下载安装 2  关注
	private int mode = 2;
	
	@Override
	public void bindData(Object data) {
		bindAppInfo((AppInfo) data);
	}

	public AdForumItemView(MarketBaseActivity context,
			MultiForumAppInfo adInfo, ScrollAwareListAdapter adapter, boolean fromTopic) {
		super(context, adInfo, adapter, fromTopic);
	}

	@Override
	public void createLayout() {
		// Child views use fixed numeric ids; iconLayout's id is needed for the button's BELOW
		// rule.
		itemLayout = new RelativeLayout(getActivity());
		itemLayout.setOnClickListener(this);
		itemLayout.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.forum_item_bg));
		itemLayout.setPadding(0, 0, 0, getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding));
		itemLayout.setId(10);

		iconLayout = new LinearLayout(getActivity());
		iconLayout.setId(11);
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		iconLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		// Icon, gif and mask share one RelativeLayout at the same size, so they stack on top of
		// each other; the mask starts hidden.
		RelativeLayout rllayout = new RelativeLayout(getActivity());
		iconView = new IconView(getActivity());
		iconView.setId(1);
		iconView.setDefaultResource(R.drawable.ic_app_default);
		int iconSize = getIconSize();
		LayoutParams lp = new LayoutParams(
				iconSize, iconSize);
		rllayout.addView(iconView, lp);

		gifView = new GifImageView(getActivity());
		gifView.setId(500);
		gifView.setImageSize(iconSize, iconSize);
		lp = new LayoutParams(
				iconSize, iconSize);
		rllayout.addView(gifView, lp);

		// 增加遮罩
		maskView = createMaskView();
		maskView.setId(R.id.recommend_install_ic_zhezhao);
		maskView.setVisibility(View.GONE);
		lp = new LayoutParams(iconSize, iconSize);
		rllayout.addView(maskView, lp);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize,
				iconSize);
		llp.topMargin = getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding);
		iconLayout.addView(rllayout, llp);

		// One padding value spaces both the title and the subtitle from the view above them.
		int padding = getActivity().dip2px(7f);

		titleView = new TextView(getActivity());
		titleView.setId(2);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		titleView.setTextColor(getActivity().loadColor(R.color.item_title));
		titleView.setPadding(0, padding, 0, 0);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconLayout.addView(titleView, llp);

		
		subtitleView = new TextView(getActivity());
		subtitleView.setId(501);
		subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		subtitleView.setTextColor(getActivity().loadColor(R.color.item_content));
		subtitleView.setPadding(0, padding, 0, 0);
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconLayout.addView(subtitleView, llp);
		
		// iconLayout has a fixed width dimension, so the single-line title and subtitle are
		// ellipsized at that width.
		llp = new LinearLayout.LayoutParams(
				getActivity().getDimensionPixelSize(R.dimen.banner_forum_item_width),
				LayoutParams.WRAP_CONTENT);
		itemLayout.addView(iconLayout, llp);

		// The override below always returns a layout, so this null check matters only for a
		// subclass that returns null.
		buttonView = createProgressButton();
		if (buttonView != null) {
			LayoutParams lpf = new RelativeLayout.LayoutParams(getActivity().getDimensionPixelSize(
					R.dimen.forum_attention_btn_width), getActivity().getDimensionPixelSize(
					R.dimen.forum_attention_btn_height));
			// Places the button under iconLayout, centered, with the same top spacing as the icon.
			lpf.addRule(RelativeLayout.BELOW, iconLayout.getId());
			lpf.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpf.topMargin = getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding);
			itemLayout.addView(buttonView, lpf);
		}
	}

	@Override
	public View createProgressButton() {
		
		// Wraps progressBar in a LinearLayout that fills the button area. The click listener sits
		// on progressBar, so onClick receives progressBar, not the wrapper.
		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		progressBar = new MarketProgressBar(getActivity());
		progressBar.setId(4);

		progressBar.setBackgroundDrawable(getActivity().getDrawableRes(
				R.drawable.feautred_btn_new));
		progressBar.setmDrbGravity(Gravity.CENTER);
		progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(
				R.dimen.list_item_info_text_size));

		progressBar.setProgressTextColor(getActivity()
				.loadColor(
						R.color.featured_btn_txt_new));

		// The bar starts at zero progress; its look is then set by updateButtonState.
		progressBar.setInitialProgress(0);
		progressBar.updateProgress(0, false);
		progressBar.setClickable(true);
		progressBar.setOnClickListener(this);
		progressBar.setDuplicateParentStateEnabled(false);
		layout.addView(progressBar, linearLayoutParams);
		return layout;
	}

	public void setSubtitle(CharSequence text) {
		if(subtitleView!=null){
			subtitleView.setText(text);
		}
	}

	/**
	 * Asks AppManager whether the package is followed: followed maps to button state 2, not
	 * followed to state 3, each with its own label.
	 */
	public void updateFollowState(String packageName) {
		boolean have = AppManager.getInstance((Context) getActivity())
				.isFollowed(packageName);
		if (have) {
			setButtonText(getActivity()
					.getResString(
							R.string.followed_txt));
			updateButtonState(2);
		} else {
			setButtonText(getActivity().getResString(R.string.app_follow));
			updateButtonState(3);
		}
	}

	/**
	 * Source tag placed on the FollowsInfo in performAction; it is empty here and can be
	 * overridden.
	 */
	public String getFollowSource() {
		return "";
	}
	
	/**
	 * Set before bindAppInfo; mode is read at bind, status and click time, and changing it does
	 * not restyle a button that is already bound.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	@Override
	public Drawable getProgressDrawable() {
		return getActivity().getDrawableRes(
				R.drawable.feautred_btn_new);
	}

	@Override
	public int getIconSize() {
		return getActivity().getDimensionPixelSize(R.dimen.forum_icon_size);
	}

	@Override
	public int getIconSide() {
		return getActivity().getDimensionPixelSize(R.dimen.list_icon_side);
	}

	@Override
	public int getProgressHeight() {
		return getActivity().getDimensionPixelSize(
				R.dimen.list_progress_height);
	}

	@Override
	public int getTextSize() {
		return getActivity().getDimensionPixelSize(R.dimen.text_size_16_pt);
	}

	/**
	 * Returns early once the activity is gone or finishing. State 0 and unknown states keep the
	 * new-button drawable and color, and state 1 is yellow. In mode 2, state 2 uses the follow
	 * drawable; in other modes it uses yellow. State 3 always uses the follow-gift drawable, with
	 * a text color that depends on mode.
	 */
	@Override
	public void updateButtonState(int state) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		ColorStateList csl = getActivity().getColorList(R.color.featured_btn_txt_new);
		int db = R.drawable.feautred_btn_new;
		switch (state) {
		case 0:
			csl = getActivity().getColorList(
					R.color.featured_btn_txt_new);
			break;
		case 1:
			csl = getActivity().getColorList(R.color.yellow_btn_txt);
			db = R.drawable.feautred_btn_yellow;
			break;
		case 2:
			if (mode == 2) {
				db = R.drawable.feautred_btn_follow;
				csl = getActivity().getColorList(R.color.general_rule_c_11);
			} else {
				csl = getActivity().getColorList(R.color.open_btn_txt);
				db = R.drawable.feautred_btn_yellow;
			}
			break;
		case 3:
			db = R.drawable.btn_follow_gift_new;
			if (mode == 2) {
				csl = getActivity().getColorList(
						R.color.general_rule_c_default);
			} else {
				csl = getActivity().getColorList(R.color.open_btn_txt);
			}
			break;
		default:
			break;
		}
		if (progressBar != null) {
			progressBar.setProgressBackgroundResource(db);
			progressBar.setProgressTextColor(csl);
		}
	}
	
	/**
	 * The parent bind runs first; then the subtitle and, in mode 2, the follow state are read from
	 * getData(), and updateButton(true) runs last.
	 */
	@Override
	public void bindAppInfo(AppInfo info) {
		super.bindAppInfo(info);
		
		setSubtitle(getData().getSubtitle());
		if (mode == 2) {
			updateFollowState(getData().getPackageName());
		}
		updateButton(true);
	}

	
	@Override
	public void bindStatus(Integer status) {
		if (mode == 2) {
			updateFollowState(getData().getPackageName());
			return;
		}
		super.bindStatus(status);
	}

	@Override
	public void onClick(View v) {
		// Taps on the tile open details in every mode; only other views, such as the button, reach
		// the mode check.
		if (v == itemLayout) {
			Analytics.onEvent(25165864L);

			Intent appDetailIntent = new Intent(getActivity(),
					AppDetailsActivity.class);
			appDetailIntent.putExtra("EXTRA_DATA_TYPE", 1);
			appDetailIntent.putExtra("EXTRA_DATA",
					(Parcelable) (getData()));
			getActivity().startActivity(appDetailIntent);

			return;
		}
		if (mode == 2) {
			performAction();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Maps the four AppCardBase actions to this view's own event codes; any other action falls
	 * back to the parent's code.
	 */
	@Override
	protected int getLogCode(int action) {
		switch (action) {
		case AppCardBase.ACTION_DOWNLOAD:
			return 25165867;
		case AppCardBase.ACTION_OPEN:
			return 25165870;
		case AppCardBase.ACTION_UPDATE:
			return 25165868;
		case AppCardBase.ACTION_RETRY:
			return 25165869;
		default:
			return super.getLogCode(action);
		}

	}
	
	/**
	 * Branches on login state. A logged-in user is sent to AccountTransactionsActivity with
	 * request code 26, after this view registers with LoadingManager as its listener. A logged-out
	 * user opens the details page if the app is already followed, and otherwise follows it.
	 */
	@Override
	public void performAction() {
		if (AccountManager.getInstance(getActivity())
				.isLogin()) {
			Intent intent = new Intent(getActivity(),
					AccountTransactionsActivity.class);
			LoadingManager.getInstance((Context) getActivity())
					.register(this);
			getActivity().startActivityForResult(intent, 26);
		} else {
			String packageName = getData().getPackageName();
			boolean have = AppManager.getInstance((Context) getActivity()).isFollowed(
					packageName);
			if (have) {
				Analytics.onEvent(25165866L);
				Intent appDetailIntent = new Intent(getActivity(),
						AppDetailsActivity.class);
				appDetailIntent.putExtra("EXTRA_DATA_TYPE", 1);
				appDetailIntent.putExtra("EXTRA_DATA",
						(Parcelable) (getData()));
				getActivity().startActivity(appDetailIntent);
			} else {
				Analytics.onEvent(25165865L);

				// The follow request is built from the bound app and tagged with getFollowSource
				// before it goes to AppManager.
				FollowsInfo followInfo = FollowsInfo
						.fromAppInfo(getData());
				followInfo.setSource(getFollowSource());
				AppManager.getInstance((Context) getActivity())
						.follow(getActivity(), followInfo,
								Analytics.getPath(),
								new AppManager.FollowCallback() {

									@Override
									public void onSuccess() {
										// The refresh touches views, so it is posted through
										// runOnUi. It re-reads getData() when it runs, so if the
										// view was rebound in the meantime, the newly bound app's
										// state is shown.
										getActivity().runOnUi(new Runnable() {
											@Override
											public void run() {
												updateFollowState(getData()
														.getPackageName());
											}
										});
									}

									@Override
									public void onFailure() {

									}

								});
			}
		}
	}
}
