/*
 * Puts a local object cache in front of an HTTP weekly DAO, with one key per week and one per
 * user. Reads try the cache unless fromRemote is set, then fall back to the HTTP DAO, and write
 * back only successful non-empty results. The weekly list is also held in memory in myWeeklyList,
 * so later cache-allowed calls skip storage. Most methods delegate to httpDAO, so setHttpDAO has
 * to run before them.
 */
package com.teltera.dao.wrapper;

import com.teltera.activity.AppContext;
import com.teltera.core.article.Article;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.WeeklyDAO;
import com.teltera.dao.http.HttpWeeklyDAOImpl;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.KiteUtils;

public class WeeklyDAOWrapper implements WeeklyDAO {

	/**
	 * The key depends only on the week id, not on the user, so week "12" maps to
	 * "weelky_articles_12" for every account.
	 */
	private String getWeeklyArticleListCacheKey(String weekId) {
		return "weelky_articles_" + weekId;
	}

	/**
	 * The key includes the current user id, so each logged-in user gets a separate stored weekly
	 * list.
	 */
	private String getWeeklyCacheKey() {
		return "weekly_" + DAOFactory.getUserId();
	}

	private HttpWeeklyDAOImpl httpDAO;

	/**
	 * In-memory copy of the last weekly list that was read from storage or fetched successfully
	 * with entries.
	 */
	protected SourceList myWeeklyList;

	@Override
	public void cancelWeekly() {
		httpDAO.cancelWeekly();

	}

	public HttpWeeklyDAOImpl getHttpDAO() {
		return httpDAO;
	}

	@Override
	public SourceArticleList getWeeklyArticleList(String id, boolean fromRemote,
			AppContext appContext) {

		SourceArticleList list = null;
		String key = getWeeklyArticleListCacheKey(id);

		// With fromRemote false the stored copy is tried first. With true the cache read is
		// skipped, but the fetched result may still be stored.
		if (!fromRemote) {
			list = (SourceArticleList) CacheObjectManager.getInstance()
					.getCachedObjectList(appContext, key);
			if (list == null) {
				KiteUtils.info("not hit cache getWeeklyArticleList " + key);
			} else {
				KiteUtils.info("hit cache getWeeklyArticleList " + key);
			}
		}

		if (list == null) {
			list = httpDAO.getWeeklyArticleList(id, fromRemote, appContext);
			// 当获取的列表非空时才进行缓存
			if (list.isSuccess() && list.size() > 0) {
				CacheObjectManager.getInstance().updateCachedObjectList(
						appContext, key, list);
			}
		}

		// Marks each article whose id the late-article cache manager holds, so the late flag is
		// applied on every call, cached lists included.
		if (!list.isEmpty()) {
			for (Article article : list.gets()) {
				if (ArticleCacheManager.getLateArticleCacheManager().contains(
						article.getId())) {
					article.setLate(true);
				}
			}
		}

		// Weekly article lists are not paged, so hasNext is forced off whether the list came from
		// cache or from HTTP.
		list.setHasNext(false);

		return list;
	}

	@Override
	public SourceList getWeeklyList(boolean fromRemote, AppContext appContext) {

		// Logged-out callers get an empty list without touching cache or network.
		if (!DAOFactory.isLogin()) {
			return new SourceList();
		}

		if (!fromRemote) {
			// Storage is read only while nothing is held in memory. After that the memory copy is
			// returned.
			if (myWeeklyList == null) {

				SourceList list = (SourceList) CacheObjectManager.getInstance()
						.getCachedObjectList(appContext, getWeeklyCacheKey());
				if (list != null) {
					myWeeklyList = list;
					KiteUtils.info("hit refresh return cache");
					return myWeeklyList;
				}
			}

			if (myWeeklyList != null) {
				KiteUtils.info("no refresh return cache");
				return myWeeklyList;
			}
		}

		// Reached when fromRemote is true or when neither memory nor storage holds a list.
		SourceList list = getHttpDAO().getWeeklyList(fromRemote, appContext);

		// A failed or empty response is still returned to the caller, but it replaces neither the
		// memory copy nor the stored one.
		if (list.isSuccess() && list.size() > 0) {
			myWeeklyList = list;
			CacheObjectManager.getInstance().updateCachedObjectList(appContext,
					getWeeklyCacheKey(), list);
		}
		return list;
	}

	@Override
	public int openWeekly() {
		return httpDAO.openWeekly();
	}

	public void setHttpDAO(HttpWeeklyDAOImpl httpDAO) {
		this.httpDAO = httpDAO;
	}

}
