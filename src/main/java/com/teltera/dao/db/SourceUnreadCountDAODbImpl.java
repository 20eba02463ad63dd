package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.source.SourceCount;
import com.teltera.core.source.SourceCountList;
import com.teltera.util.KiteUtils;

/**
 * Unread counts per source (cnt, and time of the newest counted article) and the time the user
 * last read each source (last_time).
 */
public abstract class SourceUnreadCountDAODbImpl extends BaseDbDAO {

	public SourceUnreadCountDAODbImpl(Context context) {
		super(context);
	}

	protected abstract String getTableName();

	private long getLong(String id, String column) {
		long res = 0;
		Cursor c = null;
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			c = db.query(getTableName(), new String[] { column }, "id=?",
					new String[] { id }, null, null, null);
			if (c.moveToNext()) {
				res = c.getLong(0);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
			databaseHelper.closeDatabase();
		}
		return res;
	}

	private void execSQL(String sql, Object[] args) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			db.execSQL(sql, args);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	public int getCnt(String id) {
		return (int) getLong(id, "cnt");
	}

	public long getLastTime(String id) {
		return getLong(id, "last_time");
	}

	/**
	 * Returns how many counts differ from the stored ones.
	 */
	public int save(SourceCountList countList) {
		int changed = 0;
		for (SourceCount count : countList.gets()) {
			if (getCnt(count.getId()) != count.getCnt()) {
				changed++;
			}
			execSQL("insert or ignore into " + getTableName() + "(id) values(?)",
					new Object[] { count.getId() });
			execSQL("update " + getTableName() + " set cnt=?, time=? where id=?",
					new Object[] { count.getCnt(), count.getTime(), count.getId() });
		}
		return changed;
	}

	public void markRead(String id, long time) {
		execSQL("insert or ignore into " + getTableName() + "(id) values(?)",
				new Object[] { id });
		execSQL("update " + getTableName() + " set cnt=0, last_time=? where id=?",
				new Object[] { time, id });
	}

	public void markAllRead() {
		execSQL("update " + getTableName() + " set cnt=0", new Object[0]);
	}

	public void clear() {
		clearTable(getTableName());
	}
}
