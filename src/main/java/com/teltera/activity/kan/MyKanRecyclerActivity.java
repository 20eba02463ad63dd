/*
 * Hosts the list of the user's own Tuikans: the base activity shows the fragment from
 * createFragment, and onCreate sets the top title.
 */
package com.teltera.activity.kan;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class MyKanRecyclerActivity extends BaseFragmentActionbarActivity {

    @Override
    protected Fragment createFragment() {
        return MyKanRecyclerFragment.newInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("我的推刊");
    }
}
