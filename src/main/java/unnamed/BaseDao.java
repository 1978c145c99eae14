package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAOs: stores the objects of one table as rows and reads them back. A subclass names
 * its table and columns and converts between objects and rows; the AbstractDBHelper that owns
 * the database creates and upgrades the table through {@link #createTable} and
 * {@link #upgradeTable}. Lists come back raw, holding what {@link #fromCursor} returns.
 */
public abstract class BaseDao {

	private final AbstractDBHelper dbHelper;

	public BaseDao(AbstractDBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	protected abstract ContentValues toContentValues(Object object);

	public abstract Object fromCursor(Cursor cursor);

	/**
	 * Brings the table of an older database up to date; the versions are the database's.
	 */
	protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract String getTableName();

	protected abstract ColumnDef[] getColumns();

	/**
	 * The database version that first held this table.
	 */
	protected abstract int getVersion();

	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(getTableName()).append(" (");
		ColumnDef[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columns[i].getDefinition());
		}
		db.execSQL(sql.append(")").toString());
	}

	/**
	 * A table newer than the old database is created with all its columns; an older one is left
	 * to {@link #onUpgrade}.
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (getVersion() > oldVersion) {
			createTable(db);
		} else {
			onUpgrade(db, oldVersion, newVersion);
		}
	}

	protected SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Never null: no matching row gives an empty list.
	 */
	public List query(String where, String[] args, String groupBy, String orderBy) {
		return query(where, args, groupBy, orderBy, null);
	}

	private List<Object> query(String where, String[] args, String groupBy, String orderBy, String limit) {
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = getDatabase().query(getTableName(), null, where, args, groupBy, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				result.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * The first matching row, or null.
	 */
	public Object queryFirst(String where) {
		List<Object> result = query(where, null, null, null, "1");
		return result.isEmpty() ? null : result.get(0);
	}

	public List queryAll() {
		return query(null, null, null, null);
	}

	/**
	 * @return the new row id, -1 on failure
	 */
	public long insert(Object object) {
		return getDatabase().insert(getTableName(), null, toContentValues(object));
	}

	/**
	 * Inserts all objects in one transaction.
	 */
	public void insertAll(List list) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (Object object : list) {
				db.insert(getTableName(), null, toContentValues(object));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int update(Object object, String where) {
		return getDatabase().update(getTableName(), toContentValues(object), where, null);
	}

	/**
	 * Sets one column of the matching rows; value is a number, a string or null.
	 */
	public int updateColumn(String column, Object value, String where) {
		ContentValues values = new ContentValues();
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
		return getDatabase().update(getTableName(), values, where, null);
	}

	public int delete(String where) {
		return getDatabase().delete(getTableName(), where, null);
	}

	public int deleteByColumn(String column, int value) {
		return getDatabase().delete(getTableName(), column + " = ?", new String[]{String.valueOf(value)});
	}

	/**
	 * Deletes the rows whose column holds any of the values.
	 */
	public int deleteBy(String column, Object[] values) {
		StringBuilder where = new StringBuilder(column).append(" IN (");
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			where.append(i > 0 ? ",?" : "?");
			args[i] = String.valueOf(values[i]);
		}
		return getDatabase().delete(getTableName(), where.append(")").toString(), args);
	}

	public int deleteAll() {
		return getDatabase().delete(getTableName(), null, null);
	}
}
