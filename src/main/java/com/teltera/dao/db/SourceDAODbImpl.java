package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

/**
 * Followed sources kept locally: the logged-out user's follows, and a logged-in user's follow
 * changes not yet accepted by the server. The type column holds 1 for follow and 0 for unfollow.
 */
public abstract class SourceDAODbImpl extends BaseDbDAO {

	public SourceDAODbImpl(Context context) {
		super(context);
	}

	protected abstract String getLoginTableName();

	protected abstract String getUnloginTableName();

	private String getTableName() {
		if (DAOFactory.isLogin()) {
			return getLoginTableName();
		}
		return getUnloginTableName();
	}

	private void save(Source source, int type, long time) {
		remove(source.getId());
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "insert into " + getTableName()
					+ "(id,name,image,time,type) values(?,?,?,?,?)";
			db.execSQL(sql, new String[] { source.getId(), source.getName(),
					source.getImage(), time + "", type + "" });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	public void clear() {
		clearTable(getUnloginTableName());
	}

	public void clearLogin() {
		clearTable(getLoginTableName());
	}

	public void follow(AppContext appContext, Source source) {
		save(source, 1, System.currentTimeMillis());
	}

	public void unfollow(AppContext appContext, Source source) {
		save(source, 0, System.currentTimeMillis());
	}

	public void remove(String id) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			db.execSQL("delete from " + getTableName() + " where id = ?",
					new String[] { id });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	public SourceList getUserDefaultList(boolean refresh, AppContext appContext) {
		SourceList sourceList = new SourceList();
		Cursor c = null;
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			c = db.query(getTableName(), null, null, null, null, null, "time desc");
			while (c.moveToNext()) {
				Source source = new Source(c.getString(c.getColumnIndex("id")),
						c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("image")),
						c.getInt(c.getColumnIndex("type")) == 1);
				source.setTime(c.getLong(c.getColumnIndex("time")));
				sourceList.add(source);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
			databaseHelper.closeDatabase();
		}
		return sourceList;
	}

	/**
	 * The given list becomes the whole followed list.
	 */
	public BaseObject update(SourceList sourceList, AppContext appContext) {
		clearTable(getTableName());
		long time = System.currentTimeMillis();
		// Earlier items get later times, so the list reads back in the given order.
		for (Source source : sourceList.gets()) {
			save(source, 1, time--);
		}
		return new BaseObject();
	}
}
