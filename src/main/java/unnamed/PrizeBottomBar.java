/*
 * Abstract banner base whose subclasses get a bottom strip: createBottomView builds a fixed-height
 * RelativeLayout with a single-line title pinned top-left and a "more" label pinned top-right,
 * both in the prize due color at the same pixel text size. setTitleText and setMoreText write into
 * those two views and quietly do nothing until createBottomView has run, so setGiftSource must
 * come after it to show anything. showBottom answers true here, and subclasses can override it.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

public abstract class PrizeBottomBar<Data> extends BaseBannerView<Data> implements BindableView{
	/**
	 * Pixel padding read once in the constructor from the prize content padding dimension; it is
	 * exposed to subclasses and not used by this class itself.
	 */
	protected int contentPadding;
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private TextView moreView;
	
	/**
	 * Returns true in this class; a subclass can override it to say no bottom strip is wanted.
	 */
	protected boolean showBottom(){
		return true;
	}
	
	public PrizeBottomBar(MarketBaseActivity activity, Data data) {
        super(activity, data);
        contentPadding = activity
                .getDimensionPixelSize(R.dimen.prize_content_pading);
    }
	
	/**
	 * 根据礼品来源设置标题
	 */
	public void setGiftSource(int source){
		// Picks the text appended after the shared prize_gift_from prefix: sources 1, 2, 5 and 7
		// each map to their own string, and any other value falls back to gift_obtain. Every
		// branch passes the same color and the same 2 and 6 arguments to StringUtils.highlight, so
		// only the appended string differs.
		if(source == 1){
			setTitleText(StringUtils.highlight(getActivity().getResString(R.string.prize_gift_from)+getActivity().getResString(R.string.lottery_title),
                    getActivity().loadColor(R.color.prize_due_color), 2, 6));
		}else if(source == 2){
			setTitleText(StringUtils.highlight(getActivity().getResString(R.string.prize_gift_from)+
					getActivity().getResString(R.string.point_redeem_sale),
                    getActivity().loadColor(R.color.prize_due_color), 2, 6));
		}else if(source == 5){
			setTitleText(StringUtils.highlight(getActivity().getResString(R.string.prize_gift_from)+
					getActivity().getResString(R.string.gift_over_obtain),
                    getActivity().loadColor(R.color.prize_due_color), 2, 6));
		}else if(source == 7){
			setTitleText(StringUtils.highlight(getActivity().getResString(R.string.prize_gift_from)+
					getActivity().getResString(R.string.new_server_test_tab),
                    getActivity().loadColor(R.color.prize_due_color), 2, 6));
		}else{
			setTitleText(StringUtils.highlight(getActivity().getResString(R.string.prize_gift_from)+getActivity().getResString(R.string.gift_obtain),
                    getActivity().loadColor(R.color.prize_due_color), 2, 6));
		}
	}
	
	public void setTitleText(CharSequence title){
		if(titleView != null)
			titleView.setText(title);
	}
	
    public void setMoreText(CharSequence text){
        if(moreView != null)
            moreView.setText(text);
    }
	
	protected View createBottomView(){
		
		// The height from the dimension resource applies to the strip itself; both children wrap
		// their content inside it.
		final int mBottomHeight = getActivity().getDimensionPixelSize(R.dimen.prize_bottom_text_height);
		bottomLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, mBottomHeight);
		bottomLayout.setLayoutParams(params);
		titleView  = new TextView(getActivity());
		// CENTER_VERTICAL only centers text inside this wrap_content view; the view itself sits at
		// the top of the strip.
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getActivity().getDimensionPixelSize(R.dimen.general_rule_f_2));
		titleView.setTextColor(getActivity().loadColor(R.color.prize_due_color));
		// Only the title gets a resource id; the more label is reachable only through its field.
		titleView.setId(R.id.banner_head_title);
		titleView.setSingleLine();
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottomLayout.addView(titleView,titleParams);
		
		moreView  = new TextView(getActivity());
		moreView.setGravity(Gravity.CENTER_VERTICAL);
		moreView.setText(getActivity().getResString(R.string.banner_more));
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getActivity().getDimensionPixelSize(R.dimen.general_rule_f_2));
		moreView.setTextColor(getActivity().loadColor(R.color.prize_due_color));
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same top alignment as the title but on the opposite side, so the two labels share one
		// row.
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottomLayout.addView(moreView,moreParams);
		
		return bottomLayout;
	}
	
	/**
	 * Empty here, so this base class has nothing to pause or resume.
	 */
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
}
