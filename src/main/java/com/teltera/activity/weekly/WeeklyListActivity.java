/*
 * Activity that hosts the weekly issue list fragment and sets a fixed top title once the base
 * onCreate has run.
 */
package com.teltera.activity.weekly;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class WeeklyListActivity extends BaseFragmentActionbarActivity {

    @Override
    protected Fragment createFragment() {
        return WeeklyRecyclerFragment.newInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("一周拾遗");
    }
}
