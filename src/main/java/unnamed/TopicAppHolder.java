/*
 * Builds and drives a list card that shows a topic title with an optional coloured mark. When the
 * topic carries an app, it adds a row with the app summary and one action button that shares its
 * slot with a download progress bar. bindData sets the texts and calls refreshState, which turns
 * the app's download status and installed version into a numeric state through refreshWithStatus.
 * setStateWithProgress stores that state, and applyStateUi relabels the button, moves the progress
 * bar and picks a button style. onClick reads the same stored state to choose the download-manager
 * action, so the state numbers in both switch statements must agree.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.MarketBaseActivity;
import com.priravan.market.ui.widget.MarketProgressBar;
import com.doki.anzhi.R;

public class TopicAppHolder extends BaseInfoCard<TopicItem> implements BindableView, View.OnClickListener {
   private LinearLayout rootLayout;
   /**
    * Current state code as set by setStateWithProgress; -1 means none, which refreshState sets so
    * that the next setState counts as a change and relabels the button.
    */
   protected int state;
   private TextView titleView;
   private TextView subtitleView;
   private RelativeLayout optButtonLayout;
   private TextView optButton;
   private MarketProgressBar progressBar;
   /**
    * While true, the root layout ignores layout requests after its first one; lockLayout and
    * unlockLayout set and clear it in pairs around text and visibility changes.
    */
   private boolean layoutLocked=false;
   private DownloadManager downloadManager;

   /**
    * State applied before the current one; applyStateUi skips the progress animation when it was
    * 8. Only known states update it.
    */
   private int lastState=-1;

   /**
    * True only while refreshState runs, so a rebind jumps the progress bar straight to its value
    * instead of animating.
    */
   private boolean refreshing;

   private ForumScanItemView clickListener;

   private  AppManager appManager;

   /**
    * initViews runs last and builds the app row only if the item already has an app; otherwise
    * subtitleView, optButton and progressBar stay null and the null checks below skip them.
    */
   public TopicAppHolder(MarketBaseActivity activity, TopicItem item, ScrollAwareListAdapter owner){
      super(activity, item, owner, false);
      downloadManager = DownloadManager.getInstance(activity);
      appManager = AppManager.getInstance((Context) activity);
      initViews();
   }

   /**
    * Without an owner, isSpecialApp always returns false.
    */
   public TopicAppHolder(MarketBaseActivity activity, TopicItem item) {
      this(activity, item, null);
   }

   public void lockLayout(){
      layoutLocked=true;
   }

   public void unlockLayout(){
      layoutLocked=false;
   }

   public void setClickListener(ForumScanItemView clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * Empty or null text leaves the button as it is, but the progress bar is hidden in every case;
    * setProgressAnimated does the reverse, so whichever runs last decides which view shows in the
    * shared slot.
    */
   public void setOptText(String text){
      if(optButton!=null && !StringUtils.isEmpty(text)){
         this.lockLayout();
         optButton.setText(text);
         optButton.setVisibility(View.VISIBLE);
         this.unlockLayout();
      }
      setProgressVisible(false);
   }

   public void setOptEnabled(boolean enabled){
      if(optButton!=null){
         optButton.setEnabled(enabled);
      }
   }

   public void initViews() {
      rootLayout=new LinearLayout(getActivity()){
         private boolean layoutRequested=false;

         // After the first request, layout requests are skipped while the layout is locked
         @Override
         public void requestLayout() {
            if(layoutRequested){
               if(!layoutLocked){
                  super.requestLayout();
               }
            }else{
               // The first request goes through whatever the lock says, so the card always gets
               // its initial layout.
               layoutRequested=true;
               super.requestLayout();
            }
         }
      };

      rootLayout.setOrientation(LinearLayout.VERTICAL);

      // Header row holding the title across its full width, padded only at the bottom.
      LinearLayout topicAppRoot=new LinearLayout(getActivity());
      topicAppRoot.setPadding(0, 0, 0, getActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_top_padding));
      topicAppRoot.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams topicAppRootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                                       LinearLayout.LayoutParams.WRAP_CONTENT);
      rootLayout.addView(topicAppRoot, topicAppRootParams);

      titleView=new TextView(getActivity());
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
      titleView.setTextColor(getActivity().loadColor(R.color.general_rule_c_5));
      titleView.setLines(1);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      LinearLayout.LayoutParams titleViewParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                                       LinearLayout.LayoutParams.WRAP_CONTENT);
      topicAppRoot.addView(titleView, titleViewParams);

      // The app row is added only when an app is present at build time; binding a different item
      // later neither adds nor removes it.
      if (getItem() != null && getItem().getApp() != null){
         View noImgLayout = createNoImgLayout();
         if (noImgLayout != null){
            LinearLayout.LayoutParams noImgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(noImgLayout, noImgLayoutParams);
         }
      }
   }

   private View createNoImgLayout(){
      LinearLayout appInfoLayout=new LinearLayout(getActivity());
      appInfoLayout.setId(R.id.topic_app_no_img_layout);
      appInfoLayout.setPadding(0, 0, 0, getActivity().getDimensionPixelSize(R.dimen.banner_topic_large_img_app_bottom_padding));
      appInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
      appInfoLayout.setOnClickListener(this);

      subtitleView=new TextView(getActivity());
      subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimensionPixelSize(R.dimen.list_item_title_text_size));
      subtitleView.setTextColor(getActivity().loadColor(R.color.item_title));
      subtitleView.setLines(1);
      subtitleView.setEllipsize(TextUtils.TruncateAt.END);
      // Zero width with weight 1 makes the summary take whatever width the fixed-width action
      // column leaves.
      LinearLayout.LayoutParams topicAppLayoutParams=new LinearLayout.LayoutParams(0, getProgressHeight(), 1);
      appInfoLayout.addView(subtitleView,topicAppLayoutParams);

      // add op layout
      View optLayout = createOptLayout();
      LinearLayout.LayoutParams optLayoutParams=new LinearLayout.LayoutParams(getOptWidth(), getProgressHeight());
      appInfoLayout.addView(optLayout, optLayoutParams);
      return appInfoLayout;
   }

   public View createOptLayout(){
      // The button and the progress bar share this container at the same size and right-centred
      // position, so they overlap and only one is meant to be visible at a time.
      optButtonLayout=new RelativeLayout(getActivity());
      optButtonLayout.setId(R.id.banner_topic_app_opt_btn);

      optButton=new TextView(getThemedContext());
      optButton.setGravity(Gravity.CENTER);
      optButton.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
      optButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getDimension(R.dimen.list_item_info_text_size));

      // Both children mirror the container's pressed and enabled state, which setButtonEnabled
      // drives.
      optButton.setDuplicateParentStateEnabled(true);
      optButton.setTextColor(getActivity().getColorList(R.color.featured_btn_txt_new));

      RelativeLayout.LayoutParams optButtonParams = new RelativeLayout.LayoutParams(getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width), getProgressHeight());
      optButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
      optButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      optButtonLayout.addView(optButton, optButtonParams);

      progressBar = new MarketProgressBar(getActivity());
      progressBar.setBackgroundDrawable(getActivity().getDrawableRes(R.drawable.feautred_btn_new));
      // The bar starts at zero and hidden until a downloading or paused state shows it.
      resetProgress();
      progressBar.setProgressTextSize(getActivity().getDimensionPixelSize(R.dimen.half_row_list_progress_text_size));
      progressBar.setProgressTextColor(getActivity().loadColor(R.color.featured_btn_txt_new));
      progressBar.setDuplicateParentStateEnabled(true);
      setProgressVisible(false);

      RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(getActivity().getDimensionPixelSize(R.dimen.list_op_txt_width),
                                                                                      getProgressHeight());
      progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
      progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      optButtonLayout.addView(progressBar, progressBarParams);

      // Clicks on the whole container, not the button itself, reach onClick under this container's
      // id.
      optButtonLayout.setOnClickListener(this);

      return optButtonLayout;
   }

   public int getOptWidth() {
      return getActivity().getDimensionPixelSize(R.dimen.list_item_op_width);
   }
   
   public int getProgressHeight(){
      return getActivity().getDimensionPixelSize(R.dimen.list_progress_height);
   }

   /**
    * The span end is fixed at 4, so the text must have at least four characters; bindData's "mark
    * " prefix guarantees five. The drawable is sized to a square of forum_icon_height before it is
    * wrapped.
    */
   private SpannableString buildMarkedTitle(CharSequence title, Drawable drawable){
      SpannableString spannableString=new SpannableString(title);
      int dim=activity.getDimension(R.dimen.forum_icon_height);
      drawable.setBounds(0, 0, dim, dim);
      // replaces the "mark" prefix with the drawable
      spannableString.setSpan(new ColorSpan(drawable), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      return spannableString;
   }


   @Override
   public View getRootView() {
      return rootLayout;
   }

   /**
    * Does nothing without an item. The mark prefix is added only when the mark text is non-empty,
    * and the mark colour goes through Color.parseColor, which throws IllegalArgumentException on
    * an unparsable string.
    */
   public void bindData() {
      if (null != getItem()){
         TopicItem topicItem=getItem();
         CharSequence title = topicItem.getTitle();
         if(!StringUtils.isEmpty(topicItem.getMarkText())){
            String markTitle="mark "+title;
            Drawable markDrawable = ColorSpanFactory.getInstance().createSpan(topicItem.getMarkText(), Color.parseColor(topicItem.getMarkColor()));
            title=buildMarkedTitle(markTitle, markDrawable);
         }

         titleView.setText(title);
         int colorId;
         // Installed topics are dimmed only when the owner is a FeatureListAdapter in selection
         // mode; the installed check uses the topic id, not the app id.
         if(isSpecialApp() && InstalledChecker.getInstance(activity).isInstalled(topicItem.getTopicId())){
            colorId = R.color.item_content;
         }else{
            colorId = R.color.item_title;
         }
         titleView.setTextColor(activity.loadColor(colorId));

         if (topicItem.getApp() != null){
            subtitleView.setText(topicItem.getApp().getSummary());
            // Progress is zeroed before the state refresh so the bar starts from zero for the
            // bound app.
            resetProgress();
            refreshState();
         }
      }
   }


   public boolean isSpecialApp(){
      return ((getOwner()!=null && getOwner() instanceof  FeatureListAdapter) ? ((FeatureListAdapter) getOwner()).isSelectionMode() : false);
   }

   /**
    * Forcing state to -1 makes setStateWithProgress see a change, so applyStateUi always rewrites
    * the button text; the refreshing flag suppresses animation for this pass.
    */
   protected void refreshState(){
      state = -1;
      refreshing = true;
      refresh();
      refreshing = false;
   }

   public int getState(){
      return state;
   }

   @Override
   public void onClick(View v) {
      // The summary row opens the details page and, if a listener is set, first reports the
      // listener's title value.
      if(v.getId()==R.id.topic_app_no_img_layout){
         if (getItem() != null && getItem().getApp() != null){
            if(clickListener!=null){
               clickListener.trackOpenUrl(clickListener.getTitleValue());
            }
            openAppDetails(getItem().getApp());
         }

      }else if(v.getId() == R.id.banner_topic_app_opt_btn){
         if (getItem() != null && getItem().getApp() != null){
            AppInfo appInfo = getItem().getApp();
            if (appInfo != null){
               getItem().setAppRef((AppRef) appInfo);

               long id = appInfo.getId();


               // Acts on the stored state rather than a fresh query. For example, state 1
               // (downloading) pauses, 6 (paused) resumes, and 8 (retry) resumes after logging an
               // event; states 3 and 10, and any unknown code, fall to default and do nothing.
               switch (this.getState()){
                  case 0:
                     appInfo.setSourceType(getSourceType());
                     // Type 2 entries open a web details page instead of starting a download, and
                     // no event is logged for them.
                     if(appInfo.getType() == 2) {
                        FeatureListAdapter2.openWebDetails(getActivity(), appInfo);
                        break;
                     }
                     Analytics.onEvent(25165904L);
                     downloadManager.startDownload(getActivity(), appInfo);
                     break;
                  case 1:
                     downloadManager.pause(id);
                     break;
                  case 2:
                     downloadManager.install(id);
                     break;
                  case 4:
                     getActivity().openAppPage(appInfo.getPackageName(), appInfo.getId());
                     break;
                  case 5:
                     // 点击后 添加统计日志
                     Analytics.onEvent(25165905L);

                     appInfo.setSourceType(getSourceType());
                     downloadManager.startDownload(getActivity(), appInfo);
                     break;
                  case 6:
                     downloadManager.resume(id);
                     break;
                  case 7:
                     downloadManager.pause(id);
                     break;
                  case 8:
                     Analytics.onEvent(25165906L);
                     appInfo.setSourceType(getSourceType());
                     downloadManager.resume(id);
                     break;
                  case 9:
                     downloadManager.validate(id);
                     break;
                  default:
                     break;
               }

            }
         }
      }
   }

   /**
    * Null apps are ignored. The item is recorded in AppCache and an event is logged first; type 2
    * then opens web details, and any other type starts AppDetailsActivity with data type 1 and the
    * app as extras.
    */
   public void openAppDetails(AppInfo app){
      if (app != null){
         AppCache.getInstance().record(getItem());
         Analytics.onEvent(25165903L);

         if(app.getType() == 2){
            FeatureListAdapter2.openWebDetails(getActivity(), app);
         }else {
            Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 1);
            intent.putExtra("EXTRA_DATA", app);
            getActivity().startActivity(intent);
         }
      }
   }

   @Override
   public void onAttached() {

   }

   @Override
   public void onDetached() {

   }

   /**
    * Zeroes both the initial and the shown progress without animation; the bar's visibility is
    * left as it is.
    */
   public void resetProgress(){
      if(progressBar!=null){
         progressBar.setInitialProgress(0);
         progressBar.setProgressAnimated(0, false);
      }
   }

   /**
    * The argument is a style index (0, 1 or 2 from applyStateUi), not a state code; the call is
    * skipped while the activity is missing or finishing.
    */
   public void updateState(int state){
      if (getActivity() != null && !getActivity().isFinishing()){
         applyOptStyle(state, optButton, progressBar);
      }
   }

   /**
    * Hidden means INVISIBLE, not GONE, so the slot keeps its size.
    */
   protected void setProgressVisible(boolean visible){
      if(progressBar!=null){
         this.lockLayout();
         progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
         this.unlockLayout();
      }
   }

   @Override
   public void refresh() {
      refreshWithStatus(null);
   }

   /**
    * Derives the state from a given or queried download status plus the installed version. With no
    * download status: installed version 3 and offered version 5 gives state 0 if the app is
    * available, else 5; installed 5 of 5 gives 0 or 4; not installed gives 0. A status matching
    * none of the branches leaves the state unchanged.
    */
   public void refreshWithStatus(Integer status) {
      AppInfo appInfo = getItem() == null ? null : (getItem().getApp() == null ? null : getItem().getApp());
      if (appInfo != null){
         long id = appInfo.getId();
         String pkgName = appInfo.getPackageName();
         int versionCode = appInfo.getVersionCode();
         if (status == null){
            // Status stays null when there is no download manager, which leads into the
            // not-downloading branch.
            status = downloadManager == null ? null : downloadManager.getDownloadState(id);
         }
         // A null version code from AppManager means the package is not installed.
         Integer installedVersionCode = appManager == null ? null : appManager.getVersionCode(pkgName);
         boolean isInstalled = installedVersionCode != null;

         if(status == null){
            if (isInstalled){
               if (installedVersionCode < versionCode){
                  // update
                  if(appInfo.isAvailable())
                     setState(0, true);
                  else
                     setState(5, true);
               }else{
                  // open
                  if(appInfo.isAvailable())
                     setState(0, true);
                  else
                     setState(4, true);
               }
            }else{
               setState(0, true);
            }
         }else{
            // Downloading and paused states carry the manager's progress, which applyStateUi
            // multiplies by 100.
            if(status==DownloadManager.STATE_DOWNLOADING){
               float progress=downloadManager.getProgress(id);
               setStateWithProgress(1, progress, true);
            }else if(status==DownloadManager.STATE_PAUSED){
               float progress=downloadManager.getProgress(id);
               setStateWithProgress(6, progress, true);
            }else if(status==DownloadManager.STATE_WAITING){
               setState(7, true);
            }else if(status==DownloadManager.STATE_DOWNLOADED){
               // A finished download maps to installing (3) or ready to install (2).
               if(downloadManager.isInstalling(id)){
                  setState(3, true);
               }else{
                  setState(2, true);
               }
            }else if(status==DownloadManager.STATE_FAILED || status==DownloadManager.STATE_FILE_ERROR){
               // After a failed download the button offers retry (8), except when an up-to-date
               // copy is installed and the app is unavailable, where it offers open (4).
               if(isInstalled){
                  if(installedVersionCode<versionCode){
                     setState(8, true);
                  }else{
                     setState(appInfo.isAvailable()?8:4, true);
                  }
               }else{
                  setState(8, true);
               }
            }else if(status==DownloadManager.STATE_INSTALLED){
               if(isInstalled){
                  setState(4, true);
               }else{
                  setState(2, true);
               }
            }else if(status==DownloadManager.STATE_NEED_CHECK){
               setState(9, true);
            }else if(status==DownloadManager.STATE_CHECKING){
               setState(10, true);
            }
         }
      }
   }

   /**
    * The refresh flag is true only on a state change. Most states rewrite their label only then,
    * while states 0, 1 and 6 rewrite it on every call. The closing updateState picks one of three
    * button styles.
    */
   protected void applyStateUi(int state, boolean refresh, float progress){
      AppInfo appInfo = getItem() == null ? null : (getItem().getApp() == null ? null : getItem().getApp());
      if (appInfo != null){
         switch (state){
            case 0:
            {
               // Type 2 apps show their own label instead of the download string.
               if(appInfo.getType() == 2)
                  setOptText(appInfo.getOptLabel());
               else
                  setOptText(getResources().getString(R.string.download));

               setOptEnabled(true);
               if(progressBar!=null){
                  progressBar.setProgress(0);
               }
               updateState(0);
            }
            break;
            case 1:
            {
               setOptText(DownloadManager.getInstance(getActivity()).getProgressText(appInfo.getId()));
               // For example, progress 0.42 sets the bar to 42. It animates only outside
               // refreshState and when the previous state was not retry (8).
               setProgressAnimated((int) (progress * 100), !refreshing && lastState!=8);
               setOptEnabled(true);
               updateState(0);
            }
            break;
            case 2:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.install));
                  setOptEnabled(true);
               }
               updateState(1);
            }
            break;

            case 3:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.installing));
                  setOptEnabled(false);
               }
               updateState(1);
            }
            break;

            case 4:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.open));
                  setOptEnabled(true);
               }
               updateState(2);
            }
            break;

            case 5:
            {
               if(refresh){
                  resetProgress();
                  setOptText(getResources().getString(R.string.update));
                  setOptEnabled(true);
               }
               updateState(0);
            }
            break;

            case 6:
            {
               // The bar is set without animation; when a bar exists, the label ends up as the
               // resume string.
               setOptText(DownloadManager.getInstance(getActivity()).getProgressText(appInfo.getId()));
               setProgressAnimated((int) (progress * 100), false);
               if(progressBar!=null){
                  setOptText(getResources().getString(R.string.resume));
               }
               setOptEnabled(true);
               updateState(1);
            }
            break;

            case 7:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.feature_waiting));
                  setOptEnabled(true);
               }
               setOptEnabled(true);
               updateState(0);
            }
            break;

            case 8:
            {
               if(refresh){
                  resetProgress();
                  setOptText(getResources().getString(R.string.retry));
                  setOptEnabled(true);
               }
               updateState(0);
            }
            break;

            case 9:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.wait_to_check));
                  setOptEnabled(true);
               }
               updateState(1);
            }
            break;

            case 10:
            {
               if(refresh){
                  setOptText(getResources().getString(R.string.checking));
                  setOptEnabled(false);
               }
               updateState(0);
            }
            break;

            default:
            {
               // Unknown codes reset state to -1 and return before lastState is updated.
               this.state=-1;
               Logger.error("Undefined state "+state);
               return;
            }
         }
         lastState=state;
      }
   }

   /**
    * Progress -1 marks no progress. The refresh argument only drives setButtonEnabled; whether
    * labels are rewritten comes from comparing against the stored state.
    */
   protected void setState(int state, boolean refresh){
      setStateWithProgress(state, -1, refresh);
   }

   protected void setStateWithProgress(int state, float progress, boolean refresh){
      // The comparison runs before the assignment, so repeating a state with new progress, as
      // during a download, updates the bar without rewriting labels that change only on a
      // transition.
      boolean isRefresh = this.state != state;
      this.state = state;
      setButtonEnabled(refresh);
      applyStateUi(state, isRefresh, progress);
   }

   public void setButtonEnabled(boolean enabled){
      if(optButtonLayout != null){
         optButtonLayout.setEnabled(enabled);
      }
   }

   /**
    * Negative progress turns off the initial progress display instead of setting a value.
    */
   public void setProgressValue(float progress){
      if(progressBar!=null){
         if(progress>=0){
            this.lockLayout();
            progressBar.setInitialProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
            this.unlockLayout();
         }else{
            progressBar.setInitialProgressEnabled(false);
         }
      }
   }

   /**
    * Values of 0 or less leave the bar untouched, but the button text is hidden either way.
    */
   public void setProgressAnimated(int progress, boolean animated){
      if (progressBar != null){
         this.lockLayout();
         if(progress >0){
            this.progressBar.setProgressAnimated(progress, animated);
            this.progressBar.setVisibility(View.VISIBLE);
         }
         this.unlockLayout();
      }
      this.setOptTextVisible(false);
   }

   /**
    * Uses INVISIBLE, so the button still occupies its slot while hidden.
    */
   private void setOptTextVisible(boolean visible) {
      if(optButton!=null){
         this.lockLayout();
         optButton.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
         this.unlockLayout();
      }
   }
}
