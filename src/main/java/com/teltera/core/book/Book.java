package com.teltera.core.book;

import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Book extends BaseObject {
	private static final long serialVersionUID = 8021384770460658313L;

	private String title;
	private String thumb;
	private String link;
	private String author;

	public Book(JSONObject json) throws JSONException {
		if (json.has("id"))
			id = json.get("id").toString();
		title = json.getString("title");
		if (json.has("thumb"))
			thumb = json.getString("thumb");
		if (json.has("link"))
			link = json.getString("link");
		if (json.has("author"))
			author = json.getString("author");
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLink() {
		return link;
	}

	public String getAuthor() {
		return author;
	}
}
