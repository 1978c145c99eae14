/*
 * Builds one list row: a header with a title and a "更多" link, above either a single AppListPanel
 * or a horizontally paged pager of AppListPanels. The pager ends with an extra slide-hint page.
 * The mode chosen in the constructor from the banner data decides the branch taken in initViews,
 * refresh, releaseItems and the update methods. In the paged modes the pager adapter is created
 * only when the container first attaches to a window. The adapter refills the outer items list as
 * it instantiates pages, so refresh and the update methods reach only the pages built so far.
 * Tapping the header, tapping the more link or landing on the last pager page each report the
 * banner's key, then either dispatch its action or open the scene list.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.SceneListActivity;
import com.priravan.market.ui.SearchActivity;
import com.priravan.market.ui.widget.EasyVeiwPager;
import com.priravan.market.ui.widget.MarketViewPager;
import com.doki.anzhi.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends BaseBannerView implements BindableView {
    // 1: single page, 2: paged list, 3: paged multi-column list
    private boolean layoutFrozen=false;
    public int mode=1;
    /**
     * Single panel used in mode 1 when the banner data is not multiple; it stays null in the paged
     * modes.
     */
    private AppListPanel secondaryItem;
    /**
     * Single panel used in mode 1 when the banner data is multiple.
     */
    private AppListPanel primaryItem;
    /**
     * Panels the pager adapter has instantiated, which the release, update and reset methods walk;
     * it is created only in the paged modes and stays null in mode 1.
     */
    private List<AppListPanel> items;
    private TextView titleView;
    private LinearLayout container;
    private BannerPagerAdapter adapter;
    private EasyVeiwPager pager;
    private TextView moreView;
    private View topLine;

    /**
     * Mode follows the app count first and the multiple flag second. For example, one app gives
     * mode 1 whatever the flag; four apps with multiple true give mode 3; four apps with multiple
     * false give mode 2. initViews runs last because it branches on mode and reads the banner data
     * back through getItem().
     */
    public BannerView(MarketBaseActivity activity, BannerData dataSet, ScrollAwareListAdapter adapter) {
        super(activity,dataSet,adapter);
        if (dataSet.getApps().size()==1){
            mode=1;
        }else if(dataSet.isMultiple()==true){
            mode=3;
        }else {
            mode=2;
        }
        initViews();
    }
    /**
     * Three list-item heights; for example, a 72px item height gives 216px. Both the single panel
     * and the pager are laid out at this height.
     */
    public int getBannerHeight(){
        return getItemHeight()*3;
    }

    /**
     * Only stores the data; nothing on screen changes until refresh() reads it back.
     */
    public void bindData(BannerData data) {
        super.setItem(data);
    }
    @Override
    public void setItem(Object item) {
        bindData((BannerData) item);
    }
    public void initViews() {
        container = new LinearLayout(getActivity()){

            // Becomes true after the first layout request; from then on, requests pass only while
            // layoutFrozen is false.
            private boolean isRequestMe=false;

            @Override
            public void requestLayout() {
                if (!isRequestMe||!layoutFrozen) {
                    isRequestMe=true;
                    super.requestLayout();
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // The adapter is built once, on the first attach, and later attaches keep it.
                // Until then, refresh in the paged modes updates only the title.
                if (mode!=1&&adapter==null){
                    adapter = new BannerPagerAdapter(getActivity(), (BannerData) getItem());
                    // Used by the adapter when the slide-hint page is selected, to move the pager
                    // back to a real page.
                    adapter.setListener(new PageSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            if (pager!=null)
                            pager.setCurrentItem(position);
                        }
                    });
                    // The adapter is also the page-change listener, so its onPageSelected sees
                    // every page the user lands on.
                    pager.setOnPageChangeListener(adapter);
                    pager.setFirstLayout(true);
                    pager.setAdapter(adapter);
                }
            }
        };
        container.setOrientation(LinearLayout.VERTICAL);
        topLine = new View(getActivity());
        topLine.setId(R.id.forum_scan_inner_top_line);
        // An 8dp divider above the banner, hidden by default; setShowDivider toggles it.
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(-1, getActivity().dip2px(8.0F));
        topLine.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.divider));
        topLine.setVisibility(View.GONE);
        container.addView(topLine, llp4);
        LinearLayout.LayoutParams parent_params= new LinearLayout.LayoutParams(-1, -2);
        RelativeLayout titlelayout=new RelativeLayout(getActivity());
        titlelayout.setBackgroundDrawable(getActivity().createDrawable(R.drawable.bg_list_item));
        // Reports the tap first. If the banner has an action, it is dispatched with this row's
        // position. Otherwise the banner id is placed in SceneListCache and SceneListActivity is
        // opened, with the title passed only when it is non-empty.
        titlelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(25165884L);
                submitReport((((BannerData)getItem()).getReportKey()));

                if (getItem()!=null&& ((BannerData) getItem()).getAction()!=null){
                    ActionDispatcher.getInstance().dispatch(((BannerData) getItem()).getAction(),getOwner(),getActivity(),1,((BannerData) getItem()).getReportKey());
                }else {
                    AppListItem2 reqInfo =new AppListItem2();
                    reqInfo.setId(((BannerData) getItem()).getId());
                    SceneListCache.getInstance().setItem(reqInfo);
                    Intent intent = new Intent(getActivity(),
                            SceneListActivity.class);
                    if (!TextHelper.isEmpty(((BannerData) getItem()).getTitle()))
                        intent.putExtra("TITLE",((BannerData) getItem()).getTitle());
                    getActivity().startActivity(intent);
                }
            }
        });
        moreView = new TextView(getActivity());
        moreView.setId(R.id.txt_banner_desc);
        moreView.setSingleLine();
        moreView.setEllipsize(TextUtils.TruncateAt.END);
        moreView.setText("更多");
        moreView.setTextColor(getActivity().loadColor(R.color.general_rule_c_7));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.general_rule_f_3));
        moreView.setPadding(getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding), activity.dip2px(10.0F), getActivity().getDimensionPixelSize(R.dimen.banner_multi_padding), 0);
        // Same flow as a tap on the header, except that MORE_TYPE 1 is added together with a
        // non-empty title.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(25165884L);
                submitReport((((BannerData)getItem()).getReportKey()));
                if (getItem()!=null&& ((BannerData) getItem()).getAction()!=null){
                    ActionDispatcher.getInstance().dispatch(((BannerData) getItem()).getAction(),getOwner(),getActivity(),1,((BannerData) getItem()).getReportKey());
                }else {
                    AppListItem2 reqInfo =new AppListItem2();
                    reqInfo.setId(((BannerData) getItem()).getId());
                    SceneListCache.getInstance().setItem(reqInfo);
                    Intent intent = new Intent(getActivity(),
                            SceneListActivity.class);
                    if (!TextHelper.isEmpty(((BannerData) getItem()).getTitle())){
                        intent.putExtra("TITLE",((BannerData) getItem()).getTitle());
                        intent.putExtra("MORE_TYPE",1);
                    }
                    getActivity().startActivity(intent);
                }
            }
        });
        // The more label is pinned to the right edge and centered vertically.
        RelativeLayout.LayoutParams vp1 = new RelativeLayout.LayoutParams(-2, -2);
        vp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vp1.addRule(RelativeLayout.CENTER_VERTICAL);
        titlelayout.addView(moreView,vp1);

        titleView = new TextView(getActivity());
        titleView.setId(R.id.banner_single_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.text_size_19_pt));
        titleView.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title spans the full width, so the 56dp right padding keeps its text clear of the
        // more label on top of it.
        titleView.setPadding(getActivity().dip2px(12.0F), activity.dip2px(10.0F), getActivity().dip2px(56.0F), 0);
        moreView.setVisibility(View.VISIBLE);
        titlelayout.setClickable(true);
        moreView.setClickable(true);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(-1, -2);
        vp.addRule(RelativeLayout.CENTER_VERTICAL);
        titlelayout.addView(titleView,vp);
        container.addView(titlelayout,parent_params);
        // Both branches build the same panel from the first app; they differ only in which field
        // keeps it, and later calls choose that field by the same multiple flag.
        if (mode==1){//1：单应用模式
            container.setClipChildren(true);
            if (((BannerData) getItem()).isMultiple() == true) {
                primaryItem = new AppListPanel(activity, getListAdapter(),((BannerData) getItem()).getApps().get(0),false, ((BannerData) getItem()).isMultiple(), (BannerData) getItem());
                View itemView=primaryItem.getRootView();
                container.addView(itemView,new LinearLayout.LayoutParams(-1, getBannerHeight()));
            } else {
                secondaryItem = new AppListPanel(activity, getListAdapter(),((BannerData) getItem()).getApps().get(0), false,((BannerData) getItem()).isMultiple(), (BannerData) getItem());
                View itemView=secondaryItem.getRootView();
                container.addView(itemView,new LinearLayout.LayoutParams(-1, getBannerHeight()));
            }
        }else {
            // With child clipping off and the pager padding below, the next page can show beside
            // the current one.
            container.setClipChildren(false);
            pager = new EasyVeiwPager(getActivity()) {
                // True while a horizontal drag has been claimed for the pager.
                boolean mIsTracing = false; // 正在跟踪事件

                float mDownX = -1, mDownY = -1, X = 0, Y = 0;

                // Minimum horizontal travel in pixels before a drag counts as a swipe; at density
                // 2 this is 6px.
                int mSlop = getActivity().dip2px(3.0F);

                // Keep horizontal drags inside the pager, let vertical ones go to the parent
                @Override
                public boolean onInterceptTouchEvent(MotionEvent e) {
                    boolean result = false;
                    float x = e.getRawX();
                    float y = e.getRawY();
                    switch (e.getAction()) {
                        // On down, the drag origin is recorded from raw screen coordinates, and
                        // the parent is told not to intercept so that the following moves reach
                        // this pager.
                        case MotionEvent.ACTION_DOWN:
                            X = 0;
                            Y = 0;
                            mDownX = x;
                            mDownY = y;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            mIsTracing = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Worked example at density 2: a down at (100,200) and a move to
                            // (110,203) give X=10 and Y=3. Since X>Y and 10>6, the pager claims
                            // the drag. A move to (102,215) gives X=2 and Y=15, so the parent may
                            // intercept and scroll the list.
                            if (mDownX != 0) {
                                X = Math.abs(x - mDownX);
                                Y = Math.abs(y - mDownY);
                                if ((X > Y) && X > mSlop) {
                                    mIsTracing = true;
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                } else {
                                    mIsTracing = false;
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                Logger.error("!! ViewPager onInterceptTouchEvent ACTION_MOVE dealtX " + X
                                        + ", dealtY " + Y + ",mIsTracing " + mIsTracing);
                            }
                            break;
                        // Up, cancel and any other action end the tracking and give interception
                        // back to the parent.
                        default:
                            mIsTracing = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    result = super.onInterceptTouchEvent(e);
                    Logger.error("!!ViewPager onInterceptTouchEvent ret " + result + ",mIsTracing "
                            + mIsTracing + ", getScrollX " + getScrollX());
                    // Intercepts when the pager's own logic wants the event or when a horizontal
                    // drag is being tracked.
                    if (result || mIsTracing) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent e) {
                    // While the pager is idle, a touch outside its bounds releases the parent, so
                    // the surrounding list can scroll.
                    if (mScrollState == 0 && !MarketViewPager.isTouchInView(e, this)) {
                        mIsTracing = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return super.dispatchTouchEvent(e);
                }
            };
            pager.setId(R.id.banner_scrollview);
            // Asks the pager to keep two pages on each side of the current one.
            pager.setOffscreenPageLimit(2);
            pager.setClipToPadding(false);
            // Right padding sized by getPagerPadding. Because clipToPadding is off, the next page
            // is drawn inside that strip.
            pager.setPadding(0, 0, getPagerPadding(((BannerData) getItem()).isMultiple()),0);
            items=new ArrayList<AppListPanel>();
            container.addView(pager, new LinearLayout.LayoutParams(-1, getBannerHeight()));
        }

        // An 8dp divider below the banner, always shown.
        bottomLine = new View(getActivity());
        bottomLine.setId(R.id.forum_scan_inner_bottom_line);
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(-1, getActivity().dip2px(8.0F));
        bottomLine.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.divider));
        container.addView(bottomLine, llp5);
    }

    /**
     * Sends nothing when there is no item, the activity is gone or finishing, or the keyword is
     * empty. The path and report key are read on the calling thread, before the background task
     * runs, so the report carries the values from the moment of the tap. A null report key is sent
     * as an empty string.
     */
    protected void submitReport(final String keyword) {
        if (getItem() != null && activity != null&&!activity.isFinishing()
                && !TextHelper.isEmpty(keyword)) {
            final String path = Analytics.getPath();
            final String reportKey = ((BannerData) getItem()).getReportKey();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ReportTask reportTask = new ReportTask(activity, "");
                    reportTask.setParams((Object) keyword);
                    reportTask.setParams(0, 1,
                            reportKey == null ? "" : reportKey,activity.getPageTag());
                    reportTask.setPath(path);
                    reportTask.send();
                }
            });

        }
    }

    /**
     * Adds the container to the host activity's ignored-view list; only ActionBarActivity and
     * SearchActivity are handled, and other hosts get no registration. refresh calls this on every
     * refresh.
     */
    public void registerGestureIgnore(){
        if(getActivity() instanceof ActionBarActivity)
            ((ActionBarActivity)getActivity()).addIgnoredView(container);
        else if(getActivity() instanceof SearchActivity)
            ((SearchActivity)getActivity()).addBackGestrueIgnoreView(container);
    }
    private View bottomLine;
    public void setTopLineVisible(boolean state) {
        int visibility = state ? View.VISIBLE : View.GONE;
        // Returns early when the requested visibility is already set.
        if (visibility == topLine.getVisibility())
            return;

        if (topLine != null && state) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
    }

    /**
     * The right padding of the pager. For example, with a 12px icon padding at density 2, multiple
     * gives 12+56=68px and single gives 24px.
     */
    public int getPagerPadding(boolean multiple){
        if (multiple) {
            return getActivity().getDimensionPixelSize(R.dimen.list_icon_padding_right) + getActivity().dip2px(28.0F);
        } else {
            return getActivity().getDimensionPixelSize(R.dimen.list_icon_padding_right) * 2;
        }
    }

    public int getItemHeight(){
            return getActivity().getDimensionPixelSize(R.dimen.list_item_height);
    }
    public void refresh(){
        if (getItem() == null){
            return;
        }
        // The title is updated in every mode, and even before the pager adapter exists.
        titleView.setText(((BannerData) getItem()).getTitle());
        // Mode 1 rebinds its one panel to the first app, and only when the data has at least one
        // app.
        if (mode==1){
            if (((BannerData) getItem()).isMultiple()==true){
                if (primaryItem != null && ((BannerData) getItem()).getApps().size()>0){
                    primaryItem.setDataWithCallback(((BannerData) getItem()).getApps().get(0),(BannerData) getItem());
                    primaryItem.bindItems();
                }
            }else {
                if (secondaryItem != null && ((BannerData) getItem()).getApps().size()>0) {
                    secondaryItem.setDataWithCallback(((BannerData) getItem()).getApps().get(0),(BannerData) getItem());
                    secondaryItem.bindItems();
                }
            }
        }else {
            // In the paged modes nothing is rebound until the adapter has been created on attach.
            if (adapter != null) {
                // The data objects are compared by identity, so the same BannerData instance does
                // not rebuild the pages. Only a new instance triggers the swap.
                if (adapter.getData() != getItem()) {
                    // Current pages are hidden before the swap so that old content does not show;
                    // instantiateItem makes each page visible again.
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        pager.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                    adapter.setData(((BannerData) getItem()));
                    // Pages are rebuilt through notifyDataSetChanged on the UI thread. The pager
                    // then jumps without animation to the page that onPageSelected last stored in
                    // the data.
                    runOnMainThread(adapter);
                    pager.scrollToPage(((BannerData) getItem()).getCurrentPage(), false);
                }
                resetItems();
            }

        }
        registerGestureIgnore();
    }

    @Override
    public void releaseItems() {
        if (mode==1){
            if (((BannerData) getItem()).isMultiple()){
                if (primaryItem!=null){
                    primaryItem.releaseItems();
                }

            }else {
                if (secondaryItem!=null){
                    secondaryItem.releaseItems();
                }
            }
        }else {
            if (items!=null&&items.size()>0){
                for (AppListPanel item : items) {
                    item.releaseItems();
                }
            }
        }

    }
    /**
     * Callback from the adapter to move the pager to a given page.
     */
    public interface PageSelectListener {
        void onSelect(int position);
    }
    /**
     * Compares the calling thread's id with the UI thread id. If they match, it notifies directly;
     * otherwise the notification is posted to the UI thread.
     */
    public void runOnMainThread(final ViewPagerAdapter action){
        if(android.os.Process.myTid()==getActivity().getUiThreadId()) {
            action.notifyDataSetChanged();
        }else{
            getActivity().runOnUi(new Runnable() {
                @Override
                public void run() {
                    action.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Forwards an app id to every live panel so that each can redraw the matching entry.
     */
    public void updateItemsById(long id) {
        if (mode==1){
            if (((BannerData) getItem()).isMultiple()){
                primaryItem.updateById(id);
            }else {
                secondaryItem.updateById(id);
            }
        }else if (items!=null&&items.size()>0){
            for (AppListPanel item : items) {
                item.updateById(id);
            }
        }
    }

    /**
     * Same as updateItemsById, but matches on a string key.
     */
    public void updateItemsByKey(String key) {
        if (mode==1){
            if (((BannerData) getItem()).isMultiple()){
                primaryItem.updateByKey(key);
            }else {
                secondaryItem.updateByKey(key);
            }
        }else if (items!=null&&items.size()>0){
            for (AppListPanel item : items) {
                item.updateByKey(key);
            }
        }
    }

    /**
     * Resets the single panel in mode 1, or every instantiated page.
     */
    public void resetItems() {
        if (mode==1){
            if (((BannerData) getItem()).isMultiple()){
                primaryItem.reset();
            }else {
                secondaryItem.reset();
            }
        }else if (items!=null&&items.size()>0){
            for (AppListPanel item : items) {
                item.reset();
            }
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Serves one page per app and then one trailing slide-hint page. Selecting that hint page
     * triggers the same open flow as the more link.
     */
    class BannerPagerAdapter extends ViewPagerAdapter implements EasyVeiwPager.OnPageChangeListener {

        private boolean multiple;
        /**
         * Panels cached by position for multiple data. A cached panel is rebound rather than
         * rebuilt when its page is instantiated again.
         */
        private SparseArray<AppListPanel> scenePages = new SparseArray<>();
        /**
         * Panels cached by position for non-multiple data. Keeping it apart from scenePages keeps
         * panels of each style separate when setData changes the flag.
         */
        private SparseArray<AppListPanel> listPages = new SparseArray<>();
        private MarketBaseActivity activity;


        private BannerData data;
        private List<AppListItem2> items;


        /**
         * Clears the outer panel list because every page will be instantiated again from this
         * data.
         */
        public BannerPagerAdapter(MarketBaseActivity activity, BannerData data) {
            this.activity = activity;
            this.data = data;
            this.multiple = data.isMultiple();//多列应用列表
            this.items = data.getApps();
            BannerView.this.items.clear();
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        // always recreate the pages on a data change
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Replaces the data and the style flag and clears the outer panel list. The caller must
         * then notify so that the pages are recreated and re-added.
         */
        public void setData(BannerData data) {
            this.data = data;
            this.multiple = data.isMultiple();// 多列应用列表
            this.items = data.getApps();
            BannerView.this.items.clear();
        }

        public BannerData getData() {
            return data;
        }


        private PageSelectListener listener;

        public void setListener(PageSelectListener listener) {
            this.listener = listener;
        }

        private RelativeLayout hintView;
        /**
         * The hint view is built on the first call and reused afterwards. The text gets the width
         * of one text-size unit and six lines, so it stands as a narrow column, with an arrow
         * image below it. The column is vertically centered at the left of the page. For multiple
         * data it is shifted right by 28dp minus the icon padding, for example 56-12=44px at
         * density 2.
         */
        public View createSlideHint() {
            if (hintView == null) {
                int arrowWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_17_pt);
                int width = arrowWidth + getActivity().getDimensionPixelSize(R.dimen.list_icon_padding_right);
                hintView = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -1);
                hintView.setLayoutParams(params);
                LinearLayout arrownlayout=new LinearLayout(getActivity());
                arrownlayout.setOrientation(LinearLayout.VERTICAL);
                TextView slideText = new TextView(getActivity());
                slideText.setText("左滑查看全部");
                slideText.setTextColor(getActivity().loadColor(R.color.general_rule_c_3));
                slideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.text_size_16_pt));
                slideText.setLines(6);
                arrownlayout.addView(slideText,new LinearLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_17_pt), -2));
                LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(
                        getActivity().getResources().getDimensionPixelSize(R.dimen.text_size_17_pt), -2);
                ImageView arrownRight=new ImageView(getActivity());
                arrownRight.setImageResource(R.drawable.arrow_left_sigle);
                arrownlayout.addView(arrownRight,vp1);
                RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(width, -2);
                vp.addRule(RelativeLayout.CENTER_VERTICAL);
                vp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (data.isMultiple()){
                    vp.leftMargin=getActivity().dip2px(28.0F)-getActivity().getDimensionPixelSize(R.dimen.list_icon_padding_right);
                }else {
                    vp.leftMargin=0;
                }
                hintView.addView(arrownlayout,vp);

            }
            return hintView;
        }
        public View getSlideHint() {
            return hintView;
        }

        @Override
        public int getCount() {
            // Example: three apps give four pages, and index 3 is the hint page.
            return items.size() + 1;// 1 slide hint view
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The shared slide hint view is recognised by identity, since positions may refer to old data.
            if (object != getSlideHint()) {
                container.removeView((View) object);
            } else {
                container.removeView(getSlideHint());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Positions below the app count get a panel, taken from the cache for the current
            // style or built and cached there.
            if (position < items.size()) {// app panel
                if (multiple) {
                    AppListPanel panel = scenePages.get(position);
                    if (panel == null) {
                        panel = new AppListPanel(activity, getListAdapter(), items.get(position),false, multiple, data);
                        scenePages.put(position, panel);
                    }else {
                        panel.setDataWithStyle(items.get(position),multiple,data);
                    }
                    // The panel is registered in the outer list so that the update, reset and
                    // release methods reach it.
                    BannerView.this.items.add(panel);
                    panel.bindItems();
                    view = panel.getRootView();
                } else {
                    AppListPanel listPage = listPages.get(position);
                    if (listPage == null) {
                        listPage = new AppListPanel(activity, getListAdapter(), items.get(position),false, multiple, data);
                        listPages.put(position, listPage);
                    }else {
                        listPage.setDataWithStyle(items.get(position),multiple,data);
                    }
                    BannerView.this.items.add(listPage);
                    listPage.bindItems();
                    view = listPage.getRootView();
                }
                // A cached panel's root may still be attached to a parent from an earlier
                // instantiation. addView throws when a child already has a parent, so the view is
                // detached first.
                if (view.getParent()!=null){
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                // Undoes the INVISIBLE that refresh sets on the old pages before a data swap.
                view.setVisibility(View.VISIBLE);
                container.addView(view);
            } else {
                // slide hint view
                view = createSlideHint();
                view.setVisibility(View.VISIBLE);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            // Landing on the hint page sends the pager back to the last app page, then reports and
            // opens the list the same way as the more link. For example, with three apps,
            // selecting page 3 moves back to page 2. Any other page is saved in the data, so
            // refresh can restore it after a rebuild.
            if (i == getCount() - 1) {
                listener.onSelect(i - 1);
                Analytics.onEvent(25165884L);

                submitReport((getData().getReportKey()));
                if (getData()!=null&&getData().getAction()!=null){
                    ActionDispatcher.getInstance().dispatch(getData().getAction(),getOwner(),getActivity(),1,getData().getReportKey());
                }else {
                    AppListItem2 reqInfo =new AppListItem2();
                    reqInfo.setId(getData().getId());
                    SceneListCache.getInstance().setItem(reqInfo);
                    Intent intent = new Intent(getActivity(),
                            SceneListActivity.class);
                    if (!TextHelper.isEmpty(getData().getTitle())){
                        intent.putExtra("TITLE",getData().getTitle());
                        intent.putExtra("MORE_TYPE",1);
                    }
                    getActivity().startActivity(intent);
                }
            } else {
                getData().setCurrentPage(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public View getRootView() {
        return container;
    }

    /** The list the banner is a row of. */
    public ScrollAwareListAdapter getListAdapter() {
        return getAdapter();
    }

    /** The banner's place in its list, which its taps report. */
    public int getOwner() {
        return getPosition();
    }

    /** Shows the line above the banner, as the app lists name it. */
    public void setShowDivider(boolean visible) {
        setTopLineVisible(visible);
    }

    /** Shows the state of an app again, by its id. */
    public void onAppChanged(long id) {
        updateItemsById(id);
    }

    /** Shows the state of an app again, by its package. */
    public void onPackageChanged(String packageName) {
        updateItemsByKey(packageName);
    }
}
