package com.teltera.activity.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

/**
 * Hosts the 我的 settings list outside the main screen, from the drawer's settings item.
 */
public class SettingActivity extends BaseFragmentActionbarActivity {

    @Override
    protected Fragment createFragment() {
        return SettingRecyclerFragment.newInstance(this);
    }

    @Override
    protected boolean needSlideBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTopTitle("设置");
    }
}
