/*
 * Records articles the user has opened in article_read_history, and keeps an id set in memory for
 * contains lookups. loadData fills the set from the table newest-first and, when more than
 * COUNT_LIMIT rows exist, deletes rows older than the COUNT_LIMIT-th newest. save adds to the set
 * and inserts a row whose t is the current millis, and gets maps up to size newest rows back to
 * Articles. contains, loadData and save are synchronized on the instance, as they share the set.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.article.Article;
import com.teltera.dao.ArticleReadHistoryDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArticleReadHistoryDAODbImpl extends BaseDbDAO implements ArticleReadHistoryDAO {

    /**
     * Public, static and not final, so a change here alters how many rows loadData keeps for every
     * instance.
     */
    public static int COUNT_LIMIT = 500;
    /**
     * Grows through loadData and save and never shrinks here, so ids trimmed from the table by
     * delete still count as contained.
     */
    private Set<String> ids = new HashSet<String>();

    public ArticleReadHistoryDAODbImpl(Context activity) {
        super(activity);
    }

    @Override
    public synchronized boolean contains(String id) {
        return ids.contains(id);
    }

    @Override
    public void delete(long t) {
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.openDatabase();
            String sql = "delete from article_read_history where t < " + t;
            KiteUtils.info("dele article_read_history " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }

    @Override
    public List<Article> gets(int size) {
        List<Article> rst = new ArrayList<Article>();
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.openDatabase();
            Cursor cursor = db
                    .query("article_read_history", null, null, null, null, null, " t desc",
                            size > 0 ? String.valueOf(size) : null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String img = cursor.getString(cursor.getColumnIndex("img"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String pubTime = cursor.getString(cursor.getColumnIndex("time"));
                String feedTitle = cursor.getString(cursor.getColumnIndex("feed_title"));
                long t = cursor.getLong(cursor.getColumnIndex("uts"));

                Article d = new Article();
                d.setId(id);
                d.setTitle(title);
                d.setImg(img);
                d.setUrl(url);
                d.setPubTime(pubTime);
                d.setFeedTitle(feedTitle);
                d.setTime(t);

                rst.add(d);
                cursor.moveToNext();
            }
            cursor.close();
            KiteUtils.info("get article_read_history for  size=" + rst.size());
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return rst;
    }

    @Override
    public synchronized void loadData() {
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            Cursor cursor = db
                    .query("article_read_history", new String[]{"id", "t"}, null, null, null, null,
                            " t desc");
            int size = 0;
            size = cursor.getCount();
            long delime = 0;
            int i = 0;
            if (size > 0) {
                cursor.moveToFirst();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    ids.add(id);
                    // i counts rows from 0, so the t of the 500th newest row is captured at
                    // COUNT_LIMIT - 1. With 620 rows, delete then removes rows strictly older than
                    // that t, leaving 500 plus any that tie with it.
                    if (i++ == COUNT_LIMIT - 1) {
                        delime = cursor.getLong(cursor.getColumnIndex("t"));
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // The database is closed before delete, which opens and closes it again on its own.
            databaseHelper.closeDatabase();
            if (size > COUNT_LIMIT) {
                delete(delime);
            }
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    @Override
    public synchronized void save(Article article) {
        // The id joins the set before the insert runs, so contains returns true even if the insert
        // then fails.
        ids.add(article.getId());
        SQLiteDatabase db = databaseHelper.openDatabase();
        try {
            String sql = "insert into article_read_history(id,title,time,img,feed_title,url,uts,t) values(?,?,?,?,?,?,?,?)";
            // Falls back to the recommendation time when pubTime is null; the value is stored in
            // the time column, and siteTitle goes into feed_title.
            String pubTime = article.getPubTime() == null ? article.getRecTime() : article
                    .getPubTime();
            db.execSQL(sql,
                    new String[]{
                            article.getId(), article.getTitle()
                            , pubTime, (article.getImg())
                            , (article.getSiteTitle())
                            , article.getUrl(), (article.getTime() + "")
                            , System.currentTimeMillis() + ""
                    }
            );
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }
}
