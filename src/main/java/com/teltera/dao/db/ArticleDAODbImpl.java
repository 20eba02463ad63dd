/*
 * Keeps favourite, read-later and zan (like) records for articles in local SQLite tables, with the
 * table names supplied by databaseHelper. Each operation opens the database through
 * databaseHelper, runs one statement or query, and closes it in finally, so errors are logged and
 * swallowed and callers get an unfilled BaseObject or a partial list. add and doLikeArticle delete
 * any row with the same id before inserting, so re-saving an article replaces its row instead of
 * adding a second one. Reads walk rows newest-first by time and turn each one into an Article
 * through toArticle. Several interface methods have no table behind them and return null, -1 or
 * false, or throw.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.ArticleDAO;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class ArticleDAODbImpl extends BaseDbDAO implements ArticleDAO {

    public ArticleDAODbImpl(Context activity) {
        super(activity);
    }

    /**
     * Removes every row with this id from the given table; the table name is concatenated into the
     * SQL while the id is bound as a parameter. The returned BaseObject is never filled in, so
     * callers cannot tell success from a logged failure.
     */
    private BaseObject deleteArticle(String id, String tableName) {
        BaseObject baseObject = new BaseObject();
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "delete from " + tableName + " where id = ?";
            db.execSQL(sql, new String[]{id});
            KiteUtils.info(tableName + " has deleteArticle " + id);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return baseObject;
    }

    /**
     * A query error yields false, the same answer as a missing id, and the cursor and database are
     * released in finally on both paths.
     */
    private boolean has(String id, String tableName) {
        boolean res = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            cursor = db
                    .query(tableName, null, "id=?", new String[]{id}, null, null, null);
            if (cursor.moveToNext()) {
                res = true;
            }
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseHelper.closeDatabase();
        }
        return res;
    }

    /**
     * Reads the row the cursor is already on and does not move it, so the caller must position it
     * first. A null or empty image leaves the article's image unset. The type column sets the like
     * flag: 0 gives false and any other value, such as the "1" written by doLikeArticle, gives
     * true.
     */
    private Article toArticle(Cursor cursor) {
        Article article = new Article();
        article.setId(cursor.getString(cursor.getColumnIndex("id")));
        article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        String img = cursor.getString(cursor.getColumnIndex("image"));
        if (img != null && img.length() > 0)
            article.setImg(img);
        // only the login favourite table carries the "cat" column
        if (cursor.getColumnCount() == 8) {
            String cat = cursor.getString(cursor.getColumnIndex("cat"));
            if (cat != null && !cat.isEmpty()) {
                article.setTuikanId(cat);
            }
        }
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        article.setTime(time);
        String pubTime = cursor.getString(cursor.getColumnIndex("pub_time"));
        article.setPubTime(pubTime);
        String siteTitle = cursor.getString(cursor.getColumnIndex("site_title"));
        article.setSiteTitle(siteTitle);
        int isLike = cursor.getInt(cursor.getColumnIndex("type"));
        if (isLike == 0) {
            article.setLike(false);
        } else {
            article.setLike(true);
        }

        return article;
    }

    /**
     * Upserts by id: an existing row is deleted first, then a new one is inserted stamped with the
     * current millis, so a re-added article moves to the top of time-desc listings. type is stored
     * as text, for example 1 from markLate and 0 from markRead. has, deleteArticle and the insert
     * each open and close the database on their own, so the three steps do not run as one
     * transaction.
     */
    public BaseObject add(Article article, String tableName, int type) {
        BaseObject baseObject = new BaseObject();
        if (has(article.getId(), tableName)) {
            KiteUtils.info(tableName + " has id=" + article.getId());
            deleteArticle(article.getId(), tableName);
        }
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "insert into " + tableName
                    + "(id,title,pub_time,time,site_title,image,type) values(?,?,?,?,?,?,?)";
            db.execSQL(sql, new String[]{article.getId(), article.getTitle(), article.getPubTime(),
                    System.currentTimeMillis() + "", article.getSiteTitle(), article.getImg(),
                    type + ""});
            KiteUtils.info(tableName + " insert article " + article.getId() + " for " + tableName);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return baseObject;
    }

    /**
     * Only the logged-in favourite and read-later tables are emptied; the unlogged tables are left
     * as they are.
     */
    public void clearLoginUserInfos() {
        clearTable(databaseHelper.getLoginFavArticleTableName2());
        clearTable(databaseHelper.getLoginLateArticleTableName());
    }

    @Override
    public void clearUnLoginUserInfos() {
        clearTable(databaseHelper.getUnloginFavArticleTableName());
        clearTable(databaseHelper.getUnloginLateArticleTableName());
    }

    /**
     * Same delete-then-insert as add, but aimed at the logged-in favourite table; it also fills
     * the cat column with tuikanId and fixes type to "1", so toArticle reads the row back as
     * liked.
     */
    @Override
    public BaseObject doLikeArticle(Article article, String tuikanId, AppContext appContext) {
        String tableName = databaseHelper.getLoginFavArticleTableName2();

        BaseObject baseObject = new BaseObject();
        if (has(article.getId(), tableName)) {
            KiteUtils.info(tableName + " has id=" + article.getId());
            deleteArticle(article.getId(), tableName);
        }
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "insert into " + tableName
                    + "(id,title,pub_time,time,site_title,image,cat,type) values(?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new String[]{article.getId(), article.getTitle(), article.getPubTime(),
                    System.currentTimeMillis() + "", article.getSiteTitle(), article.getImg(),
                    tuikanId, "1"});
            KiteUtils.info(tableName + " insert article " + article.getId() + " for " + tableName);
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return baseObject;
    }

    @Override
    public BaseObject doUnZan(Article article, AppContext appContext) {
        BaseObject baseObject = new BaseObject();
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "insert into zan_articles(id,type,time) values(?,?,?)";
            db.execSQL(sql, new String[]{article.getId(), 0 + "", System.currentTimeMillis() + ""});
            KiteUtils.info("doZan insert zan_articles " + article.getId());
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return baseObject;
    }

    @Override
    public BaseObject doUnlikeArticle(Article article, AppContext appContext) {
        return add(article, databaseHelper.getFavArticleTableName(), 0);
    }

    @Override
    public BaseObject doZan(Article article, AppContext appContext) {
        BaseObject baseObject = new BaseObject();
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "insert into zan_articles(id,type,time) values(?,?,?)";
            db.execSQL(sql, new String[]{article.getId(), 1 + "", System.currentTimeMillis() + ""});
            KiteUtils.info("doZan insert zan_articles " + article.getId());
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
        return baseObject;
    }

    /**
     * page is a row offset, not a page number: the loop skips that many rows, then collects rows
     * until limit is reached or the cursor runs out. For example page 20 and limit 10 over 25 rows
     * skips 20 and returns 5 with hasNext false. hasNext becomes true whenever exactly limit rows
     * were collected, even if none remain. An empty table leaves isAfterLast true after
     * moveToFirst, so an empty list comes back.
     */
    public ArticleList getArticles(String tableName, int page, int limit) {
        ArticleList articleList = new ArticleList();
        Cursor c = null;
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            c = db.query(tableName, null, null, null, null, null, " time desc");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // skip rows until the offset is used up
                if (page-- > 0) {
                    c.moveToNext();
                    continue;
                }
                Article article = toArticle(c);
                articleList.add(article);
                // Breaking here leaves the cursor on the last collected row; nothing after the
                // loop reads it.
                if (articleList.size() >= limit) {
                    break;
                } else {
                    c.moveToNext();
                }

            }
            KiteUtils.info("getArticles from db for " + tableName + " size=" + articleList.size()
                    + " for offset=" + page + " limit=" + limit);
            if (articleList.size() >= limit) {
                articleList.setHasNext(true);
            } else {
                articleList.setHasNext(false);
            }
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            if (c != null) {
                c.close();
            }
            databaseHelper.closeDatabase();
        }
        return articleList;
    }

    @Override
    public ArticleList getLateArticles(ListCondition listCondition, AppContext appContext) {
        // A limit of Integer.MAX_VALUE returns the whole read-later table in one list, with
        // hasNext false.
        return getArticles(databaseHelper.getLateArticleTableName(), 0, Integer.MAX_VALUE);
    }

    @Override
    public ArticleList getMyLikeArticles(ListCondition condition, AppContext appContext) {
        // Turns a page number into a row offset: pn 2 with limit 20 gives offset 40, so rows 41 to
        // 60 by time are returned.
        int offset = condition.getPn() * condition.getLimit();
        int limit = condition.getLimit();
        return getArticles(databaseHelper.getFavArticleTableName(), offset, limit);
    }

    @Override
    public ArticleList getRecArticles(ListCondition listCondition, AppContext appContext) {
        throw new RuntimeException();
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String v) {
        throw new RuntimeException();
    }

    @Override
    public BaseObject markLate(Article article, AppContext appContext) {
        return add(article, databaseHelper.getLateArticleTableName(), 1);
    }

    @Override
    public BaseObject markRead(Article article, AppContext appContext) {
        return add(article, databaseHelper.getLateArticleTableName(), 0);
    }

    /**
     * These four wrappers each delete by id from one table and hand back deleteArticle's unfilled
     * BaseObject.
     */
    public BaseObject removeFav(String id) {
        return deleteArticle(id, databaseHelper.getFavArticleTableName());
    }

    public BaseObject removeLate(String id) {
        return deleteArticle(id, databaseHelper.getLateArticleTableName());
    }

    public BaseObject removeUnloginFav(String id) {
        return deleteArticle(id, databaseHelper.getUnloginFavArticleTableName());
    }

    public BaseObject removeUnloginLate(String id) {
        return deleteArticle(id, databaseHelper.getUnloginLateArticleTableName());
    }

    /**
     * Deletes every zan row for the id, whether it was stored with type 0 or 1.
     */
    public void removeZan(String id) {
        try {
            SQLiteDatabase db = databaseHelper.openDatabase();
            String sql = "delete from zan_articles where id = ?";
            db.execSQL(sql, new String[]{id});
            KiteUtils.info("delete from zan_articles where id = '" + id + "'");
        } catch (Exception e) {
            KiteUtils.error("", e);
        } finally {
            databaseHelper.closeDatabase();
        }
    }

    @Override
    public BaseObject doLikeArticle(Article article, AppContext appContext) {
         // Logged-in users like into the login favourite table with an empty cat, which toArticle
         // leaves unset; other users get an add with type 1 into the favourite table.
         if (DAOFactory.isLogin()) {
             return doLikeArticle(article, "", appContext);
         } else {
             return add(article, databaseHelper.getFavArticleTableName(), 1);
         }
    }

    @Override
    public LikeResult checkLiked(String id, AppContext appContext) {
        return null;
    }

    @Override
    public ArticleList search(ListCondition listCondition, AppContext appContext) {
        return null;
    }

    @Override
    public void log(String msg) {

    }

    @Override
    public BaseObject log(String aId, long time) {
        return null;
    }

    @Override
    public int getLateArticleCount(AppContext appContext) {
        // -1 here means no count query is made by this class.
        return -1;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public boolean isLateInCache(String id) {
        return false;
    }

    @Override
    public BaseObject logShare(String id, int srcType) {
        return null;
    }
}
