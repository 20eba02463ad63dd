/*
 * Screen with the same 我的推刊 title, but only a fixed layout and no list or data request of its own.
 */
package com.teltera.activity.kan;

import android.os.Bundle;

import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.trunk.R;

public class NotLoginKanListActivity extends BaseActionbarActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.my_tuikan_not_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTopTitle("我的推刊");

    }

}
