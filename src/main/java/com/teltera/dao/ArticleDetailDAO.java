/*
 * Declares storage for full article details, with separate online and offline lookups, deletion,
 * clearing and presence checks, each given an Android Context.
 */
package com.teltera.dao;

import android.content.Context;

import com.teltera.core.article.Article;

public interface ArticleDetailDAO {
	Article getArticleDetail(String articleId, Context context);
	Article getOfflineArticleDetail(String articleId, Context context);
	void delete(String articleId, Context context);
	void clear(boolean clearOffline, Context context);
	boolean contains(String articleId, Context context);
	void checkContains(String articleId, Context context);
}
