/*
 * Builds a share chooser for one piece of content (title, summary, link, images) and sends the
 * user's pick to SMS, Weibo, WeChat or QQ through their SDKs, reporting the outcome to a
 * ShareListener. setShareData stores the content. loadShareTargets builds the list of targets on a
 * background thread and then opens the grid dialog on the UI thread. A click routes by type code:
 * 0 is SMS, 1 is Weibo, 2 is QQ zone, 3 and 4 are WeChat chat and timeline, and 6 is QQ friend.
 * Results come back through the IUiListener methods, through the ShareResultHub receiver and
 * callback, and through handleActivityResult, which the host activity must forward. All of them
 * report the shared shareType field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AccessTokenInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.MarketBaseActivity;
import com.doki.anzhi.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 分享管理器
 */
public class ShareManager implements IUiListener, ShareResultHub.ShareResultReceiver, ShareResultHub.ShareResultCallback {

    // 分享文字信息提供接口
    public interface ShareTextProvider {
        /**
         * Per-target title override; a null or empty return makes getShareTitle fall back to
         * shareTitle.
         */
        String getTitleFor(int shareType);

        /**
         * Per-target summary override; a null or empty return makes getShareSummary fall back to
         * shareContent.
         */
        String getSummaryFor(int shareType);
    }

    public interface ShareListener {
        /**
         * The callbacks in this class pass result 1 for success, 2 for cancel and 3 for failure,
         * and type is the target code held in shareType at that moment.
         */
        void onShareResult(int result, int type);
    }

    /**
     * Static, so it is shared by every instance; this class only sets it to true, right after a QQ
     * friend share is sent, and never clears it.
     */
    public static boolean qqShareSent = false;

    private MarketBaseActivity activity;

    /**
     * Source of per-target enable flags, SDK app keys and icon URLs, and the stored Weibo token.
     */
    private AccountManager settings;

    /**
     * Fallback title when the text provider returns nothing for a target; the SMS text also puts
     * it in front of the summary.
     */
    public String shareTitle;

    /**
     * Fallback summary; must be non-empty or showShareGrid opens no dialog.
     */
    public String shareContent;

    /**
     * Base link before appendSourceTag adds the target tag; must be non-empty for the dialog to
     * open.
     */
    public String shareUrl;

    /**
     * Image for Weibo image objects and QQ shares; also the source of the cache key for compressed
     * Weibo images.
     */
    public String imageUrl;

    /**
     * Thumbnail source for WeChat; filled from the cuturl argument of setShareData.
     */
    public String iconUrl;

    /**
     * Type code of the most recent dispatch, reported with every result. A new share overwrites
     * it, so a late result from an earlier share is reported under the newer type.
     */
    public int shareType = 0;

    private ShareTextProvider textProvider;

    private ShareListener shareListener;

    /**
     * Kept so a second loadShareTargets does nothing while the dialog is still showing.
     */
    private MarketDialog shareDialog;

    private ShareGridAdapter shareAdapter;

    /**
     * Loaded again on each Weibo share and changed in place when SSO succeeds, then saved back
     * through settings.
     */
    private AccessTokenInfo tokenInfo;

    /**
     * Weibo config fetched on the first Weibo click and reused after that.
     */
    private OAuthConfig weiboAccount = null;

    /**
     * Kept so handleActivityResult can pass the SSO activity result back to the same handler.
     */
    private SsoHandler ssoHandler;

    private IWeiboShareAPI weiboApi;

    /**
     * True only from a Weibo dispatch until the next grid click; controls whether activity results
     * reach ssoHandler.
     */
    private boolean ssoPending = false;

    /**
     * Created once with the QQ app key and reused for later QQ shares.
     */
    private Tencent tencentApi;

    /**
     * Written by the background loader in the WeChat branch and read when the message is sent.
     */
    private Drawable thumbnail = null;

    /**
     * True only from a QQ dispatch until the next grid click; controls whether activity results go
     * to the Tencent SDK.
     */
    private boolean qqPending = false;

    /**
     * Turns on the quality-lowering JPEG loops for Weibo images and WeChat thumbnails, and the
     * other ImageLoader fetch overload.
     */
    private boolean compressThumb;

    /**
     * When non-empty, the SMS text becomes just this URL plus the pid tag, dropping the title,
     * summary and shareUrl.
     */
    private String customUrl;

    public ShareManager(MarketBaseActivity activity) {
        this.activity = activity;
        settings = AccountManager.getInstance(this.activity);
    }

    /**
     * Only stores values; nothing is shown until loadShareTargets runs. The cuturl argument
     * becomes iconUrl.
     */
    public void setShareData(String title, String imgUrl, String summary, String url, String cuturl, ShareTextProvider stp,
            ShareListener sl) {
        shareTitle = title;
        imageUrl = imgUrl;
        shareContent = summary;
        shareUrl = url;
        iconUrl = cuturl;
        textProvider = stp;
        shareListener = sl;
    }

