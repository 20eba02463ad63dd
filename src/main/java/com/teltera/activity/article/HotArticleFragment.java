/*
 * Shows the hot-article channels as tabs over a ViewPager backed by HotArticlePagerAdapter, and
 * loads only the selected page, again each time the tab changes. The instance is kept in a static
 * field so ArticleHotListFragmentFinder can reach it, and updateLang passes language changes to
 * the adapter for the current page. changed() and onResume reattach the fragment's toolbar to the
 * main activity.
 */
package com.teltera.activity.article;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.teltera.activity.TabFramgmentChangedListener;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class HotArticleFragment extends BaseFragment implements
		TabFramgmentChangedListener {
	protected SmartTabLayout slidingTabLayout;
	private ListCondition condition = new ArticleListCondition();

	private View mView;
	/**
	 * Set on the first view inflation, and holds the last instance whose view was inflated.
	 */
	private static HotArticleFragment hotInstance;

	private ViewPager pager;

	private ArticlePagerAdapter adapter;

	/**
	 * Index of the selected tab; it starts at 0, the page listener updates it, and every
	 * page-specific call uses it.
	 */
	public int currentPage;

	public static HotArticleFragment getHotInstance() {

		return hotInstance;
	}

	/**
	 * The type argument is reapplied on every call, but the view is inflated and the adapter built
	 * only the first time; later calls return the cached view.
	 */
	private View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int t = getArguments().getInt("type");

		condition.setType(t);

		if (mView != null) {
			return mView;
		}

		mView = inflater.inflate(R.layout.article_hot_list, container, false);

		slidingTabLayout = (SmartTabLayout) mView.findViewById(R.id.tabs);
		pager = (ViewPager) mView.findViewById(R.id.pager);
		toolbar = (Toolbar)mView.findViewById(R.id.toolbar);

		hotInstance = this;

		changed();

		loadData();
		return mView;
	}

	private void loadData() {
		try {
			if (condition == null) {

				KiteUtils.info("condition null for hot article");
				return;
			}

			// The new adapter reads the user's channel list when it is built; any exception while
			// building or attaching it is logged, not rethrown.
			adapter = new HotArticlePagerAdapter(
					this.getChildFragmentManager(), this.getActivity0());

			this.setAdapter();
			// Only the selected page is loaded, and without forcing.
			adapter.updateFragment(currentPage, false);

		} catch (Exception e) {
			KiteUtils.error("", e);
		}

	}

	public static HotArticleFragment newInstance(
			BaseActionbarActivity activity, int type) {
		HotArticleFragment f = new HotArticleFragment();
		f.setActivity(activity);
		f.setType(type);
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	private void setAdapter() {
		pager.setAdapter(adapter);
		slidingTabLayout.setDistributeEvenly(true);

		slidingTabLayout.setViewPager(pager);

		slidingTabLayout.setDefaultTabTextColor(getResources().getColor(ThemeUtils.getAccentColor()));
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				ThemeUtils.getAccentColor()));
		// On each tab change the new page loads without forcing, and the options menu is
		// invalidated so it is rebuilt for that page.
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				adapter.updateFragment(currentPage, false);

				ActivityCompat.invalidateOptionsMenu(getActivity0());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});

	}
	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {

		return null;
	}

	/**
	 * Does nothing here; loading happens per page through the adapter.
	 */
	@Override
	public void loadData(boolean force) {
	}

	@Override
	public void changed() {
		if(toolbar != null){
			KiteUtils.mainActivity.setToolbar(toolbar,0);

		}


	}

	/**
	 * Delegates to the current page when it is a BaseFragment, and returns false if the adapter
	 * was never built.
	 */
	@Override
	public boolean onClickToolbar(View toolbar) {
		if (adapter == null) {
			return false;
		}
		Fragment fragment = adapter.getItem(currentPage);
		if (fragment instanceof BaseFragment) {
			return ((BaseFragment) fragment).onClickToolbar(toolbar);
		}

		return false;

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return init(inflater, container, savedInstanceState);
	}

	/**
	 * Calls the current page's onResume after its own; any exception, including one from an
	 * adapter that was never built, is logged and swallowed.
	 */
	@Override
	public void onResume() {

		try {
  			changed();
  
  			super.onResume();
  			adapter.getFragment(currentPage).onResume();
		} catch (Exception e) {
			KiteUtils.error("", e);
		}

	}

	public void setType(int type) {
		condition.setType(type);
	}

	/**
	 * 更新所有页面的文章语言
	 * 
	 * @param lang
	 */
	public void updateLang(int lang) {

		// force makes the other pages that are empty or have no language take lang as well, as
		// described for ArticlePagerAdapter.updateFragment.
		adapter.updateFragment(currentPage, lang, true);
	}
}
