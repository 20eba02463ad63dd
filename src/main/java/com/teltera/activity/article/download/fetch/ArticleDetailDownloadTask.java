/*
 * Downloads one article's offline detail, and depending on the config and external storage, its
 * images; it is a Callable run on the fetcher's thread pool. The task makes up to three attempts.
 * It rechecks the manager's running flag between steps, so stopping the manager ends it early with
 * a failure. The outcome is counted on a DownloadState that the other tasks for the same source
 * share.
 */
package com.teltera.activity.article.download.fetch;

import com.teltera.activity.article.details.ArticleHtmlUtils;
import com.teltera.activity.article.download.DownloadState;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.ImageInfo;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.HtmlParser;
import com.teltera.util.KiteUtils;

import java.util.concurrent.Callable;

public class ArticleDetailDownloadTask implements Callable<Boolean> {

	private final Article article;
	private final DownloadState downloadState;
	private final OfflineDownLoadActivity activity;
	/**
	 * The source name is read once here and passed with every success notice.
	 */
	private final String name;

	public ArticleDetailDownloadTask(OfflineDownLoadActivity activity, Article article, DownloadState downloadState) {
		this.article = article;
		this.downloadState = downloadState;
		this.name = downloadState.getSource().getName();
		this.activity = activity;
	}

	/**
	 * retry counts 3, 2, 1 past the check, so at most three attempts are made. A failed detail or
	 * an exception moves on to the next attempt, and false follows the third miss. Success returns
	 * true even when image download is off or external storage is missing. The article's abstract
	 * image is loaded before the image setting is checked. Only images with a positive width from
	 * the parsed HTML are loaded.
	 */
	private boolean download(Article article) {
		int retry = 3;
		while (retry-- > 0) {
			if (!isRunning()) {
				return false; 
			}
			try {
				Article articleDetail = DAOFactory.getArticleDetailDAO().getOfflineArticleDetail(article.getId(),
						activity.getApplicationContext());
				if (articleDetail.isSuccess()) {

					if (!isRunning()) {
						return false;
					}

					if (article.hasPic() && KiteImageLoader.getInstance().hasExternalStorage(activity)) {
						KiteImageLoader.getInstance().loadSync(activity.getApplicationContext(), article.getImg(),
								ImageType.ARTICLE_ABSTRACT, false);
					}

					if (!activity.getOfflineDownLoadManager().getOfflineDownloadConfig().isDownloadImg()) {
						return true;
					}

					if (!KiteImageLoader.getInstance().hasExternalStorage(activity)) {
						return true;
					}

					if (!isRunning()) {
						return false;
					}
					HtmlParser.parse(articleDetail, ArticleHtmlUtils.getHtml(articleDetail, activity));

					for (ImageInfo info : articleDetail.getImageInfos()) {

						if (!isRunning()) {
							return false;
						}

						if (info.getWidth() > 0) {
							KiteImageLoader.getInstance().loadSync(activity.getApplicationContext(), info.getUrl(),
									ImageType.HTML, false);
						}
					}
					return true;
				}
			} catch (Exception ex) {
				KiteUtils.error("", ex);
			}
		}
		return false;
	}

	/**
	 * Reads the flag on every call, so a stop takes effect at the next check.
	 */
	private boolean isRunning() {
		return activity.getOfflineDownLoadManager().isRunning();
	}

	/**
	 * A success adds one downloaded article and notifies the manager with the source name. A
	 * failure only adds one failed article and sends no notice.
	 */
	@Override
	public Boolean call() {
		if (download(article)) {
			downloadState.incDownloadedNum();
			activity.getOfflineDownLoadManager().notifyDownloadState(downloadState, name);
			return true;
		} else {
			downloadState.incFailedNum();
			return false;
		}
	}

}
