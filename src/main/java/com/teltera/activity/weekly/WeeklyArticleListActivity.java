/*
 * Activity that shows the articles of one weekly issue. It plugs the weekly fragment, a topic
 * article list condition and the weekly source type into the base source article list activity.
 */
package com.teltera.activity.weekly;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseSourceArticleListActivity;
import com.teltera.core.ListCondition;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.SourceDAO;

public class WeeklyArticleListActivity extends BaseSourceArticleListActivity {


    @Override
    protected Fragment createFragment() {
        // condition and source are inherited fields, handed straight to the fragment factory.
        return WeeklyArticleRecyclerFragment.newInstance(this,condition,source);
    }

    @Override
    public ListCondition createListCondition() {
        return new TopicArticleListCondition();
    }

    @Override
    protected int getSourceType() {
        return ListCondition.TYPE_WEEKLY;
    }

    @Override
    protected SourceDAO getSourceDAO() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
