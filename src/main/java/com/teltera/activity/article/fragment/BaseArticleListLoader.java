/*
 * Abstract loader that holds the fragment it works for, set through setFragment, and leaves the
 * loading itself to loadData in subclasses.
 */
package com.teltera.activity.article.fragment;

public abstract class BaseArticleListLoader {
	
	protected BaseArticleListFragment fragment;
	
	public abstract void loadData();

	public BaseArticleListFragment getFragment() {
		return fragment;
	}

	public void setFragment(BaseArticleListFragment fragment) {
		this.fragment = fragment;
	}

	
}
