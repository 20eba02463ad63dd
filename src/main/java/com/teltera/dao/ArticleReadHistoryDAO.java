/*
 * Declares a read-history store of articles that can be loaded, checked, listed, saved and deleted
 * by id.
 */
package com.teltera.dao;

import com.teltera.core.article.Article;

import java.util.List;

public interface ArticleReadHistoryDAO {
	
	boolean contains(String articleId);
	void save(Article article);
	List<Article> gets(int min);
	void delete(long articleId);
	void loadData();
}