    public void setAndShare(String title, String imgUrl, String summary, String url, String cuturl, ShareTextProvider stp,
            ShareListener sl) {
        setShareData(title, imgUrl, summary, url, cuturl, stp, sl);
        // Lists the targets and then opens the dialog.
        loadShareTargets();
    }

    public void setCompressThumb(boolean tof) {
        compressThumb = tof;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    /**
     * The order of the list is the order of the grid: WeChat chat, WeChat timeline, QQ friend, QQ
     * zone, Weibo, then at most one SMS app. The package and activity queries run on TaskExecutor,
     * and the dialog is then built on the UI thread.
     */
    public final void loadShareTargets() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AppManager appManager = AppManager.getInstance((Context) activity);
                final Vector<AppShareInfo> shares = new Vector<AppShareInfo>();

                // Targets are added even when their app is missing; isInstalled stays false, and a
                // click then opens an install prompt instead of sharing.
                if (settings.isShareEnabled(1)) {
                    AppShareInfo weixinshare = new AppShareInfo();
                    if (appManager.isInstalled("com.tencent.mm")) {
                        weixinshare.setInstalled(true);
                    }
                    weixinshare.setType(3);
                    weixinshare.setName(activity.getResString(R.string.weixin_friend_title));
                    weixinshare.setIconUrl(settings.getWeixinConfig().getIconUrl());
                    shares.add(weixinshare);
                }

                // Both WeChat entries depend on the same enable flag, 1, so they appear or
                // disappear together.
                if (settings.isShareEnabled(1)) {
                    AppShareInfo weixinshare = new AppShareInfo();
                    if (appManager.isInstalled("com.tencent.mm")) {
                        weixinshare.setInstalled(true);
                    }
                    weixinshare.setType(4);
                    weixinshare.setName(activity.getResString(R.string.weixin_friend_circle_title));
                    weixinshare.setIconUrl(settings.getWeixinConfig().getIconUrlAlt());
                    shares.add(weixinshare);
                }

                if (settings.isShareEnabled(4)) {
                    AppShareInfo share = new AppShareInfo();
                    if (appManager.isInstalled("com.tencent.mobileqq")) {
                        share.setInstalled(true);
                    }
                    // Type 6 becomes a QQ friend share in shareToQq; it uses the alternate QQ
                    // icon, while QQ zone below uses the main one.
                    share.setType(6);
                    share.setName(activity.getResString(R.string.qqfriend_title));
                    share.setIconUrl(settings.getQqConfig().getIconUrlAlt());
                    shares.add(share);
                }

                if (settings.isShareEnabled(8)) {
                    AppShareInfo share = new AppShareInfo();
                    if (appManager.isInstalled("com.tencent.mobileqq")) {
                        share.setInstalled(true);
                    }
                    share.setType(2);
                    share.setName(activity.getResString(R.string.qqzone_title));
                    share.setIconUrl(settings.getQqConfig().getIconUrl());
                    shares.add(share);
                }

                if (settings.isShareEnabled(16)) {
                    AppShareInfo wshare = new AppShareInfo();
                    if (appManager.isInstalled("com.sina.weibo")) {
                        wshare.setInstalled(true);
                    }
                    wshare.setType(1);
                    wshare.setName(activity.getResString(R.string.weibo_title));
                    wshare.setIconUrl(settings.getWeiboConfig().getIconUrl());
                    shares.add(wshare);
                }

                // 短信分享
                if (settings.isShareEnabled(32)) {
                    // Finds activities that handle SENDTO for an smsto URI, to locate a messaging
                    // app.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("smsto://1000"));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> mList = activity.getPackageManager().queryIntentActivities(intent, 0);
                    if (mList != null && mList.size() > 0) {
                        for (int k = 0; k < mList.size(); k++) {
                            ResolveInfo info = mList.get(k);
                            if (info.activityInfo != null) {
                                ApplicationInfo appInfo = info.activityInfo.applicationInfo;
                                // 只使用系统自带的短信应用
                                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    AppShareInfo sms = new AppShareInfo();
                                    sms.setName(appInfo.loadLabel(activity.getPackageManager()).toString());
                                    sms.setResolveInfo(info);
                                    sms.setInstalled(true);
                                    sms.setType(0);
                                    shares.add(sms);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The dialog and its views must be created on the UI thread, so the finished list
                // is passed back through runOnUi.
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showShareGrid(shares);
                    }
                });
            }
        });
    }

    /**
     * Returns without any callback if the dialog is already showing or if shareContent or shareUrl
     * is empty, so missing data means nothing appears.
     */
    private void showShareGrid(final Vector<AppShareInfo> shares) {
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }

        if (StringUtils.isEmpty(shareContent) || StringUtils.isEmpty(shareUrl)) {
            return;
        }

        shareAdapter = new ShareGridAdapter(activity, shares);
        DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
        builder.setTitle(activity.getResString(R.string.share_dialog_title));
        builder.setAdapter(shareAdapter);
        // The dialog can't be cancelled with back; only the title exit button, made visible below,
        // or a target click closes it.
        builder.setCancelable(false);

        shareDialog = builder.create();
        DialogContent content = shareDialog.getContent();
        content.setTitleExitVisible(true);
        // The cast relies on the builder turning the adapter into a GridView content view.
        GridView gView = (GridView)content.getContentView();
        int padding = activity.getDimensionPixelSize(R.dimen.dlg_share_list_padding);
        gView.setPadding(0, padding, 0, padding);
        gView.setVerticalSpacing(activity.getDimensionPixelSize(R.dimen.dlg_share_list_vertical_spacing));
        gView.setSelector(R.drawable.nothing);
        gView.setBackgroundDrawable(null);
        gView.setCacheColorHint(0);

        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, so any SDK screen or prompt opened next is not
                // behind it.
                shareDialog.dismissSafely();
                Bundle bundle = new Bundle();

                // Both pending flags are cleared, and the chosen branch sets only its own, so a
                // stale Weibo or QQ activity result is not passed on after the user switches
                // target.
                ssoPending = false;
                qqPending = false;

                final AppShareInfo info = shares.get(position);
                // Tagged link for the chosen type; only the SMS branch reads it here, since the QQ
                // and WeChat paths tag the link again themselves.
                final String shareUrlNew = appendSourceTag(info.getType(), shareUrl);

                if (info.getType() == 0) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    String smsText;
                    if (StringUtils.isEmpty(getCustomUrl())) {
                        smsText = shareContent + shareUrlNew;
                        if (!StringUtils.isEmpty(shareTitle)) {
                            smsText = shareTitle + smsText;
                        }
                    } else {
                        smsText = getCustomUrl() + "&azpid=21";
                    }
                    intent.putExtra("android.intent.extra.TEXT", smsText);
                    // The same text goes in both the standard text extra and sms_body, so it
                    // arrives whichever key the messaging app reads.
                    intent.putExtra("sms_body", smsText);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setComponent(new ComponentName(info.getResolveInfo().activityInfo.packageName,
                            info.getResolveInfo().activityInfo.name));
                    activity.startActivity(intent);
                    shareType = 0;
                    // No SDK callback exists for SMS; an observer on ShareResultHub.SMS_URI is
                    // registered on each SMS share and reports to shareListener.
                    activity.getContentResolver().registerContentObserver(ShareResultHub.SMS_URI, true,
                            new ShareResultHub.SmsObserver(activity, shareListener));

                } else if (info.getType() == 1) {

                    if (info.isInstalled()) {
                        if (weiboAccount == null) {
                            weiboAccount = settings.getWeiboConfig();
                        }
                        boolean support = true;
                        try {
                            // Any exception while creating or querying the API means unsupported.
                            // Because support is then false, the && below never reaches the API
                            // object.
                            weiboApi = WeiboShareSDK.createWeiboAPI(activity, weiboAccount.getAppKey());
                            support = weiboApi.isWeiboAppSupportAPI();
                        } catch (Exception ex) {
                            Logger.error("Weibo Environment Not support!");
                            support = false;
                        }
                        // A reported API level of exactly 10350 is treated like an unsupported
                        // client and leads to the error dialog with code 2.
                        if (support && weiboApi.getWeiboAppSupportAPI() != 10350) {
                            weiboApi.registerApp();
                            ssoPending = true;
                            shareToWeibo(info);
                        } else {
                            StatsRecorder.getInstance(activity.getApplicationContext()).record("WEIBO_SHARE", 2);
                            bundle.putString("EXTRA_SHARE_APP_NAME",
                                    activity.getResString(R.string.share_weibo_name));
                            bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
                            bundle.putInt("SHARE_WEIBO_ERROR", 2);
                            // Dialog id 16 is the shared prompt for a missing or unusable app;
                            // error 1 means Weibo is not installed and 2 means it can't be used.
                            activity.showDialogSafe(16, bundle);
                        }
                    } else {
                        bundle.putString("EXTRA_SHARE_APP_NAME", activity.getResString(R.string.share_weibo_name));
                        bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
                        bundle.putInt("SHARE_WEIBO_ERROR", 1);
                        activity.showDialogSafe(16, bundle);
                    }

                } else if (info.getType() == 3 || info.getType() == 4) {
                    if (info.isInstalled()) {
                        // The thumbnail is loaded off the UI thread because loadDrawable may fetch
                        // from the network; SystemUtils then decides whether the WeChat send goes
                        // back to the UI thread.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                thumbnail = null;
                                if (!StringUtils.isEmpty(iconUrl)) {
                                    thumbnail = loadDrawable(iconUrl);
                                }

                                if (SystemUtils.isShareOnMainThread()) {
                                    activity.runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareToWeixin(info, thumbnail);
                                        }
                                    });
                                } else {
                                    shareToWeixin(info, thumbnail);
                                }
                            }
                        });

                    } else {
                        bundle.putString("EXTRA_SHARE_APP_NAME", activity.getResString(R.string.share_weixin_name));
                        bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mm");
                        activity.showDialogSafe(16, bundle);
                    }

                } else if (info.getType() == 2 || info.getType() == 6) {
                    if (info.isInstalled()) {
                        // Set before the share starts, so the result activity QQ returns is passed
                        // to the Tencent SDK by handleActivityResult.
                        qqPending = true;

                        OAuthConfig qqAccount = settings.getQqConfig();
                        if (tencentApi == null) {
                            tencentApi = Tencent.createInstance(qqAccount.getAppKey(), activity
                                    .getApplicationContext());
                        }
                        shareToQq(info);
                    } else {
                        bundle.putString("EXTRA_SHARE_APP_NAME", activity.getResString(R.string.share_qq_name));
                        bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mobileqq");
                        activity.showDialogSafe(16, bundle);
                    }

                }

                // Records which target was clicked, even when the branch above only showed an
                // install or error prompt.
                if (info.getType() == 1) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 6);
                } else if (info.getType() == 2) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 4);
                } else if (info.getType() == 6) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 5);
                } else if (info.getType() == 4) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 2);
                } else if (info.getType() == 3) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 3);
                } else if (info.getType() == 0) {
                    StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 7);
                }

            }
        });

        // Shown as managed dialog id 5, and the opening is recorded separately from the per-target
        // clicks.
        activity.showManagedDialog(5, shareDialog);
        StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 1);
    }


    /**
     * 分享到微博
     * 
     * @param appShareInfo
     */
    protected void shareToWeibo(AppShareInfo appShareInfo) {
        // Registers this object so Weibo responses reach onShareResponse(BaseResponse). Without a
        // valid stored token it first runs SSO authorization and sends only after it succeeds,
        // using the same flags as the direct path. Exceptions are only logged, so no result
        // reaches shareListener then.
        ShareResultHub.getInstance().registerReceiver(this);

        shareType = 1;
        tokenInfo = settings.getWeiboToken();
        try {
            if (!isWeiboAuthValid()) {
                AuthInfo authInfo = new AuthInfo(activity, weiboAccount.getAppKey(), weiboAccount.getRedirectUri(),
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                ssoHandler = new SsoHandler(activity, authInfo);
                ssoHandler.authorize(new WeiboAuthListener() {

                    @Override
                    public void onCancel() {
                        activity.showToast(activity.getResString(R.string.weibo_share_author_cancle), Toast.LENGTH_SHORT);
                    }

                    @Override
                    @SuppressLint("NewApi")
                    public void onComplete(Bundle values) {
                        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                        if (accessToken.isSessionValid()) {
                            // Changes the token object loaded above in place; this assumes
                            // getWeiboToken returned a non-null object.
                            tokenInfo.setUid(accessToken.getUid());
                            tokenInfo.setToken(accessToken.getToken());
                            tokenInfo.setExpiresTime(accessToken.getExpiresTime());
                            tokenInfo.setSaveTime(System.currentTimeMillis());
                            settings.saveWeiboToken(tokenInfo);
                            sendWeiboShare(true, true, false, false, false, false);
                        } else {
                            // An invalid session may carry an error code; a toast shows it only
                            // when present, while the stat is recorded either way.
                            String code = values.getString("code");
                            if (code != null) {
                                activity.showToast(activity.getResString(R.string.weibo_share_author_sign_error) + ", " + code,
                                        Toast.LENGTH_SHORT);
                            }
                            StatsRecorder.getInstance(activity).record("SHARE_5400", 8);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        activity.showToast(activity.getResString(R.string.weibo_share_author_error), Toast.LENGTH_SHORT);
                    }
                });
            } else {
                sendWeiboShare(true, true, false, false, false, false);
            }
        } catch (Exception e) {
            Logger.warn(e.toString());
        }
    }



    /**
     * 该方法中包含两个微博分享到对外接口, 请检查微博app是否支持api.
     * 
     * @param newWeibo
     * @param link
     * @param picture
     * @param emotion
     * @param reserve
     * @param auth
     */

    protected void sendWeiboShare(boolean newWeibo, boolean link, boolean picture, boolean emotion, boolean reserve,
            boolean auth) {
        // Clients at API level 10351 or higher get a multi-message, which can carry text and an
        // image together; older supported clients get a single message. The flags pass by
        // position, so the second one means "image" in both paths: (true, true, ...) asks for text
        // plus image.
        if (weiboApi.isWeiboAppSupportAPI()) {
            if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
                sendWeiboMultiMessage(newWeibo, link, picture, emotion, reserve, auth);
            } else {
                sendWeiboMessage(newWeibo, link, picture, emotion, reserve);
            }
        } else {
            activity.showToast(activity.getResString(R.string.weibo_share_version_error), Toast.LENGTH_SHORT);
        }
    }


    /**
     * 发送单条微博消息, 文字或图片.
     * 
     * @param newWeibo
     * @param image
     * @param link
     * @param download
     * @param all
     */
    protected void sendWeiboMessage(boolean newWeibo, boolean image, boolean link, boolean download, boolean all) {


        // A WeiboMessage holds one mediaObject, so a loaded image replaces the text object; the
        // text is sent only when no image could be built.
        final WeiboMessage message = new WeiboMessage();

        if (newWeibo) {
            TextObject textObject = buildTextObject();
            message.mediaObject = textObject;
        }

        if (image) {
            // The image may need a network fetch, so it is built on TaskExecutor and the request
            // is sent from that thread; the transaction id is the current time in milliseconds.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ImageObject imageObject = buildImageObject();
                    if (imageObject != null) {
                        message.mediaObject = imageObject;
                    }
                    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.message = message;
                    weiboApi.sendRequest(activity, request);
                }
            });

        } else {
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = message;
            weiboApi.sendRequest(activity, request);
        }
    }


    protected void sendWeiboMultiMessage(boolean textObject, boolean imageObject, boolean musicObject,
            boolean videoObject, boolean voiceObject, boolean webpageObject) {
        // Unlike the single message, text and image go in separate fields, so both can be sent
        // together.
        final WeiboMultiMessage multiMessage = new WeiboMultiMessage();


        if (textObject) {
            multiMessage.textObject = buildTextObject();
        }

        if (imageObject) {
            // As in sendWeiboMessage, the image is built off the UI thread and the request goes
            // out from that thread; if no image is built, only the text is sent.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ImageObject imageObject = buildImageObject();
                    if (imageObject != null) {
                        multiMessage.imageObject = imageObject;
                    }
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = multiMessage;
                    weiboApi.sendRequest(activity, request);
                }
            });
        } else {
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = multiMessage;
            weiboApi.sendRequest(activity, request);
        }
    }

    /**
     * Valid only if the token is non-empty, both times are non-zero, and the time since saving
     * does not exceed expiresTime. For example, saved at 1,000,000 with expiresTime 7,200,000 and
     * now 5,000,000: the elapsed 4,000,000 is within the limit, so it is valid.
     */
    protected boolean isWeiboAuthValid() {
        String accessToken = tokenInfo.getToken();
        long expiresIn = tokenInfo.getExpiresTime();
        long saveTime = tokenInfo.getSaveTime();
        return !StringUtils.isEmpty(accessToken)
                && (expiresIn != 0 && saveTime != 0 && (System.currentTimeMillis() - saveTime <= expiresIn));
    }

    /**
     * 创建文本消息对象. 
     * @return 文本消息对象。
     */
    protected TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        // Uses the Weibo type code 1 for both the provider lookup and the fallbacks.
        textObject.title = getShareTitle(1);
        textObject.text = getShareSummary(1);
        return textObject;
    }

    /**
     * 创建图片消息对象. 
     * @return 图片消息对象。
     */
    protected ImageObject buildImageObject() {
        // Returns null when imageUrl is empty, when the drawable is not a BitmapDrawable, or when
        // the cache file check below fails; the callers then send text only.
        ImageObject imageObject = null;
        Drawable d = StringUtils.isEmpty(imageUrl) ? null : loadDrawable(imageUrl);
        if (d != null && d instanceof BitmapDrawable) {
            imageObject = new ImageObject();

            // get bitmap from drawable
            Bitmap bitmap = ((BitmapDrawable)d).getBitmap();


            // compress bitmap to byte[]
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes as lossless PNG first; this byte array is the starting size for the
            // compression loop.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // The decoded copy is what the JPEG loop compresses at each quality step.
            Bitmap tmpBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));


            byte[] sysArray = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // to compress bitmap
            int quality = 100;
            // Only with compressThumb set: it tries JPEG at quality 100, 90, 80, 70 and 60 while
            // the data is above 32 KiB, ending at 60 at worst. For example, 80K becomes 70K at
            // 100, 40K at 90 and 30K at 80; quality is then 70, because it drops after each try.
            while (compressThumb && quality > 50 && sysArray != null
                    && (float)sysArray.length > (float)32 * (float)1024) {
                sysArray = ImageUtils.compress(tmpBitmap, quality, Bitmap.CompressFormat.JPEG);
                quality -= 10;

                if (sysArray != null) {
                    Logger.debug("msg.thumbData:" + sysArray.length / 1024 + "k, quality=" + quality);
                }
            }

            // The cache file is written only if compression ran; without it, the image survives
            // only when a file already exists at the cache path.
            if (quality < 100 && sysArray != null) {
                Object[] _bundle = new Object[] {new ByteArrayInputStream(sysArray), sysArray.length};
                FileUtils.writeCache(activity.getBaseContext(), String.valueOf(imageUrl.hashCode()), _bundle);
            }
            // set bitmap to WeiboMultiMessage
            imageObject.imageData = sysArray;
            // Both the bytes and a file path are set; the path comes from the same hashCode key
            // used for writing the cache.
            imageObject.imagePath = FileUtils.getCachePath(activity.getBaseContext(), String.valueOf(imageUrl
                    .hashCode()));


            try {
                File file = new File(imageObject.imagePath);
                // Keeps the image only if the cached file exists, is non-empty and is at most 10
                // MiB; any exception also drops it.
                if (!file.exists() || file.length() == 0 || file.length() > 1024 * 1024 * 10) {
                    imageObject = null;
                }
            } catch (Exception e) {
                imageObject = null;
            }
        }
        return imageObject;
    }

    /**
     * 分享到QQ空间或QQ好友.
     * @param appinfo
     */
    protected void shareToQq(AppShareInfo appinfo) {
        // Does nothing if tencentApi is null. The type is stored in both shareType and
        // ShareResultHub.lastShareType, and this object is the listener for the result.
        if (tencentApi != null) {
            Bundle params = new Bundle();
            shareType = appinfo.getType();
            ShareResultHub.lastShareType = shareType;
            String shareUrlNew = appendSourceTag(appinfo.getType(), shareUrl);
            // QQ zone takes a list of image URLs, which is empty when there is no image, while QQ
            // friend below takes a single imageUrl string.
            if (shareType == 2) {
                params.putString("title", getShareTitle(shareType));
                params.putString("summary", getShareSummary(shareType));
                params.putString("targetUrl", shareUrlNew);
                params.putInt("req_type", 1);
                ArrayList<String> mimgs = new ArrayList<String>();
                if (!StringUtils.isEmpty(imageUrl))
                    mimgs.add(imageUrl);
                params.putStringArrayList("imageUrl", mimgs);
                tencentApi.shareToQzone(activity, params, this);
            } else if (shareType == 6) {
                params.putInt("req_type", 1);
                params.putString("title", getShareTitle(shareType));
                params.putString("summary", getShareSummary(shareType));
                params.putString("targetUrl", shareUrlNew);
                if (!StringUtils.isEmpty(imageUrl))
                    params.putString("imageUrl", imageUrl);
                // The app name sent to QQ is the app label with the QQ app id appended directly.
                params.putString("appName", activity.getString(R.string.app_name) + tencentApi.getAppId());
                tencentApi.shareToQQ(activity, params, this);
                qqShareSent = true;

            }
        }
    }


    /**
     * IUiListener 接口实现
     */

    @Override
    public void onCancel() {
        // Cancel is reported as result 2 with the current shareType.
        Logger.error("qq分享取消");
        if (shareListener != null) {
            shareListener.onShareResult(2, shareType);
        }
    }

    @Override
    public void onError(UiError e) {
        // Error is reported as result 3.
        Logger.error("qq 分享错误");
        if (shareListener != null) {
            shareListener.onShareResult(3, shareType);
        }
    }

    @Override
    public void onComplete(Object response) {
        // Success is reported as result 1.
        Logger.error("qq == 分享成功");
        if (shareListener != null) {
            shareListener.onShareResult(1, shareType);
        }
    }



    @Override
    public void onShareResponse(BaseResponse res) {
        // Weibo codes 0, 1 and 2 map to results 1 (success), 2 (cancel) and 3 (failure); failure
        // is also recorded, and other codes send no result.
        switch (res.errCode) {
        case 0:
            if (shareListener != null) {
                shareListener.onShareResult(1, shareType);
            }
            Logger.error("微博分享成功");
            break;
        case 1:
            if (shareListener != null) {
                shareListener.onShareResult(2, shareType);
            }
            Logger.error("微博分享取消");
            break;
        case 2:
            if (shareListener != null) {
                shareListener.onShareResult(3, shareType);
            }
            StatsRecorder.getInstance(activity.getApplicationContext()).record("SHARE_ACTION", 8);
            Logger.error("微博分享失败");
            break;
        default:
            break;
        }
    }

    @Override
    public void onShareResponse(BaseResp res) {
        // Send failure, user cancel and OK map to results 3, 2 and 1; any other WeChat code sends
        // no result to the listener.
        switch (res.errCode) {
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            Logger.error("微信分享失败");
            if (shareListener != null) {
                shareListener.onShareResult(3, shareType);
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            Logger.error("微信分享失败");
            if (shareListener != null) {
                shareListener.onShareResult(2, shareType);
            }
            break;
        case BaseResp.ErrCode.ERR_OK:
            if (shareListener != null) {
                shareListener.onShareResult(1, shareType);
            }
            Logger.error("微信分享成功");
            break;
        default:
            break;
        }

    }

   

    /**
     * Must be called from the host activity's onActivityResult. Weibo gets the result only during
     * a pending SSO and when data is non-null; QQ gets it whenever its share is pending, even if
     * data is null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoPending && ssoHandler != null) {
            if (data != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        if (qqPending) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }



    /**
     * 分享到微信好友或朋友圈.
     * @param appinfo
     * @param icon
     */
    protected void shareToWeixin(AppShareInfo appinfo, Drawable icon) {
        // Registers for WeChat results, creates and registers the WeChat API with the configured
        // key, and sends a webpage message with the tagged link. Type 3 goes to the chat scene and
        // type 4 to the timeline. lastShareType is set before sendReq so the result can be
        // matched.
        ShareResultHub.getInstance().registerCallback(this);

        shareType = appinfo.getType();
        // 微信
        OAuthConfig weixinAccount = settings.getWeixinConfig();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAccount.getAppKey(), true);
        api.registerApp(weixinAccount.getAppKey());

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = appendSourceTag(appinfo.getType(), shareUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle(shareType);
        msg.description = getShareSummary(shareType);
        if (icon != null) {
            if (compressThumb) {
                Bitmap bitmap = ImageUtils.toBitmap(icon);
                int quality = 100;
                // The first try is PNG at 100, then JPEG at 90, 80, 70 and 60 while the result is
                // over 32 KiB, so there are at most five tries. For example, 50K at 100 and 28K at
                // 90 stops the loop.
                do {
                    msg.thumbData = ImageUtils.compress(bitmap, quality, quality < 100 ? Bitmap.CompressFormat.JPEG
                            : Bitmap.CompressFormat.PNG);
                    quality -= 10;
                    if (msg.thumbData != null) {
                        Logger.debug("msg.thumbData:" + msg.thumbData.length / 1024 + "k, quality=" + quality);
                    }
                } while (quality > 50 && msg.thumbData != null && (float)msg.thumbData.length > (float)32 * (float)1024);
            } else {
                // Without compressThumb the full thumbnail bytes are sent at whatever size
                // ImageUtils returns.
                msg.thumbData = ImageUtils.toBytes(ImageUtils.toBitmap(icon));
                Logger.debug(msg.thumbData.length / 1024 + "====");
            }
        }
        msg.mediaObject = webpage;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a fixed prefix plus the current time in milliseconds.
        req.transaction = "appmarket" + ":" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than 3 or 4 leaves the request's default scene.
        if (shareType == 3) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType == 4) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        ShareResultHub.lastShareType = shareType;
        api.sendReq(req);

    }

    // 加载图片
    private synchronized Drawable loadDrawable(String url) {
        Drawable icon = null;
        String uri = String.valueOf(url.hashCode());
        icon = ImageLoader.getCachedDrawable(activity, uri, false);
        if (icon == null) {
            if (compressThumb) {
                icon = ImageLoader.fetchIcon(activity, uri, url, false, ImageLoader.ImageSource.ICON_DEFAULT_IMAGELOAD);
            } else {
                icon = ImageLoader.fetchIcon(activity, uri, url, false);
            }
        }
        return icon;
    }

    /**
     * A non-empty provider title for this type wins; otherwise it falls back to shareTitle, which
     * may be null.
     */
    public String getShareTitle(int shareType) {
        if (textProvider != null) {
            String title = textProvider.getTitleFor(shareType);
            if (!StringUtils.isEmpty(title))
                return title;
        }
        return shareTitle;
    }

    /**
     * Same rule as getShareTitle, falling back to shareContent.
     */
    public String getShareSummary(int shareType) {
        if (textProvider != null) {
            String summary = textProvider.getSummaryFor(shareType);
            if (!StringUtils.isEmpty(summary))
                return summary;
        }
        return shareContent;
    }

    public static String appendSourceTag(int shareType, String link) {
        StringBuilder builder = new StringBuilder();
        builder.append(link);
        builder.append((link.indexOf('?') == -1 ? '?' : '&'));
        switch (shareType) {
        case 0:
            builder.append("azfrom=sms");
            break;
        case 1:
            builder.append("azfrom=weibo");
            break;
        case 2:
            builder.append("azfrom=qqzone");
            break;
        case 6:
            builder.append("azfrom=qqfriend");
            break;
        case 3:
            builder.append("azfrom=weixinfriend");
            break;
        case 4:
            builder.append("azfrom=weixincircle");
            break;
        default:
            builder.append("azfrom=UN");
            break;
        }
        builder.append("&azpid=21");
        return builder.toString();
    }

    /**
     * 分享默认内容
     * @param r
     * @param info
     * @param linked
     * @return
     */
    public final static String buildShareText(MarketBaseActivity r, String url, AppInfo info, boolean linked,
            int shareType) {
        // With linked true, it builds the tagged app link: an own template when url equals the
        // package name, otherwise the general URL template, filled with the app id or package
        // name. With linked false, it builds the text for the type and may call itself with linked
        // true to add the link. The recursion stops there, because the linked path never calls
        // back.
        AccountManager settings = AccountManager.getInstance(r);
        String text = null;
        if (linked) {
            String template;
            if (url.equals(info.getPackageName())) {
                template = settings.getOwnShareTemplate();
            } else {
                template = settings.getShareUrlTemplate();
            }
            // An empty template falls back to a fixed base URL plus the package name; otherwise
            // String.format fills in the id or the package name.
            text = appendSourceTag(shareType,
                    StringUtils.isEmpty(template) ? "http://www.appmarket.example/pkg/" + info.getPackageName()
                            : String.format(template, settings.isShareUrlById() ? Long.valueOf(info.getId())
                                    : info.getPackageName()));
        } else {
            if (url.equals(info.getPackageName())) {
                text = settings.getOwnShareTemplate();
            } else {
                text = settings.getShareTemplate();
            }
            // With no template, the text comes from the share_name resource with a "you" or "all"
            // phrase. Types 0 and 1 also add the link; types 2, 3, 4 and 6 get only the sentence,
            // and unknown types get an empty string.
            if (StringUtils.isEmpty(text)) {
                StringBuilder sb = new StringBuilder();
                switch (shareType) {
                case 6:
                    sb.append(r.formatString(R.string.share_name,
                            new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_you)}));
                    break;
                case 2:
                    sb.append(r.formatString(R.string.share_name,
                            new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_all)}));
                    break;
                case 1:
                    // Weibo tries the all-template first. If it is non-empty but has no %s,
                    // nothing is appended, so the result is an empty string.
                    text = settings.getShareTemplateAll();
                    if (StringUtils.isEmpty(text)) {
                        sb.append(r.formatString(R.string.share_name,
                                new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_all)}));
                        sb.append(buildShareText(r, url, info, true, shareType));
                    } else if (text.contains("%s")) {
                        sb.append(String.format(text, info.getAppName()));
                        sb.append(buildShareText(r, url, info, true, shareType));
                    }
                    break;
                case 0:
                    sb.append(r.formatString(R.string.share_name,
                            new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_you)}));
                    sb.append(buildShareText(r, url, info, true, shareType));
                    break;
                case 3:
                    sb.append(r.formatString(R.string.share_name,
                            new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_you)}));
                    break;
                case 4:
                    sb.append(r.formatString(R.string.share_name,
                            new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_all)}));
                    break;
                default:
                    break;
                }
                return sb.toString();
            } else {
                // With a template, types 6, 3 and 4 only fill in the app name. Types 0 and 2 fill
                // it in and add the link. Type 1 replaces the text with the all-template or the
                // resource sentence and adds the link. Unknown types return the template as it is.
                switch (shareType) {
                case 6:
                case 3:
                case 4:
                    if (text.contains("%s")) {
                        text = String.format(text, info.getAppName());
                    }
                    break;
                case 1:
                    // For example, an all-template "Try %s" and the app "Notes" give "Try Notes"
                    // followed by the tagged link.
                    text = settings.getShareTemplateAll();
                    if (StringUtils.isEmpty(text)) {
                        text = r.formatString(R.string.share_name,
                                new Object[] {info.getAppName(), r.getResString(R.string.share_name_where_all)});
                    } else if (text.contains("%s")) {
                        text = String.format(text, info.getAppName());
                    }
                    text = text + buildShareText(r, url, info, true, shareType);
                    break;
                case 0:
                case 2:
                    if (text.contains("%s")) {
                        text = String.format(text, info.getAppName());
                    }
                    text = text + buildShareText(r, url, info, true, shareType);
                    break;
                default:
                    break;
                }
            }
        }
        return text;
    }
}
