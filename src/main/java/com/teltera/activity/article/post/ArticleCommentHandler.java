/*
 * Opens the comment list screen for the article shown in the owning detail activity, passing the
 * article and its comment count as intent extras.
 */
package com.teltera.activity.article.post;

import android.content.Intent;

import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.activity.comment.CommentListActivity;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;

public class ArticleCommentHandler extends BaseArticleHandler {

	public ArticleCommentHandler(BaseArticleDetailActivity activity) {
		this.activity = activity;
	}

	public void handle() {
		Intent it = new Intent(activity, CommentListActivity.class);
		// The article is read from the activity at click time, so the extras reflect whatever
		// article the screen holds now.
		Article article = activity.getArticle();
		it.putExtra("article", article);
		it.putExtra("num", article.getCommentNum());
		KiteUtils.startActivity(it, activity);
	}
}
