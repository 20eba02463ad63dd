/*
 * Declares a search history: queries are added as strings but listed and removed as SearchQuery
 * objects.
 */
package com.teltera.dao;

import com.teltera.core.SearchQuery;

import java.util.List;

public interface ArticleSearchHistoryDAO {
	List<SearchQuery> gets();
	void add(String query);
	void remove(SearchQuery query);
	void clear();
}
