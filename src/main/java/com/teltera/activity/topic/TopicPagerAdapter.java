/*
 * Pager adapter with one TopicListCardFragment per category of a TopicListCategoryList, with page
 * titles taken from the category names.
 */
package com.teltera.activity.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.teltera.core.topic.TopicListCategoryList;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = null;
	
	private TopicListCategoryList topicListCategoryList;
	
	public TopicPagerAdapter(FragmentManager fm,TopicListCategoryList topicListCategoryList) {
		super(fm);
		setTopicListCategoryList(topicListCategoryList);
	}

	
	public TopicListCategoryList getTopicListCategoryList() {
		return topicListCategoryList;
	}

	/**
	 * Each call builds a new fragment list with one fragment per category, in category order, so
	 * getItem and getCount stay the same size. For example, 4 categories give positions 0 to 3.
	 * Fragments are created with a null activity, and a null list would throw when size is read.
	 */
	public void setTopicListCategoryList(
			TopicListCategoryList topicListCategoryList) {
		this.topicListCategoryList = topicListCategoryList;
		int size = topicListCategoryList.size();
		fragments = new ArrayList<Fragment>(size);
		for (int i = 0; i < size; i++) {
			TopicListCardFragment f = TopicListCardFragment.newInstance(null, topicListCategoryList.get(i));
			fragments.add(f);
		}
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return topicListCategoryList.getCategoryName(position);
	}
	
	@Override
	public int getCount() {
		return topicListCategoryList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
