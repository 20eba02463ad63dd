package com.teltera.core;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of an article body. Images on the app's own image host are keyed by the path the
 * server gives as id; any other image is keyed by its URL.
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = -3413860707052743140L;

	/**
	 * "http://aimg2.newsreader.example/ab/c.jpg!small" gives id "ab/c.jpg".
	 */
	private static final Pattern OWN_IMAGE = Pattern.compile("^https?://aimg\\d*\\.newsreader\\.example/([^!?#]+)");

	private String id;
	private int width;
	private int height;
	private String url;
	private String cacheUrl;

	public static String getTuicoolImageId(String url) {
		if (url == null)
			return null;
		Matcher m = OWN_IMAGE.matcher(url);
		return m.find() ? m.group(1) : null;
	}

	public ImageInfo(JSONObject obj) throws JSONException {
		id = obj.getString("id");
		if (obj.has("width"))
			width = obj.getInt("width");
		if (obj.has("height"))
			height = obj.getInt("height");
		if (obj.has("url"))
			url = obj.getString("url");
	}

	/**
	 * An image met in the body without metadata; its size stays 0, unknown.
	 */
	public ImageInfo(String url) {
		this.url = url;
		this.id = getTuicoolImageId(url);
		if (id == null)
			id = url;
	}

	public String getId() {
		return id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCacheUrl() {
		return cacheUrl;
	}

	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}

	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", width=" + width + ", height=" + height + ", url=" + url + "]";
	}
}
