/*
 * Abstract fragment that shows one category's sources as a grid. onCreateView restores the
 * category from the arguments if needed, builds a SourceList from its topics, and hands it to the
 * subclass adapter along with the subclass item layout. loadData does nothing, so the grid's
 * contents come only from the category.
 */
package com.teltera.activity.source.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategory;

public abstract class SignupSourceGridCardFragment extends BaseFragment {

    private TopicListCategory category;
    private SourceList topicList;

    /**
     * Wraps the category's topics in a new SourceList on each call.
     */
    private SourceList getTopicList() {
        SourceList topicList = new SourceList(this.category.getTopics());

        return topicList;
    }

    @Override
    public void loadData(boolean isClearData) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The category is read from the arguments only while it is unset; newInstance in each
        // subclass puts it there.
        if (this.category == null) {
            this.category = (TopicListCategory) getArguments().getSerializable("category");
        }

        View view = inflater.inflate(R.layout.source_signup_grid_card, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        Context context = view.getContext();
        // The list is rebuilt each time the view is created, so a recreated view starts from the
        // category's topics.
        this.topicList = getTopicList();
        gridView.setAdapter(createAdapter(context, this.topicList, getSignupGridItemLayout()));

        return view;
    }

    /**
     * Subclasses choose the adapter, which also decides where picks are stored.
     */
    protected abstract BaseAdapter createAdapter(Context context, SourceList topicList, int itemLayoutResId) ;

    /**
     * Gives the item layout inflated for each grid cell.
     */
    protected abstract int getSignupGridItemLayout();
}
