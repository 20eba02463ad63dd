/*
 * Mirrors the article_logs table (article id to time) in a map, so save and remove can decide from
 * memory whether the table needs a change. loadAll fills the map from the table on its first call
 * and returns the live map afterwards. save and remove write the table and then update the map,
 * and only when the map shows the change is needed, so calling them before loadAll checks against
 * a map that may not hold the stored rows yet.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.util.KiteUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleLogDAODbImpl extends BaseDbDAO {
    /**
     * loadAll0 replaces this map with a new instance, so a map returned by an earlier loadAll does
     * not see later changes.
     */
    private Map<String, Long> map = new ConcurrentHashMap<String, Long>();
    /**
     * Set after the first loadAll and never reset, so a later loadAll returns the current map
     * without reading the table again, even after clear has emptied it.
     */
    private boolean hasLoad = false;

    public ArticleLogDAODbImpl(Context activity) {
        super(activity);
    }

    public void clear() {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.openDatabase();
            String sql = "delete from article_logs";
            KiteUtils.info("dele " + sql);
            db.execSQL(sql);
            map.clear();
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }

    public Map<String, Long> loadAll() {
        if (hasLoad) {
            return map;
        } else {
            loadAll0();
            hasLoad = true;
            return map;
        }
    }

    public void loadAll0() {
        // Builds a fresh map and swaps it in at the end; if an id appears twice, the last row read
        // wins. There is no try block, so query errors reach the caller.
        Map<String, Long> res = new ConcurrentHashMap<String, Long>();
        SQLiteDatabase db = databaseHelper.openDatabase();
        Cursor cursor = db.query("article_logs",
                null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            String id = cursor.getString(cursor.getColumnIndex("id"));
            res.put(id, time);
            cursor.moveToNext();
        }
        cursor.close();
        databaseHelper.closeDatabase();
        KiteUtils.info("loadall article_logs size=" + res.size());
        map = res;
    }

    public void remove(String id) {
        // An id absent from the map is not deleted from the table, which includes every id when
        // the map has not been loaded yet.
        if (!map.containsKey(id)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = databaseHelper.openDatabase();
            String sql = "delete from article_logs where id = ? ";
            KiteUtils.info("dele article_logs " + id);
            db.execSQL(sql, new String[]{id});
            map.remove(id);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }

    public void save(String id, long time) {
        // An id already in the map keeps its first time; a later save with a different time is
        // ignored.
        if (map.containsKey(id)) {
            return;
        }

        SQLiteDatabase db = databaseHelper.openDatabase();
        try {
            String sql = "insert into article_logs(id,time) values(?,?)";
            db.execSQL(sql,
                    new String[]{id, time + ""}
            );
            // The map is only updated after the insert statement returns without an exception.
            map.put(id, time);
            KiteUtils.info("insert article_logs=" + id);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }
}
