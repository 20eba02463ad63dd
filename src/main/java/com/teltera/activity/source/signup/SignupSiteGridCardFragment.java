/*
 * Site version of the sign-up grid page. newInstance stores the category under the "category" key,
 * which the base onCreateView reads back. The adapter records picks in the sign-up site
 * collection, and cells use the site grid item layout.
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

public class SignupSiteGridCardFragment extends SignupSourceGridCardFragment {

    /**
     * Binds the activity before the arguments are set, and returns the fragment for the pager to
     * hold.
     */
    public static SignupSiteGridCardFragment newInstance(BaseActionbarActivity activity, final TopicListCategory category) {
        SignupSiteGridCardFragment instance = new SignupSiteGridCardFragment();

        instance.setActivity(activity);

        Bundle args = new Bundle();
        args.putSerializable("category", category);

        instance.setArguments(args);

        return instance;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, SourceList topicList, int itemLayoutResId) {
        return new SiteSignupCardListAdapter(context, topicList, itemLayoutResId);
    }

    @Override
    protected int getSignupGridItemLayout() {
        return R.layout.site_signup_grid_item;
    }

    /**
     * Supplies no click listener for the empty layout.
     */
    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return null;
    }

}
