/*
 * Declares notification access: listing types, listing messages of a type, and fetching, marking
 * read or removing a single message by key. Fetch and mark-read both return a NotificationResult.
 */
package com.teltera.dao;

import android.content.Context;

import com.teltera.core.BaseObject;
import com.teltera.core.notification.NotificationList;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationTypeList;

public interface NotificationDAO {
	
	NotificationTypeList getNotificationTypeList(Context context);
	
	NotificationList getMessages(String type);
	
	BaseObject removeMessage(String key);
	
	NotificationResult getMessage(String key);
	
	NotificationResult markReadMessage(String key);
}
