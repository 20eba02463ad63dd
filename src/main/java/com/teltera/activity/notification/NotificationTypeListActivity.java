/*
 * Hosts NotificationTypeRecyclerFragment, which lists the notification types, under the title
 * "消息通知".
 */
package com.teltera.activity.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;

public class NotificationTypeListActivity extends BaseFragmentActionbarActivity {


    protected Fragment createFragment() {
        Fragment fragment = NotificationTypeRecyclerFragment.newInstance(this);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setTopTitle("消息通知");

    }


}
