/*
 * Pager adapter with one sign-up grid page per category. setTopicListCategoryList builds every
 * page fragment up front, and type chooses topic or site pages. getCount and getPageTitle read the
 * category list, while getItem returns the prebuilt fragment at the same index.
 */
package com.teltera.activity.source.signup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.core.topic.TopicListCategoryList;

import java.util.ArrayList;
import java.util.List;

public class SignupSourcePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;

    private TopicListCategoryList topicListCategoryList;
    /**
     * Assigned in the constructor before setTopicListCategoryList, because the fragment loop reads
     * it.
     */
    private final int type;

    public SignupSourcePagerAdapter(FragmentManager fm, BaseActionbarActivity activity, TopicListCategoryList topicListCategoryList, int type) {
        super(fm);
        this.type = type;
        setTopicListCategoryList(activity, topicListCategoryList);
    }

    @Override
    public int getCount() {
        return this.topicListCategoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment made ahead of time, not a new one; positions match the category
        // list.
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.topicListCategoryList.getCategoryName(position);
    }

    /**
     * Replaces the category list and the fragment list together, so count, titles and pages stay
     * aligned.
     */
    public void setTopicListCategoryList(BaseActionbarActivity activity, TopicListCategoryList topicListCategoryList) {
        this.topicListCategoryList = topicListCategoryList;

        int pageCount = topicListCategoryList.size();

        this.fragments = new ArrayList<Fragment>(pageCount);

        SignupSourceGridCardFragment fragment;
        // For example, three categories give fragments at indexes 0 to 2, each showing the
        // category whose name getPageTitle returns at the same index.
        for (int i = 0; i < pageCount; i++) {
            // type 1 is topics, anything else is sites
            if (this.type == 1) {
                fragment = SignupTopicGridCardFragment.newInstance(activity, topicListCategoryList.get(i));
            } else {
                fragment = SignupSiteGridCardFragment.newInstance(activity, topicListCategoryList.get(i));
            }
            fragments.add(fragment);
        }

    }
}
