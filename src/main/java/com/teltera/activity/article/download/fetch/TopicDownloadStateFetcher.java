/*
 * Fetches the article list of one topic for offline reading. The condition carries the state's
 * source id and the config's download limit, and is refreshed and offline. Up to three requests go
 * to the topic DAO with a 1500 ms sleep after each failure. The SourceArticleList result lets
 * download() copy the topic's image to the state's source.
 */
package com.teltera.activity.article.download.fetch;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.download.DownloadState;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.activity.article.download.OfflineDownloadConfig;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.SourceArticleList;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class TopicDownloadStateFetcher extends DownloadStateFetcher {
	public TopicDownloadStateFetcher(final OfflineDownLoadActivity activity) {
        super(activity);
    }

	@Override
	protected ArticleList fetchArticles(final DownloadState downloadState) {
		ListCondition listCondition = new TopicArticleListCondition();
		listCondition.setId(downloadState.getSource().getId());
		listCondition
				.setLimit(OfflineDownloadConfig.getOfflineDownloadConfig().getDownloadLimit());
		listCondition.setRefreshed(true);
		listCondition.setOffline(true);

		int retry = 3;

		SourceArticleList result = null;

		// Three failures mean three requests and 4.5 s of sleep. The last result is returned
		// either way, and download() marks the state failed if it did not succeed.
		while (retry-- > 0) {
			result = DAOFactory.getTopicDAO().getArticleList(listCondition,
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
