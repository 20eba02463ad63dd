/*
 * Runs one DownloadState's offline download; each subclass supplies fetchArticles. download()
 * fetches the article list, records the total, and puts the list in the article list holder under
 * TYPE_HOT. It runs one ArticleDetailDownloadTask per article on a pool of three threads and waits
 * for all of them. It then copies the source image, saves the source when the state is done, and
 * reports the state to the manager.
 */
package com.teltera.activity.article.download.fetch;

import android.util.Log;

import com.teltera.activity.article.download.DownloadState;
import com.teltera.activity.article.download.OfflineDownLoadActivity;
import com.teltera.activity.util.holder.ObjectListHolderFactory;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceArticleList;
import com.teltera.dao.DAOFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract public class DownloadStateFetcher {
	protected OfflineDownLoadActivity activity;

	public DownloadStateFetcher(OfflineDownLoadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false when the fetch fails, and true with STATUS_DONE for an empty list. Otherwise
	 * it returns the manager's doneDownloadState result.
	 */
	public boolean download(DownloadState downloadState) {
		downloadState.setStatus(DownloadState.STATUS_RUNNING);

		ArticleList articleList = fetchArticles(downloadState);

		// The total is set before the success check, so a failed fetch still records its size.
		downloadState.setTotal(articleList.size());

		if (!articleList.isSuccess()) {
			downloadState.setStatus(DownloadState.STATUS_FAILED);
			return false;
		}
		
		if (articleList.size() < 1) {
			downloadState.setStatus(DownloadState.STATUS_DONE);
			return true;
		}

		downloadState.setTotal(articleList.size());

		ObjectListHolderFactory.getArticleListHolder().putObjectList(ListCondition.TYPE_HOT, articleList);

		// invokeAll blocks until every task has finished. An interruption is logged, and the pool
		// is still shut down below.
		ExecutorService executorService = Executors.newFixedThreadPool(3);
		List<Callable<Boolean>> tasks = new ArrayList<Callable<Boolean>>(articleList.gets().size());

		for (Article article : articleList.gets()) {
			ArticleDetailDownloadTask task = new ArticleDetailDownloadTask(activity, article, downloadState);
			tasks.add(task);
		}

		try {
			executorService.invokeAll(tasks);
		} catch (Exception ex) {
			Log.d("executorService", "executorService:" + ex.getMessage());
		}
		executorService.shutdown();

		// Site and topic fetches return a SourceArticleList, whose source image, when present, is
		// copied to the state's source.
		if (articleList instanceof SourceArticleList) {
			SourceArticleList sourceArticleList = (SourceArticleList) articleList;
			Source source = sourceArticleList.getSource();
			if (null != source && null != source.getImage()) {
				downloadState.getSource().setImage(source.getImage());
			}
		}

		if (downloadState.isDone()) {
			Source source = downloadState.getSource();
			// get(0) is reached only with at least one article, given the empty-list return above.
			// A non-positive time keeps the source's current time.
			if (articleList.get(0).getTime() > 0) {
				source.setTime(articleList.get(0).getTime());
			}
			DAOFactory.getOfflineReadDAO().save(source);
		}

		return activity.getOfflineDownLoadManager().doneDownloadState(downloadState);
	}

	/**
	 * Must return a non-null list, since download() calls size() and isSuccess() on it at once.
	 */
	protected abstract ArticleList fetchArticles(DownloadState downloadState);
}
