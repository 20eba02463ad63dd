/*
 * Replaces ArticleFavHandler's login check and like task with opening ArticleCangKanActivity for
 * the article.
 */
package com.teltera.activity.article.post;

import android.content.Intent;

import com.teltera.activity.article.details.ArticleCangKanActivity;
import com.teltera.activity.article.details.BaseArticleDetailActivity;
import com.teltera.core.article.Article;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class ArticleLoginFavHandler extends ArticleFavHandler {

	public ArticleLoginFavHandler(BaseArticleDetailActivity activity) {
		super(activity);
	}

	public void handle(Article article) {
		Intent it = new Intent(activity, ArticleCangKanActivity.class);
		it.putExtra(Constants.INTENT_SOURCE, article);
		// Request code 2 is the code the detail activity receives in onActivityResult when that
		// screen finishes.
		KiteUtils.startActivityForResult(it, activity, 2);
	}

}
