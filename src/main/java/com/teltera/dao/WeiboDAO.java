/*
 * Declares weibo operations: listing messages and a user's liked messages by ListCondition, liking
 * and favoriting by message id, and reposting.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.CheckRepostMessageResult;
import com.teltera.core.LikeResult;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleResult;
import com.teltera.core.weibo.WeiboMessageList;

public interface WeiboDAO {
	WeiboMessageList getWeiboMessageList(ListCondition condition, AppContext appContext);
	WeiboMessageList getUserLikeMessageList(ListCondition condition, AppContext appContext);
	LikeResult doLikeMessage(String messageId, AppContext appContext);
	LikeResult doFavoriteMessage(String messageId, AppContext appContext);
	CheckRepostMessageResult checkRepost(String messageId, AppContext appContext);
	/**
	 * checkRepost is a separate query returning CheckRepostMessageResult, while repost returns a
	 * SimpleResult.
	 */
	SimpleResult repost(String messageId, String reason, String weiboId, AppContext appContext);
}
