/*
 * Declares weekly lists: the list itself and the articles of one by key, each optionally
 * refreshed, plus opening and cancelling.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceList;

public interface WeeklyDAO {
	SourceArticleList getWeeklyArticleList(String key, boolean refresh, AppContext appContext);
	SourceList getWeeklyList(boolean refresh, AppContext appContext);
	int openWeekly();
	void cancelWeekly();
}
