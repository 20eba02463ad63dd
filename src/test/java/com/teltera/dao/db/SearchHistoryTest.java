/*
 * Adds twelve queries, a too-short one, a too-long one and a repeat. It then checks that the
 * history keeps ten, newest first, with the repeated query moved to the top and the two
 * out-of-range ones dropped.
 */
package com.teltera.dao.db;

import static org.junit.Assert.assertEquals;

import com.teltera.core.SearchQuery;
import com.teltera.dao.DAOFactory;
import com.teltera.test.AppTest;

import org.junit.Test;

import java.util.List;

public class SearchHistoryTest extends AppTest {

	@Test
	public void keepsTheTenNewestQueriesOfValidLength() {
		ArticleSearchHistoryDAODbImpl history = DAOFactory.getArticleSearchHistoryDAO();
		history.clear();
		for (int i = 1; i <= 12; i++)
			history.add("query " + i);
		history.add("x");
		history.add("a query that is far too long to keep");
		history.add("query 5");
		List<SearchQuery> list = history.gets();
		assertEquals(10, list.size());
		assertEquals("query 5", list.get(0).getQuery());
		assertEquals("query 12", list.get(1).getQuery());
		// Order after the adds: query 5, then 12 down to 6, then 4 and 3. Queries 1 and 2 fall off
		// the end.
		assertEquals("query 3", list.get(9).getQuery());
	}
}
