/*
 * List row for a redeemable prize: it binds a PrizeInfo into title, subtitle, extra text and a
 * description area, and drives an action button whose look follows the redeem state. The
 * description has three modes stored on the PrizeInfo itself (0 collapsed with arrow, 1 expanded
 * detail, 2 collapsed without arrow); updateDescription renders the stored mode and
 * toggleDescription moves between them, scrolling so an expanded row stays in view. Taps on the
 * action button reach onItemAction, which redeems only in STATE_OBTAIN with the network up.
 * Because the mode lives on the data, rebinding the same PrizeInfo restores it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.RotateButton;
import com.doki.anzhi.R;

/**
 * List row for one redeemable prize. It is its own item listener, so taps on the action button
 * come back to onItemAction here.
 */
public class PrizeRedeemItem extends BaseItem implements
        BaseItem.ItemListener {

    @Override
	public void setData(Object data) {
		bindInfo((PrizeInfo)data);
	}

	/**
	 * Starting state before any data is bound; since it matches neither real state, the first
	 * setRedeemState to STATE_OBTAIN or STATE_GOT always counts as a change and styles the button.
	 */
	private static final int STATE_IDLE = -1;

    /** 已经领取完毕 */
    private static final int STATE_GOT = 1;

    /** 可以领取 */
    private static final int STATE_OBTAIN = 0;

    /** 领取[按钮]、[按钮状态], 领取按钮的监听需要 */
    protected int redeemState;

    /** 礼品页卡包 */
    private LinearLayout container;

    /** 礼品描述 */
    private TextView infoText;

    /** 箭头按钮 */
    private RotateButton arrowButton;

    /**
     * Read only by toggleDescription, and only when the row has no adapter.
     */
    private ScrollView scrollView;

    private AppManager appManager;

    /**
     * Given by the caller; onItemAction records separate statistics for 1 and 2 and nothing extra
     * for other values.
     */
    private int source;

    public PrizeRedeemItem(MarketBaseActivity activity,
            ScrollAwareListAdapter adapter, PrizeInfo info, int source) {
        super(activity, adapter, info);
        appManager = AppManager.getInstance((Context) activity);
        this.source = source;
        // Registers itself so action taps land in onItemAction; redeemState is reset before
        // initViews so the first real state is detected as a change.
        this.setItemListener((BaseItem.ItemListener) this);
        resetRedeemState();
        initViews();
    }

    public int getRedeemState() {
        return redeemState;
    }

    public void bindInfo(PrizeInfo itemInfo) {
        super.setData(itemInfo);
    }

    /**
     * 恢复，解除领取礼品按钮原始状态
     */
    private void resetRedeemState() {
        redeemState = STATE_IDLE;
    }

    /**
     * 礼品状态。 领取礼品用的，参考 setRedeemState
     */
    public void refreshRedeemState() {
        // Does nothing without data; otherwise a redeemable prize maps to STATE_OBTAIN and
        // anything else to STATE_GOT, always with notify true.
        PrizeInfo info = (PrizeInfo) getData();
        if(info != null) {
        	// 可以领取
            if (info.isRedeemable()) {
                setRedeemState(STATE_OBTAIN, true);
            }
            // 已经领完
            else {
                setRedeemState(STATE_GOT, true);
            }
        }
    }

    /**
     * 设置本条目的状态为 state ，并且可以选择是否通知状态的改变。
     * 
     * @param state
     *            状态
     * @param notify
     *            是否通知状态改变
     */
    protected void setRedeemState(int state, boolean notify) {
        // Computed before overwriting so updateStateViews restyles only on a real change, while
        // refreshActionState runs every time. E.g. two refreshes of a redeemable prize: the first
        // goes -1 to 0 and restyles, the second sees 0 to 0 and leaves the button as it is.
        boolean stateChanged = (redeemState != state);
        redeemState = state;
        refreshActionState(notify);
        updateStateViews(redeemState, stateChanged);
    }

    /**
     * Only STATE_OBTAIN and STATE_GOT have a look; both change background, text and text color
     * together.
     */
    protected void updateStateViews(int state, boolean stateChanged) {
        switch (state) {

            case STATE_OBTAIN:
                if (stateChanged) {
                    setActionBackground(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
                    setActionText(activity.getString(R.string.point_redeem));
                    setActionTextColors(getActivity().getColorList(R.color.featured_btn_txt_new));
                }
                break;

            case STATE_GOT:
                if (stateChanged) {
                    setActionBackground(getActivity().getDrawableRes(R.drawable.bg_search_keywords_normal));  
                    setActionText(activity.getString(R.string.point_has_redeem));
                    setActionTextColor(activity.loadColor(R.color.general_rule_c_6));
                }
                break;

            default:
                // Any other state, STATE_IDLE included, is forced back to STATE_IDLE and logged
                // without touching the button.
                redeemState = STATE_IDLE;
                Logger.error("Undefined state " + state);
                break;
        }
    }

    /**
     * Run from the constructor after the redeem state is reset; it turns off the icon, rating and
     * extra info areas and sets background mode -1.
     */
    public void initViews() {
        getRootView();
        setShowIcon(false);
        setShowRating(false);
        hideExtraInfo();
        setBackgroundMode(-1);
    }

    @Override
    protected boolean isSelectable() {
        // Returns false, so the row itself never takes the selectable behaviour.
        return false;
    }

    /**
     * 根据描述类型更新礼品的描述
     */
    public void updateDescription() {
        // Renders the stored mode without changing it, except that mode 0 may be demoted to 2
        // after layout; any other mode value leaves the text untouched.
        if (((PrizeInfo) getData()).getDescriptionType() == 1) {
            infoText.setText(buildDetailText());
            infoText.setMaxLines(Integer.MAX_VALUE);
            infoText.setEllipsize(null);
            // Expanded: full detail text with no line limit, arrow shown in its expanded
            // orientation without animation.
            setArrowVisibility(View.VISIBLE, true, false);
        }
        else if (((PrizeInfo) getData()).getDescriptionType() == 0) {

            infoText.setText(getDescriptionText());
            infoText.setMaxLines(getMaxLines());
            infoText.setEllipsize(TextUtils.TruncateAt.END);
            setArrowVisibility(View.VISIBLE, false, false);

            // 1. 礼品描述不足2行
            // 2. 如果还有其他说明信息，则依然显示箭头
            infoText.post(new Runnable() {
                @Override
                public void run() {
                    if (infoText.getLineCount() <= 1
                            && StringUtils.isEmpty(((PrizeInfo) getData())
                                    .getUsage())
                            && StringUtils.isEmpty(((PrizeInfo) getData())
                                    .getScope())
                            && StringUtils.isEmpty(((PrizeInfo) getData())
                                    .getNote())) {
                        setArrowVisibility(View.INVISIBLE, false, false);
                        ((PrizeInfo) getData()).setDescriptionType(
                                2);
                    }
                    else {
                        setArrowVisibility(View.VISIBLE, false, false);
                    }
                }
            });
        }
        else if (((PrizeInfo) getData()).getDescriptionType() == 2) {

            // 描述无需展开
            infoText.setText(getDescriptionText());
            // Mode 2: collapsed text with the arrow kept invisible.
            infoText.setMaxLines(getMaxLines());
            infoText.setEllipsize(TextUtils.TruncateAt.END);
            setArrowVisibility(View.INVISIBLE, true, false);
        }
    }

    /** 描述文字内容 **/
    protected CharSequence getDescriptionText() {
        return ((PrizeInfo) getData()).getDescription();
    }

    /** 描述最多显示行数 **/
    protected int getMaxLines() {
        // Line limit for every collapsed mode; subclasses can override it.
        return 1;
    }

    @Override
    public View createView() {
        // Ignores a press while the parent is already pressed, so pressing the row does not also
        // mark this container pressed; releases still pass through.
        container = new LinearLayout(activity) {
            @Override
            public void setPressed(boolean pressed) {
                if (pressed && (getParent() instanceof View)
                        && ((View) getParent()).isPressed()) {
                    return;
                }
                super.setPressed(pressed);
            }
        };

        container.setOrientation(LinearLayout.HORIZONTAL);

        // infoText
        infoText = new TextView(activity);
        infoText.setLineSpacing(0f, 1.2f);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getDimensionPixelSize(R.dimen.text_size_16_pt));
        infoText.setTextColor(activity.loadColor(R.color.update_date_txt_color));
        infoText.setId(2);// make self ID
        infoText.setMaxLines(getMaxLines());

        // Zero width with weight 1 lets infoText take all width the arrow leaves free.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        container.addView(infoText, params);

        // arrowButton
        if (showArrow()) {
            // Built only when showArrow returns true; setArrowVisibility checks for null, so a
            // subclass returning false still works.
            arrowButton = new RotateButton(getActivity());
            arrowButton.setImageResource(R.drawable.arrow_up);
            arrowButton.setIsUpArrow(false);
            arrowButton.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, activity
                            .dip2px(20.0F));
            params1.leftMargin = activity.dip2px(8.f);
            container.addView(arrowButton, params1);
        }

        return container;
    }

    protected boolean showArrow() {
        return true;
    }

    /** 显示箭头 **/
    public void setArrowVisibility(int visibility, boolean isExpanded,
            boolean animate) {
        // arrowButton
        if (arrowButton != null) {
            // Clears any running rotation first. The arrow turns to !isExpanded, so expanded and
            // collapsed rows point opposite ways; when hiding, no rotation happens and the last
            // orientation is kept.
            arrowButton.clearAnimation();
            if (visibility == View.VISIBLE) {
                arrowButton.rotate(!isExpanded, animate);
            }
            arrowButton.setVisibility(visibility);
        }
    }

    @Override
    public Object getKey() {
        return ((PrizeInfo) getData()).getIconKey();
    }

    @Override
    public String getIconUrl() {
        return ((PrizeInfo) getData()).getIconUrl();
    }

    /**
     * Needs data set and createView run; it fills the texts, then renders the stored description
     * mode and the button state, so call it after each bind.
     */
    public void bindPrizeInfo() {
        setTitle(((PrizeInfo) getData()).getName());
        setSubtitle(activity
                .formatString(R.string.point_redeem_gift_number,
                        new Object[]{((PrizeInfo) getData()).getGiftNumber()}));
        setExtraText(activity.formatString(
                R.string.point_redeem_gift_value,
                new Object[]{Integer.valueOf(((PrizeInfo) getData()).getValue())}));
        updateDescription();
        refreshRedeemState();
    }

    /**
     * 展开,伸缩描述信息
     */
    public void toggleDescription() {
        // Mode 0 to 1: show the full detail text, rotate the arrow with animation, then post a
        // scroll fix that runs once the new height is laid out.
        if (((PrizeInfo) getData()).getDescriptionType() == 0) {
            infoText.setMaxLines(Integer.MAX_VALUE);
            infoText.setText(buildDetailText());
            setArrowVisibility(View.VISIBLE, false, true);
            ((PrizeInfo) getData()).setDescriptionType(
                    1);
            activity.postRunnable(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    View rootView = getRootView();
                    // In an OverlayListView the visible bottom is the list height minus its bottom
                    // overlay. E.g. height 1000, overlay 100: bottom 900; a row at top 700 with
                    // height 300 ends at 1000 > 900, so it is reselected with its top at 600, with
                    // header views added to its position.
                    if(getAdapter() != null) {
                    	AbsListView view = getAdapter().getListView();
                        if (view instanceof OverlayListView) {
                            OverlayListView listView = (OverlayListView) view;
                            int bottom = listView.getHeight() - listView.getBottomOverlayHeight();
                            int itemHeight = rootView.getHeight();
                            int position = getPosition();
                            if (rootView.getTop() + itemHeight > bottom) {
                                listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), bottom
                                        - itemHeight);
                            }
                            
                        }
                    }
                    else if(null != scrollView){
                    	int y = ViewUtils.getScreenTop(rootView);
                        int y2 = y + rootView.getHeight();
                        if(y2 <= AppStateManager.screenShortSide ) return;
                        
                        scrollView.smoothScrollBy(0, 
                        		rootView.getHeight() - (AppStateManager.screenShortSide - y) );
                    }
                }
            });
        }
        else if (((PrizeInfo) getData()).getDescriptionType() == 1) {
            // Mode 1 to 0: back to the short description with an animated arrow.
            infoText.setMaxLines(getMaxLines());
            infoText.setText(getDescriptionText());

            setArrowVisibility(View.VISIBLE, true, true);
            ((PrizeInfo) getData()).setDescriptionType(
                    0);
        } else {
            // Any other mode, 2 included, is shown collapsed without an arrow and stored as 2.
            infoText.setMaxLines(getMaxLines());
            infoText.setText(getDescriptionText());

            setArrowVisibility(View.INVISIBLE, true, false);
            ((PrizeInfo) getData()).setDescriptionType(
                    2);
        }
    }

    protected CharSequence buildDetailText() {
        // Builds up to four sections, each a fixed heading plus the matching PrizeInfo text:
        // description, usage, scope, use time, skipping empty ones. Headings get the larger size
        // and date color, bodies the smaller size and description color.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final int HEAD_TEXT_SIZE = getActivity()
                .getDimensionPixelSize(R.dimen.text_size_16_pt);
        final int CONTENT_TEXT_SIZE = getActivity()
                .getDimensionPixelSize(R.dimen.text_size_15_pt);
        // pos marks where the next heading starts. E.g. description "abc": the heading spans 0 to
        // 6 (six chars counting colon and newline), the body 6 to 9, a newline sits at 9, so the
        // usage heading starts at 10.
        int pos = 0;

        if (!StringUtils.isEmpty(((PrizeInfo) getData()).getDescription())) {
            builder.append("\u5956\u54c1\u8bf4\u660e:\n");
            builder.setSpan(new AbsoluteSizeSpan(HEAD_TEXT_SIZE),
                    pos, pos + "\u5956\u54c1\u8bf4\u660e:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_date_txt_color)), pos, pos
                    + "\u5956\u54c1\u8bf4\u660e:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence text = ((PrizeInfo) getData()).getDescription();
            builder.append(text);
            // The body span is measured back from the end, so it covers exactly the appended text
            // whatever came before.
            builder.setSpan(new AbsoluteSizeSpan(CONTENT_TEXT_SIZE),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_desc_txt_color)),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        pos = builder.length();
        if (!StringUtils.isEmpty(((PrizeInfo) getData()).getUsage())) {
            builder.append("\u4f7f\u7528\u65b9\u6cd5:\n");
            builder.setSpan(new AbsoluteSizeSpan(HEAD_TEXT_SIZE),
                    pos, pos + "\u4f7f\u7528\u65b9\u6cd5:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_date_txt_color)), pos, pos
                    + "\u4f7f\u7528\u65b9\u6cd5:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence text = ((PrizeInfo) getData()).getUsage();
            builder.append(text);
            builder.setSpan(new AbsoluteSizeSpan(CONTENT_TEXT_SIZE),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_desc_txt_color)),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }
        pos = builder.length();
        if (!StringUtils.isEmpty(((PrizeInfo) getData()).getScope())) {
            builder.append("\u4f7f\u7528\u8303\u56f4:\n");
            builder.setSpan(new AbsoluteSizeSpan(HEAD_TEXT_SIZE),
                    pos, pos + "\u4f7f\u7528\u8303\u56f4:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_date_txt_color)), pos, pos
                    + "\u4f7f\u7528\u8303\u56f4:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence text = ((PrizeInfo) getData()).getScope();
            builder.append(text);
            builder.setSpan(new AbsoluteSizeSpan(CONTENT_TEXT_SIZE),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_desc_txt_color)),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }

        pos = builder.length();
        if (!StringUtils.isEmpty(((PrizeInfo) getData()).getUseTime())) {
            builder.append("\u4f7f\u7528\u65f6\u95f4:\n");
            builder.setSpan(new AbsoluteSizeSpan(HEAD_TEXT_SIZE),
                    pos, pos + "\u4f7f\u7528\u65f6\u95f4:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_date_txt_color)), pos, pos
                    + "\u4f7f\u7528\u65f6\u95f4:\n".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            CharSequence text = ((PrizeInfo) getData()).getUseTime();
            builder.append(text);
            builder.setSpan(new AbsoluteSizeSpan(CONTENT_TEXT_SIZE),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getActivity()
                    .loadColor(R.color.update_desc_txt_color)),
                    builder.length() - text.length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The use time section adds no trailing newline, so when it is present the text does not
        // end with an empty line.
        return builder;
    }

    /**
     * 图标加载方法的实现
     */
    @Override
    public Drawable loadIcon(Object key) {
        Drawable iconDrawable = null;
        // 加载 图片url 的图标
        if (key.equals(getIconUrl())) {
            iconDrawable = loadImage(getIconUrl(),
                    ImageLoader.ImageSource.ICON_PRIZE_IMAGELOAD);
        }
        // 按 key 的哈希值加载图标，缓存中没有时再按 key 加载
        else {
            final String packageName = String.valueOf(key.hashCode());
            iconDrawable = ImageLoader.getCachedDrawable(activity,
                    packageName, false, ImageLoader.ImageSource.ICON_PRIZE_IMAGELOAD);
            if (iconDrawable == null) {
                iconDrawable = ImageLoader.fetchIcon(activity,
                        packageName, (String) key, false, ImageLoader.ImageSource.ICON_PRIZE_IMAGELOAD);
            }
        }
        return iconDrawable;
    }

    @Override
    public void onItemAction(BaseItem<?> item) {
        // Only STATE_OBTAIN acts; taps in STATE_GOT or STATE_IDLE fall through the switch and do
        // nothing.
        if (item instanceof PrizeRedeemItem) {
            PrizeRedeemItem prizeRedeemItem = (PrizeRedeemItem) item;
            final PrizeInfo prizeInfo = (PrizeInfo) prizeRedeemItem
                    .getData();

            switch (prizeRedeemItem.getRedeemState()) {
                case STATE_OBTAIN:
                    // A tap that ClickGuard.isFastClick(1000) reports is dropped before any
                    // statistics are recorded.
                    if (ClickGuard.isFastClick(1000))
                        break;

                    // 礼品领取统计
                    if (source == 1) {
                        Analytics.onEvent(38797322L);
                        StatsRecorder.getInstance(activity).record(
                                "USER_CENTER_5500", 6);
                    } else if (source == 2) {
                        Analytics.onEvent(39124993L);
                        StatsRecorder.getInstance(activity).record("POINT_REDEEM_5500", 1);
                    }
                    // With the network disabled only a retry toast appears; nothing is redeemed.
                    if (MarketApplication.isNetworkDisabled()) {
                        getActivity().showToast(
								getActivity().getResString(R.string.network_retry),
                                Toast.LENGTH_SHORT);
                    } else {
                        // Logged in: the prize becomes the selected item and
                        // AccountTransactionsActivity starts for a result with request code 100,
                        // plus a toast. Otherwise the selected item is cleared and
                        // AppStateManager.redeemPoints handles the prize directly.
                        if (AccountManager.getInstance(activity).isLogin()) {
                            final Intent intent = new Intent();
                            intent.setClass(activity,
                                    AccountTransactionsActivity.class);

                            AppStateManager.getInstance()
                                    .setSelectedItem(prizeInfo);
                            activity.startActivityForResult(intent,
                            		100);
                            activity.showToast(activity
                                    .getResString(R.string.login_can_redeem),
                                    Toast.LENGTH_SHORT);
                        } else {
                            AppStateManager.getInstance()
                                    .setSelectedItem((PrizeInfo) null);
                            AppStateManager.getInstance()
                                    .redeemPoints(activity, prizeInfo);
                        }
                    }
                    break;
            }
        }
    }

}
