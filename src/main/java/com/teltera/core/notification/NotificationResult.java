/*
 * Parses a notification summary: per-type unread counts keyed by id, an optional single
 * notification, and the overall unread total. That total goes into the shared static
 * UserInfo.notificationNum rather than onto this object. The error constructors and factories
 * build results with no parsed data.
 */
package com.teltera.core.notification;

import com.teltera.core.BaseObject;
import com.teltera.core.UserInfo;
import com.teltera.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationResult extends BaseObject {

	private Map<String, Integer> countMap;
	private KiteNotification notification;

	public NotificationResult(int errorNo, String errorInfo) {
		super(errorNo, errorInfo);
	}

	public NotificationResult(Throwable r, String errorInfo) {
		super(r, errorInfo);
	}

	public NotificationResult(JSONObject obj) throws JSONException {
		super(obj);
	}


	@Override
	protected void parseData(JSONObject obj) throws JSONException {
		// A total of 0 is stored as -1, so readers of the shared counter never see 0 from here.
		// When the key is absent, the previous value stays.
		if (obj.has("total_unread")) {
			UserInfo.notificationNum = obj.getInt("total_unread");
			if (UserInfo.notificationNum == 0)
				UserInfo.notificationNum = -1;
		}
		if (obj.has("notification")) {
			notification = new KiteNotification(obj.getJSONObject("notification"));
		}

		// Rebuilt on each parse. A repeated id in "items" overwrites the earlier count, and a
		// missing "items" array throws JSONException.
		countMap = new HashMap<String, Integer>();
		JSONArray array = obj.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject one = array.getJSONObject(i);
			String id = one.getString("id");
			int count = one.getInt("count");
			countMap.put(id, count);
		}

	}

	/**
	 * Null unless parseData has run.
	 */
	public Map<String, Integer> getCountMap() {
		return countMap;
	}

	public KiteNotification getNotification() {
		return notification;
	}


	public static NotificationResult getDefaultErrorList() {
		NotificationResult list = new NotificationResult(ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
		return list;
	}

	public static NotificationResult getBadNetWorkList() {
		NotificationResult list = new NotificationResult(ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
		return list;
	}
}
