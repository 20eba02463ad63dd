/*
 * Models a subscribable source with id, name, images, type, language, follow state and counts. It
 * is filled either from JSON by parseData or from constructor arguments. Every constructor first
 * sets lang and did to -1, so those read -1 unless set later. Equality and hashing use only the
 * id. Static helpers take the follow limit and tip texts from the login state DAOFactory reports.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Source extends BaseObject {
	private static final long serialVersionUID = 2572858648504509451L;

	private String name;
	private String image;

	private String cover;
	private int type;

	private int lang;
	private boolean followed;
	private int did;
	private int times;
	private String desc;
	private int st;
	private int cnt;

	/**
	 * The isType methods compare the parsed type field against these values.
	 */
	public static int TYPE_TOPIC = 1;
	public static int TYPE_SITE = 2;
	public static int TYPE_REC = 3;
	public static int TYPE_HOT = 4;
	public static int TYPE_LATE = 5;

	/**
	 * Used only in the low-topic tip text within this class.
	 */
	public static int TOPIC_FOLLOW_LIMIT = 5;

	/**
	 * lang and did are set to -1 before parsing, so JSON without "lang" leaves lang at -1. did is
	 * never read from JSON.
	 */
	public Source(JSONObject obj) throws JSONException {
		super();
		this.lang = -1;
		this.did = -1;
		parseData(obj);
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public Source(String id, String name, String image, boolean followed) {
		super();
		this.lang = -1;
		this.did = -1;
		this.id = id;
		this.name = name;
		this.image = image;
		this.followed = followed;
	}

	public Source(String id, String name) {
		super();
		this.lang = -1;
		this.did = -1;
		this.id = id;
		this.name = name;
	}

	public Source() {
		super();
		this.lang = -1;
		this.did = -1;
	}

	/**
	 * Uses the inherited time field. Calendar.MONTH is zero-based, hence the +1, and one is
	 * subtracted from WEEK_OF_MONTH. For a time in March with WEEK_OF_MONTH 2, the name becomes
	 * "3月第1周".
	 */
	public void buildWeeklyName(){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.time);
		String code = c.get(Calendar.MONTH)+1 + "";
		String week = c.get(Calendar.WEEK_OF_MONTH)-1 + "";
		this.name=code+"月第"+week+"周";
	}

	public int getLang() {
		return lang;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Drops everything from the first "!" on, so "a.jpg!s" becomes "a.jpg". With no "!", or a "!"
	 * at index 0, the image is returned unchanged.
	 */
	public String getBigImage() {
		if (image == null)
			return null;
		int idx = image.indexOf("!");
		if (idx > 0) {
			String big = image.substring(0, idx);
			return big;
		}
		return image;
	}

	/**
	 * KiteUtils.isLoadBigImage() decides between the stripped URL and the plain one.
	 */
	public String getValidImage() {
		if (KiteUtils.isLoadBigImage()) {
			return this.getBigImage();
		}
		return this.getImage();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance never equals a plain Source, even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		Source other = (Source) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Source [name=" + name + ", image=" + image + ", cover=" + cover
				+ ", followed=" + followed + ", type=" + type + ", lang="
				+ lang + ", times=" + times + "]";
	}

	/**
	 * Matches equals: 31 plus the id's hash, or 31 for a null id.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSt() {
		return st;
	}

	public boolean isGone() {
		return this.st == 1;
	}

	public boolean isTypeRec() {
		return this.type == TYPE_REC;
	}

	public boolean isTypeTopic() {
		return this.type == TYPE_TOPIC;
	}

	public boolean isTypeSite() {
		return this.type == TYPE_SITE;
	}

	public boolean isTypeLate() {
		return this.type == TYPE_LATE;
	}

	public boolean isTypeHot() {
		return this.type == TYPE_HOT;
	}

	public boolean isLangEn() {
		return this.lang == 2;
	}

	@Override
	protected void parseData(JSONObject obj) throws JSONException {
		// id is required, and getString throws JSONException without it. Other keys are read only
		// when present, so absent ones keep their current values.
		this.id = obj.getString("id");
		// name falls back to "title", image to "img" and time to "upTime" when the first key is
		// absent.
		if (obj.has("name"))
			this.name = obj.getString("name");
		else if (obj.has("title"))
			this.name = obj.getString("title");

		if (obj.has("image"))
			this.image = obj.getString("image");
		else if (obj.has("img"))
			this.image = obj.getString("img");

		if (obj.has("followed"))
			this.followed = obj.getBoolean("followed");

		if (obj.has("cover"))
			this.cover = obj.getString("cover");

		if (obj.has("lang"))
			this.lang = obj.getInt("lang");

		if (obj.has("time"))
			this.time = obj.getLong("time");
		else if (obj.has("upTime"))
			this.time = obj.getLong("upTime");

		if (obj.has("desc"))
			this.desc = obj.getString("desc");

		if (obj.has("type"))
			this.type = obj.getInt("type");

		if (obj.has("st"))
			this.st = obj.getInt("st");

		if (obj.has("cnt"))
			this.cnt = obj.getInt("cnt");
	}

	public boolean isValid() {
		return id != null && name != null;
	}

	/**
	 * The check is inclusive. At 200 sources a logged-out user is already beyond the limit; a
	 * logged-in user is beyond it at 600.
	 */
	public static boolean isBeyondFollowLimit(int currentNum) {
		return currentNum >= getFollowLimit();

	}

	private static int getFollowLimit() {
		int limit = 600;
		if (!DAOFactory.isLogin())
			limit = 200;
		return limit;
	}

	/**
	 * Picks between the two texts with the same login check as getFollowLimit.
	 */
	public static String getBeyondFollowLimitTip() {
		String msg = "";
		if (!DAOFactory.isLogin())
			msg = "订阅数达到上限，请登录订阅更多频道";
		else
			msg = "订阅数达到上限，请整理不感兴趣的订阅频道";
		return msg;
	}

	public static String getLowTopicLimitTip() {
		String msg = "";
		msg = "主题订阅数不能少于" + TOPIC_FOLLOW_LIMIT + "个";
		return msg;
	}
}
