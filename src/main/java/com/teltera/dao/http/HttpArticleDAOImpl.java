/*
 * Implements article data access over HTTP. Each method builds an API URL with getRealUrl, sends a
 * GET or form POST through the inherited get/Post helpers, and wraps the parsed JSON reply in a
 * result object. Network and parse failures are caught and turned into error-carrying results
 * built from the throwable and the raw reply text; that text is still null when the request itself
 * threw. The list fetches share getArticleList and first pass their URL through getPadUrl, so
 * is_pad is appended after the list-condition parameters. log also keeps a local record through
 * the article log DAO depending on whether the send succeeded.
 */
package com.teltera.dao.http;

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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpArticleDAOImpl extends HttpBaseDAO implements ArticleDAO {

	/**
	 * Shared by the list methods: it GETs the URL and builds an ArticleList from the JSON object.
	 * On any throwable, including a non-JSON reply, it logs and returns an ArticleList carrying
	 * the error and the raw text, which is null when get itself threw. appContext is not used
	 * here.
	 */
	private ArticleList getArticleList(String url, AppContext appContext) {

		String result = null;
		try {
			result = get(url);
			JSONObject resultObj = new JSONObject(result);
			return new ArticleList(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("getArticleList " + result + e);
			return new ArticleList(e, result);
		}
	}

	/**
	 * The id is appended to the query string without URL encoding. On failure this returns a
	 * LikeResult built with no arguments, not one carrying the throwable.
	 */
	public LikeResult checkLiked(String id, AppContext appContext) {

		try {
			String url = getRealUrl("/api/articles/check_liked.json") + "?id="
					+ id;
			String result = get(url);
			JSONObject resultObj = new JSONObject(result);
			return new LikeResult(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn(id + " checkLiked " + e);
			return new LikeResult();
		}
	}

	public void clearCache() {

	}

	public void clearUnLoginUserInfos() {

	}

	/**
	 * Favourites the article without a category by delegating to the three-argument overload,
	 * which then leaves out the cat field.
	 */
	public BaseObject doLikeArticle(Article article, AppContext appContext) {
		return doLikeArticle(article, null, appContext);
	}

	/**
	 * POSTs the article id as form field id to cancel_zan.json. A null article makes getId throw
	 * inside the try, so it is reported as an error result too.
	 */
	public BaseObject doUnZan(Article article, AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/cancel_zan.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", article.getId()));
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new BaseObject(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("doUnZan " + e.toString());
			return new LikeResult(e, result);
		}
	}

	/**
	 * Removes the favourite by POSTing the id to undo_fav.json and returns a LikeResult parsed
	 * from the reply.
	 */
	public BaseObject doUnlikeArticle(Article article, AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/undo_fav.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", article.getId()));
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new LikeResult(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("doLikeArticle " + e.toString());
			return new LikeResult(e, result);
		}

	}

	/**
	 * Same form body and result handling as doUnZan, posted to do_zan.json instead.
	 */
	public BaseObject doZan(Article article, AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/do_zan.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", article.getId()));
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new BaseObject(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("doZan " + e.toString());
			return new LikeResult(e, result);
		}
	}
	/**
	 * The URL is late.json plus the condition's parameter string. getPadUrl may then add is_pad=1,
	 * joined with & or ? depending on whether the parameter string already opened a query.
	 */
	public ArticleList getLateArticles(ListCondition listCondition,
			AppContext appContext) {

		return getArticleList(
				getPadUrl(
						getRealUrl("/api/articles/late.json")
								+ listCondition.getParamString(), KiteUtils
								.canShowMiddleImage(appContext), appContext),
				appContext);
	}

	/**
	 * Always returns -1; no request is made.
	 */
	public int getLateArticleCount(AppContext appContext) {
		return -1;
	}

	/**
	 * Same URL building as getLateArticles, against my.json.
	 */
	public ArticleList getMyLikeArticles(ListCondition listCondition,
			AppContext appContext) {
		final String paramString = listCondition.getParamString();
		return getArticleList(
				getPadUrl(getRealUrl("/api/articles/my.json") + paramString,
						KiteUtils.canShowMiddleImage(appContext), appContext),
				appContext);
	}

	/**
	 * The endpoint is picked in priority order: rec when isRecType, else newest when isNewestType,
	 * else hot. A condition with neither flag therefore gets the hot list.
	 */
	public ArticleList getRecArticles(ListCondition listCondition,
			AppContext appContext) {
		final String paramString = listCondition.getParamString();
		String constEndUrl;
		if (listCondition.isRecType()) {
			constEndUrl = getRealUrl("/api/articles/rec.json");
		} else if (listCondition.isNewestType()) {
			constEndUrl = getRealUrl("/api/articles/newest.json");
		} else {
			constEndUrl = getRealUrl("/api/articles/hot.json");
		}

		final ArticleList result = getArticleList(
				getPadUrl(constEndUrl + paramString,
						KiteUtils.canShowMiddleImage(appContext), appContext),
				appContext);
		KiteUtils.info("get article list " + result.size());
		return result;
	}

	/**
	 * Always false; this class keeps no late cache.
	 */
	public boolean isLateInCache(String articleId) {

		return false;
	}

	/**
	 * Fetches upgrade info with a fixed query; channelCode is not used in the URL. On failure a
	 * null body is replaced by an empty string before logging, so UpgradeInfo gets non-null text
	 * on that path.
	 */
	public UpgradeInfo getUpgradeInfo(String channelCode) {
		String result = null;
		try {
			final StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("/api/home/upgrade_info.json").append("?week=1")
					.append("&&id=").append("com.teltera.activity");
			final String url = getRealUrl(urlBuilder.toString());
			result = get(url);
			JSONObject resultObj = new JSONObject(result);
			UpgradeInfo info = new UpgradeInfo(resultObj);
			KiteUtils.info("UpgradeInfo:" + info);
			return info;
		} catch (Throwable t) {
			if (result == null) {
				result = "";
			}
			KiteUtils.error(result, t);
			return new UpgradeInfo(t, result);
		}
	}

	/**
	 * Reports an article view. The local log entry is removed only after the reply parses as JSON;
	 * any failure, network or parse, saves the id with likeTime instead. A reply that contains an
	 * error field still counts as sent and is removed, and its error is only logged.
	 */
	public BaseObject log(String id, long likeTime) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		String url = getRealUrl("/api/articles/log.json");
		String result = null;
		try {
			result = Post(url, params);
			KiteUtils.info("统计 " + result);
			final JSONObject json = new JSONObject(result);
			if (!json.isNull("error")) {
				KiteUtils.info("统计 " + json.getString("error"));
			}
			DAOFactory.getArticleLogDAO().remove(id);
			return new BaseObject(json);
		} catch (Throwable t) {
			DAOFactory.getArticleLogDAO().save(id, likeTime);

			return new BaseObject(t, result);
		}
	}

	@Override
	public void log(String id) {
		// Uses the current time as the view time.
		log(id, System.currentTimeMillis());

	}

	/**
	 * POSTs the id and the share type as a decimal string. Errors are logged with an empty message
	 * and returned with the raw reply.
	 */
	public BaseObject logShare(String id, int shareType) {
		String result = null;
		try {
			final StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("/api/articles/log_share.json");

			final String url = getRealUrl(urlBuilder.toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("type", shareType + ""));
			result = Post(url, params);
			final JSONObject resultObj = new JSONObject(result);
			return new BaseObject(resultObj);
		} catch (Throwable t) {

			KiteUtils.error("", t);

			return new BaseObject(t, result);
		}
	}

	/**
	 * This endpoint takes the id as article_id, unlike the like and zan endpoints, which use id.
	 */
	public BaseObject markLate(Article article, AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/mark_late.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("article_id", article.getId()));
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new BaseObject(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("markLate " + e.toString());
			return new BaseObject(e, result);
		}

	}

	/**
	 * Same request shape as markLate, against mark_read.json.
	 */
	public BaseObject markRead(Article article, AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/mark_read.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("article_id", article.getId()));
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new BaseObject(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("markRead " + e.toString());
			return new BaseObject(e, result);
		}

	}

	/**
	 * Builds the search URL directly, without getPadUrl. Only the keyword, taken from the
	 * condition's id, is URL-encoded; lang and pn go in as given. The updated count is set to -3
	 * even when getArticleList returned an error list. If encoding or a getter throws, an empty
	 * ArticleList is returned without the error.
	 */
	public ArticleList search(ListCondition listCondition,
			AppContext appContext) {
		try {
			String base = getRealUrl("/api/articles/search.json");
			String url = base + "?lang=" + listCondition.getLang() + "&pn="
					+ listCondition.getPn() + "&kw="
					+ URLEncoder.encode(listCondition.getId(), "UTF-8");
			ArticleList result = this.getArticleList(url, appContext);
			result.setUpdatedNum(-3);
			return result;
		} catch (Exception e) {
			KiteUtils.error("", e);
			return new ArticleList();
		}

	}

	/**
	 * catId is optional: when it is null, the cat field is left out of the form rather than sent
	 * empty.
	 */
	public BaseObject doLikeArticle(Article article, String catId,
			AppContext appContext) {
		String result = null;
		try {
			String url = getRealUrl("/api/articles/do_fav.json");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", article.getId()));
			if (catId != null) {
				params.add(new BasicNameValuePair("cat", catId));
			}
			result = Post(url, params);
			JSONObject resultObj = new JSONObject(result);
			return new LikeResult(resultObj);
		} catch (Throwable e) {
			KiteUtils.warn("doLikeArticle " + e.toString());
			return new LikeResult(e, result);
		}

	}
}
