/*
 * Declares article data operations: fetching recommended, read-later, searched and liked lists by
 * ListCondition, marking and liking single articles, and logging, cache and upgrade queries.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.UpgradeInfo;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;

public interface ArticleDAO {
	
	ArticleList getRecArticles(ListCondition condition, AppContext appContext);
	ArticleList getLateArticles(ListCondition condition, AppContext appContext);
	ArticleList search(ListCondition condition, AppContext appContext);
	ArticleList getMyLikeArticles(ListCondition condition, AppContext appContext);
	BaseObject markLate(Article article, AppContext appContext);
	BaseObject markRead(Article article, AppContext appContext);
	BaseObject doLikeArticle(Article article, AppContext appContext);
	/**
	 * This overload attaches a comment to the like.
	 */
	BaseObject doLikeArticle(Article article, String comment, AppContext appContext);
	BaseObject doUnlikeArticle(Article article, AppContext appContext);
	/**
	 * doZan and doUnZan are kept apart from doLikeArticle and doUnlikeArticle, and each returns a
	 * BaseObject result.
	 */
	BaseObject doZan(Article article, AppContext appContext);
	BaseObject doUnZan(Article article, AppContext appContext);
	/**
	 * Looks up like state by article id rather than by an Article object.
	 */
	LikeResult checkLiked(String articleId, AppContext appContext);
	/**
	 * Unlike the list and mark methods, log, logShare and clearUnLoginUserInfos take no
	 * AppContext.
	 */
	BaseObject log(String title, long articleId);
	boolean isLateInCache(String articleId);
	int getLateArticleCount(AppContext appContext);
	BaseObject logShare(String articleId, int shareType);
	void clearUnLoginUserInfos();
	void clearCache();
	void log(String content);
	UpgradeInfo getUpgradeInfo(String channel);
}
