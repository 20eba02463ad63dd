/*
 * Single-fragment screen that shows OtherSettingRecyclerFragment, returned from the base class's
 * createFragment hook. The screen title is set only after the base onCreate has returned.
 */
package com.teltera.activity.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class OtherSettingActivity extends BaseFragmentActionbarActivity {

    @Override
    protected Fragment createFragment() {
        return OtherSettingRecyclerFragment.newInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTopTitle("相关设置");
    }
}
