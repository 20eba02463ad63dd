package com.teltera.core.notification;

import com.teltera.core.BaseObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification. For a reply, url holds the article id and user/userName who replied; other
 * notifications carry an HTML body in data.
 */
public class KiteNotification extends BaseObject {
	private static final long serialVersionUID = 3185262913592087113L;

	private String title;
	private String url;
	private String user;
	private String userName;
	private String data;
	private boolean read;

	public KiteNotification(JSONObject json) throws JSONException {
		id = json.get("id").toString();
		title = json.getString("title");
		if (json.has("url"))
			url = json.getString("url");
		if (json.has("user"))
			user = json.getString("user");
		if (json.has("user_name"))
			userName = json.getString("user_name");
		if (json.has("data"))
			data = json.getString("data");
		if (json.has("time"))
			time = json.getLong("time");
		if (json.has("read"))
			read = json.getBoolean("read");
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getUserName() {
		return userName;
	}

	public String getData() {
		return data;
	}

	public String buildDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
