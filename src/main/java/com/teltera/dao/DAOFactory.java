/*
 * Builds, holds and hands out the app's data-access objects as static singletons, and runs several
 * maintenance flows on top of them. `initDAOInfo` creates the database-backed objects from an
 * Android `Context`, plus a few HTTP objects. Other HTTP objects are created on first request, and
 * each is linked to the shared user-info wrapper. The article, site and topic wrappers each pair a
 * database object with an HTTP object. Getters that only return a field give null until
 * `initDAOInfo` has run. The remaining methods re-login when the token is missing, prune
 * offline-read data, replay pending user actions and logs, and pre-load lists for start-up.
 */
package com.teltera.dao;

import android.content.Context;

import com.teltera.activity.AppContext;
import com.teltera.activity.util.StrartPageLoader;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ErrorCheckContainer;
import com.teltera.core.ListCondition;
import com.teltera.core.UserInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.site.SiteArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.db.ArticleDAODbImpl;
import com.teltera.dao.db.ArticleLogDAODbImpl;
import com.teltera.dao.db.ArticleReadHistoryDAODbImpl;
import com.teltera.dao.db.ArticleReadInfoDAOImpl;
import com.teltera.dao.db.ArticleSearchHistoryDAODbImpl;
import com.teltera.dao.db.CachedArticleReadInfoDAOImpl;
import com.teltera.dao.db.ChannelItemDAODbImpl;
import com.teltera.dao.db.OfflineReadDAODBImpl;
import com.teltera.dao.db.OfflineReadStatDAODBImpl;
import com.teltera.dao.db.ReadingLangDAODbImpl;
import com.teltera.dao.db.SiteDAODbImpl;
import com.teltera.dao.db.SiteUnreadCountDAODbImpl;
import com.teltera.dao.db.TopicDAODbImpl;
import com.teltera.dao.db.TopicUnreadCountDAODbImpl;
import com.teltera.dao.http.HttpArticleDAOImpl;
import com.teltera.dao.http.HttpArticleDetailDAOImpl;
import com.teltera.dao.http.HttpAuthDAOImpl;
import com.teltera.dao.http.HttpBookDAOImpl;
import com.teltera.dao.http.HttpCommentDAOImpl;
import com.teltera.dao.http.HttpHomeDAOImpl;
import com.teltera.dao.http.HttpMagDAOImpl;
import com.teltera.dao.http.HttpMeizuDAOImpl;
import com.teltera.dao.http.HttpNotificationDAOImpl;
import com.teltera.dao.http.HttpSettingDAOImpl;
import com.teltera.dao.http.HttpSignupDAOImpl;
import com.teltera.dao.http.HttpSiteDAOImpl;
import com.teltera.dao.http.HttpSourceGroupDAOImpl;
import com.teltera.dao.http.HttpTopicDAOImpl;
import com.teltera.dao.http.HttpTuikanDAOImpl;
import com.teltera.dao.http.HttpUserInfoDaoImpl;
import com.teltera.dao.http.HttpWeeklyDAOImpl;
import com.teltera.dao.property.CacheUserInfoDaoImpl;
import com.teltera.dao.property.UserInfoDaoImpl;
import com.teltera.dao.wrapper.ArticleDAOWrapper;
import com.teltera.dao.wrapper.SiteDAOWrapper;
import com.teltera.dao.wrapper.TopicDAOWrapper;
import com.teltera.dao.wrapper.TuikanDAOWrapper;
import com.teltera.dao.wrapper.UserInfoDaoWrapper;
import com.teltera.dao.wrapper.WeeklyDAOWrapper;
import com.teltera.util.KiteUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DAOFactory {

	/**
	 * Article wrapper, created on first `getArticleDAO` call from the database article object and
	 * the HTTP article object.
	 */
	private static ArticleDAOWrapper articleDAO;
	private static ArticleDAODbImpl articleDAODbImpl;
	private static HttpArticleDetailDAOImpl articleDetailDAO;

	private static ArticleLogDAODbImpl articleLogDAO;

	private static HttpArticleDAOImpl httpArticleDAOImpl;

	private static HttpAuthDAOImpl authDAO;

	/**
	 * Shared user-info wrapper that most HTTP objects receive; while it is null, `initDAOInfo`
	 * treats the factory as not yet set up.
	 */
	private static UserInfoDaoWrapper userInfoDao;

	private static SiteDAOWrapper siteDAO;
	private static TopicDAOWrapper topicDAO;

	private static SiteDAODbImpl siteDAODbImpl;
	private static TopicDAODbImpl topicDAODbImpl;

	private static SiteUnreadCountDAODbImpl siteUnreadCountDAODb;

	private static HttpSiteDAOImpl siteDAOHttpImpl;

	private static HttpTopicDAOImpl topicDAOHttpImpl;

	private static HttpHomeDAOImpl httpHomeDAO;

	private static ChannelItemDAO channelItemDAO;
	private static HttpWeeklyDAOImpl httpWeeklyDAOImpl;
	private static OfflineReadDAODBImpl offlineReadDAO;
	private static OfflineReadStatDAODBImpl offlineReadStatDAO;
	private static HttpTuikanDAOImpl httpTuikanDAOImpl;

	private static ReadingLangDAODbImpl readingLangDAO;
	private static HttpSignupDAOImpl signupDAO;
	/**
	 * Cache over the property-based user info object, set only in `initDAOInfo`; it is the
	 * database side of `userInfoDao` and the store given to `httpUserInfoDaoImpl`.
	 */
	private static CacheUserInfoDaoImpl dbUserInfoDaoImpl;
	private static HttpUserInfoDaoImpl httpUserInfoDaoImpl;

	private static HttpMagDAOImpl magDAO;
	private static HttpSourceGroupDAOImpl sourceGroupDAO;
	private static HttpCommentDAOImpl commentDAO;

	private static HttpBookDAOImpl bookDAO;
	private static HttpMeizuDAOImpl meizuDAO;
	private static ArticleReadHistoryDAODbImpl articleReadHistoryDAO;
	/**
	 * Declared by interface; `initDAOInfo` fills it with a cached implementation wrapped around
	 * the database one.
	 */
	private static ArticleReadInfoDAO articleReadInfoDAO;
	private static HttpNotificationDAOImpl notificationDAO;
	private static ArticleSearchHistoryDAODbImpl articleSearchHistoryDAO;

	private static WeeklyDAOWrapper weeklyDAO;
	private static TuikanDAOWrapper tuikanDAO;
	private static HttpSettingDAOImpl settingDAO;

	/**
	 * Acts only when the user is logged in but the stored info has no token: logs in again with
	 * the stored email and password and saves the result on success. Any exception, including a
	 * failed request, is logged and swallowed, so callers never see an error.
	 */
	public static void checkUserInfo() {
		try {
			if (!DAOFactory.isLogin()) {
				return;
			}
			if (DAOFactory.getUserInfoDao().getUserInfo().getToken() != null) {
				return;
			}
			UserInfo userInfo = DAOFactory.getAuthDAO().login(
					DAOFactory.getUserInfoDao().getUserInfo().getEmail(),
					DAOFactory.getUserInfoDao().getUserInfo().getPassword());
			if (userInfo.isSuccess()) {
				// The password from the stored record is copied into the new `UserInfo` before
				// saving, so the saved record keeps the password used for this login.
				userInfo.setPassword(DAOFactory.getUserInfoDao().getUserInfo()
						.getPassword());
				DAOFactory.getUserInfoDao().saveUserInfo(userInfo);
				KiteUtils.info("checkUserInfo success:" + userInfo);
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	/**
	 * 清除缓存
	 * 
	 */
	public static void clearCache() {
		getArticleDAO().clearCache();
		getTopicDAO().clearCache();
		getSiteDAO().clearCache();
	}

	/**
	 * Clears per-user data from the article, site and topic database objects and the pending
	 * article log; needs `initDAOInfo` first, since these getters only return fields.
	 */
	public static void clearLoginInfos() {
		DAOFactory.getDbArticleDAO().clearLoginUserInfos();
		DAOFactory.getSiteDAODbImpl().clearLogin();
		DAOFactory.getTopicDAODbImpl().clearLogin();
		DAOFactory.getArticleLogDAO().clear();
	}

	/**
	 * Returns how many offline sources were deleted. `checkAll` false means a light pass that
	 * leaves the first nine sources alone. On an exception the loop stops and the count so far is
	 * returned.
	 */
	public static int clearOfflineReadData(final long days,
			final AppContext context, final boolean checkAll) {
		int i = 0;
		int num = 0;
		try {
			// Stat entries are keyed by source id; `needDeleteOffline` uses them to decide whether
			// an old source is deleted.
			Map<String, Source> subSourcesMap = getOfflineReadStatDAO().gets();
			BaseObjectList objectList = getOfflineReadDAO().gets();

			// In a light pass, fewer than 10 stored sources means nothing is pruned.
			if (!checkAll && objectList.size() < 10) {
				return 0;
			}
			long time = 0;
			if (days > 0) {
				// The factor is a full day in milliseconds, so the cutoff moves back whole days.
				// For example, days = 3 gives 3 * 86,400,000 = 259,200,000 ms before now. A value
				// of 0 or less leaves time at 0, and then every source that is examined gets
				// deleted.
				time = System.currentTimeMillis() - days * 1000 * 3600 * 24;
			}
			for (Object object : objectList.gets()) {
				Source source = (Source) object;
				i++;
				// `i` is 1 for the first source, so a light pass skips sources 1 to 9. For
				// example, with 15 sources, only sources 10 to 15 are checked.
				if (!checkAll && i < 10) {
					continue;
				}
				if (!needDeleteOffline(source, subSourcesMap, time)) {
					continue;
				}
				deleteSource(source, context);
				num++;
			}

			KiteUtils.info("clearOfflineReadData " + days + " done");
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		return num;
	}

	/**
	 * Loads the source's offline article list and deletes each article's stored detail by id, then
	 * removes the source record.
	 */
	private static void deleteSource(final Source source,
			final AppContext context) {
		KiteUtils.info("start deleteSource:" + source);
		ArticleList articleList = getArticleList(source, context);
		if (articleList == null || articleList.isEmpty()) {
			KiteUtils.error("null articleList for source:" + source);
		} else {
			List<?> list = articleList.gets();
			if (null != list) {
				KiteUtils.info("article size=" + list.size());
				for (Object object : list) {
					Article article = (Article) object;
					getArticleDetailDAO().delete(article.getId(), context);
				}
			}
		}
		// Runs even when no article list came back, so the source entry is dropped either way.
		getOfflineReadDAO().delete(source.getId());
		KiteUtils.info("deleteSource:" + source.getId());
	}

	/**
	 * Synchronized lazy creation, so callers share one wrapper; its database side is null if
	 * `initDAOInfo` has not run yet.
	 */
	public synchronized static ArticleDAOWrapper getArticleDAO() {
		if (articleDAO == null) {
			articleDAO = new ArticleDAOWrapper(getDbArticleDAO(),
					getHttpArticleDAO());
		}
		return articleDAO;
	}

	/**
	 * Set only in `initDAOInfo`; returns null before that.
	 */
	public static synchronized ArticleDetailDAO getArticleDetailDAO() {
		return articleDetailDAO;
	}

	/**
	 * Chooses the request by source type. Topic and site conditions carry the source and its id.
	 * Hot, late and rec use a plain `ArticleListCondition` with that type. Every condition is
	 * flagged background and offline with `refreshed` false. Any other type returns null, which
	 * `deleteSource` logs as an error.
	 */
	private static ArticleList getArticleList(final Source source,
			final AppContext context) {
		if (source.isTypeTopic()) {
			TopicArticleListCondition articleListCondition = new TopicArticleListCondition();
			articleListCondition.setSource(source);
			articleListCondition.setBackground(true);
			articleListCondition.setOffline(true);
			articleListCondition.setRefreshed(false);
			articleListCondition.setId(source.getId());

			ArticleList articleList = getTopicDAO().getArticleList(
					articleListCondition, context);
			return articleList;
		} else if (source.isTypeSite()) {
			SiteArticleListCondition articleListCondition = new SiteArticleListCondition();
			articleListCondition.setSource(source);
			articleListCondition.setBackground(true);
			articleListCondition.setOffline(true);
			articleListCondition.setRefreshed(false);
			articleListCondition.setId(source.getId());

			ArticleList articleList = getSiteDAO().getArticleList(
					articleListCondition, context);
			return articleList;
		} else if (source.isTypeHot()) {
			ListCondition listCondition = new ArticleListCondition();
			listCondition.setType(ListCondition.TYPE_HOT);
			listCondition.setBackground(true);
			listCondition.setOffline(true);
			listCondition.setRefreshed(false);

			ArticleList articleList = getArticleDAO().getRecArticles(
					listCondition, context);
			return articleList;
		} else if (source.isTypeLate()) {
			ListCondition listCondition = new ArticleListCondition();
			listCondition.setType(ListCondition.TYPE_LATE);
			listCondition.setBackground(true);
			listCondition.setOffline(true);
			listCondition.setRefreshed(false);

			ArticleList articleList = getArticleDAO().getLateArticles(
					listCondition, context);
			return articleList;
		} else if (source.isTypeRec()) {
			ListCondition listCondition = new ArticleListCondition();
			listCondition.setType(ListCondition.TYPE_REC);
			listCondition.setBackground(true);
			listCondition.setOffline(true);
			listCondition.setRefreshed(false);

			ArticleList articleList = getArticleDAO().getRecArticles(
					listCondition, context);
			return articleList;

		} else {
			return null;
		}
	}

	public static ArticleLogDAODbImpl getArticleLogDAO() {
		return articleLogDAO;
	}

	public static ArticleReadHistoryDAODbImpl getArticleReadHistoryDAO() {
		return articleReadHistoryDAO;
	}

	public static ArticleReadInfoDAO getArticleReadInfoDAO() {
		return articleReadInfoDAO;
	}

	public static ArticleSearchHistoryDAODbImpl getArticleSearchHistoryDAO() {
		return articleSearchHistoryDAO;
	}

	/**
	 * Created on first call and linked to the shared user-info wrapper; `checkUserInfo` relies on
	 * this for its login call.
	 */
	public synchronized static AuthDAO getAuthDAO() {
		if (authDAO == null) {
			authDAO = new HttpAuthDAOImpl();
			authDAO.setUserInfoDao(getUserInfoDao());
		}
		return authDAO;
	}

	/**
	 * Created on first call and given the shared user-info wrapper, like the other lazy HTTP
	 * getters below.
	 */
	public static HttpBookDAOImpl getBookDAO() {
		if (bookDAO == null) {
			bookDAO = new HttpBookDAOImpl();
			bookDAO.setUserInfoDao(getUserInfoDao());
		}
		return bookDAO;
	}

	public static ChannelItemDAO getChannelItemDAO() {
		return channelItemDAO;
	}

	public synchronized static CommentDAO getCommentDAO() {
		if (commentDAO == null) {
			commentDAO = new HttpCommentDAOImpl();
			commentDAO.setUserInfoDao(getUserInfoDao());
		}
		return commentDAO;
	}

	public static ArticleDAODbImpl getDbArticleDAO() {
		return articleDAODbImpl;
	}

	public static HttpHomeDAOImpl getHomeDAO() {
		if (httpHomeDAO == null) {
			httpHomeDAO = new HttpHomeDAOImpl();
			httpHomeDAO.setUserInfoDao(getUserInfoDao());
		}
		return httpHomeDAO;
	}

	/**
	 * Private because callers reach article HTTP calls through the wrapper built in
	 * `getArticleDAO`.
	 */
	private static ArticleDAO getHttpArticleDAO() {
		if (httpArticleDAOImpl == null) {
			httpArticleDAOImpl = new HttpArticleDAOImpl();
			httpArticleDAOImpl.setUserInfoDao(getUserInfoDao());
		}
		return httpArticleDAOImpl;
	}


	public synchronized static HttpTuikanDAOImpl getHttpTuikanDAO() {
		if (httpTuikanDAOImpl == null) {
			httpTuikanDAOImpl = new HttpTuikanDAOImpl();
			httpTuikanDAOImpl.setUserInfoDao(getUserInfoDao());
		}
		return httpTuikanDAOImpl;
	}

	/**
	 * Given the cache-backed database user info object directly rather than the wrapper, since
	 * this object is the HTTP side of that wrapper. That field is null until `initDAOInfo` sets
	 * it.
	 */
	private static HttpUserInfoDaoImpl getHttpUserInfoDaoImpl() {
		if (httpUserInfoDaoImpl == null) {
			httpUserInfoDaoImpl = new HttpUserInfoDaoImpl();
			httpUserInfoDaoImpl.setUserInfoDao(dbUserInfoDaoImpl);
		}
		return httpUserInfoDaoImpl;
	}

	private static HttpWeeklyDAOImpl getHttpWeeklyDAOImpl() {
		if (httpWeeklyDAOImpl == null) {
			httpWeeklyDAOImpl = new HttpWeeklyDAOImpl();
			httpWeeklyDAOImpl.setUserInfoDao(getUserInfoDao());
		}
		return httpWeeklyDAOImpl;
	}

	public static HttpMagDAOImpl getMagDAO() {
		if (magDAO == null) {
			magDAO = new HttpMagDAOImpl();
			magDAO.setUserInfoDao(getUserInfoDao());
		}
		return magDAO;
	}

	/**
	 * Not lazy: set only in `initDAOInfo`.
	 */
	public static HttpMeizuDAOImpl getMeizuDAO() {
		return meizuDAO;
	}

	public static HttpNotificationDAOImpl getNotificationDAO() {
		if (notificationDAO == null) {
			notificationDAO = new HttpNotificationDAOImpl();
			notificationDAO.setUserInfoDao(getUserInfoDao());
		}
		return notificationDAO;
	}

	public synchronized static OfflineReadDAODBImpl getOfflineReadDAO() {
		return offlineReadDAO;
	}

	public static OfflineReadStatDAODBImpl getOfflineReadStatDAO() {
		return offlineReadStatDAO;
	}

	/**
	 * Normally set by `initDAOInfo`. If it is still null, it is built from
	 * `KiteUtils.mainActivity` when that is set; otherwise null is returned.
	 */
	public synchronized static ReadingLangDAODbImpl getReadingLangDAO() {
		if (readingLangDAO == null && KiteUtils.mainActivity != null) {
			readingLangDAO = new ReadingLangDAODbImpl(KiteUtils.mainActivity);
		}
		return readingLangDAO;
	}

	public static HttpSettingDAOImpl getSettingDAO() {
		if (settingDAO == null) {
			settingDAO = new HttpSettingDAOImpl();
			settingDAO.setUserInfoDao(getUserInfoDao());
		}
		return settingDAO;
	}

	public synchronized static HttpSignupDAOImpl getSignupDAO() {
		if (signupDAO == null) {
			signupDAO = new HttpSignupDAOImpl();
			signupDAO.setUserInfoDao(getUserInfoDao());
		}
		return signupDAO;
	}

	public synchronized static SiteDAOWrapper getSiteDAO() {
		if (siteDAO == null) {
			siteDAO = new SiteDAOWrapper(getSiteDAODbImpl(),
					getSiteDAOHttpImpl());
		}
		return siteDAO;
	}

	private static SiteDAODbImpl getSiteDAODbImpl() {
		return siteDAODbImpl;
	}

	/**
	 * Also receives the site unread-count database object, which exists only after `initDAOInfo`.
	 */
	private static SiteDAO getSiteDAOHttpImpl() {
		if (siteDAOHttpImpl == null) {
			siteDAOHttpImpl = new HttpSiteDAOImpl();
			siteDAOHttpImpl.setSiteUnreadCountDAO(siteUnreadCountDAODb);
			siteDAOHttpImpl.setUserInfoDao(getUserInfoDao());
		}
		return siteDAOHttpImpl;
	}

	/**
	 * Type 0 selects the topic wrapper; any other value, including negatives, selects the site
	 * wrapper.
	 */
	public static SourceDAO getSourceDAO(final int type) {
		if (type == 0) {
			return getTopicDAO();
		} else {
			return getSiteDAO();
		}
	}

	public static HttpSourceGroupDAOImpl getSourceGroupDAO() {
		if (sourceGroupDAO == null) {
			sourceGroupDAO = new HttpSourceGroupDAOImpl();
			sourceGroupDAO.setUserInfoDao(getUserInfoDao());
		}
		return sourceGroupDAO;
	}

	public synchronized static TopicDAOWrapper getTopicDAO() {
		if (topicDAO == null) {
			topicDAO = new TopicDAOWrapper(getTopicDAODbImpl(),
					getTopicDAOHttpImpl());
		}
		return topicDAO;
	}

	private static TopicDAODbImpl getTopicDAODbImpl() {
		return topicDAODbImpl;
	}

	/**
	 * Unlike the site counterpart this is not lazy; only `initDAOInfo` creates it, together with
	 * its topic unread-count object.
	 */
	private static TopicDAO getTopicDAOHttpImpl() {
		return topicDAOHttpImpl;
	}

	public synchronized static TuikanDAOWrapper getTuikanDAO() {
		if (tuikanDAO == null) {
			tuikanDAO = new TuikanDAOWrapper(getHttpTuikanDAO());
		}
		return tuikanDAO;
	}

	/**
	 * Reads the field directly instead of calling `getUserInfoDao`, so it never creates the
	 * wrapper. It returns an empty string when the wrapper does not exist yet or the id is null.
	 * `getUserName` below follows the same rule.
	 */
	public synchronized static String getUserId() {
		if (userInfoDao == null) {
			return "";
		}
		String str = userInfoDao.getUserInfo().getId();
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * `dbUserInfoDaoImpl` must already be set when this first runs, because the wrapper keeps
	 * whatever value the field has at that moment.
	 */
	public synchronized static UserInfoDaoWrapper getUserInfoDao() {
		if (userInfoDao == null) {
			userInfoDao = new UserInfoDaoWrapper();
			userInfoDao.setDbDAO(dbUserInfoDaoImpl);
			userInfoDao.setHttpDAO(getHttpUserInfoDaoImpl());
		}
		return userInfoDao;
	}

	public synchronized static String getUserName() {
		if (userInfoDao == null) {
			return "";
		}
		String str = userInfoDao.getUserInfo().getName();
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * The weekly wrapper gets only an HTTP side; no database object is set here.
	 */
	public static WeeklyDAOWrapper getWeeklyDAO() {
		if (weeklyDAO == null) {
			weeklyDAO = new WeeklyDAOWrapper();
			weeklyDAO.setHttpDAO(getHttpWeeklyDAOImpl());
		}
		return weeklyDAO;
	}

	/**
	 * Sends every stored article log entry (string key, long value) through the article wrapper's
	 * `log` call. The logged size is the number loaded, not the number sent.
	 */
	private static void handleUndoLogs() {
		Map<String, Long> logMap = getArticleLogDAO().loadAll();

		if (logMap.isEmpty()) {
			return;
		}

		Set<Map.Entry<String, Long>> entrySet = logMap.entrySet();

		// stops after two failures in a row
		int errorCount = 0;
		int logSize = logMap.size();
		for (Map.Entry<String, Long> entry : entrySet) {
			BaseObject baseObject;
			baseObject = getArticleDAO().log(entry.getKey(), entry.getValue());
			if (baseObject.isSuccess()) {
				errorCount = 0;
			} else {
				errorCount++;
				// Example: results success, failure, failure give `errorCount` 0, 1, 2, so the
				// loop stops at the third entry and later entries are not sent in this pass.
				if (errorCount > 1) {
					break;
				}
			}
		}
		KiteUtils.info("loadAll log size=" + logSize);
	}

	/**
	 * Does work only while `userInfoDao` is null, so it must run before anything reaches
	 * `getUserInfoDao`. Otherwise the wrapper is built without its database side and none of the
	 * fields below get set.
	 */
	public static synchronized void initDAOInfo(Context context) {
		if (userInfoDao == null) {
			UserInfoDaoImpl userInfoDaoImpl = new UserInfoDaoImpl(context);
			dbUserInfoDaoImpl = new CacheUserInfoDaoImpl(userInfoDaoImpl);

			siteDAODbImpl = new SiteDAODbImpl(context);
			channelItemDAO = new ChannelItemDAODbImpl(context);
			topicDAODbImpl = new TopicDAODbImpl(context);
			articleDAODbImpl = new ArticleDAODbImpl(context);

			articleDetailDAO = new HttpArticleDetailDAOImpl();
			// The first `getUserInfoDao` call happens here, after `dbUserInfoDaoImpl` is assigned;
			// it creates the shared wrapper and makes later calls skip this block.
			articleDetailDAO.setUserInfoDao(getUserInfoDao());

			// Created eagerly here; `getSignupDAO` creates it lazily only if this has not
			// happened.
			signupDAO = new HttpSignupDAOImpl();
			signupDAO.setUserInfoDao(getUserInfoDao());

			offlineReadDAO = new OfflineReadDAODBImpl(context);
			readingLangDAO = new ReadingLangDAODbImpl(context);
			articleLogDAO = new ArticleLogDAODbImpl(context);
			offlineReadStatDAO = new OfflineReadStatDAODBImpl(context);
			articleReadHistoryDAO = new ArticleReadHistoryDAODbImpl(context);
			articleReadInfoDAO = new CachedArticleReadInfoDAOImpl(new ArticleReadInfoDAOImpl(context));

			siteUnreadCountDAODb = new SiteUnreadCountDAODbImpl(context);

			// The only place the topic HTTP object is made; `getTopicDAO` depends on it being set.
			topicDAOHttpImpl = new HttpTopicDAOImpl();
			topicDAOHttpImpl.setUserInfoDao(getUserInfoDao());
			TopicUnreadCountDAODbImpl topicUnreadCountDAO = new TopicUnreadCountDAODbImpl(
					context);
			topicDAOHttpImpl.setTopicUnreadCountDAO(topicUnreadCountDAO);

			meizuDAO = new HttpMeizuDAOImpl();
			meizuDAO.setUserInfoDao(getUserInfoDao());

			articleSearchHistoryDAO = new ArticleSearchHistoryDAODbImpl(context);
			articleSearchHistoryDAO.gets();
		}
	}

	/**
	 * Calls `getUserInfoDao`, so it creates the wrapper if it does not exist yet.
	 */
	public synchronized static boolean isLogin() {
		return getUserInfoDao().getUserInfo().isLogin();
	}

	/**
	 * A cutoff below 1 deletes every source it is asked about. A source newer than the cutoff is
	 * kept. An older one is deleted only if the stat map has an entry for its id. Example with
	 * cutoff T: time T-5 with a stat entry is deleted; T-5 without one is kept; T+5 is kept.
	 */
	private static boolean needDeleteOffline(final Source source,
			final Map<String, Source> subSourcesMap, final long time) {
		if (time < 1) {
			return true;
		}
		if (source.getTime() > time) {
			return false;
		}
		Source subSource = subSourcesMap.get(source.getId());
		if (subSource != null) {
			return true;
		}
		return false;
	}

	/**
	 * 执行未完成的用户操作
	 * 
	 */
	public static void redoUserOp(final AppContext context) {
		if (!isLogin()) {
			return;
		}
		if (!KiteUtils.hasNetwork()) {
			return;
		}
		if (ErrorCheckContainer.isErrorLimit()
				|| ErrorCheckContainer.isSlowLimit()) {
			KiteUtils.info("redoUserOp bad network");
			return;
		}
		KiteUtils.info("redoUserOp start redoUserOp");
		try {
			getArticleDAO().redoUserArticles(context);
			handleUndoLogs();
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
		KiteUtils.info("redoUserOp end redoUserOp");
	}

	/**
	 * 准备数据，以便后面启动的时候展示
	 * 
	 */
	public static void warm(final AppContext context) {
		long start = System.currentTimeMillis();
		ListCondition listCondition = new ArticleListCondition();
		listCondition.setBackground(true);
		boolean isWifi = KiteUtils.isWifiEnabled(context);
		if (!isLogin()) {
			BaseObjectList objectList;
			listCondition.setType(ListCondition.TYPE_LATE);
			objectList = getArticleDAO().getLateArticles(listCondition, context);
			if (objectList.isSuccess()) {
				// `UserInfo.lateNum` is updated only when the late request succeeded, and holds
				// that list's size.
				UserInfo.lateNum = objectList.size();
			}
			// The same condition object is reused for each list type, so `resetLimit` is called
			// after each late-articles request before the next use.
			listCondition.resetLimit();

			listCondition.setType(ListCondition.TYPE_HOT);
			getArticleDAO().getRecArticles(listCondition, context);

			listCondition.setType(ListCondition.TYPE_LIKE);
			getArticleDAO().getMyLikeArticles(listCondition, context);

			getTopicDAO().getMySourceDirList(false, context);
			getSiteDAO().getMySourceDirList(false, context);
		} else {
			BaseObjectList recObjectList, lateObjectList, mylikeObjectList;
			listCondition.setType(ListCondition.TYPE_REC);
			recObjectList = getArticleDAO().getRecArticles(listCondition,
					context);
			KiteUtils.info("DAOFactory end warm getRecArticles");

			getTopicDAO().getMySourceDirList(true, context);
			getSiteDAO().getMySourceDirList(true, context);

			listCondition.setType(ListCondition.TYPE_LATE);
			lateObjectList = getArticleDAO().getLateArticles(listCondition,
					context);
			if (lateObjectList.isSuccess()) {
				UserInfo.lateNum = lateObjectList.size();
			}
			listCondition.resetLimit();
			KiteUtils.info("DAOFactory end warm getLateArticles");

			listCondition.setType(ListCondition.TYPE_LIKE);
			mylikeObjectList = getArticleDAO().getMyLikeArticles(
					listCondition, context);
			KiteUtils.info("DAOFactory end warm getMyLikeArticles");

			getTuikanDAO().getMyTuikanList(context, isWifi);
			KiteUtils.info("DAOFactory end warm getMyTuikanList");

			if (isWifi) {
				// From here on, every follow-up request carries `refreshed` true. Only lists whose
				// first result was cached are requested again.
				listCondition.setRefreshed(true);

				if (recObjectList.isCached()) {
					KiteUtils.info("DAOFactory start warm http getRecArticles");
					listCondition.setType(ListCondition.TYPE_REC);
					getArticleDAO().getRecArticles(listCondition, context);
				}

				if (lateObjectList.isCached()) {
					KiteUtils.info("DAOFactory start warm http getLateArticles");
					listCondition.setType(ListCondition.TYPE_LATE);
					getArticleDAO().getLateArticles(listCondition, context);
					listCondition.resetLimit();
				}

				if (mylikeObjectList.isCached()) {
					KiteUtils
							.info("DAOFactory start warm http getMyLikeArticles");
					listCondition.setType(ListCondition.TYPE_LIKE);
					getArticleDAO()
							.getMyLikeArticles(listCondition, context);
				}

				// The user info check runs only on wifi in the logged-in path; a successful result
				// is saved over the stored record.
				UserInfo userInfo = getUserInfoDao().checkUserInfo();
				if (userInfo.isSuccess()) {
					getUserInfoDao().getUserInfo().isSameWith(userInfo);
					getUserInfoDao().saveUserInfo(userInfo);
				}
			}

		}
		KiteImageLoader.getInstance().clearExpiredDisk(context);
		// Catches `Throwable`, so any failure in the start-page check is logged as a warning and
		// the cost is still logged.
		try {
			StrartPageLoader.check(context);
		} catch (Throwable e) {
			KiteUtils.warn("", e);
		}
		long cost = System.currentTimeMillis() - start;
		KiteUtils.info("DAOFactory done warm cost=" + cost);
	}

	/**
	 * Used after login. Late and liked lists are loaded first. Cached results are then
	 * re-requested with `refreshed` true: late always, liked only on wifi. Directory lists are
	 * loaded with `true`, and the tuikan list only on wifi.
	 */
	public static void warmLogin(final AppContext context) {
		long start = System.currentTimeMillis();
		ListCondition listCondition = new ArticleListCondition();
		listCondition.setType(ListCondition.TYPE_LATE);
		BaseObjectList lateObjectList;
		lateObjectList = getArticleDAO().getLateArticles(listCondition, context);
		KiteUtils.info("DAOFactory warm getLateArticles");
		if (lateObjectList.isSuccess()) {
			UserInfo.lateNum = lateObjectList.size();
		}
		listCondition.resetLimit();

		listCondition.setType(ListCondition.TYPE_LIKE);
		BaseObjectList mylikeObjectList = getArticleDAO().getMyLikeArticles(
				listCondition, context);
		KiteUtils.info("DAOFactory warm getMyLikeArticles");

		listCondition.setRefreshed(true);

		if (lateObjectList.isCached()) {
			KiteUtils.info("DAOFactory warm http getLateArticles");
			listCondition.setType(ListCondition.TYPE_LATE);
			lateObjectList = getArticleDAO().getLateArticles(listCondition,
					context);

			// A successful refreshed late list overwrites the count taken from the cached one.
			if (lateObjectList.isSuccess()) {
				UserInfo.lateNum = lateObjectList.size();
			}
		}

		if (mylikeObjectList.isCached()) {
			if (KiteUtils.isWifiEnabled(context)) {
				KiteUtils.info("DAOFactory warm http getMyLikeArticles");
				listCondition.setType(ListCondition.TYPE_LIKE);
				// The limit is reset again because the condition was last used for a late-articles
				// request.
				listCondition.resetLimit();
				getArticleDAO().getMyLikeArticles(listCondition, context);
			}
		}

		getTopicDAO().getMySourceDirList(true, context);
		getSiteDAO().getMySourceDirList(true, context);

		if (KiteUtils.isWifiEnabled(context)) {
			getTuikanDAO().getMyTuikanList(context, true);
		}
		long cost = System.currentTimeMillis() - start;
		KiteUtils.info("DAOFactory done warmLogin cost=" + cost);
	}
}
