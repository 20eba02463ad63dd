/*
 * Hosts the about screen: the base activity shows the fragment returned by createFragment, and
 * onCreate sets the top title once the base setup has run.
 */
package com.teltera.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class AboutActivity extends BaseFragmentActionbarActivity {

    @Override
    protected Fragment createFragment() {
        final Fragment article = AboutRecyclerFragment.newInstance(this);
        return article;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("关于我们");
    }
}
