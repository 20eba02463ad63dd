/*
 * Shows a snackbar on the main activity's toolbar announcing unread notifications; tapping its
 * action opens the notification type list and dismisses the snackbar.
 */
package com.teltera.activity.util;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.teltera.activity.MyMainActivity2;
import com.teltera.activity.notification.NotificationTypeListActivity;
import com.teltera.util.KiteUtils;

public class MessageNotificationHandler {

	/**
	 * Static so the click listener can dismiss the most recently built snackbar; each call
	 * replaces it.
	 */
	static Snackbar snackbar;
	
	public void notifyMessage() {
		snackbar = KiteUtils.buildSnackbar(MyMainActivity2.getMainActivity2().getToolbar(), "你有未读通知", "点击查看", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				KiteUtils.startActivity(new Intent(MyMainActivity2.getMainActivity2(), NotificationTypeListActivity.class), MyMainActivity2.getMainActivity2());
                if (snackbar != null)
                    snackbar.dismiss();
			}
			
		}, 8000);
		
	}
	
}
