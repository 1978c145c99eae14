/*
 * Maps SoftLimitInfo objects to the well_choosen_soft_limit_task table of MarketDbHelper. Each row
 * holds an app id, its package and parent package, version, type, download, install and first-open
 * times, two limit fields and the app name. Writes go through buildContentValues and reads through
 * readFromCursor. Both skip _id, and reads tolerate cursors that lack some columns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class WellChosenSoftLimitDao extends BaseDao {
	private ColumnDef[] columns = {
			ColumnDef.intColumn("_id", true), ColumnDef.intColumn("aid"),
			ColumnDef.textColumn("pkg_name"),
			ColumnDef.intColumn("version"),
			ColumnDef.intColumn("soft_type"),
			ColumnDef.textColumn("download_time"),
			ColumnDef.textColumn("install_time"),
			ColumnDef.textColumn("first_open_time"),
			ColumnDef.textColumn("parent_pkg_name"),
			ColumnDef.intColumn("type_limit"), 
			ColumnDef.intColumn("num_limit", false, true, 0),
			ColumnDef.textColumn("app_name")};

	/**
	 * volatile makes an instance built on one thread visible to the others, so getInstance can
	 * skip the lock once it is set.
	 */
	private static volatile WellChosenSoftLimitDao instance;

	private WellChosenSoftLimitDao(AbstractDBHelper db) {
		super(db);
	}

	/**
	 * Double-checked: the outer check avoids locking after creation, the inner check stops two
	 * threads that both saw null from building two instances.
	 */
	public static WellChosenSoftLimitDao getInstance(Context context) {
		if (instance == null) {
			// Locks on the string literal that also names the table; as an interned literal it is
			// the same object at each use.
			synchronized ("well_choosen_soft_limit_task") {
				if (instance == null) {
					instance = new WellChosenSoftLimitDao(MarketDbHelper.getInstance(context));
				}
			}
		}
		return instance;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected String getTableName() {
		return "well_choosen_soft_limit_task";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 25;
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		return buildContentValues((SoftLimitInfo) object);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readFromCursor(cursor);
	}

	/**
	 * _id is left out, so the row key is not part of inserts or updates.
	 */
	protected ContentValues buildContentValues(SoftLimitInfo info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("aid", info.getAid());
		contentValues.put("pkg_name", info.getPkgName());
		contentValues.put("soft_type", info.getSoftType());
		contentValues.put("download_time", info.getDownloadTime());
		contentValues.put("install_time", info.getInstallTime());
		contentValues.put("first_open_time", info.getFirstOpenTime());
		contentValues.put("version", info.getVersion());
		contentValues
				.put("parent_pkg_name", info.getParentPkgName());
		contentValues.put("type_limit", info.getTypeLimit());
		contentValues.put("num_limit", info.getNumLimit());
		contentValues.put("app_name", info.getAppName());
		return contentValues;
	}

	/**
	 * Reads only columns present in the cursor; a missing column leaves that field at its default.
	 * aid, the three times and num_limit are read as longs, the rest as int or string.
	 */
	public SoftLimitInfo readFromCursor(Cursor cursor) {
		SoftLimitInfo info = new SoftLimitInfo();

		int column = -1;

		column = cursor.getColumnIndex("aid");
		if (column != -1)
			info.setAid(cursor.getLong(column));

		column = cursor.getColumnIndex("pkg_name");
		if (column != -1)
			info.setPkgName(cursor.getString(column));

		column = cursor.getColumnIndex("soft_type");
		if (column != -1)
			info.setSoftType(cursor.getInt(column));

		column = cursor.getColumnIndex("download_time");
		if (column != -1)
			info.setDownloadTime(cursor.getLong(column));

		column = cursor.getColumnIndex("install_time");
		if (column != -1)
			info.setInstallTime(cursor.getLong(column));

		column = cursor
				.getColumnIndex("first_open_time");
		if (column != -1)
			info.setFirstOpenTime(cursor.getLong(column));

		column = cursor.getColumnIndex("version");
		if (column != -1)
			info.setVersion(cursor.getInt(column));

		column = cursor
				.getColumnIndex("parent_pkg_name");
		if (column != -1)
			info.setParentPkgName(cursor.getString(column));

		column = cursor.getColumnIndex("type_limit");
		if (column != -1)
			info.setTypeLimit(cursor.getInt(column));

		column = cursor.getColumnIndex("num_limit");
		if (column != -1)
			info.setNumLimit(cursor.getLong(column));

		column = cursor.getColumnIndex("app_name");
		if (column != -1)
			info.setAppName(cursor.getString(column));

		return info;
	}

}
