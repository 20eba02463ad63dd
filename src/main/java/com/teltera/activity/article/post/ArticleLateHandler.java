/*
 * Sends a read or read-later update for an article to the article DAO on the shared task executor,
 * so the caller's thread is not blocked.
 */
package com.teltera.activity.article.post;

import android.os.AsyncTask;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class ArticleLateHandler {

	/**
	 * The article and type are handed to the background task, which runs on the task executor.
	 */
	public void handle(Article article, int type, AppContext context) {
		new LateTask(context, article, type).executeOnExecutor(KiteUtils.getTaskExecutor());

	}

	/**
	 * The inputs are held in final fields, so doInBackground uses the values captured when handle
	 * was called.
	 */
	private class LateTask extends AsyncTask<String, Void, BaseObject> {

		private final AppContext context;
		private final Article article;
		private final int type;

		public LateTask(AppContext context, Article article, int type) {
			this.context = context;
			this.article = article;
			this.type = type;
		}

		@Override
		protected BaseObject doInBackground(String... arg0) {
			// When type equals ListCondition.TYPE_LATE the article is marked read; any other type
			// marks it late.
			if (type == ListCondition.TYPE_LATE) {
				BaseObject ret = DAOFactory.getArticleDAO().markRead(article, context);
				// The id is recorded with DataUpdateNotifyHandler only on this branch, and only
				// after markRead has returned.
				DataUpdateNotifyHandler.setReadedArticleId(article.getId());
				return ret;
			} else {
				return DAOFactory.getArticleDAO().markLate(article, context);
			}
		}

		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
		}

	}
}
