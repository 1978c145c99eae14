/*
 * Stores the attachment rows of drafts, one row per image or file, linked to the draft table by
 * draft_id. DraftDao writes these rows when a draft is saved, reads them back by draft id and
 * deletes them with the draft. getPendingImages and updateUri work together on the uri column: a
 * row with a null uri is still pending, and updateUri fills in the uri for a row by its id.
 * onUpgrade adds the type, file_name and file_des columns to tables created before they existed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.model.zhiyoo.DraftInfo;

import java.util.List;

public class DraftImageDao extends BaseDao {
    /**
     * Column layout; draft_image_id is built with an extra true flag, and type holds the values
     * DraftDao sorts on, 241 to 244.
     */
    private static final ColumnDef[] COLUMNS = {
            ColumnDef.intColumn("draft_image_id", true),
            ColumnDef.intColumn("draft_id"),
            ColumnDef.textColumn("image_path"),
            ColumnDef.textColumn("uri"),
            ColumnDef.intColumn("type"),
			ColumnDef.textColumn("file_name"),
			ColumnDef.textColumn("file_des"),
    };

    private static DraftImageDao instance;

    public static synchronized DraftImageDao getInstance(Context context) {
        if (null == instance) {
            instance = new DraftImageDao(MarketDbHelper.getInstance(context));
        }
        return instance;
    }

    private DraftImageDao(AbstractDBHelper db) {
        super(db);
    }
    

	@Override
	protected ContentValues toContentValues(Object object) {
		return buildContentValues((DraftInfo.DraftImageInfo)object);
	}
    
    @Override
    public Object fromCursor(Cursor cursor) {
    	return readFromCursor(cursor);
    }
    

    public DraftInfo.DraftImageInfo readFromCursor(Cursor cursor) {
        DraftInfo.DraftImageInfo image = new DraftInfo.DraftImageInfo();
        image.setImageId(cursor.getInt(cursor.getColumnIndex("draft_image_id")));
        image.setLocalPath(cursor.getString(cursor.getColumnIndex("image_path")));
        image.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        image.setDraftId(cursor.getInt(cursor.getColumnIndex("draft_id")));
        image.setName(cursor.getString(cursor.getColumnIndex("file_name")));
		image.setFileDes(cursor.getString(cursor.getColumnIndex("file_des")));
        // If reading the type throws, 241 is used instead, which DraftDao treats as an image.
        try {
            image.setType(cursor.getInt(cursor.getColumnIndex("type")));
        } catch (Exception e) {
            image.setType(241);
        }
        return image;
    }

    /**
     * draft_image_id is not written, so inserts leave that value to the database layer.
     */
    protected ContentValues buildContentValues(DraftInfo.DraftImageInfo image) {
        ContentValues values = new ContentValues();
        values.put("draft_id", image.getDraftId());
        values.put("image_path", image.getLocalPath());
        values.put("uri", image.getUri());
        values.put("type", image.getType());
		values.put("file_name", image.getName());
		values.put("file_des", image.getFileDes());
        return values;
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables older than version 3 get the type and file_name columns. The error from the first
        // ALTER is swallowed, so a table that already has the column keeps going.
        if (oldVersion < 3) {
            try {
                StringBuilder sql = new StringBuilder();
                sql .append("ALTER TABLE ").append(getTableName());
                sql .append(" ADD COLUMN ").append("type").append(" INTEGER");
                db.execSQL(sql.toString());
            } catch (SQLiteException e) {
            }
			// Each ALTER has its own try block, so one failing column does not stop the other
			// columns from being added.
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("ALTER TABLE ").append(getTableName());
				sql.append(" ADD COLUMN ").append("file_name").append(" TEXT");
				db.execSQL(sql.toString());
			} catch (Exception e) {
				Logger.error(e);
			}
        }
		// Version 6 added file_des; tables older than that get the column here.
		if (oldVersion < 6) {
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("ALTER TABLE ").append(getTableName());
				sql.append(" ADD COLUMN ").append("file_des").append(" TEXT");
				db.execSQL(sql.toString());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
    }

    @Override
    protected String getTableName() {
        return "draft_image";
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
     * 更新草稿图片的上传完成后的URI
     * @param id 图片ID
     * @param uri 上传完成后的URI
     */
    public void updateUri(int id, String uri) {
        // Sets the uri for one row by its id, which takes it out of getPendingImages.
        StringBuilder where = new StringBuilder();
        where .append("draft_image_id").append(" = ").append(id);
        updateColumn("uri", uri, where.toString());
    }

    /**
     * 草稿中等待上传的图片
     * @param draftId 草稿ID
     * @return 图片列表
     */
    public List<DraftInfo.DraftImageInfo> getPendingImages(int draftId) {
        // Rows of the draft whose uri is still null, that is, ones updateUri has not yet filled
        // in.
        StringBuilder where = new StringBuilder();
        where.append("draft_id").append(" = ").append(draftId);
        where.append(" and ").append("uri").append(" is null");
        return query(where.toString(), null, null,null);
    }

    /**
     * 获取某草稿的所有图片
     * @param draftId 草稿ID
     * @return 草稿中的图片
     */
    public List<DraftInfo.DraftImageInfo> getImagesOfDraft(int draftId) {
        // Returns every attachment row of the draft, pending or not, in the order the query gives.
        return query("draft_id" + " = " + draftId, null, null,null);
    }
}
