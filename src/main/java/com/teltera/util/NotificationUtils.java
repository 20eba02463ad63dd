/*
 * Posts status-bar notifications through the system NotificationManager. sendNotification builds
 * an Intent for the given activity class, copies any extras into it, and wraps it in a
 * PendingIntent that fires when the notice is tapped, under a fixed title. showNotification posts
 * a title and text under its own constant id, cancelling any earlier notice with that id first.
 */
package com.teltera.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teltera.activity.trunk.R;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings({ "deprecation" })
public class NotificationUtils {

	public static void sendNotification(Context context, Class<?> activity, String content, Map<String,Serializable> extras){
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, activity);
		if(extras!=null){
			for(Map.Entry<String, Serializable> entry: extras.entrySet()){
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		// For the same activity class, request code 0 with FLAG_UPDATE_CURRENT reuses the existing
		// PendingIntent and overwrites its extras with this call's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.notification_icon).setContentTitle("推酷").setContentText(content)
				.setTicker(content).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// With the fixed id 1, each call replaces the notice posted by the previous call.
		manager.notify(1, notification);
	}

	public static boolean isNotificationWeeklyInApp(Context context){
		// Ignores the context and returns true for every caller.
		return true;
	}

	public static void showNotification(Context context, String title, String content) {
		try {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int notificationId = 165191050;
			manager.cancel(notificationId);
			long when = System.currentTimeMillis();
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			Notification notification = new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.notification_icon)
					.setWhen(when).setContentTitle(title).setContentText(content).build();
			// Plain assignment leaves FLAG_AUTO_CANCEL as the only flag, replacing any the builder
			// set.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			manager.notify(notificationId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
