/*
 * Builds and drives an ad banner: a FlowGallery fed by HeaderAdAdapter from an internal list of
 * AppTaskInfo, optionally topped with a caption bar that holds a single-line title and a
 * SelectionIndicator. buildGallery has to run first: buildLayout and bindView both go through it,
 * and it refills items, creates the gallery and adapter and attaches the touch helper. bindView
 * picks the bare gallery for type 1 and the captioned layout for other types. It then registers a
 * dispatcher on the TabPage so that the pager passes touches to the gallery only while the banner
 * is visible. setItems, setAutoPlay and refreshIndicator update the built views later and skip any
 * view not yet built.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.common.ui.widget.SelectionIndicator;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class AdBannerView implements View.OnClickListener{

    /*
     * view
     */
    private View rootView;
    /**
     * Replaced with a new instance on every buildGallery call.
     */
    private FlowGallery gallery;
    private SelectionIndicator indicator;
    /**
     * Created only in the type 1, index 1 branch of buildGallery and null otherwise, which
     * setDividerVisible checks.
     */
    private View dividerView;
    /*
     * data
     */
    private List<AppTaskInfo> items = new ArrayList<AppTaskInfo>(3);
    /**
     * Created by buildGallery; hasItems, setItems and refreshIndicator treat null as not yet
     * built.
     */
    private HeaderAdAdapter adapter;
    private MarketBaseActivity activity;
    /**
     * Chooses the layout variant together with type; set it before buildGallery, which reads it
     * for the aspect ratio and the peek layout.
     */
    private int index = 0;

    /**
     * Created once per banner and attached to each new gallery, so it outlives any single gallery
     * instance.
     */
    private GalleryTouchHelper touchHelper;

    /**
     * Set only by the two-argument constructor; bindView calls methods on it, so a banner built
     * with the one-argument constructor must not go through bindView.
     */
    private TabPage pager;

    public AdBannerView(MarketBaseActivity activity) {
    	super();
    	this.activity = activity;
    	touchHelper = new GalleryTouchHelper();
    }
    
    public AdBannerView(MarketBaseActivity activity,TabPage pager) {
    	super();
    	this.activity = activity;
    	this.pager = pager;
    	touchHelper = new GalleryTouchHelper();
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * Wraps the gallery in a RelativeLayout and lays a fixed-height caption bar over its lower
     * edge; rootView becomes this RelativeLayout at the end.
     */
    public View buildLayout(final List<AppTaskInfo> list, int type) {
        //根布局
        RelativeLayout rlLayout = new RelativeLayout(activity);
        // The gallery is added first so that the caption bar, added later, draws on top of it.
        buildGallery(list, type);
        rlLayout.addView(gallery);
        
        //底部
        RelativeLayout bottomLayout = new RelativeLayout(activity);
        bottomLayout.setBackgroundColor(activity.loadColor(R.color.bottom_part_bg));
        rlLayout.setFocusable(false);
        
        //小点
        indicator = new SelectionIndicator(activity);
        // The id lets the title be placed LEFT_OF the indicator, so the title's width ends where
        // the dots begin.
        indicator.setId(R.id.pic_small_circle);
        
        int horizontalPadding = activity.getDimensionPixelSize(R.dimen.ads_indicator_item_horizontal_padding);
        int verticalPadding = activity.getDimensionPixelSize(R.dimen.ads_indicator_item_vertical_padding);
        
        indicator.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        indicator.setInterval(horizontalPadding);
        indicator.setIndicatorDrawable(activity.getDrawableRes(R.drawable.ad_indicator));
        
        // Gives the indicator to the gallery, so the dot row follows the gallery's selection.
        gallery.setSelectionIndicator(indicator);
        
        //标题
        final TextView titleView = new TextView(activity);
        titleView.setTextColor(activity.loadColor(R.color.title_color));
        titleView.setPadding(0, 0, 10, 0);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixelSize(R.dimen.ads_title_text_size));
        
        LayoutParams indicatorLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        indicatorLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorLp.addRule(RelativeLayout.CENTER_VERTICAL);
        
        indicatorLp.rightMargin = activity.getDimensionPixelSize(R.dimen.ads_indicator_margin_right);
        bottomLayout.addView(indicator, indicatorLp);
        
        LayoutParams titleLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.addRule(RelativeLayout.LEFT_OF, R.id.pic_small_circle);
        
        titleLp.leftMargin = activity.getDimensionPixelSize(R.dimen.ads_title_left_margin);
        bottomLayout.addView(titleView, titleLp);
        
        LayoutParams bottomLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                activity.getDimensionPixelSize(R.dimen.ads_bottom_height));
        // ALIGN_BOTTOM against the gallery id, which buildGallery sets, pins the bar to the
        // gallery's bottom edge rather than to the parent's.
        bottomLp.addRule(RelativeLayout.ALIGN_BOTTOM,gallery.getId());
        rlLayout.addView(bottomLayout, bottomLp);
        
        // Shows the first item's subtitle at once; the list must be non-empty, because get(0)
        // throws on an empty one.
        titleView.setText(items.get(0).getSubTitle());
        
        // Replaces the listener that buildGallery set; this one updates the caption as well as
        // calling onVisible.
        gallery.setOnSelectionChangeListener(new FlowGallery.OnSelectionChangeListener() {
			
			@Override
			public void onSelectionChanged(int position, View view) {
                // Acts only when the selected view's left edge is at 0, so views still partly
                // scrolled do not change the caption.
                if(view != null && view.getLeft() == 0){
                    synchronized (items) {
                    	if(items.size()>0 && items!=null){
                    		// Clamps the position to the last index: with 3 items and position 5,
                    		// min(2, 5) gives caption index 2.
                    		int captionIndex = items.size()-1;
                    		captionIndex = Math.min(captionIndex, position);
                    		titleView.setText(items.get(captionIndex).getSubTitle());
                    		if(view.getTag() instanceof AdViewHolder){
                    			((AdViewHolder) view.getTag()).onVisible();
                    		}
                    	}
                    }
                }
			}
		});
        
        this.rootView = rlLayout;
        
    	return rootView;
    }
    
    /**
     * Clears items and copies list into it, so later changes to the caller's list do not reach
     * items; each call makes a new gallery and adapter.
     */
    public View buildGallery(final List<AppTaskInfo> list, int type) {
    	items.clear();
    	items.addAll(list);
		gallery = new FlowGallery(activity);
        gallery.setSoundEnabled(true);
        gallery.setId(R.id.gal_ads);
        gallery.setFocusable(false);
        gallery.setFlingEnabled(false);
        int itemGap = activity.getDimensionPixelSize(R.dimen.ads_item_gap);
        gallery.setAutoPlayEnabled(true);
        gallery.setAutoPlayJumpAmount(1);
        gallery.setPadding(0, 0, 0, 0);
        // Type 1 with index 1 gets a peek layout: neighbouring items stay partly visible, and a
        // divider strip sits above the gallery inside a vertical LinearLayout.
        if (type == 1 && getIndex() == 1) {
        	int dp5 = activity.dip2px(5);
        	// With a 1080 px screen and dp5 of 10 px: (1080 * 0.27916664 - 20) / 2 = (301.5 - 20)
        	// / 2 ≈ 140.7, cast to 140 px.
        	int itemMargin = (int) ((activity.getScreenWidth() * 0.27916664f - dp5 * 2) / 2);
	        gallery.setLayoutConfig(true, getAspectRatio(type, getIndex()), 1, 1, dp5, itemGap);
	        gallery.setFlowStyle(2);
	        gallery.setItemMargin(itemMargin);
	        gallery.setPartShowEnable(true);
	        LinearLayout linear = new LinearLayout(activity);
	        linear.setOrientation(LinearLayout.VERTICAL);
	        dividerView = new View(activity);
	        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.MATCH_PARENT, dp5);
	        linear.addView(dividerView, dividerLp);
	        
	        android.widget.LinearLayout.LayoutParams galleryLp = new LinearLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        linear.addView(gallery, galleryLp);
	        this.rootView = linear;
        } else {
        	 gallery.setLayoutConfig(true, getAspectRatio(type, getIndex()), 1, 1, 0, itemGap);
        	 gallery.setFlowStyle(2);
        	 gallery.setItemMargin(0);
        	 gallery.setPartShowEnable(false);
        	 this.rootView = gallery;
        }
        
        // The adapter receives this object's items list, not the caller's list.
        adapter = new HeaderAdAdapter(activity, items, gallery, type, getIndex());
        gallery.setAdapter(adapter);
        
        touchHelper.attach(gallery);
        
        // Default listener: it only tells the ad holder it became visible; buildLayout replaces it
        // with one that also updates the caption.
        gallery.setOnSelectionChangeListener(new FlowGallery.OnSelectionChangeListener() {

			@Override
			public void onSelectionChanged(int position, View view) {
				if (view != null && view.getLeft() == 0) {
					Object pictureInfo = view.getTag();
					if (pictureInfo instanceof AdViewHolder) {
						((AdViewHolder)pictureInfo).onVisible();
					}
				}
			}
		});
        
        return this.rootView;
    }
    
    
    public View bindView(final AbsListView listView, List<AppTaskInfo> list, final View itemView, int type) {
    	View result = null;
    	// Type 1 returns the gallery (or its divider wrapper) with no caption bar; other types
    	// return the captioned layout and also register the gallery with the pager.
    	if (type == 1) {
    		result = buildGallery(list, type);
    		pager.setPagerTouchDispatcher(new MarketViewPager.PagerTouchDispatcher() {
				@Override
				public boolean onDispatchTouch(MotionEvent ev) {
					// Claims a touch only while the banner root exists and is visible; the touch
					// helper then decides whether the gallery consumes it.
					return listView != null && itemView != null&&
                                rootView != null && rootView.getVisibility() == View.VISIBLE &&
                                touchHelper.handleTouchEvent(ev);
				}
			});
    	} else {
    		result = buildLayout(list, type);
    		pager.setTouchGallery(gallery);
    		pager.setPagerTouchDispatcher(new MarketViewPager.PagerTouchDispatcher() {
				@Override
				public boolean onDispatchTouch(MotionEvent ev) {
					// Adds an indexOfChild check, so once itemView is no longer a child of the
					// list, the pager stops routing touches to the gallery.
					return (listView != null && itemView != null &&
                            rootView != null && rootView.getVisibility() == View.VISIBLE &&
                            listView.indexOfChild(itemView) >= 0) && touchHelper.handleTouchEvent(ev);
				}
			});
    	}
    	return result;
    }
    
    public void setDividerVisible(boolean visible) {
    	if (dividerView != null) {
    		dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }
    
    /**
     * Ratio passed to setLayoutConfig: type 1 with index 0, type 1 with any other index, type 7,
     * and every other type each get a fixed value.
     */
    public static float getAspectRatio(int type, int index) {
    	float ratio;
    	if (type == 1) {
    		if (index == 0) {
    			ratio = 1.9672132f;
    		} else {
    			ratio = 2.6615384f;
    		}
    	} else if (type == 7) {
    		ratio = 4.0f;
    	} else {
    		ratio = 2.6519337f;
    	}
    	return ratio;
    }
    
    public GalleryTouchHelper getTouchHelper() {
		return touchHelper;
	}
    
    public FlowGallery getGallery() {
		return gallery;
	}
    
    public boolean hasItems() {
    	return adapter != null && adapter.getCount() > 0;
    }
    
    /**
     * Refreshes items and the indicator count, then gives the caller's own list to the adapter.
     */
    public void setItems(List<AppTaskInfo> list) {
    	if (items != null) {
    		items.clear();
    		items.addAll(list);
    		if (indicator != null) {
    			indicator.setCount(items.size());
    		}
    	}
    	if (adapter != null) {
    		adapter.setData(list);
    	}
    }
    
    public void setAutoPlay(boolean autoPlay) {
    	if (gallery != null) {
    		gallery.setAutoPlayEnabled(autoPlay);
    	}
    }
    
    /**
     * Returns false if buildLayout has not run (no indicator) or no gallery was built (no
     * adapter); type 1 from bindView never creates an indicator.
     */
    public boolean refreshIndicator() {
    	if (indicator != null && adapter != null) {
			indicator.setCount(adapter.getCount());
			return true;
		}
    	return false;
    }

	@Override
	public void onClick(View v) {

	}
}
