/*
 * Puts a floating search box over paged search results. Typed search actions, clicked suggestions
 * and updateSearch all set currentQuery, and submitQuery passes it to the adapter for currentPage.
 * The search hint follows the selected page whenever no query is set. After the base onCreate,
 * onCreate submits currentQuery if it is non-empty by then, which covers a "query" intent extra
 * once initSearchView0 has read it.
 */
package com.teltera.activity.search;

import android.os.Bundle;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public class SearchWrapperActivity extends BaseSearchWrapperActivity2 {

    protected boolean isInSearch = false;
    protected String currentQuery;
    private FloatingSearchView searchView;

    private void initSearchView() {
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Text edits matter only on page 0, and there they just hide the suggestions as
                // soon as the box is non-empty.
                if (currentPage != 0)
                    return;
                if (!newQuery.isEmpty()) {
                    adapter.hideSuggestions();
                }
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String query) {
                // Search actions are ignored while isInSearch is set, and afterSearch clears it.
                if (isInSearch)
                    return;
                // Trimming turns whitespace-only input into an empty query, which submitQuery then
                // rejects with a toast.
                currentQuery = query.trim();
                submitQuery();
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Unlike a typed search, a suggestion body is submitted untrimmed and regardless
                // of isInSearch.
                currentQuery = searchSuggestion.getBody();
                submitQuery();
            }
        });

        searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                finish0();
            }
        });

        searchView.setSearchFocused(true);
        searchView.setSearchHint(getQueryHint(currentPage));
    }

    private boolean submitQuery() {
        // A null or empty query only shows a toast asking for a search term and returns false, so
        // the adapter is never called.
        if (currentQuery == null || currentQuery.length() < 1) {
            KiteUtils.showShortToast(this.getApplicationContext(), "请输入搜索词");
            return false;
        }
        adapter.searchFragment(currentPage, currentQuery);
        return true;
    }

    public void afterSearch() {
        isInSearch = false;
    }

    @Override
    protected void changePage(int page) {
        // The newly selected page is refreshed with the query already typed. The hint is reset
        // only when no query is present, because only then is the hint visible.
        adapter.updateFragment(currentPage, currentQuery);
        if (currentQuery == null || currentQuery.isEmpty())
            searchView.setSearchHint(getQueryHint(currentPage));
    }

    @Override
    protected boolean needSlideBack() {
        return false;
    }

    @Override
    protected void initSearchView0() {
        searchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        if (this.getIntent().hasExtra("query")) {
            currentQuery = this.getIntent().getStringExtra("query");
        }
        initSearchView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (currentQuery != null && (!currentQuery.isEmpty())) {
            this.updateSearch(currentQuery);
        }
    }

    public void updateSearch(String newQuery) {
        // A null or empty value still overwrites currentQuery, but only a non-empty one is put
        // into the box and submitted.
        currentQuery = newQuery;
        if (currentQuery == null || currentQuery.isEmpty())
            return;
        searchView.setSearchText(currentQuery);
        submitQuery();
    }

    /**
     * Page 1 asks for a topic name, page 2 for a site name or URL fragment, page 3 for a book
     * title fragment, and any other page, including 0, for an article title fragment.
     */
    private String getQueryHint(int page) {
        if (page == 1) return "请输入主题名";
        if (page == 2) return "请输入站点名称或者URL片段";
        if (page == 3) return "请输入图书标题片段";
        return "请输入文章标题片段";
    }
}
