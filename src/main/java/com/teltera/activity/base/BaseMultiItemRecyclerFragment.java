/*
 * Recycler fragment base for multi-item layouts; its list query is always a new
 * ArticleListCondition.
 */
package com.teltera.activity.base;

import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;

public abstract class BaseMultiItemRecyclerFragment extends BaseRecyclerFragment {

    @Override
    protected ListCondition createListCondition() {
        return new ArticleListCondition();
    }
}
