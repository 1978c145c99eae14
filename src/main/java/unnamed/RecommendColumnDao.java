/*
 * Persists the channel list as ChannelItem rows in the recommend_column table of MarketDbHelper:
 * name, editable and selected flags, and display order. The two flags are stored as integers 1 or
 * 0 and read back as booleans. queryAll returns the rows sorted by column_order, so the stored
 * order decides how the channels are listed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.List;

public class RecommendColumnDao extends BaseDao {

	/**
	 * 表的字段
	 */
	private ColumnDef[] columns = {
			ColumnDef.intColumn("column_id"), ColumnDef.textColumn("column_name"),
			ColumnDef.intColumn("column_editable"),
			ColumnDef.intColumn("column_selected"),
			ColumnDef.intColumn("column_order")};
	
	private static RecommendColumnDao instance;

	public synchronized static RecommendColumnDao getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendColumnDao(MarketDbHelper.getInstance(context));
		}
		return instance;
	}

	private RecommendColumnDao(AbstractDBHelper db) {
		super(db);
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		return buildContentValues((ChannelItem)object);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readFromCursor(cursor);
	}
	
	/**
	 * Any value greater than zero reads as true, so 1 gives true and 0 gives false.
	 */
	public ChannelItem readFromCursor(Cursor cursor) {
		ChannelItem columnInfo = new ChannelItem();
		columnInfo.setId(cursor.getInt(cursor.getColumnIndex("column_id")));
		columnInfo.setName(cursor.getString(cursor.getColumnIndex("column_name")));
		columnInfo.setEditable(cursor.getInt(cursor.getColumnIndex("column_editable")) > 0);
		columnInfo.setSelected(cursor.getInt(cursor.getColumnIndex("column_selected")) > 0);
		columnInfo.setOrder(cursor.getInt(cursor.getColumnIndex("column_order")));
		return columnInfo;
	}

	/**
	 * Booleans are written as 1 or 0, matching the greater-than-zero test in readFromCursor.
	 */
	protected ContentValues buildContentValues(ChannelItem info) {
		ContentValues columnCV = new ContentValues();
		
		columnCV.put("column_id", info.getId());
		columnCV.put("column_name", info.getName());
		columnCV.put("column_editable", info.isEditable() ? 1 : 0);
		columnCV.put("column_selected", info.isSelected() ? 1 : 0);
		columnCV.put("column_order", info.getOrder());
		return columnCV;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	protected String getTableName() {
		return "recommend_column";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		//表的版本
		return 30;
	}
	
	/**
	 * Overrides the base query to sort by column_order ascending, so a channel with order 0 comes
	 * before one with order 5.
	 */
	@Override
	public List<ChannelItem> queryAll() {
		return query(null, null, null, "column_order" + " asc");
	}

}
