/*
 * Sets up a plain, non-card article list fragment from a type and an offline flag. newInstance
 * puts both into the condition and into the arguments, and initParams rebuilds the condition from
 * those arguments. Unlike the card variant, needLoadData always returns true. The empty/progress
 * layout is article-specific and receives the condition type. getLayout picks a separate layout
 * for late-type lists.
 */
package com.teltera.activity.article.fragment;

import android.os.Bundle;

import com.teltera.activity.article.ArtilceProgressEmptyResultLayout;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.util.KiteUtils;

public class ArticleListFragment extends BaseArticleListFragment {
	@Override
	protected boolean isCard() {
		return false;
	}

	public static ArticleListFragment newInstance(BaseActionbarActivity activity, int type,
			boolean offline) {
		ArticleListFragment f = new ArticleListFragment();
		f.setActivity(activity);
		f.initCondition(type,offline);
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("offline", offline);
		f.setArguments(args);
		KiteUtils.info("ArticleListFragment type=" + type);
		return f;
	}

	@Override
	protected void initParams() {
		initCondition(getArguments().getInt("type"),getArguments().getBoolean("offline"));
	}

	@Override
	protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
		return new ArtilceProgressEmptyResultLayout(layout, createEmptyLayoutOnClickListener(),condition.getType());
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}
	
	/**
	 * Runs only while objectList is null, so a later call from initParams keeps the first
	 * condition. The limit is set after the type because isLateType depends on it.
	 */
	public void initCondition(int type,boolean offline) {
		if (objectList == null) {
			condition = new ArticleListCondition();
			condition.setType(type);
			condition.setOffline(offline);
			if (condition.isLateType()) {
				condition.setLimit(ArticleList.LATE_ARTICLE_THRESHOLD);
			}
			objectList = new ArticleList();
		}
	}

	@Override
	public int getLayout() {
		// condition is dereferenced here, so initCondition must run before the layout is
		// requested.
		return condition.isLateType()?R.layout.article_late_list:R.layout.list;
	}

}
