/*
 * Declares home-level calls: the start page source list, optionally forced, upgrade info, creating
 * a Weixin order for a given wxApi, and sending an article correction.
 */
package com.teltera.dao;

import android.content.Context;

import com.teltera.core.BaseObject;
import com.teltera.core.UpgradeInfoList;
import com.teltera.core.WeixinOrder;
import com.teltera.core.source.SourceList;

public interface HomeDAO {
	SourceList getStartPageList(Context context, boolean force);
	UpgradeInfoList getUpgradeInfoList();
	WeixinOrder createWeixinOrder(Context context, int wxApi);
	BaseObject doArticleCorrect(String articleId, String title,
			String comment);
}
