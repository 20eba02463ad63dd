/*
 * Base for the SQLite DAOs. Each instance takes the shared DatabaseHelper singleton and brackets
 * its statements with that helper's counted openDatabase/closeDatabase pair. clearTable deletes
 * every row of the named table and logs any failure instead of throwing.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.util.KiteUtils;

public abstract class BaseDbDAO {
	protected DatabaseHelper databaseHelper;

	public BaseDbDAO(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	protected void clearTable(String table) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			// The table name is concatenated into the SQL, so it must be a plain table name such
			// as those returned by DatabaseHelper.
			db.execSQL("delete from " + table);
			KiteUtils.info("BaseDbDAO " + table + " has cleared");
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

}
