/*
 * Extends SourceDAO with hot topics, as a list for a giveTime value and as categorized lists.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategoryList;

public interface TopicDAO extends SourceDAO{
	SourceList getHotTopics(int giveTime, AppContext appContext);
	TopicListCategoryList getAllHotTopics(AppContext appContext);
}
