/*
 * Fetches recommended articles for offline reading with a TYPE_REC condition that is refreshed,
 * background and offline. Its limit is the config's download limit. Up to three requests are made,
 * stopping at the first success, and the last result is returned whether or not it succeeded.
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

public class RecArticleDownloadStateFetcher extends DownloadStateFetcher {
	public RecArticleDownloadStateFetcher(final OfflineDownLoadActivity activity) {
        super(activity);
    }

	@Override
	protected ArticleList fetchArticles(final DownloadState downloadState) {
		ListCondition recArticleListCondition = new ArticleListCondition();
		recArticleListCondition.setType(ListCondition.TYPE_REC);
		recArticleListCondition.setRefreshed(true);
		recArticleListCondition.setBackground(true);
		recArticleListCondition.setOffline(true);
		recArticleListCondition
				.setLimit(OfflineDownloadConfig.getOfflineDownloadConfig().getDownloadLimit());

		int retry = 3;

		ArticleList result = null;

		// retry passes the check at 3, 2 and 1. Each failure, including the third, is followed by
		// a 1500 ms sleep, so a full failure waits 4.5 s.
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
