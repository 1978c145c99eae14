/*
 * Sends a locally saved draft as a new thread or a reply on a background thread. sendDraft wraps
 * the draft id in a DraftSendTask and hands it to TaskExecutor. The task reads the draft and marks
 * it uploading. It uploads each pending attachment, scaling images where required, and stores the
 * returned MARK id. It then rewrites the content with the uploaded URIs and emoticon codes and
 * submits it through NewThreadRequest or ReplyPostRequest. A ProgressSimulator thread animates a
 * notification and is advanced by step() after each upload and after the final send. Success
 * deletes the draft and reports 200 to listeners; the handled failures go through
 * handleSendFailure, which reports -1.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.widget.zhiyoo.ImageEditText;
import com.doki.anzhi.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例、向外提供{@link #sendDraft(long)}接口用于发送草稿
 */
public class DraftSender {

    /**
     * Created by the first getInstance call; the Context passed then is kept for the whole
     * process, and contexts passed later are ignored.
     */
    private static DraftSender instance;

    private Context context;
    /**
     * Static, and assigned only while still null, so both DAOs are shared by every use of this
     * class once set.
     */
    private static DraftDao draftDao;
    private static DraftImageDao attachmentDao;
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and
     * notifyListeners; the capacity of 20 is only a sizing hint.
     */
    private List<DraftSendListener> listeners;

