/*
 * Serves full article details, with a local database copy in front of the HTTP API.
 * getArticleDetail reads the stored JSON first and falls back to a network fetch when the row is
 * absent, has no content or fails to parse. getHttpArticle stores the raw text of each successful
 * reply and updates the fav and zan id caches from it. The database helper is created lazily from
 * the first Context passed in and reused afterwards. checkContains is a prefetch path that records
 * fetched ids in the download cache.
 */
package com.teltera.dao.http;

import android.content.Context;

import com.teltera.core.article.Article;
import com.teltera.dao.ArticleDetailDAO;
import com.teltera.dao.db.ArticleDetailDAOBbImpl;
import com.teltera.dao.wrapper.ArticleCacheManager;
import com.teltera.util.KiteUtils;
import com.teltera.util.RequestRateChecker;

import org.json.JSONObject;

public class HttpArticleDetailDAOImpl extends HttpBaseDAO implements
		ArticleDetailDAO {

	/**
	 * Built on first use and then reused, so Context arguments passed in later do not change it.
	 */
	private ArticleDetailDAOBbImpl articleDetailDAOBbImpl = null;

	private ArticleDetailDAOBbImpl getArticleDetailDAOBbImpl(Context context) {

		if (articleDetailDAOBbImpl == null) {
			articleDetailDAOBbImpl = new ArticleDetailDAOBbImpl(context);
		}
		return articleDetailDAOBbImpl;
	}

	/**
	 * Counts getArticleDetail calls on this instance; it only controls the delay on the first
	 * cache hit.
	 */
	private int num = 0;

	/**
	 * Returns 2 when the larger-screen check passes, else 1 when big images load, else 0; the
	 * larger-screen check wins if both hold.
	 */
	private int getDeviceType(Context context) {
		if (KiteUtils.isMoreLargeScreen()) {
			return 2;
		} else if (KiteUtils.isLoadBigImage()) {

			return 1;
		}

		return 0;

	}

	/**
	 * Requests the detail with image metadata and the device type. On success the raw reply is
	 * inserted only if no row exists for the id, so an existing stored copy is kept. Fav state is
	 * merged: a server like is added to the cache, and a cached like turns a server "not liked"
	 * into liked. Zan state follows the server, adding or removing the id.
	 */
	private Article getHttpArticle(String id, Context context) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/" + id
					+ ".json?need_image_meta=1")
					+ "&type=" + getDeviceType(context);
			result = get(url);
			final Article article = parseArticleDetail(result);
			if (article.isSuccess()) {
				final ArticleDetailDAOBbImpl articleDetailImpl = this
						.getArticleDetailDAOBbImpl(context);
				if (!articleDetailImpl.contains(article.getId(), context)) {
					articleDetailImpl.insert(article.getId(), result);
				}
				if (article.isLike()) {
					ArticleCacheManager.getFavArticleCacheManager().add(id);
				} else {
					if (ArticleCacheManager.getFavArticleCacheManager().contains(id)) {
						article.setLike(true);
					}
				}
				if (article.isZaned()) {
					ArticleCacheManager.getZanArticleCacheManager().add(id);
				} else {
					ArticleCacheManager.getZanArticleCacheManager()
							.remove(id);
				}
			} else {
				KiteUtils.error(url + " " + article.getErrorMsg());
			}
			return article;
		} catch (Throwable e) {
			KiteUtils.warn("getHttpArticle " + e);
			return new Article(e, result);
		}
	}

	/**
	 * Any parse failure yields an error Article instead of throwing, so callers test isSuccess.
	 */
	private Article parseArticleDetail(String str) {
		try {
			JSONObject resultObj = new JSONObject(str);
			return new Article(resultObj);
		} catch (Throwable t) {
			KiteUtils.error("result:" + str);
			return new Article(t, str);
		}
	}

	/**
	 * Does nothing when the id is already in the download cache or in the database. Otherwise it
	 * runs the rate check before fetching and marks the id as downloaded only if the fetch
	 * succeeded.
	 */
	@Override
	public void checkContains(String id, Context context) {
		if (ArticleCacheManager.getDownloadArticleCacheManager().contains(id)) {
			return;
		}

		if (this.contains(id, context)) {
			KiteUtils.info("hit article detail " + id);
			ArticleCacheManager.getDownloadArticleCacheManager().add(id);

			return;
		}
		RequestRateChecker.getInstance().check();
		final Article result = getHttpArticle(id, context);
		if (result.isSuccess()) {
			ArticleCacheManager.getDownloadArticleCacheManager().add(id);
		}

	}

	@Override
	public void clear(boolean force, Context context) {
		try {
			this.getArticleDetailDAOBbImpl(context).clear(force, context);
		} catch (Throwable t) {
			KiteUtils.warn("clear article detail" + t);
		}
	}

	@Override
	public boolean contains(String id, Context context) {

		return this.getArticleDetailDAOBbImpl(context).contains(id, context);
	}

	@Override
	public void delete(String id, Context context) {
		try {
			this.getArticleDetailDAOBbImpl(context).delete(id, context);
		} catch (Throwable t) {
			KiteUtils.warn("clear article detail " + t);
		}

	}

	@Override
	public Article getArticleDetail(String id, Context context) {
		return getArticleDetail(id, false, context);
	}

	@Override
	public Article getOfflineArticleDetail(String id, Context context) {
		return getArticleDetail(id, true, context);
	}

	/**
	 * throwError only decides whether the rate checker runs before a network fallback; the offline
	 * path passes true. Any Exception thrown in the body becomes an error Article with empty text.
	 */
	private Article getArticleDetail(String id, boolean throwError,
			Context context) {
		try {
			num++;
			long tStart = System.currentTimeMillis();
			final Article cachedArticle = this
					.getArticleDetailDAOBbImpl(context).getArticleDetail(id,
							context);
			long tEnd = System.currentTimeMillis();
			KiteUtils.info("getArticleDetail db time cost:" + (tEnd - tStart));
			if (cachedArticle == null || cachedArticle.getContent() == null) {
				if (throwError) {
					RequestRateChecker.getInstance().check();
				}

				return getHttpArticle(id, context);

			}
			final Article result = parseArticleDetail(cachedArticle
					.getContent());
			result.setCommentNum(-1);
			if (!result.isSuccess()) {
				if (throwError) {
					RequestRateChecker.getInstance().check();
				}

				return getHttpArticle(id, context);
			}

			// Like state here comes from the fav cache alone and overrides the stored JSON. Zan
			// can only be switched on here, never off.
			if (ArticleCacheManager.getFavArticleCacheManager().contains(id)) {
				result.setLike(true);
			} else {
				result.setLike(false);
			}
			if (ArticleCacheManager.getZanArticleCacheManager().contains(id)) {
				result.setIsZaned(true);
			}
			// Only the first call on this instance (num is 1) sleeps 300 ms before returning a
			// cached article; network fallbacks return earlier without sleeping.
			if (num < 2) {
				Thread.sleep(300);
			}
			KiteUtils.info("getArticleDetail get cache " + id);
			return result;

		} catch (Exception e) {
			return new Article(e, "");
		}

	}

}
