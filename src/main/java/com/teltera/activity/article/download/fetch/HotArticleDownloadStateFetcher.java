/*
 * Fetches hot articles for offline reading by passing a TYPE_HOT condition to the rec-article DAO
 * call. The condition is refreshed, background and offline, and its limit is the config's download
 * limit. Up to three requests are made, stopping at the first success, and the last result is
 * returned even if it failed.
 */
package com.teltera.activity.article.download.fetch;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.download.DownloadState;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.activity.article.download.OfflineDownloadConfig;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class HotArticleDownloadStateFetcher extends DownloadStateFetcher {
	public HotArticleDownloadStateFetcher(OfflineDownLoadActivity activity) {
        super(activity);
    }

	@Override
	protected ArticleList fetchArticles(DownloadState downloadState) {
		ListCondition recArticleListCondition = new ArticleListCondition();
		recArticleListCondition.setType(ListCondition.TYPE_HOT);
		recArticleListCondition.setRefreshed(true);
		recArticleListCondition.setBackground(true);
		recArticleListCondition.setOffline(true);
		recArticleListCondition
				.setLimit(OfflineDownloadConfig.getOfflineDownloadConfig().getDownloadLimit());

		int retry = 3;

		ArticleList result = null;

		// The loop runs with retry at 3, 2 and 1. After each failure it sleeps 1500 ms, the last
		// one included, so three failures cost three requests and 4.5 s of sleep.
		while (retry-- > 0) {
			result = DAOFactory.getArticleDAO().getRecArticles(
					recArticleListCondition,
					(AppContext) activity.getApplicationContext());
			if (result.isSuccess()) {
				break;
			} else {
				KiteUtils.sleep(1500);
			}
		}
		return result;
	}
}
