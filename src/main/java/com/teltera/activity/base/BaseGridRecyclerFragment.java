/*
 * Configures the recycler base for a staggered grid of articles: getGridNum columns (2 by
 * default), refresh always enabled, and an ArticleListCondition as the query.
 */
package com.teltera.activity.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;

public abstract class BaseGridRecyclerFragment extends BaseRecyclerFragment {

    protected int getGridNum() {
        return 2;
    }

    protected RecyclerView.LayoutManager buildRecyclerViewLayoutManager(){
        // The 1 is StaggeredGridLayoutManager.VERTICAL, so the getGridNum columns scroll
        // vertically.
        return new StaggeredGridLayoutManager(getGridNum(), 1);
    }

    protected boolean isRefreshLayoutEnabled() {
        return true;
    }

    @Override
    protected ListCondition createListCondition() {
        return new ArticleListCondition();
    }
}
