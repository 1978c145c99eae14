package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.BaseDao;

/**
 * A database file and the DAOs whose tables it holds. Creating the database creates every DAO's
 * table; upgrading it creates the tables newer than the old database and lets the other DAOs
 * upgrade theirs, all with the database's own versions.
 */
public abstract class AbstractDBHelper extends SQLiteOpenHelper {

	protected final Context context;

	protected AbstractDBHelper(Context context, String name, int version) {
		super(context.getApplicationContext(), name, null, version);
		this.context = context.getApplicationContext();
	}

	/**
	 * The DAOs of this database. Called while the database opens, so it may build the DAO
	 * singletons but must not use the database itself.
	 */
	protected abstract BaseDao[] getDaos();

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (BaseDao dao : getDaos()) {
			dao.createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (BaseDao dao : getDaos()) {
			dao.upgradeTable(db, oldVersion, newVersion);
		}
	}
}
