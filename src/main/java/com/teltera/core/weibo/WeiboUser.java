/*
 * Holds a weibo author's id, screen name, domain and profile image, built from JSON or by setters.
 */
package com.teltera.core.weibo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with only String fields, so each instance serializes without extra handling.
 */
public class WeiboUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String screen_name;
	private String domain;
	private String proimg;

	public String getDomain() {
		return domain;
	}

	public String getId() {
		return id;
	}

	public String getProimg() {
		return proimg;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProimg(String proimg) {
		this.proimg = proimg;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public WeiboUser() {
		super();
	}
	
	/**
	 * All four keys are required; a missing one makes getString throw JSONException, which also
	 * aborts the enclosing WeiboMessage parse.
	 */
	public WeiboUser(JSONObject userObj) throws JSONException {
		super();
		this.id = userObj.getString("id");
		this.screen_name = userObj.getString("screen_name");
		this.domain = userObj.getString("domain");
		this.proimg = userObj.getString("proimg");
	}

}
