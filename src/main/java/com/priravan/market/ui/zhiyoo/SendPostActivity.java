/*
 * Runs the screen for writing a forum post, either new for a forum id or resumed from a saved
 * draft. createContentView resets the shared attachment list and reads the intent, then hands
 * loading to a ChannelEmptyView, which calls fetchSession and, on success, createEditorView.
 * fetchSession fills the subject map, upload privilege and notice text that the editor then reads.
 * Pictures picked in CustomGalleryActivity go into the text or onto the attachment strip,
 * depending on the request code. Publishing validates the form, saves it as a draft of type 8 and
 * passes that draft's id to DraftSender, while leaving by Back or navigation goes through
 * exitWithConfirm, which may also save a draft.
 */
package com.priravan.market.ui.zhiyoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.zhiyoo.AttachmentInfo;
import com.priravan.market.model.zhiyoo.DraftInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.priravan.market.ui.widget.zhiyoo.EmojiView;
import com.priravan.market.ui.widget.zhiyoo.ImageEditText;
import com.priravan.market.ui.widget.zhiyoo.ImageEditText.ImageInfo;
import com.doki.anzhi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionBarConfig;
import unnamed.ActionBarConfig.ActionBarListener;
import unnamed.AttachmentAdapter;
import unnamed.AttachmentAdapter.AttachmentListener;
import unnamed.ImageScaler;
import unnamed.LayoutHeightFixer;
import unnamed.ChannelEmptyView;
import unnamed.DialogBuilder;
import unnamed.MarketDialog;
import unnamed.LoadingDialog;
import unnamed.EmojiPanelManager;
import unnamed.EmojiPanelManager.EmojiPanelListener;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.Analytics;
import unnamed.TaskExecutor;
import unnamed.DraftSender;
import unnamed.ForumPostSettings;
import unnamed.NewThreadViewRequest;
import unnamed.BaseRequest2;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.DraftDao;
import unnamed.MainActionBar;
import unnamed.MainActionBar.NavigationListener;
import unnamed.MenuItemData;

/**
 * Registers itself as the listener for the action bar, emoji panel, view clicks, keys, navigation
 * and attachment strip, so these callbacks all work on the same instance fields below.
 */
