/*
 * Implements the article DAO by combining a local database DAO with an HTTP DAO. List reads go
 * through getArticles. A first page is looked up in an in-memory holder (a separate one for
 * offline lists), then in the persisted CacheObjectManager cache, and then in the database or on
 * the server, with fresh server items merged into the cached list. Later pages go straight to a
 * single source. Writes (favourite, read later, read, zan) first update the shared
 * ArticleCacheManager ID sets and the article flags. When logged in they then store a pending
 * database row, call the server and delete the row on success. A failed call sets an undo flag
 * that redoUserArticles uses to replay the pending rows.
 */
package com.teltera.dao.wrapper;

import com.teltera.activity.AppContext;
import com.teltera.activity.util.holder.MapObjectListHolderImpl;
import com.teltera.activity.util.holder.ObjectListHolder;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.ArticleDAO;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.db.ArticleDAODbImpl;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArticleDAOWrapper implements ArticleDAO {
	protected ArticleDAODbImpl dbDAO;
	protected ArticleDAO httpDAO;
	/**
	 * In-memory first-page lists keyed by list type; the offline holder is used when the condition
	 * is offline, so the online and offline lists of one type don't overwrite each other.
	 */
	private ObjectListHolder myArticleListHolder = new MapObjectListHolderImpl();
	private ObjectListHolder myOfflineArticleListHolder = new MapObjectListHolderImpl();
	/**
	 * Set while a logged-in late or read call is waiting on the server, so redoUserArticles skips
	 * the late queue instead of replaying it at the same time; favWorking does the same for
	 * favourites.
	 */
	private boolean lateWorking;
	private boolean favWorking;

	/**
	 * These start true so the first redoUserArticles call checks the database queue; each is
	 * cleared only when its queue is found empty, and set again whenever a server call fails.
	 */
	private boolean hasLateUndo = true;
	private boolean hasFavUndo = true;

	public ArticleDAOWrapper(ArticleDAODbImpl dbDAO, ArticleDAO httpDAO) {
		this.dbDAO = dbDAO;
		this.httpDAO = httpDAO;
	}

	/**
	 * Page numbers of zero or below count as the first page and take the cache path. Later pages
	 * go to the server when logged in or for hot and newest lists, and to the database otherwise.
	 * The database serves only like and late lists, so a logged-out rec list on page 2 comes back
	 * as an empty list.
	 */
	private ArticleList getArticles(ListCondition condition, AppContext app) {
		int type = condition.getType();
		if (condition.getPn() <= 0) {
			return getFirstPageArticles(condition, app);
		}
		if (DAOFactory.isLogin()
				|| (type == ListCondition.TYPE_HOT || type == ListCondition.TYPE_NEWEST)) {
			return requestHttpArticleList(condition, app);
		}
		return requestDbArticleList(condition, app);
	}

	/**
	 * 获取首页数据
	 * 
	 * @param condition
	 * @param app
	 * @return
	 */
	private ArticleList getFirstPageArticles(ListCondition condition,
			AppContext app) {
		int type = condition.getType();
		// Filtered lists bypass every cache; only rec and hot lists may be filtered, and any other
		// type gets an error list with code -1.
		if (condition.isFiltered()) {
			KiteUtils.info("ArticleDAOWrapper getFirstPageArticles si filtered");
			if (condition.isTypeRecOrHot()) {
				return requestHttpArticleList(condition, app);
			} else {
				return new ArticleList(-1, "无效请求！");
			}
		}
		// Null means this type has not been loaded into memory since the holder was created or
		// last cleared by clearCache.
		ArticleList result = (ArticleList) getObjectListHolder(
				condition.isOffline()).getObjectList(type);
		if (result == null) {
			// A refresh skips the persisted cache so that the source is asked again.
			if (!condition.isRefreshed()) {
				String cachedKey = getMyCachedKey(type, condition.isOffline());
				result = (ArticleList) CacheObjectManager
						.getInstance().getCachedObjectList(app, cachedKey);
				if (result != null && result.size() > 0) {
					KiteUtils.info("hit cache " + result.size()
							+ " for " + cachedKey);
					// The persisted list is marked as having a next page and promoted into memory,
					// so later calls skip the persisted read.
					result.setHasNext(true);
					putObjectListCache(type, result, app,
							condition.isOffline());
					return returnCachedArticleList(result, condition);
				} else {
					// A background offline request with nothing cached stops here with an empty
					// list instead of going to the network.
					if (condition.isBackground() && condition.isOffline()) {
						return new ArticleList();
					}
				}
			}
		}
		// Logged-out like and late lists live only in the local database; rec and hot lists still
		// go to the server below.
		if (!DAOFactory.isLogin() && !condition.isTypeRecOrHot()) {
			ArticleList list = requestDbArticleList(condition, app);
			if (list.isSuccess() && list.size() > 0) {
				putObjectListCache(type, list, app, condition.isOffline());
			}
			return returnCachedArticleList(list, condition);
		}
		// The cached list is reused unless the caller asked for a refresh.
		if (result != null && !condition.isRefreshed()) {
			KiteUtils.info("ArticleDAOWrapper getFirstPageArticles type="
					+ type
					+ " in cache hit "
					+ condition.isOffline()
					+ " "
					+ getMyCachedKey(type, condition.isOffline()));
			return returnCachedArticleList(result, condition);
		}
		KiteUtils.info("start requestHttpArticleList");
		ArticleList list = requestHttpArticleList(condition, app);
		// A failed server response is returned without touching either cache, so the old cached
		// list stays.
		if (!list.isSuccess()) {
			KiteUtils.info("ArticleDAOWrapper getFirstPageArticles type="
					+ type + " result emtpy");
			return list;
		}
		// Foreground loads with a first-page condition merge the new items into the cached list,
		// which also sets the updated count.
		if (result != null && condition.hasFirstCondition()
				&& !condition.isBackground()) {
			mergeObjectList(list, result, condition);
		}
		// Background loads report -1 as the updated count.
		if (condition.isBackground()) {
			list.setUpdatedNum(-1);
		}
		if (list.isSuccess() && list.size() > 0) {
			putObjectListCache(type, list, app, condition.isOffline());
		}
		return list;
	}

	/**
	 * Offline keys ignore the user, hot lists are shared by all users, and other online lists are
	 * per user. For user 42, an online non-hot list of type 5 gives particles_5_42, and its
	 * offline list gives articles_5.
	 */
	private String getMyCachedKey(int type, boolean isOffline) {
		if (isOffline) {
			return "articles_" + type;
		}
		if (type == ListCondition.TYPE_HOT) {
			return "particles_" + type;
		}
		return "particles_" + type + "_" + DAOFactory.getUserId();
	}

	private ObjectListHolder getObjectListHolder(boolean isOfflineList) {
		if (isOfflineList) {
			return myOfflineArticleListHolder;
		}
		return myArticleListHolder;
	}

	/**
	 * Every stored list is marked cached and kept in memory. It is written to the persisted cache
	 * only when logged in or for hot and newest lists, so logged-out like and late lists are
	 * rebuilt from the database.
	 */
	private void putObjectListCache(int type, ArticleList result,
			AppContext app, boolean isOffline) {
		result.setCached(true);
		getObjectListHolder(isOffline).putObjectList(type, result);
		if (DAOFactory.isLogin() || type == ListCondition.TYPE_HOT
				|| type == ListCondition.TYPE_NEWEST) {
			String cachedKey = getMyCachedKey(type, isOffline);
			CacheObjectManager.getInstance().updateCachedObjectList(app,
					cachedKey, result);
		}
	}

	/**
	 * 从数据库请求文章列表
	 * 
	 * @param condition
	 * @param app
	 * @return
	 */
	private ArticleList requestDbArticleList(ListCondition condition,
			AppContext app) {
		// Only like and late lists exist locally; any other type is logged as an error and
		// answered with an empty list.
		int type = condition.getType();
		if (type == ListCondition.TYPE_LIKE) {
			return dbDAO.getMyLikeArticles(condition, app);
		} else if (type == ListCondition.TYPE_LATE) {
			return dbDAO.getLateArticles(condition, app);
		}
		KiteUtils.error("requestDbArticleList invalid type=" + type);
		return new ArticleList();
	}

	private ArticleList requestHttpArticleList(ListCondition condition,
			AppContext app) {
		// Hot, rec and newest lists all use the rec endpoint, told apart by the condition; any
		// other type throws a RuntimeException.
		int type = condition.getType();
		if (type == ListCondition.TYPE_LIKE) {
			return httpDAO.getMyLikeArticles(condition, app);
		} else if (type == ListCondition.TYPE_LATE) {
			return httpDAO.getLateArticles(condition, app);
		} else if (type == ListCondition.TYPE_HOT
				|| type == ListCondition.TYPE_REC
				|| type == ListCondition.TYPE_NEWEST) {
			return httpDAO.getRecArticles(condition, app);
		} else {
			throw new RuntimeException("请求无效！");
		}
	}

	private ArticleList returnCachedArticleList(ArticleList list,
			ListCondition condition) {
		// An online list longer than the limit is cut down: with limit 20 and 35 items, the caller
		// gets a new ArticleList built from the original that holds the first 20. Offline lists
		// are returned whole.
		if (condition.getLimit() < list.size() && !condition.isOffline()) {
			ArticleList baseObjectList = new ArticleList(list);
			List<Article> articleList = list.gets();
			List<Article> objects = new ArrayList<Article>(
					articleList.subList(0, condition.getLimit()));
			baseObjectList.setAll(objects);
			return baseObjectList;
		}
		return list;
	}

	@Override
	public LikeResult checkLiked(String articleId, AppContext app) {
		// A favourite-set hit answers yes without a server call. Only positive server answers for
		// logged-in users are added to that set. Logged-out users whose article is not in the set
		// get a default LikeResult.
		if (ArticleCacheManager.getFavArticleCacheManager().contains(
				articleId)) {
			LikeResult result = new LikeResult();
			result.setFlag(true);
			KiteUtils
					.info("ArticleDAOWrapper checkLiked hasFavArticleInCache for "
							+ articleId);
			return result;
		}
		if (DAOFactory.isLogin()) {
			LikeResult like = httpDAO.checkLiked(articleId, app);
			if (like.isSuccess() && like.isFlag()) {
				ArticleCacheManager.getFavArticleCacheManager().add(
						articleId);
			}
			return like;
		}
		return new LikeResult();
	}

	@Override
	public void clearCache() {
		// Only the in-memory list holders are dropped; the ID sets and the persisted cache stay.
		myArticleListHolder = new MapObjectListHolderImpl();
		myOfflineArticleListHolder = new MapObjectListHolderImpl();
	}

	@Override
	public void clearUnLoginUserInfos() {
		dbDAO.clearUnLoginUserInfos();
	}

	@Override
	public BaseObject doLikeArticle(Article article, AppContext app) {
		return doLikeArticle(article, article.getTuikanId(), app);
	}

	@Override
	public BaseObject doUnZan(Article article, AppContext app) {
		// Local state changes before the server call. If the server fails, the change is written
		// to the database; on success the database zan row is removed and null is returned, so
		// callers must accept a null result.
		article.setIsZaned(false);
		ArticleCacheManager.getZanArticleCacheManager().remove(article.getId());
		if(!httpDAO.doUnZan(article, app).isSuccess()){
			return dbDAO.doUnZan(article, app);
		}else{
			dbDAO.removeZan(article.getId());
			return null;
		}
		
	}

	
	@Override
	public BaseObject doUnlikeArticle(Article article, AppContext app) {
		article.setLike(false);
		ArticleCacheManager.getFavArticleCacheManager().remove(article.getId());
		// When logged in, the database row is written before the server call so it survives a
		// failure. On success the row is deleted, the persisted like list is dropped and the
		// unfavourited ID is reported; on failure hasFavUndo is set for redoUserArticles. When
		// logged out, the favourite is simply removed from the database.
		if (DAOFactory.isLogin()) {
			favWorking = true;
			dbDAO.doUnlikeArticle(article, app);
			BaseObject doFav = httpDAO.doUnlikeArticle(article, app);
			if (doFav.isSuccess()) {
				dbDAO.removeFav(article.getId());
				CacheObjectManager.getInstance().removeCachedObjectList(app,
						getMyCachedKey(ListCondition.TYPE_LIKE, false));
				DataUpdateNotifyHandler.setUnfavArticleId(article.getId());
			} else {
				hasFavUndo = true;
			}
			DataUpdateNotifyHandler.setDirtyTuikanList(true);
			favWorking = false;
			return doFav;
		}
		return dbDAO.removeFav(article.getId());
	}

	@Override
	public BaseObject doZan(Article article, AppContext app) {
		// Follows the same order as doUnZan: the ID set first, then the server, and the database
		// only when the server fails.
		article.setIsZaned(true);
		ArticleCacheManager.getZanArticleCacheManager().add(article.getId());
		if(!httpDAO.doZan(article, app).isSuccess()){
			return dbDAO.doZan(article, app);
		}else{
			dbDAO.removeZan(article.getId());
			return null;
		}
	}

	@Override
	public int getLateArticleCount(AppContext app) {
		// Counts the IDs in the read-later set, which getLateArticles and markLate fill and
		// markRead empties; neither the database nor the server is asked.
		return ArticleCacheManager.getLateArticleCacheManager().count();
	}

	@Override
	public ArticleList getLateArticles(ListCondition condition, AppContext app) {
		// Type and limit are forced, so any condition passed in reads the late list with the late
		// threshold as its size.
		condition.setType(ListCondition.TYPE_LATE);
		condition.setLimit(ArticleList.LATE_ARTICLE_THRESHOLD);
		KiteUtils.info("call getLateArticles");
		ArticleList result = getArticles(condition, app);
		// 稍后读不分页。
		result.setHasNext(false);
		if (!result.isEmpty()) {
			// Each returned ID is recorded so that isLateInCache and getLateArticleCount reflect
			// this list.
			for (Article article : result.gets()) {
				ArticleCacheManager.getLateArticleCacheManager().add(
						article.getId());
			}
		}
		return result;
	}

	@Override
	public ArticleList getMyLikeArticles(ListCondition condition,
			AppContext app) {
		condition.setType(ListCondition.TYPE_LIKE);
		ArticleList result = getArticles(condition, app);

		if (!result.isEmpty()) {
			// Records each favourite ID for checkLiked and copies the read-later flag from the
			// late ID set onto the article.
			for (Article article : result.gets()) {
				ArticleCacheManager.getFavArticleCacheManager().add(
						article.getId());
				boolean lateInCache = ArticleCacheManager
						.getLateArticleCacheManager().contains(article.getId());
				if (lateInCache) {
					article.setLate(true);
				}
			}
		}
		return result;
	}

	@Override
	public ArticleList getRecArticles(ListCondition condition, AppContext app) {
		KiteUtils.info("start getArticles for " + condition.getParamString()
				+ " with refresh=" + condition.isRefreshed() + " type="
				+ condition.getType());
		ArticleList result = getArticles(condition, app);
		if (result.size() > 0) {
			// Articles already in the read-later set show that flag in every rec, hot or newest
			// list.
			for (Article article : result.gets()) {
				boolean lateInCache = ArticleCacheManager
						.getLateArticleCacheManager().contains(article.getId());
				if (lateInCache) {
					article.setLate(true);
				}
			}
		}
		// Offline lists are not paged.
		if (condition.isOffline()) {
			result.setHasNext(false);
		}
		return result;
	}

	@Override
	public UpgradeInfo getUpgradeInfo(String versionCode) {
		return httpDAO.getUpgradeInfo(versionCode);
	}

	@Override
	public boolean isLateInCache(String articleId) {
		boolean lateInCache = ArticleCacheManager.getLateArticleCacheManager()
				.contains(articleId);
		return lateInCache;
	}

	@Override
	public BaseObject log(String guid, long userId) {
		return httpDAO.log(guid, userId);
	}

	@Override
	public BaseObject logShare(String articleId, int shareType) {
		return httpDAO.logShare(articleId, shareType);
	}

	@Override
	public BaseObject markLate(Article article, AppContext app) {
		// The in-memory late list is dropped so that the next getLateArticles rebuilds it with
		// this article.
		article.setLate(true);
		ArticleCacheManager.getLateArticleCacheManager().add(article.getId());
		myArticleListHolder.remove(ListCondition.TYPE_LATE);
		DataUpdateNotifyHandler.setUpdateLate(true);
		DataUpdateNotifyHandler.setReadedArticleId(null);
		// The logged-in flow mirrors doUnlikeArticle: a pending database row, then the server
		// call, then the row removed on success or hasLateUndo set on failure; the persisted late
		// list is dropped either way. When logged out, the database row is the only record.
		if (DAOFactory.isLogin()) {
			lateWorking = true;
			dbDAO.markLate(article, app);
			BaseObject markLate = httpDAO.markLate(article, app);
			if (markLate.isSuccess()) {
				dbDAO.removeLate(article.getId());
			} else {
				hasLateUndo = true;
			}
			CacheObjectManager.getInstance().removeCachedObjectList(app,
					getMyCachedKey(ListCondition.TYPE_LATE, false));
			lateWorking = false;
			return markLate;
		}
		return dbDAO.markLate(article, app);
	}

	@Override
	public BaseObject markRead(Article article, AppContext app) {
		article.setLate(false);
		// The read article leaves the late ID set and the in-memory late list; when logged out,
		// its database late row is removed and that result is returned.
		myArticleListHolder.remove(ListCondition.TYPE_LATE);
		ArticleCacheManager.getLateArticleCacheManager().remove(article.getId());
		DataUpdateNotifyHandler.setReadedArticleId(article.getId());
		DataUpdateNotifyHandler.setUpdateLate(true);
		if (DAOFactory.isLogin()) {
			lateWorking = true;
			dbDAO.markRead(article, app);
			BaseObject markRead = httpDAO.markRead(article, app);
			if (markRead.isSuccess()) {
				dbDAO.removeLate(article.getId());
			} else {
				hasLateUndo = true;
			}
			CacheObjectManager.getInstance().removeCachedObjectList(app,
					getMyCachedKey(ListCondition.TYPE_LATE, false));
			lateWorking = false;
			return markRead;
		}
		return dbDAO.removeLate(article.getId());
	}

	protected void mergeObjectList(BaseObjectList result,
			BaseObjectList objectList, ListCondition condition) {
		// With no cached list to merge into, the result is kept as it is and marked with the fill
		// updated count.
		if (objectList == null || objectList.isEmpty()) {
			result.setUpdatedNum(ArticleList.UPDATED_NUM_FILL);
		} else {
			KiteUtils.info("ArticleDAOWrapper mergeObjectList result size="
					+ result.size() + " with objectList size="
					+ objectList.size());
			// Walks the fresh list from its end and skips IDs already cached and items older than
			// the first cached article. Each remaining item is inserted at the front of the cached
			// list's items, which keeps the fresh order. Example: with a first cached time of 100
			// and fresh items A(120), B(110), C(90), none cached, C is skipped, then B and A are
			// inserted, giving A, B, then the cached items, with updatedNum 2.
			Set<String> idSet = objectList.getIdSet();
			List<BaseObject> gets = objectList.gets();
			List<BaseObject> newerList = result.gets();
			int ind = newerList.size() - 1;
			int updatedNum = 0;
			long lastTime = ((Article) gets.get(0)).getTime();
			for (; ind >= 0; ind--) {
				if (idSet.contains(((Article) newerList.get(ind)).getId())) {
					continue;
				}
				// A first cached time of zero or below turns off the age check.
				if (lastTime > 0
						&& ((Article) newerList.get(ind)).getTime() < lastTime) {
					// 保证数据没有空洞
					continue;
				}
				updatedNum += 1;
				gets.add(0, newerList.get(ind));
			}
			// The merged list is cut to the condition limit before it replaces the result's items.
			if (gets.size() > condition.getLimit()) {
				List<BaseObject> objects = new ArrayList<BaseObject>(gets.subList(
						0, condition.getLimit()));
				result.setAll(objects);
			} else {
				result.setAll(gets);
			}
			result.setUpdatedNum(updatedNum);
			result.setHasNext(true);
		}
	}

	/**
	 * Replays queued database rows through the normal write methods. A queue is skipped while its
	 * operation is running, or once it has been found empty. For late rows the like flag chooses
	 * markLate or markRead, and for favourite rows it chooses doLikeArticle or doUnlikeArticle.
	 * When logged in, a replay that fails sets the undo flag again, so the queue is tried on a
	 * later call.
	 */
	public void redoUserArticles(AppContext app) {
		ArticleListCondition condition = new ArticleListCondition();
		if (!lateWorking && hasLateUndo) {
			BaseObjectList local = dbDAO.getLateArticles(condition, app);
			KiteUtils.info("getLateArticles size=" + local.size());
			if (local.isEmpty()) {
				hasLateUndo = false;
			} else {
				List<Article> articleList = local.gets();
				for (Article article : articleList) {
					if (article.isLike()) {
						markLate(article, app);
					} else {
						markRead(article, app);
					}
				}
			}
		}
		if (!favWorking && hasFavUndo) {
			BaseObjectList local = dbDAO.getMyLikeArticles(condition, app);
			KiteUtils.info("getMyLikeArticles size=" + local.size());
			if (local.isEmpty()) {
				hasFavUndo = false;
			} else {
				List<Article> articleList = local.gets();
				for (Article article : articleList) {
					if (article.isLike()) {
						doLikeArticle(article, app);
					} else {
						doUnlikeArticle(article, app);
					}
				}
			}
		}
	}

	@Override
	public ArticleList search(ListCondition condition, AppContext app) {
		return httpDAO.search(condition, app);
	}

	@Override
	public BaseObject doLikeArticle(Article article, String tuikanId,
			AppContext app) {
		article.setLike(true);
		ArticleCacheManager.getFavArticleCacheManager().add(article.getId());
		// When logged in, the favourite follows the same pending-row, server and cleanup pattern
		// as doUnlikeArticle; when logged out, it is stored through the database method that takes
		// no tuikanId.
		if (DAOFactory.isLogin()) {
			favWorking = true;
			dbDAO.doLikeArticle(article, tuikanId, app);
			BaseObject doFav = httpDAO.doLikeArticle(article, tuikanId, app);
			if (doFav.isSuccess()) {
				dbDAO.removeFav(article.getId());
				CacheObjectManager.getInstance().removeCachedObjectList(app,
						getMyCachedKey(ListCondition.TYPE_LIKE, false));
			} else {
				hasFavUndo = true;
			}
			favWorking = false;
			DataUpdateNotifyHandler.setDirtyTuikanList(true);
			return doFav;
		}
		BaseObject fav = dbDAO.doLikeArticle(article, app);
		KiteUtils
				.info("ArticleDAOWrapper doLikeArticle setUpdateLateArticles true");
		return fav;
	}

	@Override
	public void log(String eventName) {
		// Events go to the server when logged in and to the local database otherwise.
		if (DAOFactory.isLogin()) {
			httpDAO.log(eventName);
		} else {
			dbDAO.log(eventName);
		}
	}

}
