/*
 * Counts how often named events happen, one row per event path and hour, in the table_analysis_bbs
 * table. record hands the work to TaskExecutor. saveRecord then either adds one to the matching
 * row's count or inserts a new row. The hour comes from a "yyyy-MM-dd HH" format, so repeated
 * events within one hour fall into the same row. A static ReentrantLock, also exposed through lock
 * and unlock, covers the write step.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.market.app.MarketApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class TableAnalysisDao extends BaseDao {
	private static TableAnalysisDao instance;
	/**
	 * aid is built with an extra true flag; duration holds the hour bucket as text and count the
	 * number of hits.
	 */
	private static final ColumnDef[] columns = {
		ColumnDef.intColumn("aid", true),
		ColumnDef.textColumn("duration"),
		ColumnDef.textColumn("path"),
		ColumnDef.intColumn("count"), };

	/**
	 * Static, so one lock is shared by every caller of lock and unlock and by saveRecord.
	 */
	private static final ReentrantLock lock = new ReentrantLock();
	/**
	 * Cuts the time down to the hour, so two events at minutes 05 and 55 of the same hour give the
	 * same duration text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA);

	@Override
	public Object fromCursor(Cursor cursor) {
		return readFromCursor(cursor);
	}

	@Override
	protected ContentValues toContentValues(Object object) {
		return buildContentValues((TableAnalysisInfo) object);
	}

	private TableAnalysisDao(AbstractDBHelper db) {
		super(db);
	}

	/**
	 * Builds the instance on the application context's MarketDbHelper, so callers need no Context.
	 */
	public static synchronized TableAnalysisDao getInstance() {
		if (instance == null) {
			MarketDbHelper dbHelper = MarketDbHelper.getInstance(MarketApplication.getContext());
			instance = new TableAnalysisDao(dbHelper);
		}
		return instance;
	}

	public TableAnalysisInfo readFromCursor(Cursor cursor) {

		TableAnalysisInfo info = new TableAnalysisInfo();
		info.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
		info.setPath(cursor.getString(cursor.getColumnIndex("path")));
		info.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		info.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
		return info;
	}

	/**
	 * aid is not written; inserts leave it to the database layer.
	 */
	protected ContentValues buildContentValues(TableAnalysisInfo info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("duration", info.getDuration());
		contentValues.put("path", info.getPath());
		contentValues.put("count", info.getCount());
		return contentValues;
	}

	@Override
	protected String getTableName() {
		return "table_analysis_bbs";
	}

	@Override
	protected ColumnDef[] getColumns() {
		return columns;
	}

	@Override
	protected int getVersion() {
		return 30;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs on TaskExecutor, off the caller's thread. With an empty value the path is just
	 * the name, otherwise "name=value"; for example, record("open", "3") stores the path "open=3".
	 */
	public void record(final String name, final String value) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String s = StringUtils.isEmpty(value) ? name : name + "=" + value;
				saveRecord(s);
			}
		});
	}

	/**
	 * 记录
	 *
	 * @param value 记录的值
	 */
	private void saveRecord(String value) {
		Logger.debug("TableAnalysis:" + value);
		String time = dateFormat.format(new Date());
		// The path is quoted and escaped with sqlEscapeString, so a value such as "a'b" cannot
		// break the where clause; the time text comes from the date format.
		StringBuilder where = new StringBuilder();
		where.append("path").append(" = ").append(DatabaseUtils.sqlEscapeString(value));
		where.append(" and ").append("duration").append(" = '").append(time).append("'");
		// The lookup happens before the lock is taken; only the write below is locked.
		TableAnalysisInfo info = (TableAnalysisInfo) queryFirst(where.toString());
		lock();
		if (info != null) {
			// Adds one to the stored count, so a path seen twice in one hour goes from count n to
			// n + 1.
			updateColumn("count", info.getCount() + 1, where.toString());
		} else {
			// First hit of this path in this hour: a new row is inserted for the time and path.
			info = new TableAnalysisInfo(time, value);
			insert(info);
		}
		unlock();
	}

	/**
	 * 加锁
	 */
	public void lock() {
		// Must be paired with unlock on the same thread, since a ReentrantLock can only be
		// released by the thread that holds it.
		lock.lock();
	}

	/**
	 * 解锁
	 */
	public void unlock() {
		lock.unlock();
	}
}
