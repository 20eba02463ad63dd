/*
 * Shows the notifications of one type. The type arrives as the serializable "type" intent extra,
 * is passed to the recycler fragment, and its name becomes the screen title.
 */
package com.teltera.activity.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltera.activity.base.BaseFragmentActionbarActivity;
import com.teltera.core.notification.NotificationType;

public class NotificationListActivity extends BaseFragmentActionbarActivity {

    private NotificationType notificationType;

    protected Fragment createFragment() {
        Fragment fragment = NotificationRecyclerFragment.newInstance(this, notificationType);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so the field is already set if the base class builds the
        // fragment during that call; a missing extra leaves it null and the title line then
        // throws.
        this.notificationType = (NotificationType) this.getIntent().getSerializableExtra("type");

        super.onCreate(savedInstanceState);

        this.setTopTitle(this.notificationType.getName());
    }


}
