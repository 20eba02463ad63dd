package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.util.KiteUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * How often and when each offline channel was last read: one row per source id.
 */
public class OfflineReadStatDAODBImpl extends BaseDbDAO {

	public OfflineReadStatDAODBImpl(Context context) {
		super(context);
	}

	public void inc(Source source) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			db.execSQL("insert or ignore into offline_read_stats(id) values(?)",
					new String[] { source.getId() });
			db.execSQL("update offline_read_stats set times=times+1, uptime=?, type=? where id=?",
					new Object[] { System.currentTimeMillis(), source.getType(), source.getId() });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	/**
	 * The stat's time is the last read time; null when the source was never read offline.
	 */
	public BaseObject get(String id) {
		Map<String, Source> map = gets(id);
		return map.get(id);
	}

	public Map<String, Source> gets() {
		return gets(null);
	}

	private Map<String, Source> gets(String id) {
		Map<String, Source> map = new HashMap<String, Source>();
		Cursor c = null;
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			c = db.query("offline_read_stats", null, id == null ? null : "id=?",
					id == null ? null : new String[] { id }, null, null, null);
			while (c.moveToNext()) {
				Source source = new Source();
				source.setId(c.getString(c.getColumnIndex("id")));
				source.setTime(c.getLong(c.getColumnIndex("uptime")));
				source.setTimes(c.getInt(c.getColumnIndex("times")));
				source.setType(c.getInt(c.getColumnIndex("type")));
				map.put(source.getId(), source);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
			databaseHelper.closeDatabase();
		}
		return map;
	}
}
