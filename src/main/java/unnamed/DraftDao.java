/*
 * Stores forum post drafts in the "draft" table and keeps their images and file attachments as
 * rows of the DraftImageDao table, linked by draft_id. saveDraft inserts or updates the draft row
 * and then rewrites its attachment rows. readFromCursor rebuilds a DraftInfo by loading those rows
 * back and sorting them by type into image and file lists. The draft queries are filtered by the
 * current account's user id. A draft_read value of 1, set when a draft is created, marks it unread
 * until getDrafts or markAllRead resets it to 0. getInstance must run first, since it also sets
 * the shared imageDao that reads, saves and deletes use.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.zhiyoo.AttachmentInfo;
import com.priravan.market.model.zhiyoo.DraftInfo;

import java.util.ArrayList;
import java.util.List;

public class DraftDao extends BaseDao {

	/**
	 * Column layout of the draft table. The first entry is built with an extra true flag, unlike
	 * the rest. comment_Id holds two values joined by a comma (see buildContentValues), and
	 * draft_read uses 1 for unread and 0 for read.
	 */
	private static final ColumnDef[] COLUMNS = {
			ColumnDef.intColumn("draft_id", true),
			ColumnDef.intColumn("forum_id"),
			ColumnDef.intColumn("subject_id"),
			ColumnDef.textColumn("comment_Id"),
			ColumnDef.textColumn("draft_title"),
			ColumnDef.textColumn("draft_content"),
			ColumnDef.intColumn("draft_type"),
			ColumnDef.intColumn("uploading"),
			ColumnDef.intColumn("draft_create_time"),
			ColumnDef.intColumn("draft_update_time"),
			ColumnDef.intColumn("draft_read"),
			ColumnDef.textColumn("draft_uid"),
			ColumnDef.textColumn("draft_extra"),
			ColumnDef.textColumn("forum_name"),
			ColumnDef.textColumn("community_id"),
			ColumnDef.textColumn("community_name"),
			ColumnDef.textColumn("sub_community_id"),
			ColumnDef.textColumn("sub_community_name"),
			ColumnDef.textColumn("subject_name"),
			ColumnDef.textColumn("send_post_type"),
			ColumnDef.textColumn("PRODUCT_ID")
	};

    private MarketDbHelper dbHelper;

    private static DraftDao instance;
    /**
     * Static and set only by getInstance; readFromCursor, saveDraft and deleteDraft dereference
     * it, so the DAO cannot be used before getInstance has run.
     */
    private static DraftImageDao imageDao;

    /**
     * Callbacks told by notifyListeners when a draft's upload state changes; guarded by
     * synchronizing on the list itself.
     */
    private List<DraftChangeListener> listeners;

    /**
     * Lazily creates both singletons on the MarketDbHelper for the context; being synchronized,
     * concurrent first calls still build one DraftDao and one DraftImageDao.
     */
    public static synchronized DraftDao getInstance(Context context) {
        if (null == instance) {
            instance = new DraftDao(MarketDbHelper.getInstance(context));
        }
        if (null == imageDao) {
            imageDao = DraftImageDao.getInstance(context);
        }
        return instance;
    }

    private DraftDao(AbstractDBHelper db) {
        super(db);
        dbHelper = (MarketDbHelper) db;
        listeners = new ArrayList<DraftChangeListener>(3);
    }

    @Override
    protected ContentValues toContentValues(Object object) {
        return buildContentValues((DraftInfo) object);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readFromCursor(cursor);
    }

    /**
     * Maps one draft row to a DraftInfo, then runs a second query through imageDao for that
     * draft's attachment rows, so each row read costs an extra query.
     */
    public DraftInfo readFromCursor(Cursor cursor) {
        DraftInfo draft = new DraftInfo();
        draft.setDraftId(cursor.getInt(cursor.getColumnIndex("draft_id")));
        draft.setForumId(cursor.getString(cursor.getColumnIndex("forum_id")));
		draft.setForumName(cursor.getString(cursor.getColumnIndex("forum_name")));
		draft.setCommunityId(cursor.getString(cursor.getColumnIndex("community_id")));
		draft.setCommunityName(cursor.getString(cursor.getColumnIndex("community_name")));
		draft.setSubCommunityId(cursor.getString(cursor.getColumnIndex("sub_community_id")));
		draft.setSubCommunityName(cursor.getString(cursor.getColumnIndex("sub_community_name")));
		draft.setSubjectName(cursor.getString(cursor.getColumnIndex("subject_name")));
		draft.setSendPostType(cursor.getInt(cursor.getColumnIndex("send_post_type")));
		draft.setProductId(cursor.getString(cursor.getColumnIndex("PRODUCT_ID")));
        draft.setSubjectId(cursor.getString(cursor.getColumnIndex("subject_id")));
        // The stored form is "commentId,replyTo"; splitting at the first comma gives the two
        // parts, so "15,7" yields comment 15 with reply target 7. An empty or null value leaves
        // the comment unset.
        String id = cursor.getString(cursor.getColumnIndex("comment_Id"));
        if (!TextUtils.isEmpty(id)) {
            int index = id.indexOf(",");
            draft.setComment(id.substring(0, index), id.substring(index + 1));
        }
        draft.setTitle(cursor.getString(cursor.getColumnIndex("draft_title")));
        draft.setContent(cursor.getString(cursor.getColumnIndex("draft_content")));
        draft.setType(cursor.getInt(cursor.getColumnIndex("draft_type")));
        draft.setRead(cursor.getInt(cursor.getColumnIndex("draft_read")));
        draft.setUpdateTime(cursor.getLong(cursor.getColumnIndex("draft_update_time")));
        draft.setExtra(cursor.getString(cursor.getColumnIndex("draft_extra")));

        // Rows of type 241 or 242 go to the image list, 243 or 244 to the file list, and any other
        // type is dropped. When the query returns null, neither attachment list is set on the
        // draft.
        List<DraftInfo.DraftImageInfo> imageList = imageDao.getImagesOfDraft(draft.getDraftId());
		List<AttachmentInfo> imgList = new ArrayList<AttachmentInfo>();
		List<AttachmentInfo> attList = new ArrayList<AttachmentInfo>();
        if (null != imageList) {
            for (DraftInfo.DraftImageInfo info : imageList) {
				switch (info.getType()) {
					case 241:
					case 242:
						imgList.add(new AttachmentInfo(info));
						break;
					case 243:
					case 244:
						attList.add(new AttachmentInfo(info));
						break;
				}
            }
			draft.setImageAttachments(imgList);
			draft.setFileAttachments(attList);
        }
        return draft;
    }

    /**
     * Builds the row values for insert or update. Fields outside the draft_id <= 0 branch are
     * written on every save, so an update overwrites them all.
     */
    protected ContentValues buildContentValues(DraftInfo draft) {
        ContentValues values = new ContentValues();
        // A draft id of zero or less means the draft has never been stored: only then are create
        // time, uploading 0, unread flag 1 and owner uid set, so an update leaves these untouched.
        if(draft.getDraftId() <= 0) {

            values.put("draft_create_time", System.currentTimeMillis());
            values.put("uploading", 0);
            values.put("draft_read", 1);
            values.put("draft_uid", 	AccountManager.getInstance(MarketApplication.getContext()).getUserId());
        }
        
        values.put("draft_type", draft.getType());
        values.put("forum_id", draft.getForumId());
		values.put("forum_name", draft.getForumName());
		values.put("community_id", draft.getCommunityId());
		values.put("community_name", draft.getCommunityName());
		values.put("sub_community_id", draft.getSubCommunityId());
		values.put("sub_community_name", draft.getSubCommunityName());
		values.put("subject_name", draft.getSubjectName());
		values.put("send_post_type", draft.getSendPostType());
		values.put("PRODUCT_ID", draft.getProductId());
        values.put("subject_id", draft.getSubjectId());
        // Stored as "commentId,replyTo" so readFromCursor can split it back; with no comment id
        // the column is left out of the values.
        if (!TextUtils.isEmpty(draft.getCommentId())) {
            values.put("comment_Id", draft.getCommentId() + "," + draft.getReplyTo());
        }
        values.put("draft_title", draft.getTitle());
        values.put("draft_content", draft.getContent());
        // Refreshed on every save; getDrafts sorts by this column, so a just-edited draft moves to
        // the top.
        values.put("draft_update_time", System.currentTimeMillis());
        values.put("draft_extra", draft.getExtra());


        return values;
    }

    /**
     * 保存草稿
     * @param newDraft 草稿
     * @return 草稿ID
     */
    public long saveDraft(DraftInfo newDraft) {
        // Treated as an update only when the draft has a positive id and a row with that id still
        // exists; a positive id whose row is gone is inserted as new.
        boolean mdify = false;
        // Locks on the singleton, so saves and getDrafts run one at a time and the existence check
        // cannot interleave with another save.
        synchronized (instance) {
            if(newDraft.getDraftId() > 0) {
                StringBuilder where = new StringBuilder();
                where.append("draft_id").append(" = ").append(newDraft.getDraftId());
                if (query(where.toString(),null,null,null).size()>0) {
                    mdify = true;
                }
            }

            long result;
            if (mdify) {
                StringBuilder where = new StringBuilder();
                where.append("draft_id").append(" = ").append(newDraft.getDraftId());
                // Old attachment rows are deleted before the new ones are inserted below; without
                // this, each re-save would add duplicate attachment rows.
                imageDao.delete(where.toString());
                update(newDraft, where.toString());
                result = newDraft.getDraftId();
            } else {
                result = insert(newDraft);
                // The generated id is written back before the attachment loops read getDraftId, so
                // new attachment rows point at the new draft row.
                newDraft.setDraftId((int)result);
				// Only a newly inserted draft turns this toggle on; getDrafts turns it off again.
				BubbleToggleControl.getInstance().setToggle(true, 4);
            }

            List<DraftInfo.DraftImageInfo> imageList = newDraft.toImageInfos();

            // Rows from toImageInfos are stored first, then the image and file attachment lists
            // are converted and stored as further rows of the same table.
            imageDao.insertAll(imageList);

            //附加图片
			List<AttachmentInfo> imgList = newDraft.getImageAttachments();
			// Image attachments carry path, file name, description and type; their type is what
			// readFromCursor later uses to put them back in the image list.
			if (imgList!= null&&imgList.size()>0) {
				List<DraftInfo.DraftImageInfo> images = new ArrayList<DraftInfo.DraftImageInfo>(imgList.size());
				for (int i=0;i<imgList.size(); i++) {
					AttachmentInfo image = imgList.get(i);
					DraftInfo.DraftImageInfo dfImage = new DraftInfo.DraftImageInfo();
					dfImage.setDraftId(newDraft.getDraftId());
					dfImage.setLocalPath(image.getImgPath());
					dfImage.setName(image.getFileName());
					dfImage.setFileDes(image.getDescription());
					dfImage.setType(image.getType());
					images.add(dfImage);
				}

				imageDao.insertAll(images);
			}

            //附件
			List<AttachmentInfo> attList = newDraft.getFileAttachments();
			// File attachments are stored like images but without a description, so file_des stays
			// empty for them.
			if (attList!= null&&attList.size()>0) {
				List<DraftInfo.DraftImageInfo> attachments = new ArrayList<DraftInfo.DraftImageInfo>(attList.size());
				for (int i=0;i<attList.size(); i++) {
					AttachmentInfo att = attList.get(i);
					DraftInfo.DraftImageInfo attInfo = new DraftInfo.DraftImageInfo();
					attInfo.setDraftId(newDraft.getDraftId());
					attInfo.setName(att.getFileName());
					attInfo.setLocalPath(att.getImgPath());
					attInfo.setType(att.getType());
					attachments.add(attInfo);
				}

				imageDao.insertAll(attachments);
			}

            return result;
        }

    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    protected String getTableName() {
        return "draft";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return COLUMNS;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    /**
     * 获取草稿箱所有草稿
     * @return 草稿的列表
     */
    public List<DraftInfo> getDrafts() {
        synchronized (instance) {
            try {
                // Shows the current user's drafts that are not uploading, newest update first;
                // drafts of type 2 are included only when draft_extra is not null.
                List<DraftInfo> drafts = query("uploading = 0 and draft_uid = " + AccountManager.getInstance(MarketApplication.getContext()).getUserId() + " and((draft_extra is not null and draft_type=2) or draft_type!=2)",null,null,"draft_update_time" + " desc");
                BubbleToggleControl.getInstance().setToggle(false, 4);
                return drafts;
            } finally {
                // Runs even when the query throws, so opening the draft list marks the user's
                // drafts read in every case.
                markAllRead();
            }
        }
    }

    /**
     * 是否有未读的草稿
     * @return true 有未读的草稿，false 没有未读草稿
     */
    public boolean hasUnread() {
        // Uses the same filter as getDrafts plus draft_read = 1, so it reports unread drafts that
        // the draft list would actually show.
        List<DraftInfo> list = query("draft_read = 1 and draft_uid = " + AccountManager.getInstance(MarketApplication.getContext()).getUserId() + " and uploading = 0 and((draft_extra is not null and draft_type=2) or draft_type!=2)",null,null,null);
        return (null != list && list.size() > 0);
    }

    /**
     * 将所有的草稿设置未已读
     */
    public void markAllRead() {
        // Clears the unread flag for every draft of the current user, including drafts getDrafts
        // filters out.
        updateColumn("draft_read", 0, "draft_read = 1 and draft_uid = " + AccountManager.getInstance(MarketApplication.getContext()).getUserId());
    }

    /**
     * 修改草稿的上传状态
     * @param draftId 草稿ID
     * @param uploading 上传状态
     */
    public void updateUploading(int draftId, int uploading) {
        // After changing the state, listeners are told and the toggle is reset from hasUnread, so
        // a draft moving to or from uploading updates the unread indicator.
        updateColumn("uploading", uploading, "draft_id" + " = " + draftId);
        notifyListeners();
		BubbleToggleControl.getInstance().setToggle(hasUnread(), 4);
    }

    /**
     * 删除草稿
     * @param draftId 草稿ID
     */
    public void deleteDraft(int draftId) {
        // Attachment rows are deleted before the draft row; listeners are not notified here.
        imageDao.deleteByColumn("draft_id", draftId);
        deleteByColumn("draft_id", draftId);
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (DraftChangeListener l : listeners) {
                // Passes -1 rather than a draft id, so listeners must reload instead of updating a
                // single draft.
                l.onDraftChanged(-1);
            }
        }
    }

    /**
     * 草稿修改回调
     */
    public interface DraftChangeListener {
        public void onDraftChanged(int draftId);
    }

    /**
     * 添加草稿修改回调监听
     */
    public void addListener(DraftChangeListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect, so it is called at most once per
            // change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 删除草稿修改回调监听
     */
    public void removeListener(DraftChangeListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
