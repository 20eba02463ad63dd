/*
 * Holds KiteNotification objects read from a JSON response, or an error state built from an error
 * number or throwable plus a message. getInitedList(JSONObject) turns the response's "items" array
 * into notifications, one per element, in array order. The two static factories return lists
 * preset with fixed error codes and messages.
 */
package com.teltera.core.notification;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends BaseObjectList<KiteNotification> {

	@Override
	protected List<KiteNotification> getInitedList() {
		return new ArrayList<KiteNotification>(0);
	}

	public NotificationList(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}

	public NotificationList(int errorNo, String errorInfo) {
		super(errorNo, errorInfo);
	}

	/**
	 * Starts with an empty list of capacity one, assigned directly instead of through
	 * getInitedList().
	 */
	public NotificationList() {
		this.objects = new ArrayList<KiteNotification>(1);
	}

	public NotificationList(JSONObject obj) throws JSONException {
		super(obj);
	}

	public static NotificationList getDefaultErrorList() {
		NotificationList list = new NotificationList(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
		return list;
	}

	public static NotificationList getBadNetWorkList() {
		NotificationList list = new NotificationList(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
		return list;
	}

	@Override
	protected List<KiteNotification> getInitedList(JSONObject obj)
			throws JSONException {
		// getJSONArray throws JSONException when "items" is absent, so a response without it fails
		// to parse rather than giving an empty list.
		JSONArray array = obj.getJSONArray("items");
		List<KiteNotification> list = new ArrayList<KiteNotification>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(new KiteNotification(array.getJSONObject(i)));
		}
		return list;
	}

}
