/*
 * Toggles the zan state of the detail activity's article in the background after a login check,
 * and updates the screen's zan flags right away.
 */
package com.teltera.activity.article.post;

import android.os.AsyncTask;

import com.teltera.activity.AppContext;
import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.core.BaseObject;
import com.teltera.core.article.Article;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

public class ArticleZanHandler extends BaseArticleHandler {

	public ArticleZanHandler(BaseArticleDetailActivity activity) {
		this.activity = activity;
	}

	public void handle() {
		boolean isLogin = DAOFactory.isLogin();
		if (!isLogin) {
			KiteUtils.showToast(activity, "请登录先");
		} else {
			Article article = activity.getArticle();

			// With no article loaded, nothing is sent and the flags are left alone.
			if (article == null) {
				return;
			}

			// The task picks zan or un-zan from isZaned() before it runs, and flips the article's
			// flag on its own thread, so the screen uses the value read here.
			boolean zaned = article.isZaned();
			new LikeTask().executeOnExecutor(KiteUtils.getTaskExecutor());

			activity.updateZanFlags(!zaned, true);
		}
	}

	private class LikeTask extends AsyncTask<String, Void, BaseObject> {
		private boolean zaned;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the calling thread inside executeOnExecutor. This captures
			// isZaned() before handle calls updateZanFlags.
			zaned = activity.getArticle().isZaned();
		}

		@Override
		protected BaseObject doInBackground(String... arg0) {

			// The article is fetched from the activity again on the background thread, so the
			// request uses whatever article the activity holds at that moment.
			if (zaned) {
				return DAOFactory.getArticleDAO().doUnZan(activity.getArticle(), (AppContext) activity.getApplicationContext());
			} else {
				return DAOFactory.getArticleDAO().doZan(activity.getArticle(), (AppContext) activity.getApplicationContext());
			}
		}

		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
		}

	}

}
