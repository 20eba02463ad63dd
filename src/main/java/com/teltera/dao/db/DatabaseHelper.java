/*
 * Owns the app's SQLite database as a process-wide singleton and defines its schema. Every create
 * statement uses "if not exists", so onCreate can run again from the constructor and from
 * onUpgrade without failing on existing tables. DAOs share one SQLiteDatabase through openDatabase
 * and closeDatabase, which count nested opens and close the handle only when the count returns to
 * zero. It also maps the current login state to the matching favourite and late article table
 * names.
 */
package com.teltera.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper databaseHelper;

	/**
	 * Synchronized lazy creation; the context of the first call builds the helper and later
	 * contexts are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}

	private static final String DATABASE_NAME = "tuicool.db";

	/**
	 * Stays at 1, so onUpgrade is not reached unless this number is raised, and then it only
	 * re-runs onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared handle, fetched when the open count goes from 0 to 1 and closed when it falls back to
	 * 0.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Number of openDatabase calls not yet matched by closeDatabase.
	 */
	private final AtomicInteger mOpenCounter = new AtomicInteger();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Running onCreate here adds any missing table on every start, even when the database file
		// already exists and the framework's own onCreate is skipped.
		onCreate(getWritableDatabase());
	}

	/**
	 * Each call must match one openDatabase. An unmatched call pushes the count below zero, after
	 * which openDatabase no longer sees 1 and does not fetch a fresh handle.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			try {
				mDatabase.close();
			} catch (Exception e) {
				// A failed close drops the handle; the next open that takes the count from 0 to 1
				// fetches a new one.
				mDatabase = null;
				KiteUtils.error("", e);
			}
		}
	}

	private String getCreateArticleTable(String tableName) {
		StringBuffer b = new StringBuffer();
		b.append("create table if not exists ");
		b.append(tableName);
		b.append(" (id varchar(30) primary key, title varchar(256) default '', pub_time varchar(30) default 0,");
		b.append("time integer default 0,site_title varchar(128),image varchar(128),type integer default 0);");
		String str = b.toString();
		return str;
	}
	
	/**
	 * Same columns as the plain article table plus a cat column; used only for the logged-in
	 * favourites table.
	 */
	private String getCreateArticleTable2(String tableName) {
		StringBuffer b = new StringBuffer();
		b.append("create table if not exists ");
		b.append(tableName);
		b.append(" (id varchar(30) primary key, title varchar(256) default '', pub_time varchar(30) default 0,");
		b.append("time integer default 0,site_title varchar(128),image varchar(128)");
		b.append(",cat varchar(50)");
		b.append(",type integer default 0);");
		String str = b
				.toString();
		return str;
	}

	private String getCreateSourceTable(String tableName) {
		StringBuffer b = new StringBuffer();
		b.append("create table if not exists ");
		b.append(tableName);
		b.append(
				" (id varchar(20) primary key, name varchar(255) default '',"
				)
				.append("image varchar(128) default '',")
				.append("time integer default 0,").append("type integer default 0);");
		String str = b.toString();
		return str;
	}

	/**
	 * Decided by DAOFactory.isLogin at each call, so the same DAO reads a different table after
	 * the login state changes.
	 */
	public String getFavArticleTableName() {
		if (DAOFactory.isLogin()) {
			return getLoginFavArticleTableName2();
		}
		return getUnloginFavArticleTableName();
	}

	public String getLateArticleTableName() {
		if (DAOFactory.isLogin()) {
			return getLoginLateArticleTableName();
		}
		return getUnloginLateArticleTableName();
	}

	public String getLoginFavArticleTableName2() {
		return "login_fav_articles2";
	}

	public String getLoginLateArticleTableName() {
		return "login_late_articles";
	}

	public String getLoginUserSiteTableName() {
		return "login_user_sites";
	}

	public String getLoginUserTopicTableName() {
		return "login_user_topics";
	}

	public String getUnloginFavArticleTableName() {
		return "unlogin_fav_articles";
	}

	public String getUnloginLateArticleTableName() {
		return "unlogin_late_articles";
	}

	public String getUnloginUserSiteTableName() {
		return "unlogin_user_sites";
	}

	public String getUnloginUserTopicTableName() {
		return "unlogin_user_topics";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(READ_INFO_CREATE);
		db.execSQL(ARTICLE_DETAIL_CREATE);
		db.execSQL(OFFLINE_READ_CREATE);
		db.execSQL(getCreateSourceTable(getLoginUserTopicTableName()));
		db.execSQL(getCreateSourceTable(getUnloginUserTopicTableName()));
		db.execSQL(getCreateSourceTable(getLoginUserSiteTableName()));
		db.execSQL(getCreateSourceTable(getUnloginUserSiteTableName()));
		// Three article tables use the plain layout, while the logged-in favourites table uses the
		// variant with the cat column.
		db.execSQL(getCreateArticleTable(getLoginLateArticleTableName()));
		db.execSQL(getCreateArticleTable(getUnloginFavArticleTableName()));
		db.execSQL(getCreateArticleTable(getUnloginLateArticleTableName()));
		db.execSQL(getCreateArticleTable2(getLoginFavArticleTableName2()));
		db.execSQL(getCreateReadingLangTable());
		db.execSQL(getCreateArticleLogTable());
		db.execSQL(OFFLINE_READ_STAT_CREATE);
		db.execSQL(getCreateSiteUnreadCountTable());
		db.execSQL(getCreateTopicUnreadCountTable());
		db.execSQL(getCreateChannelTable());
		db.execSQL(getCreateZanArticleTable());
		db.execSQL(getCreateArticleSearchHistoryTable());
		db.execSQL(getCreateArticleReadHistoryTable());
	}
	
	private String getCreateArticleReadHistoryTable() {
		return "create table if not exists article_read_history"
				+ " (id varchar(56) primary key, title varchar(256), time varchar(56),img varchar(56),feed_title varchar(128),url varchar(512),uts integer default 0,t integer default 0);";
	}

	private String getCreateArticleSearchHistoryTable() {
		return "create table if not exists article_search_history"
				+ " (id integer primary key, query varchar(30));";
	}

	private String getCreateArticleLogTable() {
		return "create table if not exists article_logs"
			+ " (id varchar(30) primary key, time integer);";
	}

	private String getCreateZanArticleTable() {
		return "create table if not exists zan_articles"
		+ " (id varchar(30) primary key, type integer default 0, time integer default 0);";
	}

	private String getCreateChannelTable() {
		return "create table if not exists index_channels2"
		+ " (id integer primary key, name varchar(30), pos integer default 0,type integer default 0);";
	}

	private String getCreateTopicUnreadCountTable() {
		return "create table if not exists topic_unread_counts"
		+ " (id varchar(30) primary key, cnt integer default 0, time integer default 0,last_time integer default 0);";
	}

	private String getCreateSiteUnreadCountTable() {
		return "create table if not exists site_unread_counts"
		+ " (id varchar(30) primary key, cnt integer default 0, time integer default 0,last_time integer default 0);";
	}

	private String getCreateReadingLangTable() {
		return "create table if not exists reading_langs"
		+ " (id varchar(30) primary key, lang integer);";
	}
	
	/**
	 * Re-running onCreate only adds tables that are missing; existing tables keep their old
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Synchronized together with closeDatabase, so the counter change and the handle swap happen
	 * as one step. Nested opens receive the same handle.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	private static final String OFFLINE_READ_CREATE = "create table if not exists offline_reads"
			+ " (_id varchar(32) primary key, "
			+ "name varchar(200) not null,uptime integer default 0, "
			+ "image varchar(100),type integer default 0);";

	private static final String OFFLINE_READ_STAT_CREATE = "create table if not exists offline_read_stats"
			+ " (id varchar(32) primary key, uptime integer default 0,"
			+ "times integer default 0, type integer default 0);";

	private static final String ARTICLE_DETAIL_CREATE = "create table if not exists article_details"
			+ " (id varchar(20) primary key, pub_time integer default 0, "
			+ "content text not null);";

	/**
	 * Its autoincrement _id gives ArticleReadInfoDAOImpl an insertion order for both its
	 * descending read and its trimming cutoff.
	 */
	private static final String  READ_INFO_CREATE = "create table if not exists readinfo"
			+ " (_id integer primary key autoincrement, articleid varcahr(20) not null);";
}
