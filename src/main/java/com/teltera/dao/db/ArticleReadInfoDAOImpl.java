/*
 * Stores the ids of read articles in the readinfo table, one row per save, and returns them as a
 * set. Reading the list also trims old rows once the table holds more than COUNT_LIMIT entries, by
 * deleting everything below a cutoff derived from the largest _id.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.dao.ArticleReadInfoDAO;
import com.teltera.util.KiteUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 已读文章的id
 */
@Deprecated
public class ArticleReadInfoDAOImpl extends BaseDbDAO implements
		ArticleReadInfoDAO {
	public static int COUNT_LIMIT = 1000;

	public ArticleReadInfoDAOImpl(Context context) {
		super(context);
	}

	/**
	 * Deletes rows whose _id is below maxid minus four fifths of COUNT_LIMIT. With COUNT_LIMIT
	 * 1000 and maxid 1500, the cutoff is 1500 - 800 = 700, so rows with _id below 700 go.
	 */
	private void dele(int maxid) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "delete from readinfo where _id < "
					+ (maxid - (COUNT_LIMIT * 4 / 5));
			KiteUtils.info("dele " + sql);
			db.execSQL(sql);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	@Override
	public boolean contains(String articleId) {
		throw new RuntimeException();
	}

	@Override
	public int count() {
		return 0;
	}

	@Override
	public Collection<String> readIdList() {
		Set<String> set = new HashSet<String>();
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			// The rows are ordered by _id descending, so the first row carries the largest _id,
			// read from column 0 because _id is the first column of readinfo.
			Cursor c = db.query("readinfo", null, null, null, null, null, " _id desc");
			int size = c.getCount();
			int maxid = 0;
			if(size > 0){
				c.moveToFirst();
				maxid = c.getInt(0);
				KiteUtils.info("readIdList size=" + size + " maxid=" + maxid);
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String articleid = c.getString(c.getColumnIndex("articleid"));
					set.add(articleid);
					c.moveToNext();
				}	
			}
			
			// The cursor and database are released before dele, because dele opens and closes the
			// database itself through the same counting helper.
			c.close();
			databaseHelper.closeDatabase();
			// Trimming runs only after a read that finds more than COUNT_LIMIT rows; a save never
			// trims.
			if(size > COUNT_LIMIT){
				dele(maxid);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		return set;
	}

	@Override
	public void save(String articleId) {
		SQLiteDatabase db = databaseHelper.openDatabase();
		try {
			db.execSQL("insert into readinfo(articleid) values(?)",
					new String[] { articleId });
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

}