    private DraftSender(Context context) {
        this.context = context;

        if (draftDao == null) {
            draftDao = DraftDao.getInstance(context);
        }
        if (attachmentDao == null) {
            attachmentDao = DraftImageDao.getInstance(context);
        }
        listeners = new ArrayList<DraftSendListener>(20);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized DraftSender getInstance(Context context) {
        if (instance == null) {
            instance = new DraftSender(context);
        }
        return instance;
    }

    /**
     * 通过{@link TaskExecutor}发送草稿
     *
     * @param draftId 本地草稿id
     */
    public void sendDraft(long draftId) {
        // Each call builds a fresh task, and the scaling limits are read from UploadConfig now, so
        // a config change only affects later sends.
        DraftSendTask task = new DraftSendTask(draftId);
        task.setMaxSize(UploadConfig.getInstance(context).getMaxImageWidth(), UploadConfig.getInstance(context).getMaxImageHeight());
        // Returns at once; the outcome reaches callers only through DraftSendListener callbacks.
        TaskExecutor.execute(task);
    }

    /**
     * Inner, not static, so run() can reach context, the shared DAOs and handleSendFailure of the
     * enclosing singleton.
     */
    class DraftSendTask implements Runnable {

        /**
         * The long id is narrowed with a cast, so it keeps its value only within int range.
         */
        private int draftId;
        private DraftNotifier draftDb;
        /**
         * Filled by setMaxSize before the task is queued and used as the bounds for
         * ImageScaler.decodeBitmap.
         */
        private int maxWidth, maxHeight;

        public DraftSendTask(long draftId) {
            this.draftId = (int) draftId;
            this.draftDb = DraftNotifier.getInstance(context);
        }

        @Override
        public void run() {
            //1、获取草稿数据库信息
            DraftInfo draft = (DraftInfo) draftDao.queryFirst("draft_id = " + draftId);
            // This exception leaves run() before the uploading flag, notification or listeners are
            // touched, so nothing is rolled back or reported.
            if (draft == null) {
                throw new IllegalArgumentException("the draft id " + draftId + "can't be found!");
            }
            //2、从图片列表中先抽离出图片，循环上传
            //2.0 更新当前正在上传的状态到数据库
            draftDao.updateUploading(draftId, 1);
            //2.1 创建通知条，发布通知，监听通知条进度展示
            DraftNotification notification = new DraftNotification(draftId);
            // Type 8 gets the posting title; every other type gets the reply title.
            notification.setTitle(draft.getType() == 8 ? "正在发帖" : "正在回帖");
            //2.1.1 统计待上传的附件，如果没有附件直接发送
            List<DraftInfo.DraftImageInfo> images = attachmentDao.getPendingImages(draftId);
            ProgressSimulator progressHandler;
            NotificationProgressListener progressListener = new NotificationProgressListener(draftDb, notification);
            // A null or empty pending list takes the else branch, where the simulator has a total
            // of 1 and only the final send moves it.
            if (images != null && images.size() > 0) {
                //2.1.4 创建模拟进度器
                Logger.error("一共有" + images.size() + "个附件，开始上传... ...");
                // The total is attachments plus one, so the final send is the last step; with 3
                // images the total is 4 and each step is worth 25 percent.
                progressHandler = new ProgressSimulator(1 + images.size(), progressListener);
                //2.2 获取协议配置，保证配置是正确的
                String protocol = UploadConfig.getInstance(context).getUploadUrl();//协议配置
                // The upload URL is needed only when there are attachments, so the config is
                // checked just here.
                if (TextUtils.isEmpty(protocol)) {
                    //如果协议未配置，强制请求协议配置
                    new ConfigRequest(context).execute();
                    // The URL is re-read right after the config request; if it is still empty, the
                    // send is abandoned before any upload.
                    protocol = UploadConfig.getInstance(context).getUploadUrl();
                    if (TextUtils.isEmpty(protocol)) {
                        //此时无法上传附件，只能退出了
                        Logger.error("配置协议怎么会一直失败呢？");
                        MarketApplication.getInstance().showToast(R.string.sending_post_failed, 0);
                        handleSendFailure(draft, progressHandler);
                        return;
                    }
                }
                //2.3 上传图片
                for (int i = 0; i < images.size(); ++i) {
                    String jsonResult;
                    DraftInfo.DraftImageInfo imgInfo = images.get(i);
                    //判断附件是否需要压缩
                    int scaleReason = imgInfo.getType() == 242 ? 1 : 0;
                    scaleReason |= imgInfo.getType() == 243 && ImageScaler.needsCompress(imgInfo.getLocalPath()) ? 1 : 0;
                    File doUploadFile;
                    //2.2.1 先检查图片是否需要处理，否则直接取本地文件并进行上传
                    if (imgInfo.getType() != 241 && scaleReason == 0) {
                        doUploadFile = new File(imgInfo.getLocalPath());
                    } else {
                        //压缩图片，然后上传
                        int failReason = 0;
                        Bitmap scaledBitmap = null;
                        try {
                            scaledBitmap = ImageScaler.decodeBitmap(imgInfo.getLocalPath(), maxWidth, maxHeight);
                            if (scaledBitmap == null) {
                                Logger.debug("图片压缩失败了：" + imgInfo.getLocalPath());
                                throw new IOException("图片压缩失败");
                            }
                            // The scaled copy goes to a new file, and that file is uploaded
                            // instead of the original.
                            doUploadFile = ImageScaler.saveToFile(scaledBitmap);
                            // Debug-only comparison; it also reads the original image size, which
                            // costs an extra decode of the bounds.
                            if (Logger.isDebug()) {
                                StringBuilder compressMsg = new StringBuilder("图片压缩结果对比：");
                                compressMsg.append(maxWidth).append(",").append(maxHeight);
                                int[] originSize = ImageScaler.getImageSize(imgInfo.getLocalPath());
                                compressMsg.append("[压缩前 ").append(imgInfo.getLocalPath()).append(",")
                                        .append("w ").append(originSize[0]).append(",h ").append(originSize[1])
                                        .append(",size ").append(new File(imgInfo.getLocalPath()).length()).append("],");
                                compressMsg.append("[压缩后 ").append(doUploadFile.getAbsolutePath())
                                        .append(",").append("w ").append(scaledBitmap.getWidth())
                                        .append(",h ").append(scaledBitmap.getHeight())
                                        .append(",size ").append((doUploadFile == null ? "null" : doUploadFile.length()))
                                        .append("]");
                                Logger.debug(compressMsg.toString());
                            }
                        } catch (StackOverflowError soe) {
                            failReason = 1;
                            doUploadFile = new File(imgInfo.getLocalPath());
                            soe.printStackTrace();
                        } catch (IOException ioe) {
                            failReason = 1;
                            doUploadFile = new File(imgInfo.getLocalPath());
                            ioe.printStackTrace();
                        } catch (IllegalAccessError illegalE) {
                            failReason = 1;
                            doUploadFile = new File(imgInfo.getLocalPath());
                            illegalE.printStackTrace();
                        } finally {
                            // Runs on success and on failure; once the bitmap is written to
                            // doUploadFile it is no longer needed.
                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                scaledBitmap.recycle();
                            }
                        }
                        if (failReason > 0) {
                            Logger.error("压缩出现问题了:" + failReason);
                        }
                    }
                    //2.2.4 上传附件
                    if (imgInfo.getType() == 244) {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(doUploadFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                        String suffix = imgInfo.getName();
                        if (packageInfo != null) {
                            suffix += "v_" + packageInfo.versionName;
                        }
                        suffix += ".apk";
                        jsonResult = RedirectResolver.getInstance(context).uploadAs(protocol, doUploadFile, suffix, null, true);
                    } else {
                        jsonResult = RedirectResolver.getInstance(context).upload(protocol, doUploadFile, null, true);
                    }
                    Logger.debug(imgInfo.getLocalPath() + "的上传结果：" + jsonResult);
                    //解析上传结果
                    JSONObject json = null;
                    String uploadId;
                    try {
                        // Unparseable output ends the send through the JSONException branch. A
                        // missing MARK makes opt return null, so toString throws and the
                        // NullPointerException branch runs.
                        json = new JSONObject(jsonResult);
                        uploadId = json.opt("MARK").toString();
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                        MarketApplication.getInstance().showToast(R.string.sending_post_failed, 0);
                        handleSendFailure(draft, progressHandler);
                        return;
                    } catch (NullPointerException npe) {
                        //上传结果中没有MARK时，展示服务器返回的MSG提示
                        try {
                            // The inner try swallows any error while reading MSG, for example when
                            // json was never built.
                            String err = json.optString("MSG", "");
                            if (!TextUtils.isEmpty(err)) {
                                MarketApplication.getInstance().showToastSafe(err, 0);
                            }
                        } catch (Exception e) {
                            //忽略
                        }
                        handleSendFailure(draft, progressHandler);
                        return;
                    }
                    // Progress moves only after a result that carried MARK, so a failed upload
                    // never advances the bar.
                    progressHandler.step();
                    // An empty id leaves the item without a URI, and the blank-URI check further
                    // down then fails the whole send.
                    if (!TextUtils.isEmpty(uploadId)) {
                        attachmentDao.updateUri(imgInfo.getImageId(), uploadId);
                    }
                }
            } else {
                Logger.error("没有附件");
                progressHandler = new ProgressSimulator(1, progressListener);
            }
            //2.3 全部完成后，获取本次提交的子附件中全部成功上传的id与正文，组合为最终发送内容
            StringBuilder sb;
            // Read again from the DAO so that the URIs stored by updateUri above are included.
            List<DraftInfo.DraftImageInfo> successImages = attachmentDao.getImagesOfDraft(draftId);
            String finalContent;
            if (successImages != null && successImages.size() > 0) {
                //将正文中的本地图片替换为上传后的地址
                Map<String, List<String>> uriMap = new HashMap<String, List<String>>(successImages.size());
                for (DraftInfo.DraftImageInfo imgInfo : successImages) {
                    // Any attachment still lacking a URI runs the failure handling, then throws
                    // out of run().
                    if (StringUtils.isBlank(imgInfo.getUri())) {
                        handleSendFailure(draft, progressHandler);
                        throw new IllegalArgumentException("the local image " + imgInfo.getLocalPath() + " upload faild:" + imgInfo.getUri());
                    }
                    // Only type 241 is inlined into the body. URIs are grouped by local path in
                    // upload order, because the same local image can appear more than once in the
                    // content.
                    if (imgInfo.getType() == 241) {
                        List<String> uris = uriMap.get(imgInfo.getLocalPath());
                        if (uris == null) {
                            uris = new ArrayList<String>(3);
                            uriMap.put(imgInfo.getLocalPath(), uris);
                        }
                        uris.add(imgInfo.getUri());
                    }
                }
                finalContent = ImageEditText.replaceLocalImages(draft.getContent(), uriMap);
            } else {
                finalContent = draft.getContent();
            }

            //2.3.1 表情替换
            finalContent = convertEmoticons(finalContent);
            //2.3.2 将上传后的附件地址拼接在正文最后
            if (successImages != null && successImages.size() > 0) {
                // Each URI is preceded by "\r". Type 242 comes first, then 243 and 244 in list
                // order; for [243 A, 242 B] the body gains "\rB\rA".
                sb = new StringBuilder(finalContent);
                //先拼接类型为242的附件
                for (DraftInfo.DraftImageInfo imgInfo : successImages) {
                    if (imgInfo.getType() == 242) {
                        sb.append("\r").append(imgInfo.getUri());
                    }
                }
                //然后拼接类型为243和244的附件
                for (DraftInfo.DraftImageInfo imgInfo : successImages) {
                    if (imgInfo.getType() != 243 &&
                            imgInfo.getType() != 244) {
                        continue;
                    }
                    sb.append("\r").append(imgInfo.getUri());
                }
                finalContent = sb.toString();
            }

            //3.1 组织发帖/回帖协议所需参数
            Object[] params = new Object[6];
            // Types 8, 1, 3 and 9 post a thread, and 2, 4, 5, 7 and 10 reply; any other type
            // throws IllegalArgumentException out of run().
            boolean isPost = draft.getType() == 8 ||
                    draft.getType() == 1 ||
                    draft.getType() == 3 ||
                    draft.getType() == 9;
            boolean isReply = draft.getType() == 2 ||
                    draft.getType() == 4 ||
                    draft.getType() == 5 ||
                    draft.getType() == 7 ||
                    draft.getType() == 10;
            BaseRequest2 sendProtocol;
            if (isPost) {
                sendProtocol = new NewThreadRequest(context);
                params[0] = draft.getForumId();
                params[1] = draft.getSubjectId();
                params[2] = draft.getTitle();
                //为上传成功的图片添加图片描述
                JSONObject tipsJson = new JSONObject();
                if (successImages != null && successImages.size() > 0) {
                    try {
                        for (DraftInfo.DraftImageInfo imgInfo : successImages) {
                            tipsJson.put(imgInfo.getUri(), imgInfo.getFileDes());
                        }
                    } catch (Exception imageTips) {
                        Logger.debug("拼接发帖的图片描述字段json异常了");
                    }
                }
                params[4] = tipsJson;
                params[5] = draft.getExtra();
            } else if (isReply) {
                sendProtocol = new ReplyPostRequest(context);
                params[0] = draft.getForumId();
                params[1] = draft.getSubjectId();
                params[2] = draft.getCommentId();
            } else {
                throw new IllegalArgumentException("type = " + draft.getType());
            }
            params[3] = finalContent;
            // Final so the delayed Runnable can read them; the request fills them through
            // setOutput during execute.
            final StringBuilder toastMsg = new StringBuilder();
            final StringBuilder tipsMsg = new StringBuilder();

            //发送请求
            sendProtocol.setPath(Analytics.getPath());
            // The request's path is set before the call; only STATUS_OK counts as success, and any
            // other code takes the failure branch.
            int res = sendProtocol.setParams(params).setOutput(toastMsg, tipsMsg).execute();
            if (res == BaseRequest.STATUS_OK) {
                //删除草稿
                draftDao.deleteDraft(draftId);
                // Reply types 2, 4, 5 and 7 show the server toast after 500 ms; all other types,
                // including 10, show it at once.
                int sendDelay = draft.getType() == 2 ||
                        draft.getType() == 4 ||
                        draft.getType() == 5 ||
                        draft.getType() == 7 ? 500 : 0;
                //发表成功的提示，由服务器返回
                MarketApplication.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MarketApplication.getInstance().showToastSafe(toastMsg, 0);
                    }
                }, sendDelay);
                // This final step brings count to total, so the simulator loop ends, reports 100,
                // and the listener cancels the notification.
                progressHandler.step();
                notifyListeners(200, draft.getType(), draft.getTargetId());
            } else {
                // The server message is shown if it is not blank. The throw is caught at once, so
                // this branch always ends in handleSendFailure.
                try {
                    if (!StringUtils.isBlank(toastMsg)) {
                        MarketApplication.getInstance().showToastSafe(toastMsg, 0);
                    }
                    throw new IllegalArgumentException("发送失败了");
                } catch (Exception e) {
                    handleSendFailure(draft, progressHandler);
                }
            }
        }

        private void setMaxSize(int maxWidth, int maxHeight) {
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
        }
    }

    /**
     * Type 8 gets the post failure text and all other types the comment text. The draft is listed
     * in the draft box again; listeners receive -1.
     */
    private void handleSendFailure(DraftInfo draft, ProgressSimulator progressHandler) {
        int index = draft.getType() == 8 ? R.string.sending_post_failed : R.string.sending_comment_failed;
        MarketApplication.getInstance().showToast(index, 0);
        //取消通知并停止模拟进度
        DraftNotifier.getInstance(context).cancel(draft.getDraftId());
        progressHandler.cancel();
        //草稿回到草稿箱
        draftDao.updateUploading(draft.getDraftId(), 0);
        notifyListeners(-1, draft.getType(), draft.getTargetId());
    }

    /**
     * One pending edit: the half-open span [start, end) of the original content and the code that
     * replaces it.
     */
    class Replacement{
        String text;
        int start;
        int end;
    }

    /**
     * 返回值如果都没有，则返回原字符串
     *
     * @param content 可能含有 #(...) 表情码的文本
     * @return 替换后的文本或者原字符串
     */
    public String convertEmoticons(String content) {
        // Matches "#(" followed by 3 to 10 non-whitespace characters and ")", such as "#(smile)".
        Pattern pattern = Pattern.compile("#\\(\\S{3,10}\\)");
        Matcher matcher = pattern.matcher(content);
        EmojiPanelManager emoticons = EmojiPanelManager.getInstance(context);
        List<Replacement> replacements = new ArrayList<Replacement>();
        //先正则匹配要替换的文本
        while (matcher.find()) {
            // Matches with no code from EmojiPanelManager are skipped and stay in the text
            // unchanged.
            String emotionCode = emoticons.getCode(matcher.group());
            if(TextUtils.isEmpty(emotionCode)){
                Logger.debug("表情替换异常："+matcher.group()+"==>"+emotionCode);
                continue;
            }
            Replacement r = new Replacement();
            r.end = matcher.end();
            r.start = matcher.start();
            r.text = emotionCode;
            replacements.add(r);
        }
        //再挨个替换
        if (replacements.size() > 0) {
            StringBuilder result = new StringBuilder(content);
            //从最后一个开始替换，就不用关心替换后有效长度到底是多少了
            for (int i = replacements.size() - 1; i >= 0; --i) {
                Replacement r = replacements.get(i);
                result.replace(r.start, r.end, r.text);
            }
            return result.toString();
        }
        // With nothing to replace, the same string is returned.
        return content;
    }

    /**
     * 进度回调，更新通知栏
     */
    class NotificationProgressListener implements ProgressListener {

        private DraftNotification notification;
        private DraftNotifier draftDb;

        public NotificationProgressListener(DraftNotifier draftDb, DraftNotification notification) {
            this.draftDb = draftDb;
            this.notification = notification;
        }

        /**
         * Each percent is written into the notification and pushed through DraftNotifier; 100 or
         * more also cancels the notification.
         */
        @Override
        public void onProgress(int percent) {
            notification.setProgress(percent);
            draftDb.update(notification);
            if (percent >= 100) {
                draftDb.cancel(notification.getId());
            }
        }
    }

    interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * A thread that starts itself in its constructor, so the listener must be ready before
     * construction. It shows estimated progress and lets real progress come from step().
     */
    static class ProgressSimulator extends Thread {

        /**
         * Volatile because step() and cancel() run on the task thread while run() reads the values
         * on this thread; the other fields are set before start() or touched only here.
         */
        private volatile int count;
        private int total;
        private ProgressListener listener;
        private float progress;
        private int lastReported;
        private volatile boolean cancelled = false;
        /**
         * Ticks per second; 5 gives a 200 ms sleep per loop.
         */
        private int speed = 5;
        private long startTime;

        public ProgressSimulator(int total, ProgressListener listener) {
            this.total = total;
            this.listener = listener;
            this.start();
        }

        @Override
        public void run() {
            resetTimer();
            while (count < total && !cancelled) {
                //累加步长
                progress += computeIncrement();
                //落后于实际进度时加速追赶
                if (currentPercent() - progress > 1) {
                    progress = progress + 1;
                }
                // 防止动画越界
                if (progress > 99) {
                    progress = 99;
                }
                // Only integer increases are reported, so each percent is sent once and a falling
                // estimate is never shown.
                if ((int) progress > lastReported) {
                    lastReported = (int) progress;
                    notifyProgress(lastReported);
                }
                try {
                    Thread.sleep(1000 / speed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After cancel() no final 100 is sent, so a failed send is never shown as complete.
            if (!cancelled) {
                notifyProgress(100);
            }
        }

        public void cancel() {
            cancelled = true;
        }

        public void step() {
            // Capped at total, so extra calls have no effect beyond resetting the timer.
            count = Math.min(count + 1, total);
            resetTimer();
        }

        private void notifyProgress(int percent) {
            if (listener != null) {
                listener.onProgress(percent);
            }
        }

        private float computeIncrement() {
            long elapsed = System.currentTimeMillis() - startTime;
            // Each remaining step is budgeted 15 s, counted from the last step. The remaining
            // percent is spread over that time per tick: with total 2, count 0, progress 0 and
            // nothing elapsed, left is 30000 and the increment is 100/30000*1000/5 ≈ 0.67 per
            // tick. Past the budget, left turns negative and so does the increment, so the shown
            // value holds until the catch-up rule or a step lifts it.
            long left = 15 * (total - count) * 1000 - elapsed; //单个附件平均按15s来估计
            float diff = 100 - progress;
            float speedFactor = (diff / left) * 1000 / this.speed;
            return speedFactor;
        }

        /**
         * Reset at start and on each step, so the 15 s budget restarts for each attachment.
         */
        private void resetTimer() {
            startTime = System.currentTimeMillis();
        }

        private float currentPercent() {
            // Real progress from completed steps, for example count 1 of total 4 gives 25.
            return 100.0F * count / total;
        }

    }

    /**
     * 草稿发送状态监听
     */
    public interface DraftSendListener {
        /**
         * 草稿发送结束时回调
         *
         * @param status       发送成功为200，失败为-1
         * @param sendType     草稿类型
         * @param relateFileId 关联id
         */
        void onDraftStatusChanged(int status, int sendType, String relateFileId);
    }

    /**
     * Null handlers and handlers already present, by equals, are ignored.
     */
    public void addListener(DraftSendListener handler) {
        synchronized (listeners) {
            if (handler != null && !listeners.contains(handler)) {
                listeners.add(handler);
            }
        }
    }

    public void removeListener(DraftSendListener handler) {
        synchronized (listeners) {
            listeners.remove(handler);
        }
    }

    /**
     * The list is copied under the lock and called outside it. Callbacks can then add or remove
     * listeners without a ConcurrentModificationException, and they run on the sending task's
     * thread.
     */
    private void notifyListeners(int status, int sendType, String relateId) {
        List<DraftSendListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<DraftSendListener>(listeners);
        }
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.get(i).onDraftStatusChanged(status, sendType, relateId);
        }
    }
}
