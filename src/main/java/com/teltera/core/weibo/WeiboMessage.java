/*
 * Holds one weibo message parsed from JSON, with its author as a WeiboUser and an optional
 * reposted message nested as another WeiboMessage. The JSON constructor fills every field, while
 * the no-arg constructor and setters let callers build one by hand. Text accessors never return
 * null, and getPlainText strips link and image markup from the text.
 */
package com.teltera.core.weibo;

import com.teltera.core.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMessage extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String id;
	private String pubtime_str;
	private String rtime_str;
	private String text;
	private String tnpic;
	private String opic;
	private String mpic;
	private String rt_num;
	private String cmt_num;
	private boolean liked;
	private WeiboUser user;
	/**
	 * Message this one reposts; null when the JSON has no rtweet or it is null, and it can itself
	 * hold a further rtweet.
	 */
	private WeiboMessage rtweet;

	public String getCmt_num() {
		return cmt_num;
	}

	public String getDetailText() {
		return getText();
	}

	@Override
	public String getId() {
		return id;
	}

	public String getMpic() {
		return mpic;
	}

	public String getOpic() {
		return opic;
	}

	/**
	 * Removes tags starting with '<a' or '</' and reduces an img tag to its alt text, so <img
	 * src="x.png" alt="smile"/> becomes smile.
	 */
	public String getPlainText() {
		return getText().replaceAll("<[/a]([^>]*)>|<img src=([^>]*)alt=\"|\"/>",
				"");
	}

	public String getPubtime_str() {
		return pubtime_str;
	}

	public String getRt_num() {
		return rt_num;
	}

	public String getRtime_str() {
		return rtime_str;
	}

	public WeiboMessage getRtweet() {
		return rtweet;
	}

	/**
	 * Null text reads as an empty string, so getPlainText and getDetailText never see null.
	 */
	public String getText() {
		return text == null ? "" : text;
	}

	public String getTnpic() {
		return tnpic;
	}

	public WeiboUser getUser() {
		return user;
	}

	/**
	 * Checks only mpic; tnpic and opic are not consulted.
	 */
	public boolean hasPic() {
		return mpic != null && mpic.length() > 0;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setCmt_num(String cmt_num) {
		this.cmt_num = cmt_num;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public void setOpic(String opic) {
		this.opic = opic;
	}

	public void setPubtime_str(String pubtime_str) {
		this.pubtime_str = pubtime_str;
	}

	public void setRt_num(String rt_num) {
		this.rt_num = rt_num;
	}

	public void setRtime_str(String rtime_str) {
		this.rtime_str = rtime_str;
	}

	public void setRtweet(WeiboMessage rtweet) {
		this.rtweet = rtweet;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTnpic(String tnpic) {
		this.tnpic = tnpic;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// Prints only the user's screen name, and guards against a missing user.
		return "WeiboMessage [id=" + id + ", pubtime_str=" + pubtime_str
				+ ", rtime_str=" + rtime_str + ", text=" + text + ", liked="
				+ liked + ", user=" + (user == null ? null : user.getScreen_name()) + "]";
	}

	/**
	 * Every key except rtweet is required: getString, getBoolean and getJSONObject throw
	 * JSONException when a key is absent.
	 */
	public WeiboMessage(JSONObject json) throws JSONException {
		this.id = json.getString("id");
		this.pubtime_str = json.getString("pubtime_str");
		this.rtime_str = json.getString("rtime_str");
		this.text = json.getString("text");
		this.tnpic = json.getString("tnpic");
		this.opic = json.getString("opic");
		this.mpic = json.getString("mpic");
		this.rt_num = json.getString("rt_num");
		this.cmt_num = json.getString("cmt_num");
		this.liked = json.getBoolean("liked");
		// Checking both has and isNull skips a missing rtweet and an explicit null one before
		// recursing.
		if(json.has("rtweet") && !json.isNull("rtweet")){
			this.rtweet = new WeiboMessage(json.getJSONObject("rtweet"));
		}
		JSONObject userObj = json.getJSONObject("user");
		this.user = new WeiboUser(userObj);
	}

	public WeiboMessage() {
		super();
	}

	
	
}
