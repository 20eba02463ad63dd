/*
 * Provides the discovery pager's pages from a fixed list of two fragments built once in the
 * constructor, with titles taken from a parallel array. Index 0 is the magazine recycler and index
 * 1 the book index. updateFragment lets the host start a non-refresh load on the page at a given
 * index.
 */
package com.teltera.activity.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.book.BookIndexFragment;
import com.teltera.activity.mag.HomeMagRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryPagerAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> fragments = null;

	/**
	 * getPageTitle indexes this array directly, so its length and order must match the fragments
	 * list.
	 */
	private final String[] titles = new String[] { "专栏", "图书" };

	public DiscoveryPagerAdapter(FragmentManager fm,BaseActionbarActivity act) {
		super(fm);
		this.init(act);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	public BaseFragment getFragment(int index){
		return this.fragments.get(index);
	}

	@Override
	public Fragment getItem(int index) {
		return this.fragments.get(index);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}

	/**
	 * The book fragment is created first but added second; page order comes from the list order,
	 * not from creation order.
	 */
	protected void init(BaseActionbarActivity act) {
		this.fragments = new ArrayList<BaseFragment>();

		BookIndexFragment bookHandler = BookIndexFragment.newInstance(act);
		HomeMagRecyclerFragment magHandler = HomeMagRecyclerFragment.newInstance(act);
		this.fragments.add(magHandler);
		this.fragments.add(bookHandler);
	}

	/**
	 * Looks up the page by index, so an index outside 0 to 1 throws from List.get before any load
	 * starts.
	 */
	public Fragment updateFragment(int selectedIndex) {
		BaseFragment baseFragment = getFragment(selectedIndex);
		baseFragment.loadData(false);
		return baseFragment;
	}

}
