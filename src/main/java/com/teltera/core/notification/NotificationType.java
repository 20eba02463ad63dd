/*
 * Describes one notification category with an id, a display name and an unread count, and maps
 * known ids to an icon drawable. The JSON constructor always reads the id, but reads name and
 * count only when present.
 */
package com.teltera.core.notification;

import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationType extends BaseObject {
	private String name;
	private int count;

	public NotificationType() {
		super();
	}
	public NotificationType(JSONObject obj) throws JSONException {
		// A response carrying "error" is handled as an error object and returns before any field
		// is read, so id stays unset.
		if(obj.has("error"))
		{
			parseErrorInfo(obj);
			return;
		}
		this.id = obj.getString("id");
		if(obj.has("name"))
			this.name=obj.getString("name");
		if(obj.has("count"))
			this.count = obj.getInt("count");
	}

	public NotificationType(int errorNo,String errorInfo)
	{
		super(errorNo, errorInfo);
	}
	public NotificationType(Throwable r,String errorInfo)
	{
		super(r, errorInfo);
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public boolean isHuodong(){
		return this.id.equals("5");
	}

	public boolean isSystem(){
		return this.id.equals("1");
	}

	public boolean isReply(){
		return this.id.equals("3");
	}

	public boolean isBBS(){
		return this.id.equals("6");
	}

	/**
	 * Checks ids "5", "1", "3" and "6" in that order. Any other id, such as "2", gets the same
	 * drawable as id "1".
	 */
	public int getImageId(){
		if(isHuodong())
			return R.drawable.notification_huodong;
		if(isSystem())
			return R.drawable.notification_system;
		if(isReply())
			return R.drawable.notification_at;
		if(isBBS())
			return R.drawable.notification_bbs;
		return R.drawable.notification_system;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "NotificationType{" +
				"name='" + name + '\'' +
				", count=" + count +
				'}';
	}
}
