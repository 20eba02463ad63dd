/*
 * Keeps a short search history in article_search_history, newest first by id. add ignores queries
 * shorter than 2 or longer than 24 characters and drops an existing equal entry. It then inserts
 * the query with an id one above the current highest, trims the oldest entry once there are more
 * than ten, and raises DataUpdateNotifyHandler.hasAddNewSearchTip. gets returns the rows in
 * descending id order, and the other methods delete one row or all rows.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.SearchQuery;
import com.teltera.dao.ArticleSearchHistoryDAO;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class ArticleSearchHistoryDAODbImpl extends BaseDbDAO implements ArticleSearchHistoryDAO {

	public ArticleSearchHistoryDAODbImpl(Context context) {
		super(context);
	}

	@Override
	public synchronized void add(String query) {
		try {
			// Lengths 2 to 24 inclusive are kept; "a" is dropped. A null query throws inside the
			// try and is only logged.
			if(query.length() < 2 || query.length() > 24){
				return;
			}
			LinkedList<SearchQuery> list = gets();
			Iterator<SearchQuery> it = list.iterator();
			// Only the first equal entry is removed, both from the table and from the in-memory
			// list, so that the query moves to the front instead of appearing twice.
			while(it.hasNext()){
				SearchQuery item = it.next();
				if(item.getQuery().equals(query)){
					remove(item.getId());
					it.remove();
					break;
				}
			}
			// The list is ordered by descending id, so its head holds the largest id. For ids 7,
			// 5, 3 the new id is 8; on an empty table it is 1.
			int maxid = 1;
			if(!list.isEmpty()){
				maxid = list.get(0).getId() + 1;
			}
			SearchQuery item = new SearchQuery(maxid, query);
			save(item);
			list.addFirst(item);
			int limit = 10;
			// Only one entry is dropped per add, so a table already holding more than eleven rows
			// shrinks by one row each call.
			if(list.size() > limit){
				remove(list.removeLast().getId());
			}
			DataUpdateNotifyHandler.hasAddNewSearchTip = true;
			KiteUtils.info("hasAddNewSearchTip set true");
		} catch (Exception e) {
			KiteUtils.error(query, e);
		}
	}

	@Override
	public void clear() {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "delete from article_search_history";
			KiteUtils.info("dele " + sql);
			db.execSQL(sql);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}

	@Override
	public void remove(SearchQuery query) {
		SQLiteDatabase db = databaseHelper.openDatabase();
		// Deletes by id with a bound parameter. Unlike the private overload, it catches nothing,
		// so any failure reaches the caller.
		db.execSQL("delete from article_search_history where id = ?", new String[] {"" + query.getId()});
		databaseHelper.closeDatabase();
		KiteUtils.info("remove SearchQuery " + query);
	}

	@Override
	public LinkedList<SearchQuery> gets() {
		return gets0();
	}

	private LinkedList<SearchQuery> gets0(){
		LinkedList<SearchQuery> result = new LinkedList<SearchQuery>();
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			Cursor c = db.query("article_search_history", null, null, null, null, null, "id desc");
			// On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and an empty list is returned.
			c.moveToFirst();
			while(!c.isAfterLast()){
				int id = c.getInt(c.getColumnIndex("id"));
				String query = c.getString(c.getColumnIndex("query"));
				SearchQuery item = new SearchQuery(id, query);
				result.add(item);
				c.moveToNext();
			}
			c.close();
			databaseHelper.closeDatabase();
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		return result;
	}

	/**
	 * Used by add. Failures are logged and swallowed, so add carries on even if the delete did not
	 * happen.
	 */
	private void remove(int id) {
		try {
			SQLiteDatabase db = databaseHelper.openDatabase();
			String sql = "delete from article_search_history where id = " + id;
			KiteUtils.info("dele " + sql);
			db.execSQL(sql);
		} catch (Exception e) {
			KiteUtils.error("", e);
		} finally {
			databaseHelper.closeDatabase();
		}
	}
	
	/**
	 * Nothing is caught here. Inside add an insert failure jumps to add's catch, so the list is
	 * not updated and the search-tip flag stays unset.
	 */
	private void save(SearchQuery query) {
		SQLiteDatabase db = databaseHelper.openDatabase();
		db.execSQL("insert into article_search_history(id,query) values(?,?)", new String[] {"" + query.getId(), query.getQuery()});
		databaseHelper.closeDatabase();
		KiteUtils.info("insert into " + query);
	}

}
