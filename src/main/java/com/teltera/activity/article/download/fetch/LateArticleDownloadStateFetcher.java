/*
 * Fetches the latest articles for offline reading with a TYPE_LATE condition that is refreshed,
 * background and offline. Its limit is fixed at 200 rather than taken from the config. Up to three
 * requests are made with a 1500 ms sleep after each failure, and the last result is returned.
 */
package com.teltera.activity.article.download.fetch;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.download.DownloadState;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class LateArticleDownloadStateFetcher extends DownloadStateFetcher {
	public LateArticleDownloadStateFetcher(final OfflineDownLoadActivity activity) {
        super(activity);
    }

	@Override
	protected ArticleList fetchArticles(final DownloadState downloadState) {
		ListCondition recArticleListCondition = new ArticleListCondition();
		recArticleListCondition.setType(ListCondition.TYPE_LATE);
		recArticleListCondition.setRefreshed(true);
		recArticleListCondition.setBackground(true);
		recArticleListCondition.setOffline(true);
		recArticleListCondition.setLimit(200);

		int retry = 3;

		ArticleList result = null;

		// Three failures mean three requests and 4.5 s of sleep, since the sleep also follows the
		// last failure.
		while (retry-- > 0) {
			result = DAOFactory.getArticleDAO().getLateArticles(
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
