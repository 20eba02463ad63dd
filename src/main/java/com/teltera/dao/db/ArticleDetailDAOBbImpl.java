/*
 * Caches article bodies in the article_details table, keyed by id, with pub_time holding the
 * millis at which insert wrote the row. insert stores a body, getArticleDetail and contains read
 * it back, and clear trims the table by calling delete for each surplus id. Most methods are
 * synchronized on the instance, so clear's scan, sort and deletes do not interleave with inserts
 * or reads through the same object; contains is the exception. Every call opens and closes the
 * database through databaseHelper and logs failures instead of throwing them.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.core.article.Article;
import com.teltera.dao.ArticleDetailDAO;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArticleDetailDAOBbImpl extends BaseDbDAO implements ArticleDetailDAO {

    public ArticleDetailDAOBbImpl(Context activity) {
        super(activity);
    }

    /**
     * Number of newest rows clear keeps; with delCache only a quarter of it, 250, is kept.
     */
    private final int limit = 1000;
    @Override
    public synchronized void clear(boolean delCache, Context context) {
        List<Article> articles = new ArrayList<Article>();
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            Cursor c = db
                    .query("article_details", new String[]{"id", "pub_time"}, null, null, null,
                            null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long readTime = c.getLong(c.getColumnIndex("pub_time"));
                String id = c.getString(c.getColumnIndex("id"));
                Article article = new Article();
                article.setId(id);
                article.setReadTime(readTime);
                articles.add(article);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            KiteUtils.error("article_details clear", e);
        } finally {
            databaseHelper.closeDatabase();
        }

        KiteUtils.info("article_details article size=" + articles.size());

        int i = limit;
        if (delCache) {
            i = limit / 4;
        }
        if (articles.size() <= i + 250) {
            return;
        }
        // Sorts by readTime descending, so every index from i onward holds an older row than any
        // kept one.
        Collections.sort(articles, new Comparator<Article>() {
            @Override
            public int compare(Article article, Article article1) {
                if (article.getReadTime() > article1.getReadTime()) {
                    return -1;
                } else if (article.getReadTime() == article1.getReadTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // delete is synchronized on this same instance, so calling it while clear holds the lock
        // re-enters without blocking; each call reopens the database.
        for (; i < articles.size(); i++) {
            Article article = articles.get(i);
            delete(article.getId(), context);
        }
    }

    @Override
    public boolean contains(String id, Context context) {
        boolean res = false;
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            Cursor c = db.query("article_details", new String[]{
                    "id"
            }, "id=?", new String[]{id}, null, null, null);
            // A fresh cursor starts before the first row, so moveToNext is true only when at least
            // one row matches the id.
            res = c.moveToNext();
            c.close();
        } catch (Exception e) {
            KiteUtils.error("ArticleDetailDAOBbImpl getArticleDetail id=" + id, e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return res;
    }

    @Override
    public synchronized void delete(String id, Context context) {
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "delete from article_details where id=?";
            db.execSQL(sql, new String[]{id});
            KiteUtils.info("article_details delete article_details " + id);
        } catch (Exception e) {
            KiteUtils.error("article_details", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }

    @Override
    public synchronized Article getArticleDetail(String id, Context context) {
        Article article = null;
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            Cursor c = db.query("article_details", null, "id=?", new String[]{id}, null, null, null);
            boolean res = c.moveToNext();
            if (res) {
                article = new Article();
                article.setId(id);
                long readTime = c.getLong(c.getColumnIndex("pub_time"));
                String content = c.getString(c.getColumnIndex("content"));
                article.setReadTime(readTime);
                article.setContent(content);
            }
            c.close();
        } catch (Exception e) {
            KiteUtils.error("ArticleDetailDAOBbImpl getArticleDetail id=" + id, e);
            return null;
        } finally {
            databaseHelper.closeDatabase();
        }
        return article;
    }

    @Override
    public Article getOfflineArticleDetail(String id, Context context) {
        return getArticleDetail(id, context);
    }

    @Override
    public void checkContains(String aId, Context context) {

    }

    /**
     * Stamps pub_time with the current millis, which clear later sorts on. No delete by id runs
     * first, unlike ArticleDAODbImpl.add.
     */
    public synchronized void insert(String id, String content) {
        SQLiteDatabase db = databaseHelper.openDatabase();
        try {
            String sql = "insert into article_details(id,content,pub_time) values(?,?,?)";
            db.execSQL(sql,
                    new String[]{id, content, System.currentTimeMillis() + ""}
            );
            KiteUtils.info("article_details insert article_details " + id);

        } catch (Exception e) {
            KiteUtils.error("article_details", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }
}
