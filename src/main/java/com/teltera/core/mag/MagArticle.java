package com.teltera.core.mag;

import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article of a magazine issue. Unless it is an outside link, url holds the article id.
 */
public class MagArticle extends BaseObject {
	private static final long serialVersionUID = 2781957016233470932L;

	private String title;
	private String url;
	private String meta;
	private boolean outLink;

	public MagArticle(JSONObject json) throws JSONException {
		title = json.getString("title");
		url = json.getString("url");
		if (json.has("meta"))
			meta = json.getString("meta");
		if (json.has("out_link"))
			outLink = json.getBoolean("out_link");
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getMeta() {
		return meta;
	}

	public boolean isOutLink() {
		return outLink;
	}

	@Override
	public String toString() {
		return "MagArticle [title=" + title + ", url=" + url + ", outLink=" + outLink + "]";
	}
}
