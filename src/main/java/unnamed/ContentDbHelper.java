/*
 * Keeps one shared helper for the content.db file, made on first use under the class lock. It
 * passes the file name and version 1 to the base helper and lists its DAOs.
 */
package unnamed;

import android.content.Context;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * The database of per-package update settings, kept apart from MarketDbHelper's.
 */
public class ContentDbHelper extends AbstractDBHelper {

	private static final String DB_NAME = "content.db";
	private static final int DB_VERSION = 1;

	private static ContentDbHelper instance;

	public static synchronized ContentDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContentDbHelper(context);
		}
		return instance;
	}

	private ContentDbHelper(Context context) {
		super(context, DB_NAME, DB_VERSION);
	}

	@Override
	protected BaseDao[] getDaos() {
		// Builds a new array on each call, holding only the UpdateSettingDao instance for this
		// helper's context.
		return new BaseDao[]{UpdateSettingDao.getInstance(context)};
	}
}
