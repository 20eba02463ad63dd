/*
 * Holds the notification categories from a JSON response, or an error state.
 * getInitedList(JSONObject) builds one NotificationType per "items" element. As a side effect it
 * copies "total_unread" into the shared static UserInfo.notificationNum. The static factories
 * return lists preset with fixed error codes.
 */
package com.teltera.core.notification;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.UserInfo;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTypeList extends BaseObjectList<NotificationType> {

	@Override
	protected List<NotificationType> getInitedList() {
		return new ArrayList<NotificationType>(0);
	}

	public NotificationTypeList(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}

	public NotificationTypeList(int errorNo, String errorInfo) {
		super(errorNo, errorInfo);
	}

	/**
	 * Empty list of capacity one, assigned directly.
	 */
	public NotificationTypeList() {
		this.objects = new ArrayList<NotificationType>(1);
	}

	public NotificationTypeList(JSONObject obj) throws JSONException {
		super(obj);
	}

	public static NotificationTypeList getDefaultErrorList() {
		NotificationTypeList list = new NotificationTypeList(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
		return list;
	}

	public static NotificationTypeList getBadNetWorkList() {
		NotificationTypeList list = new NotificationTypeList(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
		return list;
	}

	@Override
	protected List<NotificationType> getInitedList(JSONObject obj)
			throws JSONException {
		JSONArray array = obj.getJSONArray("items");
		List<NotificationType> list = new ArrayList<NotificationType>(array.length());
		for(int i=0;i<array.length();i++)
		{
			list.add(new NotificationType(array.getJSONObject(i)));
		}
		// Runs only after every item has parsed, so a malformed item throws before the shared
		// counter changes. A total of 0 is stored as -1, and a missing key keeps the old value.
		if(obj.has("total_unread"))
		{
			UserInfo.notificationNum=obj.getInt("total_unread");
			if(UserInfo.notificationNum==0)
				UserInfo.notificationNum=-1;
		}
		return list;
	}

}
