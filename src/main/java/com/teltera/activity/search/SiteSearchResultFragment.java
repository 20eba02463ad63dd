/*
 * Supplies the site-specific hooks of BaseSourceSearchResultRecyclerFragment. These are a
 * SiteListCondition, the site DAO from DAOFactory, source type 1, SiteEmptyResultLayout for empty
 * results, and SiteArticleListActivity as the detail screen.
 */
package com.teltera.activity.search;

import android.os.Bundle;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.site.SiteArticleListActivity;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.ListCondition;
import com.teltera.core.site.SiteListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class SiteSearchResultFragment extends BaseSourceSearchResultRecyclerFragment implements SearchResultCallback {
    public SiteSearchResultFragment() {
        // The condition is created in the constructor, so it already exists before any lifecycle
        // callback of the fragment runs.
        condition = createListCondition();
    }

    @Override
    public ListCondition createListCondition() {
        SiteListCondition c = new SiteListCondition();
        return c;
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return new SiteEmptyResultLayout(layout, null);
    }

    @Override
    protected Class getDetailClass() {
        return SiteArticleListActivity.class;
    }

    @Override
    protected int getSourceType() {
        // Site results use source type 1, while the topic fragment uses 0.
        return 1;
    }

    @Override
    protected SourceDAO getSourceDAO() {
        return DAOFactory.getSiteDAO();
    }

    /**
     * Attaches the host activity and an empty arguments Bundle before the fragment is handed out.
     */
    public static SiteSearchResultFragment newInstance(BaseActionbarActivity activity) {
        final SiteSearchResultFragment fragment = new SiteSearchResultFragment();
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
