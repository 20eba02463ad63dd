/*
 * Declares operations on followed sources and their groups: listing articles and sources,
 * following, unread counts, read marks, search, and cache upkeep.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.core.source.SourceJuheArticleCondition;
import com.teltera.core.source.SourceJuheArticleList;
import com.teltera.core.source.SourceList;

public interface SourceDAO {
	SourceArticleList getArticleList(ListCondition condition, AppContext appContext);
	SourceList getMySourceList(boolean refresh, AppContext appContext);
	SourceDirList getMySourceDirList(boolean refresh, AppContext appContext);
	LikeResult unfollow(AppContext appContext, Source source);
	LikeResult follow(AppContext appContext, Source source);
	/**
	 * Takes the sources to check and returns a SourceCountList, the same type saveUnreadNum takes.
	 */
	SourceCountList checkUnreadNum(SourceList mySources);
	int saveUnreadNum(SourceCountList unreadNumList);
	/**
	 * Takes a time stamp as a long, the same type getLastTime returns per source.
	 */
	void markRead(String sourceId, long time);
	int getUnreadNum(String sourceId);
	SourceList search(String query, AppContext appContext);
	long getLastTime(String sourceId);
	BaseObject markAllRead(); //标记所有订阅源为已读
	/**
	 * Uses its own SourceJuheArticleCondition instead of a ListCondition.
	 */
	SourceJuheArticleList getJuheArticleList(SourceJuheArticleCondition condition);
	BaseObject update(SourceList sourceList, AppContext appContext);
	boolean isFollowed(String id);
	/**
	 * markReaded takes a whole SourceDir, unlike markRead, which takes one source id and a time.
	 */
	BaseObject markReaded(SourceDir sourceDir);
	void clear();
	
	void transferSourceGroupInCache(AppContext appContext, Source source,
			SourceDir targetGroup);
	
	void updateCache(AppContext appContext,SourceDirList sourceDirList);

	int getFollowedNum();

	void clearCache();
}
