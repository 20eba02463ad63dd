/*
 * Builds one fragment per category id from the subclass's getCatIds when init runs, and serves
 * them as ViewPager pages titled by getTitles at the same index. When the user is not logged in,
 * the recommended category gets a login prompt fragment instead of an article list. updateFragment
 * loads the page at an index and can first push a language filter into the article list fragments.
 */
package com.teltera.activity.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltera.activity.article.fragment.ArticleRecyclerCardFragment;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.core.ListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticlePagerAdapter extends FragmentStatePagerAdapter {

	protected abstract String[] getTitles();

	protected abstract int[] getCatIds();

	/**
	 * Filled only by init; getCount, getItem and getFragment all read it, so init must run before
	 * the adapter is given to a pager.
	 */
	private List<BaseFragment> fragments = null;

	/**
	 * Every list fragment receives the same type; the list ends up with getCatIds().length
	 * entries, and getTitles() needs at least that many for getPageTitle.
	 */
	protected void init(BaseActionbarActivity activity, int type) {


		fragments = new ArrayList<BaseFragment>();

		int[] ids = getCatIds();

		for (int i = 0; i < ids.length; i++) {

			int cat = ids[i];

			// Login state is read once here, so the recommended page keeps its chosen fragment
			// kind for the life of this adapter.
			if (cat == ListCondition.CAT_REC) {

				if (!DAOFactory.isLogin()) {
					NotLoginRecArticleFragment recFragment = NotLoginRecArticleFragment
							.newInstance(activity);
					fragments.add(recFragment);

				} else {

					ArticleRecyclerCardFragment fragment = ArticleRecyclerCardFragment
							.newInstance(cat, type, activity);
					fragments.add(fragment);

				}

			} else {
				ArticleRecyclerCardFragment fragment = ArticleRecyclerCardFragment
						.newInstance(cat, type, activity);
				fragments.add(fragment);

			}
		}

	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public BaseFragment getFragment(int i) {
		return fragments.get(i);
	}

	@Override
	public Fragment getItem(int i) {

		return fragments.get(i);

	}

	@Override
	public CharSequence getPageTitle(int i) {

		return getTitles()[i];
	}

	public ArticlePagerAdapter(FragmentManager fm) {
		super(fm);

	}

	/**
	 * Loads page i without changing its language; -1 means no language, and the lang >= 0 check
	 * below skips it.
	 */
	public Fragment updateFragment(int i, boolean force) {

		return updateFragment(i, -1, force);
	}

	/**
	 * With lang >= 0, page i goes back to its first page with the new language and filtering on.
	 * With force set, every other article list whose language is negative or which holds no items
	 * also takes the new language, while loaded pages that have a language keep it. Example:
	 * updateFragment(0, 2, true) sets page 0 to 2, also sets page 1 to 2 if page 1 is empty, and
	 * then reloads page 0 with force.
	 */
	public Fragment updateFragment(int i, int lang, boolean force) {

		BaseFragment fragment = getFragment(i);
		KiteUtils.info("updateFragment i=" + i + " must=" + force + " lang=" + lang + " i=" + i + " " + fragment.getClass());

		if (lang >= 0) {
			if (fragment instanceof ArticleRecyclerCardFragment) {
				ArticleRecyclerCardFragment f = (ArticleRecyclerCardFragment) fragment;
				f.getCondition().setLang(lang);
				f.getCondition().setFiltered(true);
				f.getCondition().setPn(0);
				f.setNextPage(0);
			}
			if(force){
  				for (BaseFragment f : fragments) {
  					if (f instanceof ArticleRecyclerCardFragment) {
  						ArticleRecyclerCardFragment r = (ArticleRecyclerCardFragment) f;
  						// if语言不变化 并且不为空，那么不需要更新
  						if (r.getCondition().getLang() < 0 || r.getObjectListSize() == 0) {
  							r.getCondition().setLang(lang);
  						}
  					}
  				}
			}
		}
		fragment.loadData(force);

		return fragment;
	}
}
