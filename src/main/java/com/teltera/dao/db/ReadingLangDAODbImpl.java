package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.dao.ReadingLangDAO;
import com.teltera.util.KiteUtils;

/**
 * The reading language chosen per source id; -1 when none is stored.
 */
public class ReadingLangDAODbImpl extends BaseDbDAO implements ReadingLangDAO {

	public ReadingLangDAODbImpl(Context context) {
		super(context);
	}

	@Override
	public int getLang(String key) {
		int lang = -1;
		Cursor c = null;
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			c = db.query("reading_langs", new String[] { "lang" }, "id=?",
					new String[] { key }, null, null, null);
			if (c.moveToNext()) {
				lang = c.getInt(0);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
			databaseHelper.closeDatabase();
		}
		return lang;
	}

	@Override
	public void setLang(String key, int lang) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			db.execSQL("insert or replace into reading_langs(id,lang) values(?,?)",
					new Object[] { key, lang });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}
}
