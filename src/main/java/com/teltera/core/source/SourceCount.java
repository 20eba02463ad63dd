package com.teltera.core.source;

import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread article count of one source (id); time is when the source last got an article.
 */
public class SourceCount extends BaseObject {
	private static final long serialVersionUID = -771232566838012315L;

	private int cnt;
	private long lastTime;

	public SourceCount() {
		super();
	}

	public SourceCount(JSONObject json) throws JSONException {
		id = json.get("id").toString();
		cnt = json.getInt("cnt");
		if (json.has("time")) {
			time = json.getLong("time");
			lastTime = time;
		}
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
