/*
 * Configures the recycler base for article lists, using ArticleListCondition as the query.
 */
package com.teltera.activity.base;

import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;

public abstract class BaseListRecyclerFragment extends BaseRecyclerFragment {

    protected boolean isRefreshLayoutEnabled() {
        // Refresh is enabled when no condition exists yet or when the inherited condition is not
        // offline.
        if(this.condition == null || !this.condition.isOffline()) {
            return true;
        }

        return false;
    }

    @Override
    protected ListCondition createListCondition() {
        return new ArticleListCondition();
    }
}
