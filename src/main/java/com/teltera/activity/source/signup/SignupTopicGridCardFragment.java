/*
 * Topic version of the sign-up grid page. newInstance stores the category under the "category"
 * key, which the base onCreateView reads back. The adapter records picks in the sign-up topic
 * collection, and cells use the source grid item layout.
 */
package com.teltera.activity.source.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.SourceList;
import com.teltera.core.topic.TopicListCategory;

public class SignupTopicGridCardFragment extends SignupSourceGridCardFragment {

    /**
     * Sets the activity first, then the arguments holding the category, and returns the fragment
     * for the pager.
     */
    public static SignupTopicGridCardFragment newInstance(BaseActionbarActivity activity, final TopicListCategory category) {
        SignupTopicGridCardFragment instance = new SignupTopicGridCardFragment();

        instance.setActivity(activity);

        Bundle args = new Bundle();
        args.putSerializable("category", category );

        instance.setArguments(args);

        return instance;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, SourceList topicList, int itemLayoutResId) {
        return new TopicSignupCardListAdapter(context, topicList, itemLayoutResId);
    }

    @Override
    protected int getSignupGridItemLayout() {
        return R.layout.source_signup_grid_item;
    }

    /**
     * Gives no click listener for the empty layout.
     */
    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return null;
    }

}
