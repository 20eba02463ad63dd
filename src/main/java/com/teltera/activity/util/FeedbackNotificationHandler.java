/*
 * Checks the user's feedback conversation for developer replies and, when any arrive, posts a
 * system notification that opens the conversation screen. notify stores the activity and starts a
 * sync of the default conversation. The sync callback then calls notify1, which relies on that
 * stored activity for the notification service and the intent.
 */
package com.teltera.activity.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb1.ConversationActivity;

import java.util.List;

public class FeedbackNotificationHandler {

	protected NotificationManager m_NotificationManager;
	protected Notification m_Notification;
	protected Activity activity;
    protected void notify1(String tickerText, String contentText) {
        try {
            m_NotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            m_Notification = new Notification();
            m_Notification.icon = R.drawable.notification_icon;
            m_Notification.tickerText = tickerText;
            m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent(activity, ConversationActivity.class);
            // FLAG_ONE_SHOT lets the pending intent be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            m_Notification = new NotificationCompat.Builder(activity)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(tickerText)
                .setContentTitle("推酷")
                .setContentText(contentText)
                .build();
            // The fixed id 0 makes each new reply notification replace the previous one.
            m_NotificationManager.notify(0, m_Notification);
        } catch (Exception e) {
        	KiteUtils.warn("",e);
        }
    }
    
	/**
	 * Must run before notify1, since it sets the activity that notify1 uses; the sync reports back
	 * later through the listener.
	 */
	public void notify(final Activity activity) {
		this.activity = activity;
		try {
		    FeedbackAgent agent = new FeedbackAgent(activity);
		    Conversation defaultConversation = agent.getDefaultConversation();
		    defaultConversation.sync(new Conversation.SyncListener() {
		        @Override
		        public void onReceiveDevReply(List replayList) {
		            // Only a non-empty list of developer replies posts a notification; a null or
		            // empty one does nothing.
		            if (replayList != null && replayList.size() > 0) {
		                FeedbackNotificationHandler.this.notify1(("你有新的来自意见反馈的回复！"), ("小酷对你的意见反馈做了回复，到意见反馈页面查看吧！"));
		            }
		        }
		        @Override
		        public void onSendUserReply(List replayList) {

		        }
		    });

		} catch (Exception e) {
			// A failure to create the agent or start the sync is only logged, and no notification
			// is shown.
			KiteUtils.warn("",e);
		}
	}
}
