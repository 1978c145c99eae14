/*
 * Builds a header block for an app list: a 40dp clickable row, a divider, and an optional extra
 * view supplied by a subclass. The row has a coloured action tag on the left, a 'more' label on
 * the right and a one-line subtitle between them. buildLayout must run first; until then
 * getRootView returns null and the setters do nothing. A tap on the row calls onRowClick, an empty
 * hook for subclasses, and the stored app list is left for them to use.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;

import java.util.List;

/**
 * Title bar with an action, an optional subtitle and 'view more' button on the
 * right.
 */
public class TitledListItem<Data> extends BaseBannerView<Data> implements BindableView,
        View.OnClickListener {
    
    private TextView actionView;
    private View rowView;
    private LinearLayout rootLayout = null;
    private TextView subtitleView;
    private TextView moreView;
    /**
     * Kept for subclasses; nothing here reads it.
     */
    protected List<AppInfo> appList;

    public TitledListItem(MarketBaseActivity activity, Data data,
            List<AppInfo> appList, ScrollAwareListAdapter adapter) {
        super(activity, data, adapter);
        this.appList = appList;
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onPause() {
    }

    public View getActionView() {
        return actionView;
    }

    public void setActionText(String text) {
        if (actionView != null) {
            actionView.setText(text);
        }
    }

    public void setSubtitle(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    /**
     * Shows or hides the 'more' label and enables or disables the row with it.
     */
    public void setMoreVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the label's space, so the subtitle laid out to its left
        // does not move. rowView is set together with moreView in createRow, so it is non-null
        // here.
        if (moreView != null) {
            moreView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            rowView.setEnabled(visible);
        }
    }

    /**
     * Adds the row first, then the divider, then the extra view, each below the last in the
     * vertical root.
     */
    public void buildLayout() {
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        
        rowView = createRow();
        if (rowView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, this.getActivity().dip2px(40));//40dp
            rootLayout.addView(rowView, params);
        }
        // divider
        addDivider();
        
        View extraView = createExtraView();
        if (extraView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(extraView, params);
        }
    }
    
    private View createRow() {   
        RelativeLayout rowLayout = new RelativeLayout(activity);
        rowLayout.setBackgroundDrawable(activity.getDrawableRes(R.drawable.bg_list_item));
        
        actionView = new TextView(activity);
        // The ids 1 and 2 only need to be distinct within this row, so that the subtitle's
        // RIGHT_OF and LEFT_OF rules can point at the two views.
        actionView.setId(1);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(activity.dip2px(3), 0, activity.dip2px(3), 0);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.general_rule_f_2));
        actionView.setTextColor(0xffffffff);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                activity.dip2px(46), getActivity().getDimensionPixelSize(R.dimen.video_tagview_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = activity.dip2px(2);
        rowLayout.addView(actionView, params);
        
        moreView = new TextView(activity);
        moreView.setId(2);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getDimensionPixelSize(R.dimen.general_rule_f_3));
        moreView.setTextColor(activity.loadColor(R.color.featured_btn_txt_new));
        moreView.setText(R.string.text_lable_more);
        // Stays hidden until setMoreVisible(true) is called.
        moreView.setVisibility(View.INVISIBLE);
        
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = activity.dip2px(12);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayout.addView(moreView, params);
        
        subtitleView = new TextView(activity);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getDimensionPixelSize(R.dimen.general_rule_f_2));
        subtitleView.setTextColor(activity.loadColor(R.color.general_rule_c_5));
        // Single line with an end ellipsis, so a long subtitle is cut off rather than pushing into
        // the side views.
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, actionView.getId());
        params.addRule(RelativeLayout.LEFT_OF, moreView.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rowLayout.addView(subtitleView, params);

        // The whole row, not just the 'more' label, reaches onClick; setMoreVisible(false)
        // disables it.
        rowLayout.setOnClickListener(this);
        
        return rowLayout;
    }
    
    /**
     * add a horizontal divider below title
     */
    private void addDivider() {
        View dividerView = new View(activity);
        
        dividerView.setBackgroundResource(R.drawable.divider);
        
        // The divider is 1 pixel high, not 1dp, and spans the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        rootLayout.addView(dividerView, params);
    }
    
    /**
     * Hook for subclasses; returning null adds nothing below the divider.
     */
    public View createExtraView() {
        return null;
    }

    // for subclasses
    @Override
    public void onClick(View v) {
        onRowClick();
    }

    public void onRowClick() {
    }
}