public class SendPostActivity extends ActionBarActivity implements ActionBarListener, EmojiPanelListener, OnClickListener, OnKeyListener, NavigationListener,
        AttachmentListener {

    /**
     * Static, so the attachment strip's adapter reads the same list. Each editor starts it afresh
     * (from its restored draft, if any), the strip's add slot fills it, and a publish clears it.
     */
    public static ArrayList<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
    /**
     * Obtained lazily, in saveDraft or in onActionItemClick, from DraftDao.getInstance.
     */
    private DraftDao draftManager;

    /**
     * Built in createActionBar; onDestroy removes it as an account listener.
     */
    private MainActionBar actionBar;
    private InputMethodManager inputMethodManager;
    private ImageEditText contentEdit;
    private EditText titleEdit;
    private ImageView sortArrow;
    private RelativeLayout sortContainer;
    private RelativeLayout sortButton;
    private TextView sortView;
    /**
     * Set only when the screen is opened with the "from_draft_box" action; it drives the restoring
     * of the title, content and chosen subject in createEditorView.
     */
    private DraftInfo draftInfo;
    private PopupWindow sortPopup;
    private MarketListView sortList;
    /**
     * Subject id to display name, filled by the request in fetchSession. When it is empty the
     * subject row is hidden and publishing does not ask for a subject.
     */
    private HashMap<String, String> sortMap = new HashMap<String, String>();
    private MarketDialog dialog;
    private RelativeLayout contentContainer;
    private EmojiView emojiView;
    private ImageView expressionButton;
    private AttachmentAdapter attachmentAdapter;

    private int forumId;
    /**
     * Display names in sortMap's iteration order; the sort popup's row position indexes into this
     * list.
     */
    private ArrayList<String> sortNames = new ArrayList<String>();

    /**
     * Copied from the session result: 1 lets the picture button and the attachment add slot open
     * the gallery, 0 shows a no-privilege toast, and any other value does neither.
     */
    private int picPrivilege;
    private long userId;
    /**
     * When 1, createEditorView fills the title from titleText and picks the first subject in map
     * order.
     */
    private int postMode;
    private String sessionId;
    private ForumPostSettings postResult = new ForumPostSettings();

    /**
     * The restored draft's id, or 0 for a new post. A non-zero value is written into every saved
     * DraftInfo and makes exitWithConfirm save without asking.
     */
    private int draftType = 0;
    /**
     * Set once publishing has passed validation, so further taps on the publish item return at
     * once.
     */
    private boolean submitting = false;
    /**
     * Snapshots of the form taken by exitWithConfirm and onActionItemClick; saveDraft reads these
     * rather than the views.
     */
    private String subjectText = null;
    private String titleText  = null;
    private String contentText = null;
    /**
     * A one-element array so the session request can write the message that the loader's
     * getNoContentTxtString returns.
     */
    private String[] noContentText = new String[1];

    /**
     * Marks that the user asked for the emoji panel; onEmojiPanelReady opens the panel only when
     * this is set.
     */
    private boolean emojiRequested = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        super.onCreate(savedInstanceState);
        // Starts the analytics page that onDestroy ends with the same id.
        Analytics.startPage(1342504960L);
        if (isTranslucentStatusBar()) {
            // The layout fix is attached only when the status bar is translucent.
            LayoutHeightFixer.attach(this);
        }
    }
    
    @Override
    public void onNavigate() {
        exitWithConfirm();
    }

    /**
     * If the editor views were never built, for example because loading failed, it just finishes.
     * A form with blank title, blank content and no subject closes without saving; a restored
     * draft is saved again without asking; a new post shows a dialog where OK saves a draft before
     * closing and Cancel discards.
     */
    public void exitWithConfirm() {
        if ((sortView != null) && (titleEdit != null) && (contentEdit != null)) {
            // The texts are snapshotted into fields because saveDraft, run later from the dialog,
            // reads them from there.
            subjectText = sortView.getText().toString().trim();
            titleText = titleEdit.getText().toString().trim();
            contentText = contentEdit.getText().toString();
            if ((titleText.length() == 0) && (contentText.trim().length() == 0) && StringUtils.isEmpty(subjectText)) {
                finish();
                return;
            }
            if (draftType != 0) {
                saveDraft();
                finish();
            } else {
                dialog = new DialogBuilder.Builder(this).setTitle(getResString(R.string.tips))
                        .setMessage(getResString(R.string.cancel_text)).setPositiveButton(getResString(R.string.ok))
                        .setNegativeButton(getResString(R.string.cancel)).setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDraft();
                                finish();
                            }
                        }).setNegativeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                dialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * Needs subjectText, titleText and contentText set by the caller. The subject id is found by
     * its display name, so a name not in sortMap leaves the id null. The subject name is also
     * stored as source author and source content.
     */
    private void saveDraft() {
        String subjectId = findKeyByValue(subjectText);
        // Unlike the check in exitWithConfirm, attachments alone are enough here for a draft to be
        // written.
        if ((titleText.length() > 0) || (contentText.trim().length() > 0) || (attachments.size() > 0) || !StringUtils.isEmpty(subjectText)) {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.setForumId(forumId + "");
            draftInfo.setSourceAuthor(subjectText);
            draftInfo.setSubjectId(subjectId);
            draftInfo.setSourceContent(subjectText);
            draftInfo.setTitle(titleText);
            draftInfo.setType(8);
            draftInfo.setContent(contentText);
            draftInfo.setFileAttachments(attachments);
            if (draftType != 0) {
                // Carrying the restored draft's id ties this save to that draft instead of leaving
                // it to DraftDao to give a new one.
                draftInfo.setDraftId(draftType);
            }
            if (draftManager == null) {
                draftManager = DraftDao.getInstance(this);
            }
            draftManager.saveDraft(draftInfo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open subject popup takes the first Back press; the press is consumed and the
            // editor stays.
            if ((sortPopup != null) && (sortPopup.isShowing())) {
                sortPopup.dismiss();
                return true;
            }
            // Otherwise the exit goes through the confirm logic, and the key event is still passed
            // on to the superclass.
            exitWithConfirm();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createContentView() {
        String action = getIntent().getAction();
        // The list is static and shared, so leftovers from an earlier editor are dropped before
        // any draft's attachments are copied in.
        attachments.clear();
        if ("from_forum".equals(action)) {
            forumId = getIntent().getIntExtra("FID", 0);
        } else if ("from_draft_box".equals(action)) {
            draftInfo = (DraftInfo) getIntent().getParcelableExtra("my_draft_data");
            // The forum id is kept in the draft as a string and parsed back here; any other intent
            // action leaves forumId at 0.
            forumId = Integer.parseInt(draftInfo.getForumId());
            draftType = draftInfo.getDraftId();
            if ((draftInfo.getFileAttachments() != null) && (draftInfo.getFileAttachments().size() > 0)) {
                attachments.addAll(draftInfo.getFileAttachments());
            }
        }
        // The loader view calls fetchSession to decide whether to show the editor; onLoadSuccess
        // reveals the publish item that createActionBar added hidden.
        ChannelEmptyView localContent = new ChannelEmptyView(this) {
            @Override
            public boolean loadData(View v) {
                return fetchSession();
            }

            @Override
            public View createLoadedView() {
                return createEditorView();
            }

            @Override
            public boolean onLoadSuccess() {
                // Show the publish button once the editor has loaded
                SendPostActivity.this.getMarketActionBar().setItemVisibility(10, 0);
                return true;
            }

            @Override
            protected String getNoContentTxtString() {
                return noContentText[0];
            }
        };
        localContent.startLoading();
        return localContent;
    }

    protected View createEditorView() {
        // Inflates the editor and connects it to the data fetchSession left behind: subjects,
        // picture privilege and, for a draft, its stored title and content.
        LayoutInflater flater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = flater.inflate(R.layout.send_post_layout, null);

        expressionButton = (ImageView) contentView.findViewById(R.id.expression_part);
        expressionButton.setOnClickListener(this);

        // The disabled emoji icon stays until onEmojiPanelReady swaps in the live one.
        expressionButton.setImageResource(R.drawable.bn_brow_disable);
        // Registered here and removed in onDestroy.
        EmojiPanelManager.getInstance(this).addListener(this);
        EmojiPanelManager.getInstance(this).prepare(false, false);

        ImageView imagePart = (ImageView) contentView.findViewById(R.id.gallery_part);
        imagePart.setOnClickListener(this);

        // picPrivilege has been set by fetchSession by this point, so a 0 greys out the picture
        // button.
        if (picPrivilege == 0) {
            imagePart.setImageResource(R.drawable.bn_picture_disable);
        }

        RecyclerView attachmentList = (RecyclerView) contentView.findViewById(R.id.attachment_list);
        attachmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reads the static attachments list that addAttachments and the draft restore
        // fill.
        attachmentAdapter = new AttachmentAdapter(this, 1);
        attachmentAdapter.setListener(this);
        attachmentList.setAdapter(attachmentAdapter);
        contentContainer = (RelativeLayout) contentView.findViewById(R.id.container_part);
        emojiView = (EmojiView) contentView.findViewById(R.id.emoji_view);
        addIgnoredView(emojiView);
        sortContainer = (RelativeLayout) contentView.findViewById(R.id.subject_sort);

        if (sortMap.size() == 0) {
            // 8 is View.GONE, so with no subjects the whole row is hidden; onActionItemClick
            // relies on this to skip the subject check.
            sortContainer.setVisibility(8);
        }

        sortView = (TextView) contentView.findViewById(R.id.sort_et);
        sortView.setOnClickListener(this);
        sortButton = (RelativeLayout) contentView.findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(this);
        sortArrow = (ImageView) contentView.findViewById(R.id.sort_image);
        
        titleEdit = (EditText) contentView.findViewById(R.id.title_et);
        titleEdit.requestFocus();
        titleEdit.setOnClickListener(this);
        // On finger lift the emoji container is hidden; returning false lets the EditText still
        // handle the touch itself (focus, cursor).
        titleEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideViewGroup(contentContainer);
                }
                return false;
            }
        });

        contentEdit = (ImageEditText) contentView.findViewById(R.id.image_et);
        contentEdit.setOnClickListener(this);

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideViewGroup(contentContainer);
                }
                return false;
            }
        });
        if (postMode == 1) {
            titleEdit.setText(titleText);
            // A HashMap has no set order, so "first" here is whichever entry the iterator yields
            // first.
            Iterator<Map.Entry<String, String>> it = sortMap.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sortView.setText(entry.getValue());
            }
        }
        emojiView.bindEditText(contentEdit);
        if (draftInfo != null) {
            // Only drafts of type 8 or 3 get their title and content restored here.
            if ((draftInfo.getType() == 8) || (draftInfo.getType() == 3)) {
                titleEdit.setText(draftInfo.getTitle());
                // Dialog 100 is the non-cancelable loading dialog from onCreateDialog; the worker
                // below closes it.
                showDialogSafe(100);
                // Load the draft's images in the background, then restore its text
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each image named in the draft text is decoded on the worker thread,
                        // scaled to the editor's span limits and handed to contentEdit before the
                        // text itself is set on the UI thread.
                        List<ImageInfo> imageList = ImageEditText.parseImages(draftInfo.getContent());
                        for (int i = 0; i < imageList.size(); i++) {
                            String srcPath = imageList.get(i).path;
                            Bitmap bitmap = ImageScaler.decodeBitmap(srcPath, contentEdit.getImageSpanMaxWidth(), contentEdit.getImageSpanMaxHeight());
                            contentEdit.putImageBitmap(srcPath, bitmap);
                        }
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                contentEdit.setText(draftInfo.getContent());
                            }
                        });
                        closeDialog(100);
                    }
                });
            }
        }
        // Builds sortNames in map order and, for a draft with a subject id, shows that subject's
        // name when its key matches.
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            String key = entry.getKey();
            if ((draftInfo != null) && (draftInfo.getSubjectId() != null)) {
                if (key.equals(draftInfo.getSubjectId())) {
                    sortView.setText(entry.getValue());
                }
            }
            sortNames.add(entry.getValue());
        }

        // After 300 ms, toggles both cursors off and on, puts focus back on the title and opens
        // the soft keyboard for it.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdit.setCursorVisible(false);
                contentEdit.setCursorVisible(true);
                titleEdit.setCursorVisible(false);
                titleEdit.setCursorVisible(true);
                titleEdit.requestFocus();
                showSoftInput(titleEdit, true);
            }
        }, 300L);
        return contentView;
    }

    private String findKeyByValue(String value) {
        // Returns the first id whose name equals value, in map order, or null when none match
        // (including a null value, since equals(null) is false).
        for (HashMap.Entry<String, String> entry : sortMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey().toString();
            }
        }
        return null;
    }

    protected boolean fetchSession() {
        // Runs the session request with forumId, which fills sortMap, postResult and noContentText
        // together.
        EmojiPanelManager.getInstance(this).prepare(false, false);
        NewThreadViewRequest existRequest = new NewThreadViewRequest(this);
        existRequest.setPath(Analytics.getPath());
        int code = existRequest.setParams(new Object[]{Integer.valueOf(forumId)}).setOutput(sortMap, postResult, noContentText).execute();
        Logger.error("------------SESSION_ID---code" + code + "------" + forumId);
        // These fields are copied even when the request failed; only the returned flag tells
        // ChannelEmptyView whether to show the editor.
        picPrivilege = postResult.getAllowPostImage();
        sessionId = postResult.getSessionId();
        userId = postResult.getUserId();
        // Only a network error fails the load; any other result code counts as success and the
        // editor is shown.
        if (BaseRequest2.isNetworkError(code)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public ActionBarConfig createActionBar() {
        // Hides three of the bar's standard items and adds the publish item with id 10, kept
        // INVISIBLE until onLoadSuccess shows it.
        actionBar = new MainActionBar(this);
        actionBar.setItemVisibility(-4, View.GONE);
        actionBar.setItemVisibility(-1, View.GONE);
        actionBar.setItemVisibility(-9, View.GONE);
        actionBar.setTitle(R.string.send_post);
        actionBar.addMenuItem(new MenuItemData(10, 10, null, null,
                getResString(R.string.post_publish)));
        actionBar.setOnNavigationListener(this);
        actionBar.setOnActionItemClickListener(this);
        actionBar.setItemVisibility(10, View.INVISIBLE);
        return actionBar;
    }

    @Override
    public void onActionItemClick(View paramView) {
        if (submitting) {
            return;
        }
        if (MarketApplication.isNetworkDisabled()) {
            showToast(R.string.update_net_error_txt, Toast.LENGTH_SHORT);
            return;
        }
        subjectText = sortView.getText().toString().trim();
        titleText = titleEdit.getText().toString().trim();
        contentText = contentEdit.getText().toString();
        String tContent = contentText.trim();
        if ((subjectText.length() <= 0) && (sortContainer.getVisibility() != View.GONE)) {
            showToast(R.string.choose_sort, Toast.LENGTH_SHORT);
            return;
        }
        if (titleText.length() <= 0) {
            showToast(R.string.title_cannot_null, Toast.LENGTH_SHORT);
            return;
        }
        if (tContent.length() <= 0) {
            showToast(R.string.content_cannot_null, Toast.LENGTH_SHORT);
            return;
        }
        if ((tContent.length() < 5) || (tContent.length() > 100000)) {
            showToast(R.string.content_words_limit, Toast.LENGTH_SHORT);
            return;
        }
        List<String> imagePathArray = contentEdit.getAllImagePath();
        int IMAGE_MAX_COUNT = AppSettings.getInstance(this).getMaxImageCount();
        // With a limit of 9, for example, a text holding 10 images is refused and the toast shows
        // 9.
        if (imagePathArray.size() > IMAGE_MAX_COUNT) {
            showToast(formatString(R.string.image_count_out_of_limit, new Object[]{IMAGE_MAX_COUNT}), Toast.LENGTH_SHORT);
            return;
        }
        Analytics.startPage(1342504961L);
        submitting = true;
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.setForumId(forumId + "");
        // Takes the id of the first subject whose name matches; with no match the draft has no
        // subject id.
        for (HashMap.Entry<String, String> entry : sortMap.entrySet()) {
            if (entry.getValue().equals(subjectText)) {
                draftInfo.setSubjectId(entry.getKey());
                break;
            }
        }
        draftInfo.setTitle(titleText);
        draftInfo.setType(8);
        draftInfo.setContent(contentText);
        if (draftType != 0) {
            draftInfo.setDraftId(draftType);
        }
        draftInfo.setFileAttachments(attachments);
        draftManager = DraftDao.getInstance(this);
        // The id returned by the save is what DraftSender is told to send, so the post goes out
        // from the stored draft.
        long draftId = draftManager.saveDraft(draftInfo);
        DraftSender.getInstance(getApplicationContext()).sendDraft(draftId);
        attachments.clear();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_et:
            case R.id.sort_btn:
                hideKeyboard();
                if (sortPopup == null) {
                    initSortPopup();
                }
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else if (MarketApplication.isNetworkDisabled()) {
                    showToast(R.string.connect_internet_error, Toast.LENGTH_SHORT);
                } else {
                    // Focus is cleared from all three fields before the popup drops below the
                    // subject row.
                    contentEdit.clearFocus();
                    titleEdit.clearFocus();
                    sortView.clearFocus();
                    sortPopup.showAsDropDown(sortContainer);
                    sortArrow.setImageResource(R.drawable.arrow_down01);
                }
                break;
            case R.id.title_et:
                hideViewGroup(contentContainer);
                break;
            case R.id.image_et:
                hideViewGroup(contentContainer);
                break;
            case R.id.expression_part:
                // 0 is View.VISIBLE, so a shown panel is closed and a hidden one is requested.
                if (emojiView.getVisibility() == 0) {
                    hideViewGroup(contentContainer);
                } else {
                    showEmojiPanel();
                }
                break;
            case R.id.gallery_part:
                if (picPrivilege == 1) {
                    openGallery();
                } else if (picPrivilege == 0) {
                    showToast(R.string.no_pic_privilege, Toast.LENGTH_SHORT);
                    break;
                }
                break;
        }
    }

    private void openGallery() {
        // Request code 2 routes the picked pictures to addImages in onActivityResult.
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onAttachmentClick(int position, int mode) {
        // The slot after the last attachment adds files, picked as the picture button picks
        // pictures; request code 3 is matched in onActivityResult.
        if (position == attachments.size()) {
            if (picPrivilege == 1) {
                startActivityForResult(new Intent(this, CustomGalleryActivity.class), 3);
            } else if (picPrivilege == 0) {
                showToast(R.string.no_pic_privilege, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onAttachmentRemoved() {
        // The strip has already dropped the attachment from the shared list and redrawn itself.
    }

    /** Adds the picked files to the attachments (type 243, sent after the post's text). */
    private void addAttachments(ArrayList<String> paths) {
        for (String path : paths) {
            DraftInfo.DraftImageInfo file = new DraftInfo.DraftImageInfo();
            file.setLocalPath(path);
            file.setName(new File(path).getName());
            file.setType(243);
            attachments.add(new AttachmentInfo(file));
        }
        // The adapter reads the static list directly, so it has to be told that the list grew.
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Hides each visible child and then the container itself; a null container is ignored.
     */
    private void hideViewGroup(ViewGroup container) {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    childView.setVisibility(View.GONE);
                }
            }
            container.setVisibility(View.GONE);
        }
    }

    private void initSortPopup() {
        // Both the list and the popup are built once and reused on later opens.
        if (sortList == null) {
            sortList = new MarketListView(this) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    // Show at most four items
                    int maxHeight = dip2px(58.0F) * 4;
                    if (getMeasuredHeight() > maxHeight) {
                        setMeasuredDimension(getMeasuredWidth(), maxHeight);
                    }
                }
            };
            sortList.setDivider(null);
            sortList.setFadingEdgeLength(0);
            sortList.setVerticalScrollBarEnabled(true);
            sortList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            SortAdapter sortAdapter = new SortAdapter(this, sortNames);
            sortList.setAdapter(sortAdapter);
        }
        if (sortPopup == null) {
            // The width is read from the subject row here; since this runs on the first click,
            // that row has already been laid out.
            sortPopup = new PopupWindow(sortList, sortContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false) {
                @Override
                public void dismiss() {
                    // Every way of closing the popup, whether an item tap, Back or a tap outside,
                    // comes through here and turns the arrow back up.
                    super.dismiss();
                    sortArrow.setImageResource(R.drawable.arrow_up01);
                }
            };
            // Focusable with a background set, the popup takes key events and closes on touches
            // outside it.
            sortPopup.setFocusable(true);
            sortPopup.setBackgroundDrawable(getDrawableRes(R.drawable.bg_post_dropdown));
        }
    }

    /**
     * Shares the sortNames list by reference, so names added later show up on the next redraw.
     */
    class SortAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> items;
        private TextView itemText;
        private RelativeLayout.LayoutParams textParams;
        private RelativeLayout.LayoutParams dividerParams;

        public SortAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.items = names;
        }

        @Override
        public int getCount() {
            if ((items != null) && (items.size() > 0)) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if ((items != null) && (items.size() > 0)) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call instead of reusing convertView; the list is short and
            // capped at four visible rows.
            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(58.0F)));
            layout.setGravity(RelativeLayout.CENTER_VERTICAL);
            layout.setBackgroundDrawable(getDrawableRes(R.drawable.ab_menu_item));
            layout.setPadding(dip2px(10.0F), 0, dip2px(10.0F), 0);

            itemText = new TextView(context);
            itemText.setTextColor(0xff1d1d1d);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels with
            // no further scaling.
            itemText.setTextSize(0, getDimensionPixelSize(R.dimen.text_size_18_pt));

            textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(itemText, textParams);
            View divider = new View(context);
            divider.setBackgroundDrawable(getDrawableRes(R.drawable.divider));
            // A 1 px divider with no placement rule, so RelativeLayout puts it at the row's top
            // left.
            dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
            layout.addView(divider, dividerParams);

            itemText.setText(items.get(position));
            // The tag carries the row position for sortItemClickListener.
            layout.setTag(Integer.valueOf(position));
            layout.setOnClickListener(sortItemClickListener);
            return layout;
        }
    }

    private OnClickListener sortItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View paramView) {
            // The row's tag is its position, used to pick the name from sortNames for the subject
            // field.
            Integer id = (Integer) paramView.getTag();
            sortPopup.dismiss();
            sortView.setText(sortNames.get(id.intValue()));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 || requestCode == 3) {
                String action = data.getAction();
                ArrayList<String> paths = new ArrayList<String>();
                if ("CAMERA".equals(action)) {
                    paths.add(0, data.getStringExtra("PICPATH"));
                } else if ("GALLERY".equals(action)) {
                    paths = data.getStringArrayListExtra("AFTERCHOOSE");
                }
                if (requestCode == 2) {
                    addImages(paths);
                } else {
                    addAttachments(paths);
                }
            } else if (requestCode == 83748) {
                String srcPath = data.getStringExtra("SRCPATH");
                contentEdit.refreshImage(srcPath);
            }
        }
    }

    /**
     * Shows the loading dialog, decodes each picture on a worker thread and posts its insertion to
     * the UI thread in list order; the dialog is closed once the loop has finished.
     */
    private void addImages(final ArrayList<String> imagePaths) {
        showDialogSafe(100);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imagePaths.size(); i++) {

                    final String path = imagePaths.get(i);
                    final Bitmap bitmap = ImageScaler.decodeBitmap(path, contentEdit.getImageSpanMaxWidth(),
                            contentEdit.getImageSpanMaxHeight());
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            contentEdit.putImageBitmap(path, bitmap);
                            contentEdit.insertImage(path);
                        }
                    });
                }
                closeDialog(100);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case 100:
                LoadingDialog builder = new LoadingDialog(this);
                dialog = builder;
                builder.setCancelable(false);
                builder.setMessage(R.string.inner_embed_browse_loading_title);
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The keyboard is closed first, then the panel is prepared; it only becomes visible once
     * onEmojiPanelReady sees emojiRequested set.
     */
    private void showEmojiPanel() {
        hideKeyboard();
        EmojiPanelManager.getInstance(this).prepare(true, false);
        emojiRequested = true;
    }

    private void hideKeyboard() {
        // The hide needs a window token from the focused view; with nothing focused, nothing is
        // done.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        // Both views are null until the editor is built, so the panel is collapsed only when it
        // exists.
        if ((emojiView != null) && (contentContainer != null)) {
            emojiView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The keyboard is hidden only when another instance of this screen is on top.
        if (getTopActivity() instanceof SendPostActivity) {
            hideKeyboard();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the listener registrations from createEditorView and the account listener on the
        // bar, then ends and commits the analytics page begun in onCreate.
        EmojiPanelManager.getInstance(this).removeListener(this);
        AccountManager.getInstance(this).removeListener(actionBar);
        Analytics.endPage(1342504960L, true);
        Analytics.commit();
        Analytics.reset();
        super.onDestroy();
    }

    @Override
    public void onEmojiPanelReady() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (expressionButton != null) {
                    expressionButton.setImageResource(R.drawable.expression_btn);
                }
                if (emojiRequested) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentContainer.setVisibility(View.VISIBLE);
                            emojiView.setVisibility(View.VISIBLE);
                            emojiView.refresh();
                        }
                    }, 200L);
                }

            }
        });
    }

    @Override
    public void onEmojiDownloadRequested() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SendPostActivity.this, EmojiDownloadDialog.class);
                startActivity(i);
            }
        });
    }
}
