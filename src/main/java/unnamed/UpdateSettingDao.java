/*
 * Maps per-package update settings, as UpdateSetting objects, to the update_settings table. Unlike
 * the other DAOs here it is built on ContentDbHelper rather than MarketDbHelper. Each row holds a
 * package name, a setting time and a silent duration; the last two columns are built with extra
 * arguments to intColumn, one of them 0.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class UpdateSettingDao extends BaseDao {

	/**
	 * 表的字段
	 */
	private ColumnDef[] columns = {
			ColumnDef.intColumn("_id", true),
			ColumnDef.textColumn("package_name"),
			ColumnDef.intColumn("setting_time", false, true, 0),
			ColumnDef.intColumn("silent_duration", false, true, 0)};

	private static UpdateSettingDao instance;

	/**
	 * Lazily builds the single instance on the ContentDbHelper for the context, under the class
	 * lock.
	 */
	public synchronized static UpdateSettingDao getInstance(Context context) {
		if (instance == null) {
			ContentDbHelper content = ContentDbHelper.getInstance(context);
			UpdateSettingDao updateSetting = new UpdateSettingDao(content);
			instance = updateSetting;
		}
		return instance;
	}

	private UpdateSettingDao(AbstractDBHelper db) {
		super(db);
	}
	
	@Override
	protected ContentValues toContentValues(Object object) {
		return buildContentValues((UpdateSetting)object);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readFromCursor(cursor);
	}
	
	/**
	 * Reads only columns present in the cursor; getColumnIndex returns -1 for a missing one and
	 * that field keeps its default, so partial projections still work.
	 */
	public UpdateSetting readFromCursor(Cursor cursor) {
		UpdateSetting info = new UpdateSetting();

		int column = -1;
		
		column = cursor.getColumnIndex("package_name");
		if (column != -1)
			info.setPackageName(cursor.getString(column));
		
		column = cursor.getColumnIndex("setting_time");
		if (column != -1)
			info.setSettingTime(cursor.getLong(column));

		column = cursor.getColumnIndex("silent_duration");
		if (column != -1)
			info.setSilentDuration(cursor.getLong(column));

		return info;
	}

	/**
	 * _id is not written, so the same values work for insert and for update without touching the
	 * row key.
	 */
	protected ContentValues buildContentValues(UpdateSetting info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("package_name", info.getPackageName());
		contentValues.put("setting_time", info.getSettingTime());
		contentValues.put("silent_duration", info.getSilentDuration());
		return contentValues;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	protected String getTableName() {
		return "update_settings";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		//表的版本
		return 1;
	}

}
