/*
 * Loader subclass whose loadData is empty, so it loads nothing.
 */
package com.teltera.activity.article.fragment;

public class ArticleListLoader extends BaseArticleListLoader {

	@Override
	public void loadData() {
	}

}
