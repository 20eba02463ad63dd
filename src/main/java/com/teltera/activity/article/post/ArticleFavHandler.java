/*
 * Toggles the logged-in user's like on an article and updates the detail screen's favorite flags
 * at once, without waiting for the server result. handle checks the login, then starts a
 * background task that calls the article DAO. The task chooses between like and unlike from
 * article.isLike() when doInBackground runs, while the screen is set from the inverse of the value
 * read in handle.
 */
package com.teltera.activity.article.post;

import android.os.AsyncTask;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class ArticleFavHandler extends BaseArticleHandler {

	public ArticleFavHandler(BaseArticleDetailActivity activity) {
		this.activity = activity;
	}

	public void handle(Article article) {
		boolean isLogin = DAOFactory.isLogin();
		if (!isLogin) {
			// Without a login nothing is sent and the flags stay unchanged.
			KiteUtils.showToast(activity, "请登录先");
		} else {
			boolean like = article.isLike();
			new LikeTask(article).executeOnExecutor(KiteUtils.getTaskExecutor());

			if (activity instanceof BaseArticleDetailActivity) {
				((BaseArticleDetailActivity) activity).updateFavFlags(!like, true, null);
			}
		}
	}

	private class LikeTask extends AsyncTask<String, Void, BaseObject> {

		private Article article;

		public LikeTask(Article article) {
			this.article = article;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseObject doInBackground(String... arg0) {

			if (article.isLike()) {
				// The id is recorded with DataUpdateNotifyHandler before the unlike request is
				// made, so it is recorded even if that request fails.
				DataUpdateNotifyHandler.setUnfavArticleId(article.getId());
				BaseObject ret = DAOFactory.getArticleDAO().doUnlikeArticle(article, (AppContext) activity.getApplicationContext());
				return ret;
			} else {
				return DAOFactory.getArticleDAO().doLikeArticle(article, (AppContext) activity.getApplicationContext());
			}
		}

		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
		}

	}
}
