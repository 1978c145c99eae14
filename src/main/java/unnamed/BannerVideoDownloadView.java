/*
 * Builds and drives a download-guide overlay for a video banner. One inflated layout holds three
 * alternative guide styles, and the bound guide info's style (1 to 3) picks which set of icon,
 * label, progress bar and button every later update touches. Binding stores the banner, places the
 * chosen style layout by mode, stage and corner position, zeroes its progress, and derives a state
 * code from the download manager and the installed version. That code drives the button's look in
 * applyState and the click action in handleAction, while icons arrive through the image loader
 * callbacks and go to all three icon views.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BannerVideoInfo;
import com.priravan.market.model.LagreVideoGuideDownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.IconView;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 推荐 - 视频 - 大图推荐
 */
public class BannerVideoDownloadView extends BaseBannerView implements BindableView, View.OnClickListener,
        ImageLoader.IconCacheListener  {
    /** 视频引导下载方案一 所在布局 */
    private RelativeLayout layoutStyleOne;
    /** 视频引导下载方案二 所在布局 */
    private RelativeLayout layoutStyleTwo;
    /** 视频引导下载方案三 所装载的布局 */
    private RelativeLayout layoutStyleThree;

    private RelativeLayout layoutRoot;

    private MarketProgressBar progressThree;

    private MarketProgressBar progressTwo;

    private MarketProgressBar progressOne;

    private TextView downloadTextOne;

    private TextView downloadTextTwo;

    private TextView downloadTextThree;

    private TextView nameText;

    private IconView iconViewThree;

    private IconView iconViewTwo;

    private IconView iconViewOne;

    private FrameLayout iconContainerOne;

    private FrameLayout iconContainerTwo;

    private FrameLayout iconContainerThree;

    private ImageView downloadIconThree;

    private ImageView downloadIconTwo;

    private ImageView downloadIconOne;

    /**
     * Drawables captured from the three download icon views right after inflation, so
     * resetDownloadIcon can put them back after setCompleteIcon has replaced them.
     */
    private Drawable defaultIconOne;

    private Drawable defaultIconTwo;

    private Drawable defaultIconThree;

    /**
     * Root of the inflated guide layout; getContentView and getRootView both return it, and
     * applyButtonStyle looks the button containers up through it.
     */
    public View rootView;

    private DownloadManager downloadManager;

    private AppManager appManager;

    protected ImageLoader imageLoader;

    protected AppInfo appInfo;

    /**
     * 0 下载, 1 下载中, 2 安装, 3 安装中, 4 打开, 5 更新, 6 暂停(继续),
     * 7 等待, 8 重试, 9 等待校验, 10 校验中
     */
    protected int state;

    /**
     * True only while resetState runs refreshState; applyState reads it to set the download
     * progress without animation during a rebind.
     */
    private boolean refreshing;

    /**
     * Guide settings of the bound banner; its style decides which of the three style sets each
     * helper below touches, and its position and mode decide placement. It stays null until
     * bindInfo runs.
     */
    private LagreVideoGuideDownloadInfo guideInfo;

    /**
     * Set when getCachedDrawable finds the icon already cached; onIconLoaded then applies that
     * icon without animation and clears the flag.
     */
    private boolean hasLoadedIcon;

    /**
     * Key of the icon currently requested from the image loader; bindIcon unregisters the previous
     * key before replacing it.
     */
    private Object imageKey;

    /**
     * Gate for clicks on the guide containers and on the icon or name; it starts false, so until
     * setClickEnabled(true) those clicks either open details or do nothing.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Shorthand for a view with no adapter; the chain ends in the four-argument constructor with
     * ignorePickup false.
     */
    public BannerVideoDownloadView(MarketBaseActivity activity, BannerVideoInfo infoBean) {
        this(activity, infoBean, null);
    }

    public BannerVideoDownloadView(MarketBaseActivity activity, BannerVideoInfo infoBean, ScrollAwareListAdapter adapter) {
        this(activity, infoBean, adapter, false);
    }

    /**
     * The manager and loader singletons are fetched once here and kept for the view's lifetime;
     * initViews then inflates the layout, so views exist before any bind.
     */
    public BannerVideoDownloadView(MarketBaseActivity activity, BannerVideoInfo infoBean, ScrollAwareListAdapter adapter,
            boolean ignorePickup) {
        super(activity, infoBean, adapter, ignorePickup);

        appManager = AppManager.getInstance((Context) activity);
        downloadManager = DownloadManager.getInstance(activity);
        imageLoader = ImageLoader.getInstance(activity);
        //初始化视图
        initViews(activity);
    }

    /**
     * Inflates with a null parent; the placement methods later cast each style layout's params to
     * RelativeLayout.LayoutParams, which holds only while the style layouts sit inside a
     * RelativeLayout in this layout.
     */
    private void initViews(MarketBaseActivity activity) {
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.video_guide_download_layout, null);
        layoutRoot = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        layoutStyleOne = (RelativeLayout) rootView.findViewById(R.id.rl_download_guide_style_one);
        iconViewOne = (IconView) rootView.findViewById(R.id.iv_icon_one);
        iconViewOne.setDefaultResource(R.drawable.ic_app_circle_default);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        downloadTextOne = (TextView) rootView.findViewById(R.id.tv_download);
        // Duplicating the parent's state lets the label's color state list follow the pressed or
        // enabled state of the button container it sits in.
        downloadTextOne.setDuplicateParentStateEnabled(true);
        downloadTextOne.setTextColor(getActivity().getColorList(R.color.detail_top_bg));
        progressOne = (MarketProgressBar) rootView.findViewById(R.id.progressbar_one);
		setupProgressBar(progressOne);
        downloadIconOne = (ImageView) rootView.findViewById(R.id.ic_downlaod);
        // The layout's own icon is kept before any state change, since later setImageResource
        // calls would lose it.
        defaultIconOne = downloadIconOne.getDrawable();
        
        iconContainerOne = (FrameLayout) rootView.findViewById(R.id.fl_icon_one);
        // The icon container, the button, the name and the whole style layout all route to
        // onClick, which sorts them by view id.
        iconContainerOne.setOnClickListener(this);
        rootView.findViewById(R.id.rl_download_one).setOnClickListener(this);
        nameText.setOnClickListener(this);
        layoutStyleOne.setOnClickListener(this);
        layoutStyleThree = (RelativeLayout) rootView.findViewById(R.id.rl_download_guide_style_three);
        iconViewThree = (IconView) rootView.findViewById(R.id.iv_icon_three);
        iconViewThree.setDefaultResource(R.drawable.ic_app_circle_default);
        downloadTextThree = (TextView) rootView.findViewById(R.id.tv_download_three);
        downloadTextThree.setGravity(Gravity.CENTER);
        downloadTextThree.setDuplicateParentStateEnabled(true);
        downloadTextThree.setTextColor(getActivity().getColorList(R.color.detail_top_bg));
        progressThree = (MarketProgressBar) rootView.findViewById(R.id.progressbar_three);
		setupProgressBar(progressThree);
        downloadIconThree = (ImageView) rootView.findViewById(R.id.ic_downlaod_three);
        defaultIconThree = downloadIconThree.getDrawable();
        iconContainerThree = (FrameLayout) rootView.findViewById(R.id.fl_icon_three);
        iconContainerThree.setOnClickListener(this);
        rootView.findViewById(R.id.rl_download_three).setOnClickListener(this);
        layoutStyleThree.setOnClickListener(this);
        layoutStyleTwo = (RelativeLayout) rootView.findViewById(R.id.rl_download_guide_style_two);
        iconViewTwo = (IconView) rootView.findViewById(R.id.iv_icon_two);
        iconViewTwo.setDefaultResource(R.drawable.ic_app_circle_default);
        downloadTextTwo = (TextView) rootView.findViewById(R.id.tv_download_two);
        downloadTextTwo.setGravity(Gravity.CENTER);
        downloadTextTwo.setDuplicateParentStateEnabled(true);
        downloadTextTwo.setTextColor(getActivity().getColorList(R.color.detail_top_bg));
        progressTwo = (MarketProgressBar) rootView.findViewById(R.id.progressbar_two);
        downloadIconTwo = (ImageView) rootView.findViewById(R.id.ic_downlaod_two);
        defaultIconTwo = downloadIconTwo.getDrawable();
        iconContainerTwo = (FrameLayout) rootView.findViewById(R.id.fl_icon_two);
		setupProgressBar(progressTwo);
        iconContainerTwo.setOnClickListener(this);
        rootView.findViewById(R.id.rl_download_two).setOnClickListener(this);
        layoutStyleTwo.setOnClickListener(this);
    }

    public View getContentView() {
        return rootView;
    }

   @Override
    public void setData(Object obj) {
        bindInfo((BannerVideoInfo)obj);
    }
	
    public void bindInfo(BannerVideoInfo videoInfo) {
        // The banner must be stored through super.setData first, because applyGuideByType reads
        // the stage back with getData().
        super.setData(videoInfo);
        this.appInfo = videoInfo.getAppInfo();
        if (videoInfo != null && appInfo != null) {
            guideInfo = videoInfo.getGuideDownloadInfo();
            //此时根据不同的属性，放不同的方案
            applyGuideByType(guideInfo);
            // Order matters here: guideInfo must be assigned before resetProgress and resetState,
            // since both switch on its style to choose the label, bar and icon to update.
            resetProgress();
            resetState();
            nameText.setText(appInfo.getName());
        }
    }

    /**
     * Starts each bar hidden at zero progress and gives it the progress text size and color; it
     * also mirrors the parent's pressed state like the labels do.
     */
    private void setupProgressBar(MarketProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		if(progressBar != null) {
			progressBar.setInitialProgress(0);
			progressBar.setProgress(0, false);
		}
		progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(R.dimen.half_row_list_progress_text_size));
        progressBar.setProgressTextColor(getActivity().loadColor(R.color.featured_btn_txt_new));
        progressBar.setDuplicateParentStateEnabled(true);
	}

    /**
     * 根据不同的类型 处理不同的 Guide
     * @param guideInfo
     */
    private void applyGuideByType(LagreVideoGuideDownloadInfo guideInfo) {
        // Mode 1 always uses the aggregate placement; modes 2 and 3 use the details placement when
        // the banner's stage is 2 and the compact placement otherwise. Any other mode leaves the
        // layout where it was, so the style layout keeps its previous alignment rules.
        switch (guideInfo.getMode()) {
        //聚合模式
        case 1:
            applyGuide(guideInfo);
            break;
        //支持精简模式 以及 详情模式
        case 2:
            //如果详情模式
            if (((BannerVideoInfo)getData()).getStage() == 2) {
                applyGuideDetails(guideInfo);
            } else {
                //否则的话 用精简模式
                applyGuideCompact(guideInfo);
            }
            break;
        case 3:
            if (((BannerVideoInfo)getData()).getStage() == 2) {
                applyGuideDetails(guideInfo);
            } else {
                //否则的话 用精简模式
                applyGuideCompact(guideInfo);
            }
            break;
        }
    }
    
    /**
     * 处理精简布局
     */
    public void applyGuideCompact(LagreVideoGuideDownloadInfo yiLagreVideoGuideDownloadInfo) {
        // Reads the style from the guideInfo field that bindInfo set, not from the parameter, and
        // hands the matching style layout to the compact placement; unknown styles place nothing.
        switch (guideInfo.getStyle()) {
        case 1:
            placeGuideViewCompact(layoutStyleOne, guideInfo);
            break;
        case 2:
            placeGuideViewCompact(layoutStyleTwo, guideInfo);
            break;
        case 3:
            placeGuideViewCompact(layoutStyleThree, guideInfo);
            break;
        default:
            break;
        }
    }
    
    /**
     * 精简模式
     * @param styleView
     */
    private void placeGuideViewCompact(final View styleView, LagreVideoGuideDownloadInfo info) {
        // Rules added with addRule stay on the params, so without clearing them a view rebound
        // from top to bottom would carry both ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM.
        clearAlignRules(styleView);
        Logger.debug("mLagreVideoGuideDownloadInfo-------" + info.toString());
        //根据 配置信息 配置UI 显示（位置：1 左上，2 左下，3 右上，4 右下）
        switch (info.getPosition()) {
        case 1:
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params);
            break;
        case 2:
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params1.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params1);
            break;
        case 3:
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params2.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params2);
            break;
        case 4:
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params3.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params3);
            break;
        }
    }

    /**
     * 处理聚合布局
     */
    public void applyGuide(LagreVideoGuideDownloadInfo yiLagreVideoGuideDownloadInfo) {
        // Unlike the compact and details helpers, this one switches on the style of the info
        // passed in, but still passes the guideInfo field on to the placement.
        switch (yiLagreVideoGuideDownloadInfo.getStyle()) {
        case 1:
            placeGuideView(layoutStyleOne, guideInfo);
            break;
        case 2:
            placeGuideView(layoutStyleTwo, guideInfo);
            break;
        case 3:
            placeGuideView(layoutStyleThree, guideInfo);
            break;
        default:
            break;
        }
    }


    /**
     * 处理聚合模式 布局
     * @param styleView
     */
    public void placeGuideView(final View styleView, LagreVideoGuideDownloadInfo info) {
        clearAlignRules(styleView);
        Logger.debug("mLagreVideoGuideDownloadInfo-------" + info.toString());
        //根据 配置信息 配置UI 显示
        switch (info.getPosition()) {
        case 1:
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_top_magrn);
            styleView.setLayoutParams(params);
            break;
        case 2:
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params1.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_bottom_magrn);
            styleView.setLayoutParams(params1);
            break;
        case 3:
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_top_magrn);
            params2.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params2);
            break;
        case 4:
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_bottom_magrn);
            params3.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params3);
            break;
        }
    }
    /**
     * 处理详情布局
     */
    public void applyGuideDetails(LagreVideoGuideDownloadInfo yiLagreVideoGuideDownloadInfo) {
        // Picks the style layout from the guideInfo field's style, the same way the compact helper
        // does, and leaves unknown styles untouched.
        switch (guideInfo.getStyle()) {
        case 1:
            placeGuideViewDetails(layoutStyleOne, guideInfo);
            break;
        case 2:
            placeGuideViewDetails(layoutStyleTwo, guideInfo);
            break;
        case 3:
            placeGuideViewDetails(layoutStyleThree, guideInfo);
            break;
        default:
            break;
        }
    }

    /**
     * 处理详情模式 布局
     * @param styleView
     */
    private void placeGuideViewDetails(final View styleView, LagreVideoGuideDownloadInfo info) {
        clearAlignRules(styleView);
        Logger.debug("mLagreVideoGuideDownloadInfo-------" + info.toString());
        //根据 配置信息 配置UI 显示
        switch (info.getPosition()) {
        case 1:
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_details_top_magrn);
            styleView.setLayoutParams(params);
            break;
        case 2:
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params1.leftMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params1.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params1);
            break;
        case 3:
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params2.topMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_details_top_magrn);
            styleView.setLayoutParams(params2);
            break;
        case 4:
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params3.bottomMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            params3.rightMargin = getActivity().getDimensionPixelSize(R.dimen.video_guide_magrn);
            styleView.setLayoutParams(params3);
            break;
        }
    }
    
    /**
     * Expects the guide style to be 1 to 3; for any other style getCurrentLayout returns null and
     * this call throws.
     */
    public boolean isVisible() {
        return getCurrentLayout().getVisibility() == View.VISIBLE;
    }

    /**
     * Maps style 1, 2, 3 to the matching style layout and returns null for any other style or when
     * nothing has been set.
     */
    public View getCurrentLayout() {
        RelativeLayout layout = null;
        switch (guideInfo.getStyle()) {
        case 1:
            layout = layoutStyleOne;
            break;
        case 2:
            layout = layoutStyleTwo;
            break;
        case 3:
            layout = layoutStyleThree;
            break;
            default:
        }
        return layout;
    }

    /**
     * Showing also starts an entry animation: styles 1 and 3 slide sideways, style 2 slides
     * vertically, and other styles only become visible. Hiding uses GONE, so the hidden layout
     * takes no space.
     */
    public void setGuideVisible(boolean visible) {
        final View styleView = getCurrentLayout();
        if (visible) {
            styleView.setVisibility(View.VISIBLE);
            switch (this.guideInfo.getStyle()) {
            case 1:
            case 3:
                slideInHorizontal(styleView);
                break;
            case 2:
                slideInVertical(styleView);
                break;
            }
        } else {
            styleView.setVisibility(View.GONE);
        }
    }

    /**
     * Left-side positions 1 and 2 enter from the left, right-side positions 3 and 4 from the
     * right; other positions are shown with no animation.
     */
    private void slideInHorizontal(View view) {
        if (guideInfo != null) {
            switch (guideInfo.getPosition()) {
            case 1:
            case 2:
                slideFromLeft(view);
                break;
            case 3:
            case 4:
                slideFromRight(view);
                break;
            }
        }
    }

    /**
     * Top positions 1 and 3 enter from the top, bottom positions 2 and 4 from the bottom; other
     * positions get no animation.
     */
    private void slideInVertical(View view) {
        if (guideInfo != null) {
            switch (guideInfo.getPosition()) {
            case 1:
            case 3:
                slideFromTop(view);
                break;
            case 2:
            case 4:
                slideFromBottom(view);
                break;
            }
        }
    }

    public void slideFromLeft(View v) {
        float startX = v.getTranslationX();
        // The first four keyframes are offsets from the current translation, for example -600,
        // -400, -200, -100 when it starts at 0. The rest are absolute values that bounce around 0
        // and end at 0, so the view always finishes untranslated.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", startX - 600, startX - 400,
                startX - 200, startX - 100, 0, 25, -25, 25, -25, 15, -15,
                6, -6, 0);
        v.setPivotX(0);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        // Fourteen keyframes over 800 ms give thirteen even intervals of about 61.5 ms each, so
        // the slide-in takes the first four and the bounce the other nine.
        set.setDuration(800);
        set.start();
    }

    /**
     * Mirror of slideFromLeft with positive offsets, for example +600 down to +100 from a resting
     * translation of 0, then the same bounce ending at 0.
     */
    public void slideFromRight(View v) {
        float startX = v.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", startX + 600, startX + 400,
                startX + 200, startX + 100, 0, 25, -25, 25, -25, 15, -15,
                6, -6, 0);
        v.setPivotX(0);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(800);
        set.start();
    }

    /**
     * Vertical version of slideFromLeft: starts up to 600 px above the current translationY and
     * bounces to rest at 0 within 800 ms.
     */
    public void slideFromTop(View v) {
        float startY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", startY - 600, startY - 400,
                startY - 200, startY - 100, 0, 25, -25, 25, -25, 15, -15,
                6, -6, 0);
        v.setPivotY(0);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(800);
        set.start();
    }

    /**
     * Starts up to 600 px below the current translationY and follows the same bounce to 0 as the
     * other three slides.
     */
    public void slideFromBottom(View v) {
        float startY = v.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", startY + 600, startY + 400,
                startY + 200, startY + 100, 0, 25, -25, 25, -25, 15, -15,
                6, -6, 0);
        v.setPivotY(0);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(800);
        set.start();
    }

    /**
     * Records the bound banner in the app cache before starting the details screen; the intent
     * carries data type 1 and the app info itself.
     */
    public void openAppDetails(AppInfo appInfo) {
        if (appInfo != null) {
            AppCache.getInstance().record((AppRef)getData());
            Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 1);
            intent.putExtra("EXTRA_DATA", appInfo);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only this call changes the flag; onClick reads it to choose between opening details, acting
     * on the download, or ignoring the click.
     */
    public void setClickEnabled(boolean clickEnabled) {
        enabled.set(clickEnabled);
    }

    /**
     * Setting state to -1 first makes the next applyState see a change, so labels and icons that
     * update only when the state changes are set on every rebind. The refreshing flag around
     * refreshState turns off the progress animation for this pass.
     */
    protected void resetState() {
        state = -1;
        resetDownloadIcon();
        refreshing = true;
        refreshState();
        refreshing = false;
    }

    @Override
    public void onClick(View v) {
        // The bound app is read without a null check, so clicks are expected only after bindInfo
        // has set appInfo.
        AppInfo appInfo = this.appInfo;
        long appId = appInfo.getId();
        switch (v.getId()) {
        case R.id.rl_download_guide_style_one:
        case R.id.rl_download_guide_style_two:
        case R.id.rl_download_guide_style_three:
            // The style containers act only while clicks are enabled; otherwise the click is
            // dropped.
            if (enabled.get()) {
                handleAction(appInfo, appId);
            }
            break;
        case R.id.fl_icon_one:
        case R.id.tv_name:
        case R.id.fl_icon_two:
        case R.id.fl_icon_three:
            // When clicks are disabled and the stage is not 2, the icon or name opens the details
            // screen. When enabled, it acts like the button. When stage is 2 and clicks are
            // disabled, nothing happens.
            if (((BannerVideoInfo)getData()).getStage() != 2 && !enabled.get()) {
                openAppDetails(this.appInfo);
            } else if (enabled.get()) {
                handleAction(appInfo, appId);
            }
            break;
        case R.id.rl_download_one:
        case R.id.rl_download_two:
        case R.id.rl_download_three:
            // The download buttons themselves act in every case, whatever the enabled flag or
            // stage.
            handleAction(appInfo, appId);
            break;
            default:
        }
    }

    public int getState() {
        return state;
    }

    protected DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 处理点击事件
     * @param appInfo
     * @param appId
     */
    private void handleAction(AppInfo appInfo, long appId) {
        // The action depends on the state code last applied; states 3 (installing) and 10
        // (checking) have no case, so clicking then does nothing.
        switch (getState()) {
        // A sale type of 2 sends the user to the presell flow instead of downloading; both paths
        // first stamp the app with this banner's source path.
        case 0:
            appInfo.setSourcePath(getSourcePath());
            if (appInfo.getSaleType() == 2) {
                FeatureListAdapter.openPresell(getActivity(), appInfo);
            } else {
                Analytics.onEvent(this.getTaskId(1));
                getDownloadManager().startDownload(getActivity(), appInfo);
            }
            break;
        case 1:
            getDownloadManager().pause(appId);
            break;
        case 2:
            getDownloadManager().install(appId);
            break;
        case 4:
            getActivity().launchApp(appInfo.getPackageName(), appInfo.getId());
            break;
        case 5:
            Analytics.onEvent(this.getTaskId(2));
            appInfo.setSourcePath(getSourcePath());
            getDownloadManager().startDownload(getActivity(), appInfo);
            break;
        case 6:
            getDownloadManager().resume(appId);
            break;
        // Clicking while waiting (7) pauses, like clicking while downloading (1); a paused
        // download (6) resumes.
        case 7:
            getDownloadManager().pause(appId);
            break;
        case 8:
            Analytics.onEvent(this.getTaskId(3));
            appInfo.setSourcePath(getSourcePath());
            getDownloadManager().resume(appId);
            break;
        case 9:
            getDownloadManager().validate(appId);
            break;
        default:
            break;
        }
    }

    /**
     * Passing null makes updateStateFromStatus ask the download manager for the current status.
     */
    public void refreshState() {
        updateStateFromStatus((Integer)null);
    }

    /**
     * Turns the download status and installed version into a state code. With no download record,
     * an app installed at version 10 with a new version 12 gets update (5), or download (0) when
     * forced; installed at 12 it gets open (4), or 0 when forced; not installed gets 0.
     */
    public void updateStateFromStatus(Integer status) {
        AppInfo info = appInfo == null ? null : appInfo;
        if (info != null) {
            long appId = info.getId();
            String packageName = info.getPackageName();
            int newVersionCode = info.getVersionCode();
            // An explicit status from the caller is used as is; only a null status triggers a
            // query, and a null manager leaves status null, handled as no download record.
            if (status == null) {
                status = downloadManager == null ? null : downloadManager.getDownloadState(appId);
            }
            // A null version code from the app manager, or a missing app manager, means the app
            // counts as not installed.
            Integer versionCode = appManager == null ? null : appManager.getVersionCode(packageName);
            boolean installed = versionCode != null;
            if (status == null) {
                if (installed) {
                    if (versionCode.intValue() < newVersionCode) {
                        if (info.isForceDownload()) {
                            setState(0, true);
                        } else {
                            setState(5, true);
                        }
                    } else {
                        if (info.isForceDownload()) {
                            setState(0, true);
                        } else {
                            setState(4, true);
                        }
                    }
                } else {
                    setState(0, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_DOWNLOADING) {
                setStateWithProgress(1, downloadManager.getProgress(appId), true);
            } else if (status.intValue() == DownloadManager.STATE_PAUSED) {
                setStateWithProgress(6, downloadManager.getProgress(appId), true);
            } else if (status.intValue() == DownloadManager.STATE_WAITING) {
                setState(7, true);
            } else if (status.intValue() == DownloadManager.STATE_DOWNLOADED) {
                if (downloadManager.isInstalling(appId)) {
                    setState(3, true);
                } else {
                    setState(2, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_FAILED || status.intValue() == DownloadManager.STATE_FILE_ERROR) {
                if (installed) {
                    if (versionCode.intValue() < newVersionCode) {
                        setState(8, true);
                    } else {
                        setState(info.isForceDownload() ? 8 : 4, true);
                    }
                } else {
                    setState(8, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_INSTALLED) {
                if (installed) {
                    setState(4, true);
                } else {
                    setState(2, true);
                }
            } else if (status.intValue() == DownloadManager.STATE_NEED_CHECK) {
                setState(9, true);
            } else if (status.intValue() == DownloadManager.STATE_CHECKING) {
                setState(10, true);
            }
        }
    }

    /**
     * States without progress pass -1; applyState uses the progress value only for downloading (1)
     * and paused (6).
     */
    protected void setState(int state, boolean force) {
        setStateWithProgress(state, -1, force);
    }

    /**
     * The stateChanged flag is what lets applyState skip resetting labels for repeated updates of
     * the same state; the force argument is not read here.
     */
    protected void setStateWithProgress(int newState, float progress, boolean force) {
        int lastState = this.state;
        boolean stateChanged = lastState != newState;
        this.state = newState;
        applyState(newState, stateChanged, progress);
    }

    /**
     * Last state that applyState accepted, -1 before the first; a downloading update coming right
     * after retry (8) sets progress without animation.
     */
    private int lastState = -1;

    protected void applyState(int state, boolean stateChanged, float progress) {
        // The complete icon survives only in install (2), installing (3) and open (4); every other
        // state restores the captured default icons first.
        if (state != 2 && state != 3 && state != 4) {
            resetDownloadIcon();
        }
        switch (state) {
        case 0:
            if (appInfo.getSaleType() == 2) {
                setDownloadText(appInfo.getSaleText());
            } else {
                if(StringUtils.isEmpty(guideInfo.getButtonText())) {
                    setDownloadText(getResources().getString(R.string.download));
                } else {
                    setDownloadText(guideInfo.getButtonText());
                }
            }
            setDownloadEnabled(true);
            resetProgress();
            applyButtonStyle(0);
            setIconVisible(false);
            break;
        // The label is set to the manager's progress text and then hidden again by updateProgress,
        // which shows the bar once progress is above 0.
        case 1:
            setDownloadText(DownloadManager.getInstance(getActivity()).getProgressText(appInfo.getId()));
            updateProgress((int)(progress * 100), !refreshing && lastState != 8);
            setDownloadEnabled(true);
            applyButtonStyle(0);
            setIconVisible(true);
            break;
        case 2:
            // Text, enabled flag and complete icon change only on entering the state; repeated
            // updates in the same state only reapply the button style and icon visibility.
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.install));
                setDownloadEnabled(true);
                setCompleteIcon();
            }
            applyButtonStyle(1);
            setIconVisible(true);
            break;
        case 3:
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.installing));
                setDownloadEnabled(false);
            }
            applyButtonStyle(1);
            setIconVisible(true);
            break;
        case 4:
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.open));
                setDownloadEnabled(true);
                setCompleteIcon();
            }
            applyButtonStyle(2);
            setIconVisible(true);
            break;
        case 5:
            if (stateChanged) {
                resetProgress();
                setDownloadText(getResources().getString(R.string.update));
                setDownloadEnabled(true);
            }
            // Style -1 falls to applyButtonStyle's default branch, the yellow background with the
            // failed text color.
            applyButtonStyle(-1);
            setIconVisible(true);
            break;
        case 6:
            setDownloadText(DownloadManager.getInstance(getActivity()).getProgressText(appInfo.getId()));
            updateProgress((int)(progress * 100), false);
            // The last setDownloadText call decides what shows: the resume label replaces the
            // progress text and hides the bar again, while the bar keeps the progress value set
            // just above.
            if (progressOne != null) {
                setDownloadText(getResources().getString(R.string.resume));
            }
            setDownloadEnabled(true);
            applyButtonStyle(1);
            setIconVisible(true);
            break;
        case 7:
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.feature_waiting));
                setDownloadEnabled(true);
            }
            // Waiting keeps the label enabled on every update, not only when the state is entered.
            setDownloadEnabled(true);
            applyButtonStyle(0);
            setIconVisible(true);
            break;
        case 8:
            if (stateChanged) {
                resetProgress();
                setDownloadText(getResources().getString(R.string.retry));
                setDownloadEnabled(true);
            }
            applyButtonStyle(0);
            setIconVisible(true);
            break;
        case 9:
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.wait_to_check));
                setDownloadEnabled(true);
            }
            applyButtonStyle(1);
            setIconVisible(true);
            break;
        case 10:
            if (stateChanged) {
                setDownloadText(getResources().getString(R.string.checking));
                setDownloadEnabled(false);
            }
            applyButtonStyle(0);
            setIconVisible(true);
            break;
        default:
            // An unknown code resets state to -1 and returns before lastState is updated, so the
            // next valid state counts as a change.
            this.state = -1;
            Logger.error("Undefined state " + state);
            return;
        }
        lastState = state;
    }

    /**
     * 设置样式
     * 
     * @param style
     */
    public void applyButtonStyle(int style) {
        // Nothing is restyled once the activity is gone or finishing, so late state updates after
        // leaving the screen are ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Drawable background = getActivity().getDrawableRes(R.drawable.feautred_btn_new);
        ColorStateList textColor = getActivity().getColorList(R.color.detail_top_bg);
        ColorStateList progressTextColor = null;
        // Style 0 gives the normal background, 1 the yellow one, 2 the open background, all with
        // the detail_top_bg text color; any other value gives the yellow background with the
        // download_guide_failed text color.
        switch (style) {
        case 0:
            background = getActivity().getDrawableRes(R.drawable.feautred_btn_new);
            progressTextColor = getActivity().getColorList(R.color.detail_top_bg);
            break;
        case 1:
            background = getActivity().getDrawableRes(R.drawable.feautred_btn_yellow);
            progressTextColor = getActivity().getColorList(R.color.detail_top_bg);
            break;
        case 2:
            background = getActivity().getDrawableRes(R.drawable.feautred_btn_open);
            progressTextColor = getActivity().getColorList(R.color.detail_top_bg);
            break;
            default:
            background = getActivity().getDrawableRes(R.drawable.feautred_btn_yellow);
            progressTextColor = getActivity().getColorList(R.color.download_guide_failed);
            break;
        }
        // Only the button, label and progress text of the current guide style are restyled; the
        // other two style sets keep their old look.
        switch (guideInfo.getStyle()) {
        case 1:
            rootView.findViewById(R.id.rl_download_one).setBackgroundDrawable(background);
            if (downloadTextOne != null) {
                downloadTextOne.setTextColor(progressTextColor);
            }
            if (progressOne != null) {
                progressOne.setProgressTextColor(progressTextColor);
            }
            break;
        case 2:
            rootView.findViewById(R.id.rl_download_two).setBackgroundDrawable(background);
            if (downloadTextTwo != null) {
                downloadTextTwo.setTextColor(progressTextColor);
            }
            if (progressTwo != null) {
                progressTwo.setProgressTextColor(progressTextColor);
            }
            break;
        case 3:
            rootView.findViewById(R.id.rl_download_three).setBackgroundDrawable(background);
            if (downloadTextThree != null) {
                downloadTextThree.setTextColor(progressTextColor);
            }
            if (progressThree != null) {
                progressThree.setProgressTextColor(progressTextColor);
            }
            break;
        default:
        }
    }
    
    /**
     * 点击事件统计
     * @param activeType 进行动作的类型，1 下载，2 更新，3 重试
     */
    public long getTaskId(int activeType) {
        // Returns the fixed event id for download (1), update (2) or retry (3); any other type
        // gives 0.
        long taskId = 0;
        switch (activeType) {
        case 1:
            taskId = 25165894L;
            break;
        case 2:
            taskId = 25165895L;
            break;
        case 3:
            taskId = 25165896L;
            break;
        default:
            break;
        }
        return taskId;
    }

    public void resetProgress() {
        // Zeroes only the current style's bar, without animation and without changing its
        // visibility.
        switch (guideInfo.getStyle()) {
        case 1:
            if (progressOne != null) {
                progressOne.setInitialProgress(0);
                progressOne.setProgress(0, false);
            }
            break;
        case 2:
            if (progressTwo != null) {
                progressTwo.setInitialProgress(0);
                progressTwo.setProgress(0, false);
            }
            break;
        case 3:
            if (progressThree != null) {
                progressThree.setInitialProgress(0);
                progressThree.setProgress(0, false);
            }
            break;
        default:
        }
    }

    public void setDownloadText(CharSequence text) {
        // An empty or null text leaves the old label in place, but the progress bar is hidden in
        // every case, so a label call always switches the button from bar to text mode.
        switch (guideInfo.getStyle()) {
        case 1:
            if (downloadTextOne != null && downloadTextOne != null && !TextUtils.isEmpty(text)) {
                downloadTextOne.setText(text);
                downloadTextOne.setVisibility(View.VISIBLE);
            }
            setProgressVisible(false);
            break;
        case 2:
            if (downloadTextTwo != null && downloadTextTwo != null && !TextUtils.isEmpty(text)) {
                downloadTextTwo.setText(text);
                downloadTextTwo.setVisibility(View.VISIBLE);
            }
            setProgressVisible(false);
            break;
        case 3:
            if (downloadTextThree != null && downloadTextThree != null && !TextUtils.isEmpty(text)) {
                downloadTextThree.setText(text);
                downloadTextThree.setVisibility(View.VISIBLE);
            }
            setProgressVisible(false);
            break;
        default:
        }
    }
    
    /**
     * 设置下载图标可见
     * @param visible true 可见 else 反之
     */
    public void setIconVisible(boolean visible) {
        // The visibility test uses the progress bar as its guard, and hiding uses INVISIBLE so the
        // icon keeps its space in the button.
        switch (guideInfo.getStyle()) 
        {
        case 1:
            if (progressOne != null) {
                if (visible) {
                    downloadIconOne.setVisibility(View.VISIBLE);
                } else {
                    downloadIconOne.setVisibility(View.INVISIBLE);
                }
            }
            break;
        case 2:
            if (progressTwo != null) {
                if (visible) {
                    downloadIconTwo.setVisibility(View.VISIBLE);
                } else {
                    downloadIconTwo.setVisibility(View.INVISIBLE);
                }
            }
            break;
        case 3:
            if (progressThree != null) {
                if (visible) {
                    downloadIconThree.setVisibility(View.VISIBLE);
                } else {
                    downloadIconThree.setVisibility(View.INVISIBLE);
                }
            }
            break;
            default:
        }
    }

    public void setDownloadEnabled(boolean enabled) {
        // Enables or disables only the current style's label; because the label mirrors its
        // parent's state, the color it shows still follows the container.
        switch (this.guideInfo.getStyle()) {
        case 1:
            if (downloadTextOne != null) {
                downloadTextOne.setEnabled(enabled);
            }
            break;
        case 2:
            if (downloadTextTwo != null) {
                downloadTextTwo.setEnabled(enabled);
            }
            break;
        case 3:
            if (downloadTextThree != null) {
                downloadTextThree.setEnabled(enabled);
            }
            break;
        default:
        }
    }

    /**
     * 下载完成 图标设置
     */
    public void setCompleteIcon() {
        // Swaps in the complete image on the current style's icon only; resetDownloadIcon later
        // restores all three captured defaults.
        switch (guideInfo.getStyle()) {
            case 1:
                if (downloadIconOne != null) {
                    downloadIconOne.setImageResource(R.drawable.ic_video_complete);
                }
                break;
            case 2:
                if (downloadIconTwo != null) {
                    downloadIconTwo.setImageResource(R.drawable.ic_video_complete);
                }
                break;
            case 3:
                if (downloadIconThree != null) {
                    downloadIconThree.setImageResource(R.drawable.ic_video_complete);
                }
                break;
                default:
        }
    }

    private void resetDownloadIcon() {
        // Restores every style's icon, not just the current one, so switching guide styles between
        // binds never leaves a stale complete image.
        downloadIconOne.setImageDrawable(defaultIconOne);
        downloadIconTwo.setImageDrawable(defaultIconTwo);
        downloadIconThree.setImageDrawable(defaultIconThree);
    }

    private void clearAlignRules(View styleView) {
        // Passing 0 as the subject removes each parent-alignment rule, so the next placement
        // starts from a layout with no corner rules; margins are left as they were.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) styleView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    }

    protected void setProgressVisible(boolean visible) {
        // Uses INVISIBLE so the bar still takes its space, unlike the label, which
        // setDownloadTextVisible hides with GONE.
        switch (this.guideInfo.getStyle()) {
        case 1:
            if (progressOne != null) {
                progressOne.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            break;
        case 2:
            if (progressTwo != null) {
                progressTwo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            break;
        case 3:
            if (progressThree != null) {
                progressThree.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            break;
        default:
        }
    }

    /**
     * 设置显示的圆形百分比 背景
     * @param progress
     */
    public void setProgress(float progress) {
        // A value of 0 or more sets the bar's initial progress and shows it; a negative value
        // turns the initial progress off and leaves visibility as it was.
        switch (guideInfo.getStyle()) 
        {
        case 1:
            if (progressOne != null) {
                if (progress >= 0) {
                    progressOne.setInitialProgress(progress);
                    progressOne.setVisibility(View.VISIBLE);
                } else {
                    progressOne.setInitialProgressEnabled(false);
                }
            }
            break;
        case 2:
            if (progressTwo != null) {
                if (progress >= 0) {
                    progressTwo.setInitialProgress(progress);
                    progressTwo.setVisibility(View.VISIBLE);
                } else {
                    progressTwo.setInitialProgressEnabled(false);
                }
            }
            break;
        case 3:
            if (progressThree != null) {
                if (progress >= 0) {
                    progressThree.setInitialProgress(progress);
                    progressThree.setVisibility(View.VISIBLE);
                } else {
                    progressThree.setInitialProgressEnabled(false);
                }
            }
            break;
            default:
        }
    }

    /**
     * 设置具体的百分比显示
     * @param progress
     */
    public void updateProgress(int progress, boolean animate) {
        switch (this.guideInfo.getStyle()) 
        {
        case 1:
            // A progress of 0 or below leaves the bar unchanged, but the label is still hidden
            // below, so a download at 0 shows neither text nor a new bar value.
            if (progressOne != null && progress > 0) {
                progressOne.setProgress(progress, animate);
                progressOne.setVisibility(View.VISIBLE);
            }
            setDownloadTextVisible(false);
            break;
        case 2:
            if (progressTwo != null && progress > 0) {
                progressTwo.setProgress(progress, animate);
                progressTwo.setVisibility(View.VISIBLE);
            }
            setDownloadTextVisible(false);
            break;
        case 3:
            if (progressThree != null && progress > 0) {
                progressThree.setProgress(progress, animate);
                progressThree.setVisibility(View.VISIBLE);
            }
            setDownloadTextVisible(false);
            break;
            default:
        }
    }

    /**
     * 设置 downloadText 的可见性
     * @param visible
     */
    private void setDownloadTextVisible(boolean visible) {
        // GONE removes the label from the button layout, so the progress bar can take its place
        // while downloading.
        switch (guideInfo.getStyle()) 
        {
        case 1:
            if (downloadTextOne != null) {
                downloadTextOne.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            break;
        case 2:
            if (downloadTextTwo != null) {
                downloadTextTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            break;
        case 3:
            if (downloadTextThree != null) {
                downloadTextThree.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            break;
            default:
        }
    }
    
    /**
     * Both this key and the fallback key are the app's icon URL, or null when no app is bound.
     */
    private Object getIconKey() {
        return this.appInfo == null ? null : appInfo.getIconUrl();
    }

    private Object getFallbackIconKey() {
        return this.appInfo == null ? null : appInfo.getIconUrl();
    }

    @Override
    public void bindIcon() {
        // Unregistering the previous key first keeps a late load of an older icon from reaching
        // this view after it is rebound to another app.
        imageLoader.unregister(imageKey, this);
        this.hasLoadedIcon = false;
        imageKey = getIconKey();
        imageLoader.load(imageKey, this);
    }

    @Override
    public void loadIcon() {
        // Asks the loader for the icon stored by bindIcon, with the current icon URL as the
        // fallback key.
        imageLoader.loadImage(imageKey, getFallbackIconKey(), this);
    }

    @Override
    public View getRootView() {
        return rootView;
    }
    @Override
    public Drawable getCachedDrawable(Object key) {
        Drawable d = ImageCache.get(key);
        // A cache hit marks the icon as already loaded, so onIconLoaded shows it without the
        // fade-in animation.
        if (d != null && !hasLoadedIcon) {
            this.hasLoadedIcon = true;
        }
        return d;
    }

    @Override
    public Drawable loadDrawable(Object key) {
        Drawable d = null;
        // The local cache entry is named by the decimal hash code of the key, and on a miss the
        // key is cast to String and used as the address to fetch from, so keys must be URL
        // strings.
        d = ImageLoader.getCachedDrawable(getActivity(), String.valueOf(key.hashCode()), false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
        if (d == null) {
            d = ImageLoader.fetchIcon(getActivity(), String.valueOf(key.hashCode()), (String) key, false, ImageLoader.ImageSource.ICON_BANNER_SINGLE_IMAGELOAD);
        }
        return d;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Loads only for the key currently requested or the current icon URL, so requests for
        // recycled banners are skipped.
        return (key.equals(imageKey) || key.equals(getFallbackIconKey()));
    }

    @Override
    public void onIconLoaded(Object key, Drawable d) {
        // A result for any key other than the current icon URL is dropped; accepted drawables are
        // put into the shared cache and retained there.
        if ((key.equals(getIconKey()) || key.equals(getFallbackIconKey()))) {
            ImageCache.put(key, d);
            ImageCache.retain(d);
            // An icon that came from the cache is shown at once and the flag is cleared for the
            // next load; a freshly fetched icon is shown with animation.
            if (hasLoadedIcon) {
                applyIcon(d, false);
                this.hasLoadedIcon = false;
            } else {
                applyIcon(d, true);
            }
        }
    }
    
    public void applyIcon(Drawable d, boolean animate) {
        // The converted icon goes to all three style icon views, so whichever guide style is shown
        // already has it.
        d = DrawableUtils.toIconDrawable(d);
        if (iconViewOne != null) {
            iconViewOne.setIcon(d, animate);
        }
        if (iconViewTwo != null) {
            iconViewTwo.setIcon(d, animate);
        }
        if (iconViewThree != null) {
            iconViewThree.setIcon(d, animate);
        }
    }
}
