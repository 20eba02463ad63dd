/*
 * Builds the four search result pages once and serves them to the pager, with titles matched by
 * index. updateFragment and searchFragment pass queries to a page through SearchResultCallback. It
 * also drives the article page's language menu and suggestions.
 */
package com.teltera.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles are indexed like the fragment list, so the two orders must stay aligned.
     */
    private final String[] titles = new String[]{"文章", "主题", "站点", "图书"};

    private List<BaseFragment> fragments = null;

    private ArticleSearchResultFragment articleSearchResultFragment;

    public SearchPagerAdapter(FragmentManager fm, BaseActionbarActivity activity) {
        super(fm);
        init(activity);

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The insertion order sets the tab positions: 0 articles, 1 topics, 2 sites, 3 books. The
     * article page is also kept in a field for the menu and suggestion calls.
     */
    protected void init(BaseActionbarActivity activity) {
        articleSearchResultFragment = ArticleSearchResultFragment.newInstance(activity);
        fragments = new ArrayList<>();
        fragments.add(articleSearchResultFragment);
        fragments.add(TopicSearchResultFragment.newInstance(activity));
        fragments.add(SiteSearchResultFragment.newInstance(activity));
        fragments.add(BookSearchResultFragment.newInstance(activity));

    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Example: position 0 with query "x" shows the menu, hides the suggestions and searches.
     * Position 2 with null hides the menu and runs no search.
     */
    public void updateFragment(int position, String query) {
        if (articleSearchResultFragment != null) {
            if (position == 0){
                articleSearchResultFragment.showFloatingActionMenu();
                if (query != null && !query.isEmpty()){
                    articleSearchResultFragment.hideSuggestions();
                }
            }else{
                articleSearchResultFragment.hideFloatingActionMenu();
            }
        }
        if (query != null && !query.isEmpty()){
            SearchResultCallback call = getSearchResultCallback(position);
            KiteUtils.info("updateFragment i=" + position + " query=" + query+" i="+position+" call="+call.getClass());
            call.search(query);
        }
    }

    /**
     * Clears every page first, so choosing another tab later with the same text is not skipped as
     * a repeat; only the given page searches now.
     */
    public void searchFragment(int position, String query) {
        if (query == null) {
            return;
        }
        for (int i = 0;i < fragments.size();i++){
            SearchResultCallback call = getSearchResultCallback(i);
            call.clearSearch();
        }
        SearchResultCallback call = getSearchResultCallback(position);
        KiteUtils.info("searchFragment i=" + position + " query=" + query+" i="+position+" call="+call.getClass());
        call.search(query);
    }

    /**
     * The cast fails if a page does not implement SearchResultCallback.
     */
    public SearchResultCallback getSearchResultCallback(int position){
        return (SearchResultCallback)fragments.get(position);
    }

    public void hideSuggestions(){
        articleSearchResultFragment.hideSuggestions();
    }
}
