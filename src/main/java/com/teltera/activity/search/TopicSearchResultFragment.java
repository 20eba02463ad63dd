/*
 * Supplies the topic-specific hooks of BaseSourceSearchResultRecyclerFragment. These are the topic
 * DAO, source type 0, TopicEmptyResultLayout for empty results, and TopicArticleListActivity as
 * the detail screen.
 */
package com.teltera.activity.search;

import android.os.Bundle;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.topic.TopicArticleListActivity;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.ListCondition;
import com.teltera.core.site.SiteListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;

public class TopicSearchResultFragment extends BaseSourceSearchResultRecyclerFragment {
    public TopicSearchResultFragment() {
        // The condition is built in the constructor, so it is in place before any lifecycle
        // callback.
        condition = createListCondition();
    }

    @Override
    public ListCondition createListCondition() {
        // The topic search uses the same SiteListCondition type as the site search.
        SiteListCondition c = new SiteListCondition();
        return c;
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return new TopicEmptyResultLayout(layout, null);
    }

    @Override
    protected Class getDetailClass() {
        return TopicArticleListActivity.class;
    }

    @Override
    protected int getSourceType() {
        return 0;
    }

    @Override
    protected SourceDAO getSourceDAO() {
        return DAOFactory.getTopicDAO();
    }

    /**
     * Attaches the host activity and an empty arguments Bundle before returning the fragment.
     */
    public static TopicSearchResultFragment newInstance(BaseActionbarActivity activity) {
        final TopicSearchResultFragment fragment = new TopicSearchResultFragment();
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
