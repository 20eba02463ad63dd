/*
 * Shows article search results in a list, with a floating menu that filters by language and a list
 * of past queries read from the search history store. The pager calls search or clearSearch.
 * search stores the query in lastQuery, resets paging and loads the first page. handlePostExecute0
 * then saves lastQuery to history when results come back. Picking a language rewrites the
 * condition's language and reloads only once a query has run. showSuggestions and hideSuggestions
 * swap the visibility of the suggestion list and the result list.
 */
package com.teltera.activity.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.teltera.activity.AppContext;
import com.teltera.activity.article.fragment.BaseArticleRecyclerFragment;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.DividerItemDecoration2;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SearchQuery;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ArticleSearchResultFragment extends  BaseArticleRecyclerFragment implements SearchResultCallback {
    private FloatingActionMenu floatingActionMenu;

    private FloatingActionButton zhView;

    private FloatingActionButton enView;

    private FloatingActionButton allView;

    // 0 = all languages, 1 = Chinese, 2 = English
    private int currentLang = 1;

    /**
     * Last query given to search; null before the first search and after clearSearch. It blocks a
     * repeat of the same query and decides whether changeLang reloads.
     */
    private String lastQuery = null;

    private RecyclerView suggestionRecyclerView;

    /**
     * Factory used by the pager: binds the host activity and attaches an empty argument bundle.
     */
    public static ArticleSearchResultFragment newInstance(BaseActionbarActivity activity) {
        ArticleSearchResultFragment searchResultFragment = new ArticleSearchResultFragment();
        searchResultFragment.setActivity(activity);
        Bundle args = new Bundle();
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }

    /**
     * Starts with an article condition and an empty article list, so condition is non-null before
     * search or changeLang writes to it.
     */
    public ArticleSearchResultFragment() {
        super();
        this.condition = new ArticleListCondition();
        this.objectList = new ArticleList();
    }

    /**
     * Returns false, so loading is driven by search and changeLang.
     */
    @Override
    protected boolean needLoadData() {
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.article_search_result;
    }

    /**
     * Runs the article search with the shared condition, which carries the query as its id, the
     * language code and the page.
     */
    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        return DAOFactory.getArticleDAO().search(condition, context);
    }

    /**
     * Sets up the menu and suggestions once the base view exists. When the host opened on a tab
     * other than the first, the language menu starts hidden.
     */
    @Override
    protected void afterInitView() {
        super.afterInitView();
        initFloatingMenu();
        initSuggestionView();
        if (((BaseSearchWrapperActivity2)getActivity0()).getCurrentPage() != 0){
            hideFloatingActionMenu();
        }


    }

    private void initFloatingMenu(){
        this.floatingActionMenu = (FloatingActionMenu) layout.findViewById(R.id.floating_search_view);

        this.zhView = (FloatingActionButton) layout.findViewById(R.id.search_zh);
        this.enView = (FloatingActionButton) layout.findViewById(R.id.search_en);
        this.allView = (FloatingActionButton) layout.findViewById(R.id.search_all);

        // Menu buttons map to language codes: all is 0, English is 2 and Chinese is 1.
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLang(0);
            }
        });

        enView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLang(2);
            }
        });

        zhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLang(1);
            }
        });

        // Paints the menu button at once for the starting language code 1.
        buildFloatingActionButton();

    }

    /**
     * Returns early when the layout has no suggestion view; showSuggestions and hideSuggestions
     * also check for null.
     */
    private void initSuggestionView(){
        this.suggestionRecyclerView = (RecyclerView)layout.findViewById(R.id.suggestion_view);
        if (this.suggestionRecyclerView == null){
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity0());
        // 添加下划线
        DividerItemDecoration2 divider = new DividerItemDecoration2(
                suggestionRecyclerView.getContext(),
                linearLayoutManager.getOrientation());
        suggestionRecyclerView.addItemDecoration(divider);
        // 设置布局管理器
        suggestionRecyclerView.setLayoutManager(linearLayoutManager);
        // History is read once, when this view is set up.
        LinkedList<SearchQuery> queries = DAOFactory.getArticleSearchHistoryDAO().gets();

        KiteUtils.info("initSuggestionView size="+queries.size());
        // With history present, the suggestions take the place of the result list; with none, the
        // suggestion view is hidden.
        if (!queries.isEmpty()){
            suggestionRecyclerView.setAdapter(new SearchSuggestionAdapter(queries, this));
            showSuggestions();
        }else{
            suggestionRecyclerView.setVisibility(View.GONE);
        }
        suggestionRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The close icon deletes the entry from the stored history and from the adapter,
                // which keeps the two in step.
                if (id == R.id.close_image_layout) {//关闭
                    SearchQuery item = (SearchQuery)adapter.getItem(position);
                    DAOFactory.getArticleSearchHistoryDAO().remove(item);
                    adapter.remove(position);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an entry hides the suggestions and passes its text to the host's
                // updateSearch, with the activity cast to SearchWrapperActivity.
                hideSuggestions();
                SearchQuery item = (SearchQuery) adapter.getItem(position);
                SearchWrapperActivity searchWrapperActivity = (SearchWrapperActivity)getActivity0();
                searchWrapperActivity.updateSearch(item.getQuery());
            }
        });


    }

    /**
     * Example: tapping English after searching "java" sets code 2, goes back to page 0 and
     * reloads; with no query yet it only recolours the menu. Either way the menu closes without
     * animation.
     */
    private void changeLang(int lang){
        KiteUtils.info("changeLang "+lang);
        this.currentLang = lang;
        this.condition.setLang(currentLang);
        if (this.lastQuery != null){
            this.setNextPage(0);
            loadData(true);
        }
        buildFloatingActionButton();
        floatingActionMenu.close(false);
    }

    /**
     * The icon and colours follow currentLang. If no Resources object can be reached, the button
     * is left unchanged.
     */
    private void buildFloatingActionButton(){
        Resources resources = getResources0();
        if (resources != null) {
            int langIcon = getLangIcon(currentLang);
            floatingActionMenu.getMenuIconView().setImageResource(langIcon);
            floatingActionMenu.setMenuButtonColorNormal(resources.getColor(getLangBgNormal(currentLang)));
            floatingActionMenu.setMenuButtonColorPressed(resources.getColor(getLangBgPressed(currentLang)));
        }
    }

    /**
     * Closes the menu before hiding it, so it is not still expanded when shown again.
     */
    public void hideFloatingActionMenu(){
        if (floatingActionMenu != null){
            floatingActionMenu.close(false);
            floatingActionMenu.setVisibility(View.GONE);
        }

    }

    public void showFloatingActionMenu(){
        if (floatingActionMenu != null){
            floatingActionMenu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Swaps the lists only when the suggestion view exists.
     */
    public void showSuggestions(){
        if (suggestionRecyclerView != null){
            suggestionRecyclerView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }

    }

    public void hideSuggestions(){
        if (suggestionRecyclerView != null){
            suggestionRecyclerView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the host activity and falls back to KiteUtils.mainActivity; returns null when
     * neither exists.
     */
    private Resources getResources0(){
        if (this.getActivity0() != null){
            return this.getActivity0().getResources();
        }else if (KiteUtils.mainActivity != null){
            return KiteUtils.mainActivity.getResources();
        }
        return null;
    }

    /**
     * Any code other than 0, 1 or 2 gets the same icon as 0.
     */
    private int getLangIcon(int lang){
        switch (lang){
            case 0:
                return R.drawable.search_lang_all;
            case 1:
                return R.drawable.search_lang_zh;
            case 2:
                return R.drawable.search_lang_en;
        }
        return R.drawable.search_lang_all;
    }

    /**
     * Normal menu colour per language code; unknown codes get the colour for 0.
     */
    private int getLangBgNormal(int lang){
        switch (lang){
            case 0:
                return R.color.button_action_blue;
            case 1:
                return R.color.core_color;
            case 2:
                return R.color.button_action_red;
        }
        return R.color.button_action_blue;
    }

    /**
     * Pressed colour, chosen by the same code as getLangBgNormal; unknown codes get the colour for
     * 0.
     */
    private int getLangBgPressed(int lang){
        switch (lang){
            case 0:
                return R.color.button_action_blue_touch;
            case 1:
                return R.color.core_color_black;
            case 2:
                return R.color.button_action_red_touch;
        }
        return R.color.button_action_blue_touch;
    }


    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return new TopicEmptyResultLayout(layout, null);
    }

    /**
     * Runs after each load. It tells the host the search finished, then picks the background by
     * whether any results came back. It saves lastQuery to history only when the list is
     * non-empty.
     */
    @Override
    protected void handlePostExecute0(BaseObjectList remoteObjectList) {
        SearchWrapperActivity searchWrapperActivity = (SearchWrapperActivity)getActivity0();
        if (searchWrapperActivity != null){
            searchWrapperActivity.afterSearch();
        }

        if (remoteObjectList.size() > 0){
            layout.setBackgroundResource(ThemeUtils.getCurrentBackground());
        }else{
            layout.setBackgroundResource(ThemeUtils.getListItemBackground());
        }

        if (!remoteObjectList.isEmpty()){
            DAOFactory.getArticleSearchHistoryDAO().add(lastQuery);
        }
    }

    /**
     * Nulling lastQuery lets the same text run again later, since search skips a repeat.
     */
    @Override
    public void clearSearch() {
        KiteUtils.info("clearSearch...");
        lastQuery = null;
        if (objectList != null)
            this.objectList.clear();
        if (adapter != null){
            adapter.setNewData(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A repeat of lastQuery returns at once. Otherwise the page index and the condition's page
     * both go to 0, so a new query starts from its first page.
     */
    @Override
    public void search(String key) {

        if (lastQuery != null && lastQuery.equals(key)){
            return ;
        }
        this.lastQuery = key;
        condition.setId(key);
        condition.setLang(currentLang);
        this.setNextPage(0);
        condition.setPn(0);
        hideSuggestions();
        loadData(true);
    }

    @Override
    protected boolean forbidShowUpdateNum(){
        return true;
    }

    /**
     * Also collapses the language menu when a result is tapped.
     */
    @Override
    protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick0(adapter, view, position);
        floatingActionMenu.close(false);
    }
}
