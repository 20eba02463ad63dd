/*
 * Holds the detail activity that subclasses read their article from. It stays null until a
 * subclass constructor or setActivity assigns it.
 */
package com.teltera.activity.article.post;

import com.teltera.activity.article.details.BaseArticleDetailActivity;

public class BaseArticleHandler {

	protected BaseArticleDetailActivity activity;

	public BaseArticleHandler() {
	}

	public BaseArticleDetailActivity getActivity() {
		return this.activity;
	}

	public void setActivity(BaseArticleDetailActivity activity) {
		this.activity = activity;
	}

}
